/*
 * This activity shows the upgrade dialog UpGradeVersion, using the "downUrl" and "detail" extras
 * of its launching Intent, and when the dialog is dismissed it either starts DownloadModule for
 * that URL or just closes. Every branch of afterDismiss ends with finish.
 */
package com.nd.android.physics.view.setting;

import android.os.Bundle;
import android.view.Window;

import com.nd.android.physics.R;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.common.Const;

import java.util.HashMap;

/* 
 * 用于更新提示 
 */  
public class NotificationPendingIntent extends BaseDlgActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//去掉title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		HashMap<String, Object> paperType = 
			new HashMap<String, Object>();
		// Only the URL goes into the dialog's data map; the detail text is set separately as the
		// message.
		paperType.put("downUrl", this.getIntent().getStringExtra("downUrl"));
		UpGradeVersion pfc = new UpGradeVersion(this, paperType, this);
		pfc.setTitle(R.string.update);
		pfc.setMessage(this.getIntent().getStringExtra("detail"));
		pfc.setBtnDownload(R.string.upgrade_btn);
		this.showCustomDlg(pfc);
		
	}

 
	 @Override
	protected void afterDismiss() {
		// -1 means no decision: there is no dismiss data or no OPERATOR entry, so the default case
		// is taken and the activity only finishes.
		int result = -1;
		if (dismissData != null) {
			Object ofrom = dismissData.get("OPERATOR");
			if (ofrom != null)
				result = (Integer)ofrom;
		}
		switch (result) {
			case Const.FROM_CONFIRM_OK://下载
				// Fixed settings: the APK is saved as <app name>.apk under "591Up" on external
				// storage and tracked under notification id 10001, with the URL taken from
				// dismissData's downUrl entry.
				DownloadModule downloadMdl = new DownloadModule(ctx);
				downloadMdl.setSoftName(ctx.getString(R.string.app_name)); 
				downloadMdl.setDownloadDirPath("591Up");
				downloadMdl.setDownloadFileName(ctx.getString(R.string.app_name));
				downloadMdl.setIntentClassName(null);
				downloadMdl.setSoftUrl((String)dismissData.get("downUrl")); 
				downloadMdl.setDownloadIco(R.drawable.icon);
				downloadMdl.setSoftUid(10001);
				downloadMdl.Start();
				break;
			case Const.FROM_CONFIRM_CANCEL://干掉
				if (dismissData != null) {
					finish();
					return;
				}
				else {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
				break;
			default:
				break;
		}
 
	    finish();
	}
}
