/*
 * Shows an upgrade prompt and reports the user's choice through dismissThenDo. Download passes a
 * confirm-OK operator with the downUrl taken from the construction data. Cancel passes a
 * confirm-cancel operator, and the back key passes the construction data's UnableDismiss value
 * under FinishActivity. Callers can change the title, message and download button text after
 * construction.
 */
package com.nd.android.physics.view.setting;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.physics.R;
import com.nd.android.physics.common.BaseDlgBuilder;
import com.nd.android.physics.common.Const;

import java.util.HashMap;

public class UpGradeVersion extends BaseDlgBuilder {
	private HashMap<String, Object> mData;
	
	private Button btnDownload, btnCannel;
	private TextView tvTitle, tvMessage;
	
	public UpGradeVersion(Context context, HashMap<String, Object> data, 
			OnDismissDlgListener onDismissDlgListener) {
		super(context, data, onDismissDlgListener);
		// Reuses the batch download layout, which supplies the title, the message and the two
		// buttons.
		setContent(R.layout.batch_download_audio);
		
		mContext = context;
		mData = data;
		
		tvTitle = (TextView) content.findViewById(R.id.tvTitle);
		tvMessage = (TextView) content.findViewById(R.id.tvMessage);
		
		btnDownload = (Button) content.findViewById(R.id.btnDownload);
		btnDownload.setOnClickListener(onDownload);
		btnCannel = (Button) content.findViewById(R.id.btnCannel);
		btnCannel.setOnClickListener(onCannel);
	}
	
	private View.OnClickListener onDownload = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			// Asks the listener to start the download from downUrl.
			data.put("OPERATOR", Const.FROM_CONFIRM_OK);
			// HashMap.get yields null when the construction data has no downUrl, and that null is
			// passed on.
			data.put("downUrl", mData.get("downUrl"));
			dismissThenDo(data);
		}
	};
	private View.OnClickListener onCannel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			// Reports that the user declined the upgrade.
			data.put("OPERATOR", Const.FROM_CONFIRM_CANCEL);
			dismissThenDo(data);
		}
	};
	
	public void setTitle(int resId) {
		tvTitle.setText(resId);
	}
	public void setMessage(String msg) {
		// The message is parsed as HTML, so tags in msg format the text.
		tvMessage.setText(Html.fromHtml(msg));
	}
	public void setBtnDownload(int resId) {
		btnDownload.setText(resId);
	}
	
	@Override
	protected void doOnKeyBack() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Sends no OPERATOR entry, only the UnableDismiss value renamed to FinishActivity.
		data.put("FinishActivity", mData.get("UnableDismiss"));
		dismissThenDo(data);
	}
}
