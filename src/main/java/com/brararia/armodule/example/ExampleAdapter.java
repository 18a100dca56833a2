/*
 * Supplies the example list's two fixed rows as TextViews, each labelled from its position.
 */
package com.brararia.armodule.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class ExampleAdapter extends BaseAdapter
{
	private static String labelAt(int position)
	{
		// Any position other than 0 gets the camera preview label, which matches the click
		// listener's choice for non-zero rows.
		return position == 0 ? "AR example" : "Camera Preview example";
	}
	
	final ExampleActivity activity;

	ExampleAdapter(ExampleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final int getCount()
	{
		return 2;
	}

	@Override
	public final Object getItem(int position)
	{
		return labelAt(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is cast to TextView and relabelled instead of building a new view; this
		// adapter only ever creates TextViews.
		TextView result = (TextView) (convertView != null ? convertView : new TextView(activity));
		result.setText(labelAt(position));

		return result;
	}
}
