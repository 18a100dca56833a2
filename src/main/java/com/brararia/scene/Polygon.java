package com.brararia.scene;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * Texture coordinates of a polygon together with the id of the texture they
 * refer to.
 */
public final class Polygon {

	private float[] vertices;
	private FloatBuffer vertexBuffer;

	private int textureId;

	public Polygon() {
	}

	/**
	 * Maps a rectangular region onto the texture.
	 */
	public Polygon(float xStart, float yStart, float xEnd, float yEnd, int texture) {
		this(xStart, yStart, xEnd, yEnd);
		textureId = texture;
	}

	/**
	 * The array is kept, not copied. Later changes to it show in getVertices but not in the
	 * buffer.
	 */
	public Polygon(float[] polygonMesh) {
		setVertices(polygonMesh);
	}

	/**
	 * Coordinates of the four corners of a rectangle.
	 */
	private Polygon(float xStart, float yStart, float xEnd, float yEnd) {
		// Corners in order: the two at yStart, then the two at yEnd.
		setVertices(new float[] { xStart, yStart, xEnd, yStart, xStart, yEnd, xEnd, yEnd });
	}

	private void setVertices(float[] vertex) {
		// A null array leaves both vertices and buffer null, as in the empty constructor.
		if (vertex != null) {
			this.vertices = vertex;
			// Direct, native-order buffer with its position reset to 0, so GL reads from the first
			// coordinate.
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertex.length * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			vertexBuffer = byteBuf.asFloatBuffer();
			vertexBuffer.put(vertex);
			((Buffer) vertexBuffer).position(0);
		}
	}

	public final FloatBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	public final void setTextureId(int textureId) {
		this.textureId = textureId;
	}

	public final float[] getVertices() {
		return vertices;
	}

	public final int getTextureId() {
		return textureId;
	}

	@Override
	public final String toString() {
		return Arrays.toString(vertices);
	}
}
