/*
 * Startup screen: records the app id and opens the local database behind a wait message. It then
 * either opens MainFrame or shows the failure code as a toast, and both paths finish this screen.
 */
package com.nd.android.physics.view;

import android.content.Context;
import android.content.Intent;

import com.nd.android.common.PubFun;
import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.PubFunction;
import com.nd.android.physics.common.doWithProgress;

/**
 * 启动界面：打开本地数据库后进入主框架
 */
public class Loading extends BaseDlgActivity {

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.loading);
		Const.appid = PubFunction.GetAppID();
		new OpenProgress(this).Execute();
	}

	private class OpenProgress extends doWithProgress {
		public OpenProgress(Context context) {
			super(context, R.string.loading_wait);
		}

		@Override
		public int doProcedure() {
			return MainPro.OpenDB(getApplicationContext());
		}

		@Override
		public void doSuccess() {
			startActivity(new Intent(Loading.this, MainFrame.class));
			// Finishing here means Back from MainFrame does not land on the loading screen.
			finish();
		}

		@Override
		public void doFail(int ireturn) {
			PubFun.ShowToast(getApplicationContext(), ireturn);
			finish();
		}
	}
}
