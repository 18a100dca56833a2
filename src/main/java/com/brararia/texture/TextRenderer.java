package com.brararia.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.SparseIntArray;

import com.brararia.perfectshot.PlatformHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/** Renders characters into a texture atlas and lays out text meshes. */
public final class TextRenderer extends TextureCache {
    /** Size of padding around character pixels in texture atlas. */
    private static final int PADDING = 5;

    /** Size of outline expansion in pixels around character pixels in texture atlas. */
    private static final float OUTLINE = 0.5f;

    /** Instance of TextRenderer. */
    private static TextRenderer instance;

    float fontSize;
    private float outline;
    private float density;

    /** Characters present in texture. */
    private String charset;

    /** For character -> index in texture atlas map. */
    private SparseIntArray charIndices;

    /** Id of texture generated from texture file. */
    private int textureId = -1;

    /** Character stroke paint. */
    private Paint strokePaint;

    /** Main text paint. */
    private Paint textPaint;

    /** Debug text paint. */
    @SuppressWarnings("unused")
    private Paint debugPaint;

    /** Atlas bitmap. */
    private Bitmap table;

    /** Texture coordinates of created characters. */
    private float[] texCoords;

    /** Character bounds in pixels (left, top, right, bottom). */
    private float[] charRect;

    /** GL that is used for texture loading. */
    private GL10 gl;

    /** File names cache key template. */
    @Override
    protected final String texCoordsFileName(float size, int version) {
        // Locale.ENGLISH keeps the decimal point a '.' on every device, so the same size always
        // gives the same file name.
        return String.format(Locale.ENGLISH, "texcoords_text_renderer_size%.2fv%d.txt", size, version);
    }

    /** Generates texture if no cache is found. */
    @Override
    protected final void generate(String textureFileName, String texCoordsFileName) {
        // Atlas width and height.
        int w, h;
        // Atlas size follows the pixel font size: density 1 gives 30 and a 512x256 atlas; density
        // 1.5 gives 45 and 512x512; density 2 and above give 60 or more and 1024x1024.
        if (fontSize > 57) {
            w = h = 1024;
        } else if (fontSize > 41) {
            w = h = 512;
        } else if (fontSize > 21) {
            w = 512;
            h = 256;
        } else {
            w = 256;
            h = 256;
        }

        // Atlas table in pixels.
        table = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(table);

        // Layout character in table.
        float x = PADDING, y = PADDING + fontSize; // Cursor position.
        Rect bounds = new Rect();
        // y is the baseline; starting it one font size below the padding leaves room above it for
        // the first row's glyphs.
        for (int i = 0; i < charset.length(); i++) {
            String c = charset.substring(i, i + 1);
            textPaint.getTextBounds(c, 0, 1, bounds);
            // Grow the glyph bounds by the outline so the stroke stays inside the region; each
            // compound assignment truncates to int.
            bounds.left -= outline;
            bounds.top -= outline;
            bounds.right += outline;
            bounds.bottom += outline;

            // Shift the pen so the glyph's left edge lands on the cursor x.
            float pen_x = x - bounds.left;

            // Wrap row.
            if (bounds.right + pen_x + PADDING > w) {
                // Wrapped rows restart at the padding, with the baseline moved down one font size
                // plus padding.
                pen_x = PADDING;
                y += fontSize + PADDING;
            }

            // The dark stroke is drawn first so the white fill sits on top of it.
            canvas.drawText(c, pen_x, y, strokePaint);
            canvas.drawText(c, pen_x, y, textPaint);

            // Normalized texture coordinates.
            texCoords[i * 8 + 0] = (bounds.left + pen_x) / w;
            // Eight floats per character, in the order left-top, right-top, right-bottom,
            // left-bottom, matching the corner order of setCharQuad.
            texCoords[i * 8 + 1] = (bounds.top + y) / h;
            texCoords[i * 8 + 2] = (bounds.right + pen_x) / w;
            texCoords[i * 8 + 3] = texCoords[i * 8 + 1];
            texCoords[i * 8 + 4] = texCoords[i * 8 + 2];
            texCoords[i * 8 + 5] = (bounds.bottom + y) / h;
            texCoords[i * 8 + 6] = texCoords[i * 8 + 0];
            texCoords[i * 8 + 7] = texCoords[i * 8 + 5];

            charRect[i * 4 + 0] = bounds.left;
            // Top and bottom are negated to turn the canvas's downward y into upward mesh y.
            charRect[i * 4 + 1] = -bounds.top;
            charRect[i * 4 + 2] = bounds.right;
            if (i == 0) {
                // Index 0 is the space character; its right edge is set to a quarter of the font
                // size so a space still advances the cursor.
                charRect[i * 4 + 2] = fontSize / 4;
            }
            charRect[i * 4 + 3] = -bounds.bottom;

            // The next cursor starts past this glyph's right edge plus padding.
            x = pen_x + (bounds.right + PADDING);
        }

        // First write texture to the file.
        try {
            // Texture first, then texture coordinates and character rects, each with a length
            // prefix; load reads them back in this order.
            FileOutputStream png = context.openFileOutput(textureFileName, Context.MODE_PRIVATE);
            table.compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
            FileOutputStream stream = context.openFileOutput(texCoordsFileName, Context.MODE_PRIVATE);
            DataOutputStream out = new DataOutputStream(stream);
            writeFloats(out, texCoords);
            writeFloats(out, charRect);
            out.flush();
            out.close();
        } catch (IOException e) {
            PlatformHolder.getInstance();
        }
    }

