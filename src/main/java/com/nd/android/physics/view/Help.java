/*
 * Shows the help layout as the content of a BaseActivity screen.
 */
package com.nd.android.physics.view;

import com.nd.android.physics.R;
import com.nd.android.physics.common.BaseActivity;

/**
 * 帮助
 */
public class Help extends BaseActivity {
	@Override
	protected void init() {
		setContentView(R.layout.help);
	}
}
