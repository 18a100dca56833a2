/*
 * Contract for a renderable that shows a Setting and is told whenever its selected index changes.
 */
package com.brararia.perfectshot.dial;

import com.brararia.scene.Renderable;
import com.brararia.perfectshot.camerasettings.Setting;

public interface DialHost extends Renderable {

	void onValueChanged(int index);

	void setModel(Setting model);

	Setting getModel();

}
