package com.brararia.perfectshot;

import android.os.Environment;

import com.brararia.core.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/** Shared settings and storage directory lookup. */
public final class StorageSettings
{
	/**
	 * Set once the preview is set up and handles touches.
	 */
	public static boolean capturing;
	
	public static int modeIndex = 0, pageIndex = 0;
	
	public static boolean optionEnabled, extraOptionEnabled;
	
	public static int               shotsPerSteadyShot = 1;

	public static boolean menuEnabled = true;
	
	private static File storageDir;
	
	/**
	 * Whether the storage directory has been looked up, and
	 * whether it can be used.
	 */
	private static boolean dirChecked, dirAvailable;
	
	public static boolean           shotTaken = false, previewEnabled = true;
	
	public static boolean           initialized;
	
	public static long              shotDelay = 0L, timeout = 0L;
	
	public static int               counter = 0;
	
	public static int               countdownSeconds = 5;
	
	/**
	 * Set to true to prefer using the vold.fstab file path.
	 */
	public static boolean           useVoldLookup = false;
	
	/**
	 * Whether the hint panel and the preview grid show.
	 */
	public static boolean           overlayEnabled = true, showGrid = false;
	
	/**
	 * Set while sensor updates must not move the focus areas.
	 */
	public static boolean           paused = false;
	
	/**
	 * The shutter mode to use, or -1 to use the saved mode.
	 */
	public static int               shutterMode = -1;
	
	/**
	 * @return Whether the app found a storage directory to
	 *         write to
	 */
	public static boolean isDirAvailable()
	{
		// The lookup runs once; later calls reuse its result.
		if (!dirChecked)
		{
			resolveStorageDir();
		}
		
		return dirAvailable;
	}
	
	/**
	 * Gets the storage directory.
	 * 
	 * @return the DCIM directory to write to
	 */
	public static File getStorageDir()
	{
		if (!dirChecked)
		{
			resolveStorageDir();
		}
		
		return storageDir;
	}
	
	/**
	 * Reads vold.fstab and returns the first dev_mount point
	 * that is not the primary external storage directory, or
	 * null.
	 */
	private static String readExternalMountPath()
	{
		// look for a secondary mount in vold.fstab
		File voldFile =
					new File(
								"/system/etc/vold.fstab");
		FileReader reader = null;
		
		try
		{
			reader = new FileReader(voldFile);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		BufferedReader br = null;
		
		if (reader != null)
		{
			try
			{
				br = new BufferedReader(reader);
				
				String line = br.readLine();
				while (line != null)
				{
					if (line.startsWith("dev_mount"))
					{
						// The third whitespace-separated field of a dev_mount line is taken as its
						// mount path; a line with fewer fields has none.
						String[] args =
									line.split("\\s+");
						
						String dir = args.length > 2 ? args[2] : null;
						
						// skip the primary external storage

						if (dir != null && !Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									.equals(dir))
						{
							// The first mount other than primary storage wins.
							return dir;
						}
					}
					
					line = br.readLine();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			finally
			{
				try
				{
					if (reader != null)
					{
						reader.close();
					}
					
					if (br != null)
					{
						br.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// Null when the file is missing or unreadable, or lists no mount besides primary storage.
		return null;
	}
	
	public static void resolveStorageDir()
	{
		// Marked checked first, so the lookup runs only once even when it fails.
		dirChecked = true;
		
		String dir = null;
		
		// The vold mount is used only if its DCIM folder can be had and is writable; otherwise the
		// steps below run.
		if (useVoldLookup)
		{
			dir = StorageSettings.readExternalMountPath();
			
			if (dir != null)
			{
				storageDir =
							FileUtils.ensureDirectory(dir
										+ "/DCIM/");
				
				// make sure the directory is writable
				if (storageDir != null && storageDir.canWrite())
				{
					dirAvailable = true;
					return;
				}
			}
		}
		
		// With primary storage mounted, its public DCIM folder is used without a write check.
		if (Environment.MEDIA_MOUNTED
					.equals(Environment
								.getExternalStorageState()))
		{
			storageDir =
						Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}
		else
		{
			// Otherwise /mnt/emmc/DCIM is used if /mnt/emmc exists; with neither, no directory is
			// available.
			File emmcDir =
						new File("/mnt/emmc");
			if (emmcDir.exists()
						&& emmcDir.isDirectory())
			{
				storageDir =
							FileUtils.ensureDirectory("/mnt/emmc"
										+ "/DCIM/");
				
				if (storageDir == null)
				{
					dirAvailable = false;
					return;
				}
			}
			else
			{
				dirAvailable = false;
				return;
			}
		}
		
		dirAvailable = true;
	}
}
