/*
 * Text node that turns a string into a quad mesh through its TextRenderer and draws it with the
 * renderer's shared atlas texture. Every setText variant ends in the synchronized update, which
 * returns early when the text and layout arguments are unchanged. Otherwise it builds new vertex,
 * texture and index arrays and sets changed. On the GL thread, drawSelf then calls prepare, which
 * builds the buffers from those arrays through buildVertices, triangleIndices and getTexCoords.
 * update and prepare share the object lock, so a layout from another thread never replaces the
 * arrays while a prepare reads them.
 */
package com.brararia.texture;

import android.graphics.RectF;

import com.brararia.scene.SceneRenderer;
import com.brararia.scene.TexturedNode;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text drawn from the glyph atlas of a {@link TextRenderer}: one quad per character, laid out by
 * the renderer and textured with its atlas.
 */
public final class TextLabel extends TexturedNode {
    private TextRenderer renderer;
    /**
     * Kept alongside the node's own scale so getBounds can convert text units to parent units.
     */
    private float scale;
    /**
     * Used only by the one-argument setText.
     */
    private boolean centered;

    /** The laid-out text and the arguments it was laid out with; a wrap width below 0 is one line. */
    private String text;
    private float wrapWidth;
    private boolean capitalize, centerH, centerV;

    /** Mesh built by the last layout, in text units; the buffers follow it at the next prepare. */
    private float[] vertices = new float[0];
    private float[] texMap = new float[0];
    private short[] indices = new short[0];
    private RectF bounds = new RectF();
    /**
     * Volatile because update sets it on any thread and drawSelf reads it on the GL thread without
     * the lock.
     */
    private volatile boolean changed;

    /** An empty label at half scale, drawn with the shared {@link TextRenderer}. */
    public TextLabel() {
        // At scale 0.5 one text unit is half a parent unit.
        this(TextRenderer.getInstance(), "", 0.5f);
    }

    public TextLabel(TextRenderer renderer, String text, float scale) {
        this(renderer, text, scale, false);
    }

    /**
     * @param centered whether {@link #setText(String)} centres the text on the label's position
     */
    public TextLabel(TextRenderer renderer, String text, float scale, boolean centered) {
        this.renderer = renderer;
        this.centered = centered;
        setScale(scale);
        setText(text);
    }

    /** Lays out one line, centred if the label was created centred. */
    public final void setText(String text) {
        // A label created centred gets centerH and centerV true and no capitalisation.
        setText(text, false, centered, centered);
    }

    /**
     * Lays out text from the label's position downward, wrapping at spaces so that no line is
     * wider than wrapWidth text units (the width in parent units divided by the scale).
     */
    public final void setText(String text, float wrapWidth) {
        // The renderer treats any limit up to one line height as no limit.
        update(text, Math.max(wrapWidth, 0), false, false, false);
    }

    /**
     * Lays out one line on the baseline through the label's position.
     *
     * @param capitalize whether a lower-case first letter is drawn in upper case
     */
    public final void setText(String text, boolean capitalize, boolean centerH, boolean centerV) {
        // -1 marks one line; because update compares it with the stored wrapWidth, switching
        // between wrapped and single-line layout always lays out again.
        update(text, -1, capitalize, centerH, centerV);
    }

    /** Same as {@link #setText(String, boolean, boolean, boolean)}. */
    public final void layout(String text, boolean capitalize, boolean centerH, boolean centerV) {
        setText(text, capitalize, centerH, centerV);
    }

    /** Bounds of the laid-out text in the parent's units. */
    public final synchronized RectF getBounds() {
        // A new RectF each call; for example, text bounds 0 to 40 wide at scale 0.5 give 0 to 20.
        return new RectF(bounds.left * scale, bounds.top * scale, bounds.right * scale, bounds.bottom * scale);
    }

    public final void setScale(float scale) {
        this.scale = scale;
        // Scales the node equally on both axes.
        setScale(scale, scale);
    }

    /** Builds the mesh again only when the text or the way it is laid out changed. */
    private synchronized void update(String text, float wrapWidth, boolean capitalize, boolean centerH,
                                     boolean centerV) {
        // On the first call this.text is still null, so equals fails and even empty text is laid
        // out once.
        if (text == null) {
            text = "";
        }
        if (text.equals(this.text) && wrapWidth == this.wrapWidth && capitalize == this.capitalize
                && centerH == this.centerH && centerV == this.centerV) {
            return;
        }
        this.text = text;
        this.wrapWidth = wrapWidth;
        this.capitalize = capitalize;
        this.centerH = centerH;
        this.centerV = centerV;

        // The renderer writes 12 vertex floats (x, y, z of left-top, right-top, right-bottom,
        // left-bottom) and 8 texture floats per character.
        final int count = text.length();
        // For example, "abc" gives 36 vertex floats, 24 texture floats and 18 indices.
        float[] mesh = new float[count * 12];
        float[] map = new float[count * 8];
        if (wrapWidth < 0) {
            // The renderer fills mesh and map and returns the text's bounds in text units.
            bounds = renderer.layoutText(text, mesh, map, 0, capitalize, centerH, centerV);
        } else {
            bounds = renderer.layoutWrapped(text, wrapWidth, mesh, map);
        }
        // Two counterclockwise triangles per quad: left-top, left-bottom, right-bottom and
        // left-top, right-bottom, right-top.
        short[] quads = new short[count * 6];
        for (int i = 0; i < count; i++) {
            // Character i owns vertices 4i to 4i+3; for i = 2 the indices are 8, 11, 10, 8, 10, 9.
            final int first = i * 4;
            quads[i * 6 + 0] = (short) first;
            quads[i * 6 + 1] = (short) (first + 3);
            quads[i * 6 + 2] = (short) (first + 2);
            quads[i * 6 + 3] = (short) first;
            quads[i * 6 + 4] = (short) (first + 2);
            quads[i * 6 + 5] = (short) (first + 1);
        }
        // The three arrays are replaced whole and changed is set last, all under the lock.
        vertices = mesh;
        texMap = map;
        indices = quads;
        changed = true;
    }

    /** Builds the buffers from the current mesh; locked so a layout cannot change it midway. */
    @Override
    public final synchronized void prepare(SceneRenderer scene) {
        // Cleared under the lock before building, so only a later update sets it again.
        changed = false;
        super.prepare(scene);
    }

    @Override
    protected final int[] buildVertices() {
        int[] fixed = new int[vertices.length];
        for (int i = 0; i < vertices.length; i++) {
            // Converts to 16.16 fixed point: 1.5 becomes 98304.
            fixed[i] = (int) (vertices[i] * 65536f);
        }
        return fixed;
    }

    @Override
    protected final short[] triangleIndices() {
        return indices;
    }

    @Override
    protected final float[] getTexCoords() {
        return texMap;
    }

    /** Text laid out since the last prepare gets its buffers here, on the GL thread. */
    @Override
    protected final void drawSelf(GL10 gl, float red, float green, float blue, float alpha) {
        if (changed) {
            prepare(scene);
        }
        // An empty label has no indices and draws nothing.
        if (indexCount > 0) {
            super.drawSelf(gl, red, green, blue, alpha);
        }
    }

    /** The atlas is shared by all labels; it is uploaded again only for a new GL object. */
    @Override
    public final void loadTexture(GL10 gl, com.brararia.scene.TextureCache cache, boolean reloadTexture) {
        renderer.upload(gl, cache);
    }

    @Override
    protected final int getTextureId() {
        // Every label of one renderer returns the same id.
        return renderer.getTextureId();
    }
}
