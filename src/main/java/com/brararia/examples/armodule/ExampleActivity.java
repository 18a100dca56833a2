/*
 * Lists the examples through ExampleListAdapter, and item taps go to an ItemClickListener bound to
 * this activity.
 */
package com.brararia.examples.armodule;

import android.app.ListActivity;
import android.os.Bundle;

import unnamed.ExampleListAdapter;
import unnamed.ItemClickListener;

public class ExampleActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ExampleListAdapter(this));
		getListView().setOnItemClickListener(new ItemClickListener(this));
	}
}
