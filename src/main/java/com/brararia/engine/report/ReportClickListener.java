/*
 * Sends a problem report from a dialog button by building a plain-text share intent and handing it
 * to the platform chooser.
 */
package com.brararia.engine.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

/**
 * Opens a report of a problem: the platform's chooser for sending text, with the problem, the
 * package and the device filled in.
 */
public final class ReportClickListener implements DialogInterface.OnClickListener {

	private final String problem;
	private final Activity activity;

	public ReportClickListener(String problem, Activity activity) {
		this.problem = problem;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is never checked, so any button this listener is attached to sends the report.
		Intent report = new Intent(Intent.ACTION_SEND);
		report.setType("text/plain");
		report.putExtra(Intent.EXTRA_SUBJECT, problem);
		// The body puts the problem, the package name, and the device maker, model and Android
		// release on separate lines, while the subject carries the problem alone.
		report.putExtra(Intent.EXTRA_TEXT, problem + "\n" + activity.getPackageName() + "\n"
				+ Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		// The chooser always resolves, so no ActivityNotFoundException when nothing can send
		activity.startActivity(Intent.createChooser(report, problem));
	}
}
