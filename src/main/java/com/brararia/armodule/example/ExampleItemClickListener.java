/*
 * Opens the example picked in the list. Row 0 starts the AR example and any other row starts the
 * camera preview example. The list activity serves as the Intent's context.
 */
package com.brararia.armodule.example;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ExampleItemClickListener implements AdapterView.OnItemClickListener
{
	final ExampleActivity activity;

	ExampleItemClickListener(ExampleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if (position == 0)
		{
			activity.startActivity(new Intent(activity, ARSkeletonActivity.class));
		}
		else
		{
			activity.startActivity(new Intent(activity, CameraPreviewSkeletonActivity.class));
		}
	}
}
