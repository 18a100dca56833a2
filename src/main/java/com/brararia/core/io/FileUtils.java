/*
 * Creates a directory path when needed and reports failure as null.
 */
package com.brararia.core.io;

import java.io.File;

/**
 * File system helpers.
 */
public final class FileUtils
{
	private FileUtils()
	{
	}

	/**
	 * Makes the directory and any missing parents.
	 * 
	 * @return the directory, or null when it cannot be made
	 */
	public static File ensureDirectory(String path)
	{
		File dir = new File(path);
		// An existing directory skips mkdirs; a plain file already at the path gives null.
		if (dir.isDirectory() || dir.mkdirs())
		{
			return dir;
		}
		return null;
	}
}
