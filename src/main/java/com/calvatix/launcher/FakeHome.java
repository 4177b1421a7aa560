/*
 * An activity that finishes as soon as it is created and shows nothing.
 */
package com.calvatix.launcher;

import android.app.Activity;
import android.os.Bundle;

public class FakeHome extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

}
