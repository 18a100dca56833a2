/*
 * Loads raw resources into GL textures, keeps one handle per resource id, and keeps a reference
 * count per handle. createTexture generates, configures and uploads a bitmap and counts the
 * handle; loadResource decodes a resource only once and caches its handle. releaseAll queues every
 * counted handle, empties both maps, and hands the queue to deletePending, which deletes it with a
 * single glDeleteTextures call.
 */
package com.brararia.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Texture cache manages loading and unloading of textures.
 */
public final class TextureCache 
{
    private Context context;
    /**
     * Maps a resource id to its GL handle, stored as a boxed Integer.
     */
    private SparseArray resourceTextures;
    
    /* Reference counts per texture handle. */
    private SparseArray referenceCounts;
    /**
     * Starts with 20 slots; releaseAll grows it when referenceCounts holds more handles.
     */
    private int[] pendingDeletes;
    /**
     * Number of leading pendingDeletes entries that are queued for deletion.
     */
    private int pendingCount;

    @SuppressLint("UseSparseArrays")
    public TextureCache(final Context context)
    {
        this.resourceTextures = new SparseArray();
        this.referenceCounts = new SparseArray();
        this.pendingDeletes = new int[20];
        this.pendingCount = 0;
        this.context = context;
    }

    private void incrementRef(final int textureId)
    {
        // The first reference to a handle stores 1; each later one adds 1 to the stored count.
        if (referenceCounts.indexOfKey(textureId) >= 0)
        {
            // The raw SparseArray returns Object, so the value is cast and unboxed, then re-boxed
            // on put.
            int refCount = (Integer)referenceCounts.get(textureId);
            referenceCounts.put(textureId, ++refCount);
        
        } else {
            
            referenceCounts.put(textureId, 1);
        }
        
    }

    public static void uploadBitmap(final GL10 gl, final int textureId, final Bitmap bitmap) 
    {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * Removes all textures from the cache and deletes them from OpenGL.
     */
    public final void releaseAll(final GL10 gl)
    {
        resourceTextures.clear();

        // Grows the array to exactly the size needed: 3 queued plus 25 counted handles need 28
        // slots, so an array of 20 is copied into one of 28.
        if (pendingCount + referenceCounts.size() > pendingDeletes.length) {
            pendingDeletes = Arrays.copyOf(pendingDeletes, pendingCount + referenceCounts.size());
        }

        for (int index = 0; index < referenceCounts.size(); ++index) {
            
            // Each counted handle is queued once, whatever its count.
            pendingDeletes[pendingCount++] = referenceCounts.keyAt(index);
        }
        
        referenceCounts.clear();
        
        deletePending(gl);
    }

    /**
     * Deletes textures from OpenGL.
     */
    public final void deletePending(final GL10 gl)
    {
        // An empty queue makes no GL call; resetting the count lets the same array be reused.
        if (pendingCount > 0) {
            gl.glDeleteTextures(pendingCount, pendingDeletes, 0);
            pendingCount = 0;
        }
    }
    
    /**
     * Load a texture from resources.
     */
    public final int loadResource(final GL10 gl, final int resId)
    {
        int textureHandle = 0;
      
        // A resId of 0 returns handle 0 without touching GL or the maps.
        if (resId != 0) 
        {
            // A cached id returns the existing handle without changing any reference count.
            if (resourceTextures.indexOfKey(resId) >= 0) {
                
                textureHandle = (Integer)resourceTextures.get(resId);
          
            } else {
          
                final Resources resources = context.getResources();
          
                InputStream source = resources.openRawResource(resId);
          
                Bitmap bitmap = BitmapFactory.decodeStream(source);
                // A failure to close the stream is ignored, since the bitmap is already decoded.
                try {
                    source.close();
                } catch (IOException e) {
                }
                
                textureHandle = createTexture(gl, bitmap);
                resourceTextures.put(resId, textureHandle);
                // After texImage2D the pixels live in the GL texture, so the bitmap is recycled.
                bitmap.recycle();
                
                incrementRef(textureHandle);
            }
        }
        
        return textureHandle;
    }
    
    public final int createTexture(final GL10 gl, final Bitmap bitmap) 
    {
        // Generate and bind a new GL texture
        int[] textureNumber = { 0 };
        // Needs a GL context that is current on the calling thread.
        gl.glGenTextures(1, textureNumber, 0);
        final int textureId = textureNumber[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        
        // Clamp to edge in both directions
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        // These settings stay on the texture object, but TexturedNode.drawSelf sets wrapping to
        // REPEAT each time it binds a texture.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        // Load bitmap data into active texture handle
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // Every created texture is counted, so releaseAll will queue it for deletion.
        incrementRef(textureId);
        
        return textureId;
    }

}
