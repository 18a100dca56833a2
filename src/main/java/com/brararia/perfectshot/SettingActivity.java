/*
 * Preference screen loaded from R.xml.settings. Each list preference is bound to a
 * ListPreferenceSummarizer, which is registered for changes only between onResume and onPause. The
 * static load copies the saved values into StorageSettings and parses the list values from
 * strings. PerfectShotActivity calls it on every resume.
 */
package com.brararia.perfectshot;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The settings screen: grid, hints, countdown seconds, shots per steady shot and secondary
 * storage lookup. The list settings show their current entry as summary.
 */
public final class SettingActivity extends PreferenceActivity
{
	/**
	 * Each key must name a ListPreference in the XML; a preference of another type makes the cast
	 * in onCreate throw.
	 */
	private static final String[] LISTS = { "countdown_seconds", "shots_per_steady_shot" };

	private final ListPreferenceSummarizer summarizer = new ListPreferenceSummarizer();

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		for (String key : LISTS)
		{
			summarizer.bind(settings, key, (ListPreference) findPreference(key));
		}
	}

	@Override
	protected final void onResume()
	{
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(summarizer);
	}

	@Override
	protected final void onPause()
	{
		// Unregistered before super.onPause, the reverse of registering after super.onResume.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(summarizer);
		super.onPause();
	}

	/**
	 * Loads the values of this screen into StorageSettings, where the camera screen reads them.
	 */
	static void load(SharedPreferences settings)
	{
		StorageSettings.showGrid = settings.getBoolean("show_grid", false);
		StorageSettings.overlayEnabled = settings.getBoolean("show_hints", true);
		// List values are stored as strings; a non-numeric one makes parseInt throw. Defaults are
		// 5 seconds and 1 shot.
		StorageSettings.countdownSeconds = Integer.parseInt(settings.getString("countdown_seconds", "5"));
		StorageSettings.shotsPerSteadyShot = Integer.parseInt(settings.getString("shots_per_steady_shot", "1"));
		StorageSettings.useVoldLookup = settings.getBoolean("secondary_storage", false);
	}
}