    /** Given string cache key. */
    @Override
    protected final String textureFileName(float size, int version) {
        return String.format(Locale.ENGLISH, "texture_text_renderer_size%.2fv%d.png", size, version);
    }

    /** Loads cached text texture and character rects. */
    @Override
    protected final void load(String textureFileName, String texCoordsFileName) throws IOException {
        FileInputStream stream = context.openFileInput(textureFileName);
        table = BitmapFactory.decodeStream(stream);
        stream.close();
        stream = context.openFileInput(texCoordsFileName);
        DataInputStream in = new DataInputStream(stream);
        // The arrays are already sized for the charset; the stored counts do not resize them.
        try {
            readFloats(in, texCoords);
            readFloats(in, charRect);
        } finally {
            in.close();
        }
    }

    /** Return text texture identifier. */
    public final int getTextureId() {
        return textureId;
    }

    /** Returns index of character in table. */
    private int charIndex(final int character) {
        // SparseIntArray returns 0 for characters outside the charset, so they take the space's
        // slot.
        return charIndices.get(character);
    }

    /** Instance of TextRenderer. */
    public static TextRenderer getInstance() {
        return instance;
    }

    /** Creates an instance of TextRenderer using given context. */
    public static void init(Context context, float density) {
        instance = new TextRenderer(context, density);
    }

