package com.brararia.perfectshot.camerasettings;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting whose values are the option strings that pass accept().
 */
public abstract class ListSetting extends BaseSetting {

	protected ArrayList values = new ArrayList();

	public ListSetting(Context context, SettingListener listener, List options, String title) {
		super(context, listener);

		if (options != null) {
			// Each option is cast to String, so a non-string element throws ClassCastException.
			for (String opt : (List<String>) options) {
				// accept() runs inside the super constructor, so overrides cannot use subclass
				// instance fields.
				if(accept(opt)) values.add(opt);
			}
		}
		
		this.title = title;
	}
	
	@Override
	public final void load() {
		// The listener hears the selection only once the blocked values are gone.
		SettingListener loadListener = listener;
		listener = null;
		super.load();
		listener = loadListener;
		String selected = getLabel(index);
		
		//Remove the blocked values.
		for(int i = 0; i < values.size(); ) {
			
			String value = (String) values.get(i);
			if(blockedValues.contains(value)) {
				values.remove(i);
			} else {
				// Advance only when nothing was removed, since a removal shifts the next value
				// into slot i.
				i++;
			}
		}
		
		// The saved value keeps its selection at its new place; a blocked one gives the default.
		index = values.indexOf(selected);
		if(index < 0) index = getDefaultIndex();
		if(listener != null) listener.onSettingChanged(this);
	}
	
	protected boolean accept(String entry) {
		return true;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	protected final String getValueName(int i) {
		return getLabel(i);
	}

	@Override
	public final String getLabel(int i) {
		// An out-of-range index gives null instead of throwing.
		return (i >= 0 && i < values.size()) ? (String) values.get(i) : null;
	}
	
	private String title;

	@Override
	public final String getTitle() {
		
		return title;
	}
	
	@Override
	public int getIconRes(int optionNum) {
		return 0;
	}
}
