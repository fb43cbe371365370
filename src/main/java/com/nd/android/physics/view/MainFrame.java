/*
 * Tabbed main screen whose four tabs each host an activity started from an intent; the first tab
 * added is the one shown first. It extends TabActivity rather than BaseActivity, so it is not
 * pushed onto ScreenManager's stack.
 */
package com.nd.android.physics.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.nd.android.physics.R;
import com.nd.android.physics.view.more.MoreMain;
import com.nd.android.physics.view.setting.SetupMain;

/**
 * 主框架：首页、设置、软件推荐、更多
 */
public class MainFrame extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainframe);

		TabHost tabHost = getTabHost();
		addTab(tabHost, R.string.app_name, Vocabulary.class);
		addTab(tabHost, R.string.setting, SetupMain.class);
		addTab(tabHost, R.string.app_recommend, AppRecommend.class);
		addTab(tabHost, R.string.more, MoreMain.class);
	}

	private void addTab(TabHost tabHost, int labelId, Class<?> cls) {
		String label = getString(labelId);
		// The label serves as both the tab's tag and its indicator, so two tabs with the same text
		// would share a tag.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label)
				.setContent(new Intent(this, cls)));
	}
}
