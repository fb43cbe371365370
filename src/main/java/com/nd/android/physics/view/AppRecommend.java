/*
 * Opens a dialog-style screen that records an analytics event, then loads the recommendation page
 * into a web view with JavaScript enabled. The page's query string carries the application id from
 * Const plus fixed source and header-hiding parameters.
 */
package com.nd.android.physics.view;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;
import com.nd.android.physics.R;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.common.Const;

/**
 * 软件推荐
 */
public class AppRecommend extends BaseDlgActivity{
	
	private WebView wvAppRecommend; 
	@Override
	protected void init() {
		super.init();
		FlurryAgent.onEvent("[设置][软件推荐]");
		setContentView(R.layout.app_recommend);
		SetAllowExitApplication(false);
		
		StringBuffer param = new StringBuffer();
		param.append("http://www.appstore.example/appstore/index.html").append("?").append("appid").append("=")
		          .append(Const.appid).append("&").append("source=400130020000&hideHeader=1");
		
		wvAppRecommend = (WebView) findViewById(R.id.wvAppRecommend);
		WebSettings webSettings = wvAppRecommend.getSettings();
		// JavaScript is turned on before loadUrl so the page's scripts run on the first load.
		webSettings.setJavaScriptEnabled(true);
		wvAppRecommend.loadUrl(param.toString());
		
	}
	
}
