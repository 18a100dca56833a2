package com.brararia.perfectshot;

import android.content.SharedPreferences;
import android.preference.ListPreference;

import java.util.HashMap;

/**
 * Preference change handler.
 */
public final class ListPreferenceSummarizer implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Maps a preference key to its picker; change events for other keys are ignored.
	 */
	private HashMap pickers;
	public ListPreferenceSummarizer()
	{
		pickers = new HashMap();
	}
	// Bind to the given picker
	public final void bind(SharedPreferences settings, String key, ListPreference picker)
	{
		// Map picker
		pickers.put(key, picker);
		// Invoke first binding
		onSharedPreferenceChanged(settings, key);
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences settings, String key)
	{
		// If we have listener for the key
		if (pickers.containsKey(key))
		{
			ListPreference preference = (ListPreference) pickers.get(key);
			// Get the current setting
			String value = settings.getString(key, String.format("%s", preference.getEntryValues()[0]));
			int position = -1;
			// Find the right index
			for (int i = 0; i < preference.getEntryValues().length; ++i)
			{
				// If values repeat, the last match wins.
				if (preference.getEntryValues()[i].equals(value))
				{
					position = i;
				}
			}
			// If we found it
			if (position != -1)
			{
				// Then use it in the summary
				preference.setSummary(preference.getEntries()[position]);
			}
			else
			{
				// A stored value matching no entry shows an empty summary.
				preference.setSummary("");
			}
		}
	}
}
