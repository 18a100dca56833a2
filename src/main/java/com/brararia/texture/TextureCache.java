package com.brararia.texture;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/** Base for textures that are cached in the file system. */
public abstract class TextureCache {
    protected Context context;

    public TextureCache(Context context) {
        this.context = context;
    }

    /**
	 * Reads float array from stream.<br/>
	 * 
	 * @param in
	 *            - input stream
	 * @throws IOException
	 */
    protected static void readFloats(DataInputStream in, float[] target) throws IOException {
        // Reads a length prefix, then fills target; FloatBuffer.get throws
        // BufferUnderflowException if fewer than target.length floats were stored.
        readFloatBlock(in, target, in.readInt());
    }

    private static void readFloatBlock(DataInputStream in, float[] target, int floatsLength)
            throws IOException {
        // 4 bytes per float, so 768 floats are 3072 bytes; ByteBuffer is big-endian by default,
        // matching DataOutputStream.
        int byteCount = floatsLength * Float.SIZE / Byte.SIZE;
        byte[] bytes = new byte[byteCount];
        in.readFully(bytes);
        FloatBuffer floatBuffer = ByteBuffer.wrap(bytes).asFloatBuffer();
        floatBuffer.get(target);
    }

    /**
	 * Writes float array to stream.<br/>
	 * 
	 * @param out
	 *            - output stream
	 * @param output
	 *            - data to save
	 * @throws IOException
	 */
    protected static void writeFloats(DataOutputStream out, float[] output) throws IOException {
        // The format is an int count followed by the floats, big-endian.
        out.writeInt(output.length);
        ByteBuffer outputBuffer = ByteBuffer.allocate(output.length * Float.SIZE / Byte.SIZE);
        outputBuffer.asFloatBuffer().put(output);
        out.write(outputBuffer.array());
    }

    protected static float[] readFloatArray(DataInputStream in) throws IOException {
        int length = in.readInt();
        float[] result = new float[length];
        readFloatBlock(in, result, length);
        return result;
    }

    /** Deletes files which contain outdated textures. */
    private void deleteCache(float size, int version) {
        // Removes versions 1 to version-1 for the same size; generate overwrites the current
        // version's files.
        for (int i = 1; i < version; i++) {
            context.getFileStreamPath(textureFileName(size, i)).delete();
            context.getFileStreamPath(texCoordsFileName(size, i)).delete();
        }
    }

    protected abstract String texCoordsFileName(float size, int version);

    protected abstract void generate(String textureFileName, String texCoordsFileName);

    protected abstract String textureFileName(float size, int version);

    protected abstract void load(String textureFileName, String texCoordsFileName) throws CacheMissException, IOException;

    /** Loads the cached texture of the given version, or deletes older versions and generates it. */
    public final void loadOrGenerate(float size, int version) {
        // Subclasses call this from their constructors, so every field used by load and generate
        // must be set first.
        String textureFileName = textureFileName(size, version);
        String texCoordsFileName = texCoordsFileName(size, version);
        try {
            // A missing file on first run raises IOException and falls through to generation.
            load(textureFileName, texCoordsFileName);
        } catch (IOException e) {
            deleteCache(size, version);
            generate(textureFileName, texCoordsFileName);
        } catch (CacheMissException e) {
            deleteCache(size, version);
            generate(textureFileName, texCoordsFileName);
        }
    }


}
