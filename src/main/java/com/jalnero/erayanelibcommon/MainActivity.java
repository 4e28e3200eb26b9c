package com.jalnero.erayanelibcommon;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Activity that shows activity_main and inflates the main menu.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Runs once, after the layout is set.
	 */
	private void init() {
		
	}
}
