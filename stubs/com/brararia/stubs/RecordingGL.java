/*
 * Records GL10 call names via a proxy, tracking matrix loads per mode and numbering generated
 * textures from 1.
 */
package com.brararia.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1 driver, which is not rebuilt here: nothing is drawn.
 * It records every call it is told, keeps the matrix last loaded for each matrix mode and hands
 * out texture names.
 */
public final class RecordingGL implements InvocationHandler {

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class[] { GL10.class }, this);

	public final List<String> calls = new ArrayList<String>();

	private final Map<Integer, float[]> loaded = new HashMap<Integer, float[]>();

	private int matrixMode = GL10.GL_MODELVIEW;

	private int nextTexture = 1;

	/** The 4x4 matrix last loaded with glLoadMatrixf in the given mode, or null. */
	public float[] loadedMatrix(int mode) {
		return loaded.get(mode);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		calls.add(name);
		if (name.equals("glMatrixMode")) {
			matrixMode = (Integer) args[0];
		} else if (name.equals("glLoadMatrixf") && args[0] instanceof float[]) {
			int offset = (Integer) args[1];
			loaded.put(matrixMode, Arrays.copyOfRange((float[]) args[0], offset, offset + 16));
		} else if (name.equals("glGenTextures") && args[1] instanceof int[]) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				names[(Integer) args[2] + i] = nextTexture++;
			}
		}
		// Queries give fixed empty, false or zero answers, unlike a real driver.
		Class<?> type = method.getReturnType();
		if (type == String.class) {
			return "";
		}
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class) {
			return 0;
		}
		return null;
	}
}
