package com.brararia.perfectshot.overlay;

import android.graphics.Color;
import android.util.FloatMath;

import com.brararia.scene.ColoredMesh;

/**
 * Procedural {@link ColoredMesh} representing a quarter-circle band, tilted by the given angle.
 */
public final class ArcMesh extends ColoredMesh {

    /* Pi over 2. */
    private final double halfPi = Math.PI / 2.0;

    /* Number of subdivisions along the arc. */
    private int segments = 4;

    /* Number of quad columns across the band, and vertices per row. */
    private int columns;
    private int stride;

    /* Tilt of the band in radians and arc radius. */
    private float angle;
    private float radius = 10.0f;

    /* Widths of the colored strips; the strips are separated by transparent edges. */
    private float[] gapWidths;
    private int[] colors;

    /**
     * Creates a new {@link ArcMesh} based on the supplied values.
     * 
     * @param segments Number of grid subdivisions.
     * @param radius Arc radius.
     * @param angle Tilt angle in radians.
     * @param mainColor Color of the arc.
     */
    public ArcMesh(int segments, float radius, float angle, int mainColor) {
        this.segments = segments;
        this.radius = radius;
        this.angle = angle;

        /* Color channels as 16.16 fixed point values. */
        int a = (int) (Color.alpha(mainColor) * 1.0f / 255.0f * 65536.0f);
        int r = (int) (Color.red(mainColor) * 1.0f / 255.0f * 65536.0f);
        int g = (int) (Color.green(mainColor) * 1.0f / 255.0f * 65536.0f);
        int b = (int) (Color.blue(mainColor) * 1.0f / 255.0f * 65536.0f);
        // One strip gives 3 quad columns (edge, strip, edge) and 4 vertices per row. colors needs
        // 4 entries (r, g, b, a) per strip.
        gapWidths = new float[] {1 / 400.0f};
        this.colors = new int[] {r, g, b, a};
        columns = gapWidths.length * 2 + 1;
        stride = columns + 1;
    }

    @Override
    protected final short[] triangleIndices() {
        // Two triangles of 3 indices per quad. Indices are shorts, so (segments + 1) * stride must
        // stay below 32768.
        short[] result = new short[(segments * columns) * 2 * 3];
        int index;
        for(short row = 0; row < segments; row++) {
            for(short i = 0; i < columns; i++) {
                // Each quad spans vertices i and i + 1 of this row and the next. It is split along
                // the diagonal from (row, i + 1) to (row + 1, i).
                index = ((columns * row) + i) * 2;
                int left = index * 3;
                int top = (index + 1) * 3;
                result[left] = (short) ((row * stride) + i);
                result[left + 1] = (short) ((row * stride) + i + 1);
                result[left + 2] = (short) (((row + 1) * stride) + i);
                result[top] = (short) ((row * stride) + i + 1);
                result[top + 1] = (short) (((row + 1) * stride) + i + 1);
                result[top + 2] = (short) (((row + 1) * stride) + i);
            }
        }
        return result;
    }

    @Override
    protected final int[] buildVertices() {

        /* Declare and initialize the return value. */
        int[] vertexData = new int[3 * (segments + 1) * (columns + 1)];

        /* Total width of the band: strips plus edges. */
        float tAngle, x, y;
        float actualGap = 0.0f;
        for(int i = 0; i < gapWidths.length; i++)
            actualGap += gapWidths[i];
        // Total band width is the strips plus 0.01 per edge. One strip of 0.0025 gives 0.0225.
        actualGap += (gapWidths.length + 1) * 0.01f;

        /* Vertices as 16.16 fixed point values. */
        for(int row = 0; row < segments + 1; row++) {
            // The arc sweeps from pi/4 at row 0 to 3pi/4 at the last row: a quarter circle centred
            // on the y axis.
            tAngle = (float) ((((row * 1.0) / segments) - 0.5f) * halfPi + halfPi);

            float z;
            float cosTilt = FloatMath.cos(angle);
            float sinTilt = FloatMath.sin(angle);
            // Starting at minus half the width centres the band. Offsets run -0.01125, -0.00125,
            // 0.00125, 0.01125.
            float offset = -actualGap / 2.0f;

            for(int i = 0; i < stride; i++) {
                // The tilt splits each offset between the radius (via sin) and z (via cos).
                x = FloatMath.cos(tAngle) * (radius - (offset * sinTilt));
                y = FloatMath.sin(tAngle) * (radius - (offset * sinTilt));
                z = cosTilt * offset;
                int index = ((row * stride) + i) * 3;
                vertexData[index] = (int) (x * 65536);
                vertexData[index + 1] = (int) (y * 65536);
                vertexData[index + 2] = (int) (z * 65536);
                if((i % 2) == 1 && i < stride - 1) {
                    offset += gapWidths[(i - 1) / 2];
                } else {
                    offset += 0.01f;
                }
            }
        }
        return vertexData;
    }

    @Override
    protected final int[] colorValues() {

        /* Declare and compute the return value; the outer edges are transparent. */
        int[] colorData = new int[4 * (segments + 1) * (columns + 1)];
        for(int row = 0; row < segments + 1; row++) {
            for(int i = 0; i < stride; i++) {
                int index = ((row * stride) + i) * 4;
                // The outer vertex columns have zero alpha, so each 0.01 edge fades the strip out.
                if(i == 0 || i == stride - 1) {
                    colorData[index] = 0;
                    colorData[index + 1] = 0;
                    colorData[index + 2] = 0;
                    colorData[index + 3] = 0;
                } else {
                    // Inner columns 1 and 2 both read strip 0, so the strip has a uniform color.
                    int cindex = ((i - 1) / 2) * 4;
                    colorData[index] = colors[cindex];
                    colorData[index + 1] = colors[cindex + 1];
                    colorData[index + 2] = colors[cindex + 2];
                    colorData[index + 3] = colors[cindex + 3];
                }
            }
        }
        return colorData;
    }

}
