/*
 * Title-less screen that lists the background pictures through BackgroundListAdapter, which
 * supplies each row and its Select action.
 */
package com.mivolor.picturefullscreenlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.mivolor.adapter.BackgroundListAdapter;

/**
 * Lists the background pictures; a row's Select opens SetPasswordActivity on that picture.
 */
public class SelectPhoto extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_photo);
		((ListView) findViewById(R.id.list_bg)).setAdapter(new BackgroundListAdapter(this));
	}
}
