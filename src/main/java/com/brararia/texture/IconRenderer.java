/*
 * Packs a fixed list of icon resources into one atlas bitmap, each scaled to 128 pixels inside a
 * 2-pixel border, and records each icon's texture region keyed by resource id. It caches both the
 * PNG and the regions in app-private files. The constructor calls the inherited loadOrGenerate,
 * which loads those files or regenerates them. getRegion then serves the polygons, and upload
 * turns the atlas into a GL texture and stamps its id on every region. init must be called before
 * getInstance returns anything.
 */
package com.brararia.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.brararia.scene.Polygon;
import com.brararia.perfectshot.PlatformHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/** Packs icon bitmaps into a texture atlas. */
public final class IconRenderer extends TextureCache {
    /** Instance. */
    private static IconRenderer instance;

    /** Icon size in pixels in the atlas. */
    private int iconSize;

    /** Ids of icons integrated in texture. */
    private int[] iconResIds;

    /** For icon id -> texture region map. */
    private SparseArray regions;

    /** Id of texture generated from texture file. */
    private int textureId;

    /** Paint used to draw icons. */
    private Paint paint;

    /** Atlas bitmap. */
    private Bitmap atlas;
    /**
     * GL object the texture was last created on; upload compares against it to detect a new
     * context.
     */
    private GL10 glContext;

    public final int getTextureId() {
        return textureId;
    }

    /** Instance of IconRenderer. */
    public static IconRenderer getInstance() {
        return instance;
    }

    /** Creates an instance of IconRenderer using given context and icon ids. */
    public static void init(Context context, int[] iconResIds) {
        instance = new IconRenderer(context, iconResIds);
    }

    /**
     * The cache key is the fixed icon size 128 and version 22 and does not include the icon ids,
     * so a changed icon list is only picked up under a new version number.
     */
    private IconRenderer(Context context, int[] iconResIds) {
        super(context);
        this.iconResIds = iconResIds;
        iconSize = 128;
        regions = new SparseArray();
        paint = new Paint();

        loadOrGenerate(iconSize, 22);
    }

    /** File names cache key template. */
    @Override
    protected final String texCoordsFileName(float iconSize, int version) {
        return String.format(Locale.ENGLISH, "texcoords_icon_renderer_size%.0fv%d.txt", iconSize, version);
    }

    /** Generates texture if no cache is found. */
    @Override
    protected final void generate(String textureFileName, String texCoordsFileName) {
        // Atlas table in pixels.
        int columns = 1024;
        // Atlas dimensions follow the icon count, each icon taking a 132-pixel cell: 3 cells fit
        // per 512-pixel row and 7 per 1024, so 512x512 holds 9, 512x1024 holds 21 and 1024x1024
        // holds 49; larger counts also get 1024x1024.
        int rows = 1024;
        if (iconResIds.length <= 9) {
            columns = 512;
            rows = 512;
        } else if (iconResIds.length <= 21) {
            columns = 512;
            rows = 1024;
        } else if (iconResIds.length <= 49) {
            columns = 1024;
            rows = 1024;
        }


        atlas = Bitmap.createBitmap(columns, rows, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(atlas);

        Paint textPaint = new Paint();
        textPaint.setTextSize(32);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        Paint strokePaint = new Paint(textPaint);
        strokePaint.setColor(0x80000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);

        float x = 0, y = 0;
        for (int i = 0; i < iconResIds.length; i++) {
            // Every icon is drawn into an iconSize square regardless of its own size, offset 2
            // pixels into its cell.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconResIds[i]);

            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(2 + x,
                    2 + y, 2 + x + iconSize, 2 + y + iconSize), paint);

            // The region covers the whole 132-pixel cell including the border, e.g. the first icon
            // in a 512 atlas spans 0 to 132 / 512 ≈ 0.258 horizontally.
            float l = x / columns;
            float r = (x + iconSize + 4) / columns;
            float t = y / rows;
            float b = (y + iconSize + 4) / rows;
            regions.put(iconResIds[i],
                    new Polygon(new float[]
                            {l, t,
                            r, t,
                            l, b,
                            r, b,}));

            // Advances one cell and wraps when the next cell would start beyond columns -
            // iconSize; at 512 columns the cursor goes 0, 132, 264, then 396 > 384 wraps to a new
            // row.
            x += iconSize + 4;
            if (x > columns - iconSize) {
                x = 0;
                y += iconSize + 4;
            }
        }

        // Regions are written in iconResIds order, the same order load reads them back.
        try {
            FileOutputStream png = context.openFileOutput(textureFileName, Context.MODE_PRIVATE);
            atlas.compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
            FileOutputStream texCoordsStream = context.openFileOutput(texCoordsFileName, Context.MODE_PRIVATE);
            DataOutputStream out = new DataOutputStream(texCoordsStream);
            for (int i = 0; i < iconResIds.length; i++) {
                writeFloats(out, ((Polygon) regions.get(iconResIds[i])).getVertices());
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            PlatformHolder.getInstance();
        }
    }

    /** Returns specific icon region in texture. */
    public final Polygon getRegion(int iconId) {
        // Returns null for an id that was not in the list passed to init.
        return (Polygon) regions.get(iconId);
    }

    /** Given string cache key. */
    @Override
    protected final String textureFileName(float iconSize, int version) {
        return String.format(Locale.ENGLISH, "texture_icon_renderer_size%.0fv%d.png", iconSize, version);
    }


    /** Loads cached icon texture and icon regions. */
    @Override
    protected final void load(String textureFileName, String texCoordsFileName) throws CacheMissException, IOException {
        FileInputStream stream;
        // Reads one float array per icon id in list order; a truncated file raises an IOException
        // and a count mismatch a CacheMissException, both answered by loadOrGenerate regenerating.
        stream = context.openFileInput(textureFileName);
        atlas = BitmapFactory.decodeStream(stream);
        stream.close();
        stream = context.openFileInput(texCoordsFileName);
        DataInputStream in = new DataInputStream(stream);
        try {
            for (int i = 0; i < iconResIds.length; i++) {
                regions.append(iconResIds[i], new Polygon(readFloatArray(in)));
            }
        } finally {
            in.close();
        }
        if (regions.size() != iconResIds.length) {
            throw new CacheMissException();
        }
    }

    public final void upload(GL10 gl, com.brararia.scene.TextureCache cache) {
        // Skips the upload while textureId is not -1 and the GL object is unchanged; otherwise
        // creates the texture and gives every region its id.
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
