package com.nd.android.physics.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nd.android.common.ScreenManager;
import com.nd.android.physics.R;
import com.nd.android.physics.view.Help;

/**
 * Base of every screen: builds the screen in init(), keeps it on ScreenManager's stack while it is
 * alive and offers Help and Exit in the options menu.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed before init() runs, so the screen is on the stack from creation until onDestroy
		// removes it.
		ScreenManager.getScreenManager().pushActivity(this);
		init();
	}

	/**
	 * Builds the screen; empty by default.
	 */
	protected void init() {
	}

	@Override
	protected void onDestroy() {
		// Removing each destroyed screen keeps popAllActivity from finishing screens that are
		// already gone.
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.base_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.itemHelp:
			startActivity(new Intent(this, Help.class));
			return true;
		case R.id.itemExit:
			PubFunction.ExitApplication(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
