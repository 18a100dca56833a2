/*
 * Turns the vertex and index arrays a subclass supplies into direct native-order buffers when
 * prepare runs. Each frame it draws them as fixed-point triangles, plus line segments when a byte
 * index buffer is set. Subclasses can add GL pointers by overriding bindBuffers, which drawSelf
 * calls after enabling the vertex array.
 */
package com.brararia.scene;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a mesh of indexed vertices in fixed-point (GL_FIXED) format.
 */
public abstract class MeshNode extends SceneNode {

	protected IntBuffer vertexBuffer;
	protected IntBuffer colorBuffer;

	protected ShortBuffer indexBuffer;
	protected int indexCount;

	protected ByteBuffer byteIndexBuffer;
	protected int byteIndexCount;

	public int fixedOne = 0x10000;
	private int[] vertexData;
	private short[] shortIndices;

	protected abstract short[] triangleIndices();

	public MeshNode() {
		this((byte) 0);
	}

	private MeshNode(byte unused) {
		super((byte) 0);
		translate(0, 0, 0);
	}

	@Override
	public void prepare(SceneRenderer scene) {
		super.prepare(scene);

		// If buildVertices or triangleIndices returns null, the buffer from any earlier prepare
		// stays in place.
		int[] vertex = buildVertices();
		if (vertex != null) {
			vertexData = vertex;
			ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertex.length * 4);
			byteBuf.order(ByteOrder.nativeOrder());
			vertexBuffer = byteBuf.asIntBuffer();
			vertexBuffer.put(vertex);
			((Buffer) vertexBuffer).position(0);
		}
		short[] indices = triangleIndices();
		if (indices != null) {
			shortIndices = indices;
			// indexCount counts shorts, not triangles: six indices draw two triangles.
			indexCount = indices.length;
			ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
			ibb.order(ByteOrder.nativeOrder());
			indexBuffer = ibb.asShortBuffer();
			indexBuffer.put(indices);
			((Buffer) indexBuffer).position(0);
		}
	}

	protected void bindBuffers(GL10 gl) {
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
	}

	@Override
	protected void drawSelf(GL10 gl, float red, float green, float blue, float parentAlpha) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glFrontFace(GL10.GL_CCW);
		bindBuffers(gl);

		// Each index buffer draws only when it is non-null, so a mesh can have triangles, lines,
		// both or nothing.
		if (indexBuffer != null) {
			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		}
		if (byteIndexBuffer != null) {
			gl.glDrawElements(GL10.GL_LINES, byteIndexCount, GL10.GL_UNSIGNED_BYTE, byteIndexBuffer);
		}
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	protected abstract int[] buildVertices();

	@Override
	public boolean equals(Object o) {
		// Equality is by identity, so two meshes with equal data are still distinct.
		return o == this;
	}
}
