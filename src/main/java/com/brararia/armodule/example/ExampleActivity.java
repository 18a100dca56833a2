/*
 * Lists the example screens: ExampleAdapter supplies the row labels and ExampleItemClickListener
 * starts the activity for the tapped row.
 */
package com.brararia.armodule.example;

import android.app.ListActivity;
import android.os.Bundle;

public class ExampleActivity extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter( new ExampleAdapter(this) );
		getListView().setOnItemClickListener(new ExampleItemClickListener(this));
	}
}
