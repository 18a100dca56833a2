/*
 * Renders a group with one child and one overlay quad into two recording GL contexts and checks
 * that the second context makes exactly one glGenTextures call, so it gets its own snapshot
 * texture rather than reusing the first context's.
 */
package com.brararia.scene;

import com.brararia.stubs.RecordingGL;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class GroupNodeTest {

	@Test
	public void aNewContextGetsItsOwnSnapshotTexture() {
		GroupNode group = new GroupNode(1f);
		group.addChild(new ColoredQuad(60, 120, 0xff0000ff));
		group.addOverlay(new ColoredQuad(60, 120, 0xffff0000));
		RecordingGL first = new RecordingGL();
		RecordingGL second = new RecordingGL();
		group.renderTree(null, first.gl);
		group.renderTree(null, second.gl);
		assertEquals(1, Collections.frequency(second.calls, "glGenTextures"));
	}
}
