/*
 * Base of the camera settings: it holds the selected index, the change listener and a list of
 * blocked values, and stores them in default shared preferences under the subclass's key. load
 * reads the blocked list, then restores the saved index when the setting is persistent or selects
 * the default otherwise. setIndex and select change the index, notify the listener and optionally
 * save.
 */
package com.brararia.perfectshot.camerasettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brararia.armodule.camera.PreviewFeature;
import com.brararia.perfectshot.dial.item.ChoiceModel;

import java.util.ArrayList;

public abstract class Setting implements PreviewFeature, ChoiceModel {

	/**
	 * Stays -1 until load or a subclass selects an index.
	 */
	protected int index = -1;

	/**
	 * Value names recorded through recordFallback, saved as one comma-joined string under the key
	 * plus _blocked.
	 */
	protected ArrayList blockedValues;

	protected Context context;
	protected SettingListener listener;
	
	public Setting(Context context, SettingListener listener) {
		this.context = context;
		this.listener = listener;
		this.blockedValues = new ArrayList();
	}

	public boolean isWrapAround() {
		return true;
	}
	
	/**
	 * Gets the selected zero-based index.
	 * 
	 * @return The selected zero-based index.
	 */
	@Override
	public int getSelectedIndex() {
		return index;
	}
	
	
	/**
	 * Selects the specified index.
	 * 
	 * @param selectedIndex
	 *            The zero-based index to select.
	 */
	public void setIndex(int selectedIndex, boolean andSave) {
		// Out-of-range requests are ignored and leave the index as it was.
		if(selectedIndex < 0 || selectedIndex >= getCount()) return;
		
		if(selectedIndex != index) {
			index = selectedIndex;
			
			// A blocked value still becomes the index, but the listener is not told and nothing is
			// saved.
			if(!blockedValues.contains(getValueName(selectedIndex))) {
				if(listener != null) listener.onSettingChanged(this);
				
				if(andSave) {
					save();
				}
			}
		}
	}
	
	@Override
	public final void recordFallback(String valueToBlock) {
		
		if(!blockedValues.contains(valueToBlock)) {
			blockedValues.add(valueToBlock);
		}
	}
	
	public void load() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String blockedStr = prefs.getString(getPrefKey() + "_blocked", "");
		
		// An empty stored string means no blocked values; e.g. a,b adds a and b. Values are
		// appended without a duplicate check.
		if(blockedStr.length() > 0) {
			String[] splitBlocked = blockedStr.split(",");
			
			for(int i = 0; i < splitBlocked.length; i++) {
				blockedValues.add(splitBlocked[i]);
			}
		}
		
		if(isPersistent()) {
			
			index = prefs.getInt(getPrefKey(), getDefaultIndex());
			// A saved index at or past getCount() falls back to the default.
			if(index >= getCount()) index = getDefaultIndex();
			
			if(listener != null) listener.onSettingChanged(this);
		} else {
			// setIndex notifies only when the default differs from the current index.
			setIndex(getDefaultIndex(), false);
		}
	}
	
	public final void save() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// With no blocked values the blocked key is left untouched, so a list stored earlier
		// stays.
		if(blockedValues.size() > 0) {
			StringBuilder blockedText = new StringBuilder();
			for(int i = 0; i < blockedValues.size(); i++) {
				blockedText.append( (String)blockedValues.get(i)  );
				if(i < blockedValues.size() - 1) blockedText.append(",");
			}
			
			editor.putString(getPrefKey() + "_blocked", blockedText.toString());
		}
		
		// Non-persistent settings save only their blocked list.
		if(isPersistent()) editor.putInt(getPrefKey(), index);
		
		editor.commit();
	}

	protected abstract String getValueName(int i);
	
	protected abstract String getPrefKey();

	/**
	 * Gets whether or not the setting's value is saved to preferences and restored by load(). When not persistent, the default index
	 * is selected instead.
	 * 
	 * @return true if the value is persistent; otherwise, false.
	 */
	protected abstract boolean isPersistent();
	
	public void select(int selectedIndex) {
		setIndex(selectedIndex, true);
	}
	
	protected abstract int getDefaultIndex();

	@Override
	public final String getDescription() {
		return this.getValueName(index);
	}
	
	public final String getSelectedName() {
		return this.getLabel(index);
	}
}
