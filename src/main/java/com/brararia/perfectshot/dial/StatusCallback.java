/*
 * Routes capture feedback to the dial screen: progress goes to the menu's indicator, optional text
 * to the central label, and titled messages to the status overlay, with resource ids resolved
 * through the context.
 */
package com.brararia.perfectshot.dial;

import android.content.Context;

import com.brararia.perfectshot.capture.MessageSink;

final class StatusCallback implements MessageSink {
	final DialScreen screen;
	private final Context context;

	StatusCallback(DialScreen activity, Context context) {
		this.screen = activity;
		this.context = context;
	}

	@Override
	public final void showProgress(float progress, String message) {
		// Zero or negative progress still shows the indicator, reset to an empty dial.
		if (progress <= 0) {
			screen.indicator.setVisible(true);
			screen.indicator.setFraction(0);
		} else {
			screen.indicator.setFraction(progress);
			screen.indicator.setVisible(true);
		}
		// A null message hides the label.
		if (message == null) {
			screen.label.setVisible(false);
		} else {
			screen.label.setVisible(true);
			// Messages longer than three characters are drawn at 0.6 scale; e.g. "12" stays at
			// full size.
			if (message.length() > 3) {
				screen.label.setScale(0.6f);
			} else {
				screen.label.setScale(1f);
			}
			screen.label.setText(message, false, true, true);
		}
	}

	@Override
	public final void showMessage(int titleId, int messageId) {
		screen.statusView.showMessage(context.getString(titleId),
				context.getString(messageId));
	}

	@Override
	public final void showMessage(String title, String message) {
		screen.statusView.showMessage(title, message);
	}
}
