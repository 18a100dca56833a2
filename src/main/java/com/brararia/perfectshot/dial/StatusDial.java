/*
 * A DialView that shows either an icon or text: a non-zero offset is shown as the icon with the
 * label hidden, and an offset of zero shows the selected name instead.
 */
package com.brararia.perfectshot.dial;

public final class StatusDial extends DialView {

	@Override
	public final void onValueChanged(int index) {
		if (model.getOffset() != 0) {
			ring.setIcon(model.getOffset());
			ring.setVisible(true);
			label.setVisible(false);
		} else {
			label.setText(model.getSelectedName(), true, true, true);
			ring.setVisible(false);
			label.setVisible(true);
		}
	}
}