    /**
	 * Creates TextRenderer that uses given scale to render text.
	 * 
	 * @param context
	 * @param density
	 *            - font scale
	 */
    private TextRenderer(Context context, float density) {
        super(context);
        this.fontSize = 30 * density;
        this.outline = OUTLINE * density;
        this.density = density;
        this.charset = "";
        // Printable ASCII 32..126 is 95 characters; with the middle dot the charset has 96, and
        // index 0 is the space.
        for (int i = 32; i <= 126; i++) {
            this.charset += (char) i;
        }
        this.charset += "\u30fb"; // Katakana middle dot.

        // Compile indices.
        this.charIndices = new SparseIntArray(charset.length());
        for (int i = 0; i < charset.length(); i++) {
            this.charIndices.put(charset.charAt(i), i);
        }

        //  Text paint.
        textPaint = new Paint();
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        // Stroke paint.
        strokePaint = new Paint(textPaint);
        strokePaint.setColor(0xcc000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        // outline already includes density, so this width is density squared: 4 pixels at density
        // 2.
        strokePaint.setStrokeWidth(outline * density * 2);

        // Debug paint.
        debugPaint = new Paint(textPaint);
        debugPaint.setTextSize(120);
        debugPaint.setStrokeWidth(1);
        debugPaint.setColor(0xff66ff66);

        // 8 texture floats and 4 rect floats per character: 768 and 384 for the 96 characters.
        texCoords = new float[charset.length() * 2 * 4];
        // The cache files are keyed only by the pixel font size and the version, so a change to
        // the charset or the drawing needs a new version number.
        charRect = new float[charset.length() * 4];

        // Loads the given version of the texture cache or generates it.
        loadOrGenerate(fontSize, 9);
    }

    /** Lays out text wrapped to the given width and returns its bounds. */
    public final RectF layoutWrapped(String text, float wrapWidth, float[] output, float[] textureMap) {
        // A limit no wider than one line height turns wrapping off.
        if (wrapWidth <= lineHeight()) {
            wrapWidth = Float.MAX_VALUE;
        }

        // lastWrap holds the index of the most recent space; wrapping rewinds to it.
        // rowStart is the lastWrap the current row began at: a word that starts its row is not
        // wrapped again, so a word wider than the limit gets a row of its own.
        int lastWrap = 0, rowStart = 0;
        float terminal_x = 0, terminal_y = -lineHeight();
        float max_x = 0;
        // Create text map.
        for (int i = 0; i < text.length(); i++) {
            // output needs 12 floats and textureMap 8 floats per character of text, both indexed
            // by i.
            char current_char = text.charAt(i);
            // '\n' is not in the charset, so it too maps to index 0.
            final int current_char_code = charIndex(current_char);
            if (current_char == ' ') {
                lastWrap = i;
            }

            // Draw char to mesh.
            setCharTexCoords(textureMap, i * 8, current_char_code);
            // Rects are stored in pixels; dividing by density gives layout units.
            final float left = charRect[current_char_code * 4 + 0] / density;
            final float top = charRect[current_char_code * 4 + 1] / density;
            final float right = charRect[current_char_code * 4 + 2] / density;
            final float bottom = charRect[current_char_code * 4 + 3] / density;

            // Wrap row.
            if (current_char == '\n'
                    || (terminal_x + right + outline > wrapWidth && current_char != ' '
                            && lastWrap != rowStart)) {
                // A newline, or a non-space character that would cross the limit in a word that
                // does not start its row, starts a new row; spaces never force a wrap.
                rowStart = lastWrap;
                terminal_x = 0;
                terminal_y -= lineHeight() + outline;
                // If a word began after the last space, restart at that space so the whole word
                // moves to the new row; the loop increment resumes at the character after it.
                if (i - lastWrap > 0 && current_char != '\n') {
                    // Lay out the word after the last space again on the new row.
                    i = lastWrap;
                    continue;
                }
            }
            if (current_char != '\n') {
                final float charX = terminal_x - left;
                setCharQuad(output, i + 0, charX + left, terminal_y
                        + top, charX + right, terminal_y
                        + bottom);
                // Update terminal point.
                terminal_x = charX + (outline + right);
            } else {
                // A newline still gets a quad so every index in output is filled; it does not move
                // the cursor.
                setCharQuad(output, i + 0, terminal_x + left, terminal_y
                        + top, terminal_x + right, terminal_y + bottom);
            }
            // Compute text width.
            if (terminal_x > max_x) {
                max_x = terminal_x;
            }
        }
        // terminal_y starts one line down, so a single line reports a height of two line heights:
        // 60.
        return new RectF(0, 0, max_x, Math.abs(terminal_y) + lineHeight());
    }

    /** Character height. */
    private float lineHeight() {
        // fontSize is 30 times density, so this is always 30.
        return fontSize / density;
    }

    /**
	 * Copies texture coordinates of a character to given array.<br/>
	 * 
	 * @param output
	 *            - destination array
	 * @param offset
	 *            - start position to copy to
	 * @param c
	 *            - character code (array index)
	 */
    private void setCharTexCoords(float[] output, int offset, int c) {
        for (int i = 0; i < 8; i++) {
            output[offset + i] = texCoords[c * 8 + i];
        }
    }

    /**
	 * Writes quad to vertex array.
	 */
    private static void setCharQuad(float[] mesh, int c, float x1, float y1, float x2, float y2) {
        // Left top.
        mesh[c * 12 + 0] = x1;
        // Each quad takes 12 floats, x, y and z for four corners, starting at c times 12.
        mesh[c * 12 + 1] = y1;
        mesh[c * 12 + 2] = 0;
        // Right top.
        mesh[c * 12 + 3] = x2;
        mesh[c * 12 + 4] = y1;
        mesh[c * 12 + 5] = 0;
        // Right bottom.
        mesh[c * 12 + 6] = x2;
        mesh[c * 12 + 7] = y2;
        mesh[c * 12 + 8] = 0;
        // Left bottom.
        mesh[c * 12 + 9] = x1;
        mesh[c * 12 + 10] = y2;
        mesh[c * 12 + 11] = 0;
    }

    /**
	 * Returns character from string.
	 * 
	 * @param txt
	 *            - string
	 * @param c
	 *            - char index
	 * @param capitalize
	 *            - capitalize if first character
	 * @return UTF16 code
	 */
    private static int codeAt(String txt, int c, boolean capitalize) {
        int result = txt.charAt(c);
        // Only the first character is capitalized: 'a' (97) minus 32 is 'A' (65).
        if (c == 0 && result >= 'a' && result <= 'z' && capitalize) {
            result -= 32;
        }
        return result;
    }

    /**
     * Lays out one line without wrapping. mapOffset offsets only textureMap; quads go into output
     * from slot 0.
     */
    public final RectF layoutText(String text, float[] output, float[] textureMap, int mapOffset,
                                  boolean capitalize, boolean centerH, boolean centerV) {
        // At first computing size of text.
        float maxTop = 0, maxBottom = 100, width = 0;
        // The first pass measures the line for centering; maxBottom starts at 100 so the first
        // character's bottom replaces it.
        for (int i = 0; i < text.length(); i++) {
            int currentCode = charIndex(codeAt(text, i, capitalize));
            final float left = charRect[currentCode * 4 + 0] / density;
            final float right = charRect[currentCode * 4 + 2] / density;
            final float top = charRect[currentCode * 4 + 1] / density;
            final float bottom = charRect[currentCode * 4 + 3] / density;
            if (top > maxTop) {
                maxTop = top;
            }
            if (bottom < maxBottom) {
                maxBottom = bottom;
            }
            // This is the same advance the second pass adds, so width equals the laid-out length.
            width += right - left + outline;
        }
        final float height = maxTop - maxBottom;

        // Centering moves the origin, for example a width of 80 starts at -40.
        float terminal_x = (centerH) ? -width / 2 : 0;
        float terminal_y = (centerV) ? -height / 2 : 0;
        for (int i = 0; i < text.length(); i++) {
            int characterIndex = charIndex(codeAt(text, i, capitalize));
            // Draw char to mesh.
            setCharTexCoords(textureMap, mapOffset, characterIndex);
            mapOffset += 8;
            final float left = charRect[characterIndex * 4 + 0] / density;
            final float top = charRect[characterIndex * 4 + 1] / density;
            final float right = charRect[characterIndex * 4 + 2] / density;
            final float bottom = charRect[characterIndex * 4 + 3] / density;

            final float charX = terminal_x - left;
            setCharQuad(output, i + 0, left + charX, top + terminal_y,
                    charX + right, bottom + terminal_y);

            // Update terminal point.
            terminal_x = charX + (outline + right);

        }
        // The returned height is one line height, not the measured glyph height.
        return new RectF(0, 0, width, lineHeight());
    }

    public final void upload(GL10 gl, com.brararia.scene.TextureCache cache) {
        // The texture is created again when the GL object differs from the last one; the atlas
        // bitmap is kept for that.
        if (textureId == -1 || gl != this.gl) {
            this.gl = gl;
            textureId = cache.createTexture(gl, table);
        }
    }
}
