/*
 * Draws a dial (a white anti-aliased circle with a translucent dark outline and twelve inward
 * ticks) into a power-of-two atlas bitmap. It caches the PNG and its texture coordinates in
 * app-private files and hands out sprites framed on that region. The inherited loadOrGenerate,
 * called from the constructor, either loads both files or regenerates them, filling regions under
 * DIAL_FULL. init must run before getInstance returns anything, and upload must run with a GL
 * context before the region polygons carry a texture id.
 */
package com.brararia.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.util.LongSparseArray;
import android.util.FloatMath;

import com.brararia.scene.Polygon;
import com.brararia.scene.SpriteNode;
import com.brararia.perfectshot.PlatformHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public final class DialRenderer extends TextureCache {
    /**
     * Key of the only region in the atlas; regionKeys lists it, and coordinates are written and
     * read back in regionKeys order.
     */
    private static final long DIAL_FULL = 100001L;

    private int screenWidth, screenHeight;
    private float density;
    private Bitmap atlas;

    private GL10 glContext;
    private static DialRenderer instance;

    private LongSparseArray regions;
    private int textureId;
    private long[] regionKeys;

    /**
     * Screen metrics are stored before loadOrGenerate because generate derives the atlas size from
     * them; the cache key is density with version 3, and on a cache miss files of versions 1 and 2
     * are deleted.
     */
    private DialRenderer(Context context, float density, int w, int h) {
        super(context);
        this.density = density;
        screenWidth = w;
        screenHeight = h;
        regions = new LongSparseArray();

        regionKeys = new long[]{DIAL_FULL, };
        loadOrGenerate(density, 3);
    }

    public static DialRenderer getInstance() {
        return instance;
    }

    public static void init(Context context, float density, int width, int height) {
        instance = new DialRenderer(context, density, width, height);
    }

    /**
     * Returns null when the dial region is absent. The sprite is square with side half the shorter
     * screen side divided by density, e.g. 1080x1920 at density 3 gives 540 / 3 = 180.
     */
    public final SpriteNode createSprite() {
        SpriteNode sprite;
        if (regions.get(DIAL_FULL) == null) {
            sprite = null;
        } else {
            Polygon region = (Polygon) regions.get(DIAL_FULL);
            final float size = 0.5f * Math.min(screenWidth, screenHeight) / density;
            sprite = new SpriteNode(size, size);
            sprite.setFrame(region);
        }
        return sprite;
    }

    @Override
    protected final String texCoordsFileName(float size, int version) {
        // Locale.ENGLISH keeps a dot as decimal separator; density is rounded to one decimal, so
        // densities that round alike share one cache, e.g. 2.0 with version 3 gives
        // texcoords_renderer_density2.0v3.txt.
        return String.format(Locale.ENGLISH, "texcoords_renderer_density%.1fv%d.txt", size, version);
    }

    @Override
    protected final void generate(String textureFileName, String texCoordsFileName) {
        // Dial diameter in pixels is half the shorter screen side; the atlas side is the smallest
        // listed power of two at least that large, capped at 2048, e.g. 1080x1920 gives 540 and a
        // 1024 atlas.
        final float size = 0.5f * Math.min(screenWidth, screenHeight);
        int[] sizes = new int[]{2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};
        int power2Size = sizes[sizes.length - 1];
        for (int i = 0; i < sizes.length; i++) {
            if (size <= sizes[i]) {
                power2Size = sizes[i];
                break;
            }
        }

        final int w = power2Size, h = power2Size;
        atlas = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(atlas);

        for (int i = 0; i < regionKeys.length; i++) {
            float left = 0;
            float top = 0;
            float right = 0;
            float bottom = 0;
            // For any key other than DIAL_FULL nothing is drawn and the region bounds stay zero.
            if (regionKeys[i] == DIAL_FULL) {
                Paint strokePaint = new Paint();
                strokePaint.setStrokeWidth(1 * density);
                strokePaint.setColor(Color.WHITE);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setAntiAlias(true);

                // The shadow copies the stroke style but is wider and half-transparent black; each
                // shape is drawn with it first so the white line sits on a dark halo.
                Paint shadow = new Paint(strokePaint);
                shadow.setColor(0x80000000);
                shadow.setStrokeWidth(3 * density);
                shadow.setAntiAlias(true);

                // Radius leaves a 2-pixel margin inside the size-by-size box.
                float circle = size / 2 - 2;
                canvas.drawCircle(left + size / 2, top + size / 2, circle, shadow);
                canvas.drawCircle(left + size / 2, top + size / 2, circle, strokePaint);

                final int dashes = 12;
                final int dashLength = 10;
                float pi = (float) Math.PI;
                for (int j = 0; j < dashes; j++) {
                    // Ticks are spaced 2*pi/12, i.e. 30 degrees, apart; each runs 10 pixels from
                    // the rim toward the centre along the same direction.
                    float angle = j * pi / (dashes / 2);
                    float dx = FloatMath.cos(angle);
                    float dy = FloatMath.sin(angle);

                    canvas.drawLine(left + size / 2 + circle * dx, top + size / 2 + circle * dy, left + size / 2 + (circle - dashLength) * dx, top + size / 2 + (circle - dashLength) * dy, shadow);
                    canvas.drawLine(left + size / 2 + circle * dx, top + size / 2 + circle * dy, left + size / 2 + (circle - dashLength) * dx, top + size / 2 + (circle - dashLength) * dy, strokePaint);
                }

                // Converts the pixel box to normalised texture coordinates; with left and top at
                // 0, right and bottom become size / w, e.g. 540 / 1024 ≈ 0.527.
                left /= w;
                top /= h;
                right = (left + size) / w;
                bottom = (top + size) / h;
            }

            // Vertex order is left-top, right-top, left-bottom, right-bottom.
            regions.put(regionKeys[i], new Polygon(new float[]{
                    left, top,
                    right, top,
                    left, bottom,
                    right, bottom}));
        }

        // If writing fails, the atlas and regions built above are still kept in memory for this
        // run.
        try {
            FileOutputStream png = context.openFileOutput(textureFileName, Context.MODE_PRIVATE);
            atlas.compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
            FileOutputStream stream = context.openFileOutput(texCoordsFileName, Context.MODE_PRIVATE);
            DataOutputStream out = new DataOutputStream(stream);
            for (int i = 0; i < regionKeys.length; i++) {
                writeFloats(out, ((Polygon) regions.get(regionKeys[i])).getVertices());
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            PlatformHolder.getInstance();
        }
    }

    @Override
    protected final String textureFileName(float size, int version) {
        return String.format(Locale.ENGLISH, "texture_renderer_density%.1fv%d.png", size, version);
    }


    @Override
    protected final void load(String textureFileName, String texCoordsFileName) throws CacheMissException, IOException {
        // Decodes the cached PNG, then reads one float array per region key in the order generate
        // wrote them; a short file ends in an IOException, which loadOrGenerate answers by
        // regenerating.
        FileInputStream stream = context.openFileInput(textureFileName);
        atlas = BitmapFactory.decodeStream(stream);
        stream.close();
        stream = context.openFileInput(texCoordsFileName);
        DataInputStream in = new DataInputStream(stream);
        try {
            for (int i = 0; i < regionKeys.length; i++) {
                regions.append(regionKeys[i], new Polygon(readFloatArray(in)));
            }
        } finally {
            in.close();
        }
        // A region count that differs from regionKeys length becomes a CacheMissException, also
        // answered by regenerating.
        if (regions.size() != regionKeys.length) {
            throw new CacheMissException();
        }
    }

    /**
     * Returns early when called again with the same GL object while textureId is not -1; otherwise
     * it creates the texture from the atlas through the given cache and stamps its id on every
     * region polygon, so a new GL context triggers a fresh upload.
     */
    public final void upload(GL10 gl, com.brararia.scene.TextureCache cache) {
        if (textureId != -1 && gl == glContext) {
            return;
        }
        glContext = gl;
        textureId = cache.createTexture(gl, atlas);
        for (int i = 0; i < regions.size(); i++) {
            ((Polygon) regions.valueAt(i)).setTextureId(textureId);
        }
    }
}
