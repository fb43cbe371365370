/*
 * Account settings dialog body inflated from setup_account. The back button just dismisses, while
 * the change-account and register rows dismiss with an OPERATOR code in a data map. SetupMain,
 * used as the onDismissDlgListener, switches on these two codes in afterDismiss and opens Login or
 * Regist.
 */
package com.nd.android.physics.view.setting;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nd.android.physics.R;
import com.nd.android.physics.common.BaseDlgBuilder;
import com.nd.android.physics.common.Const;

import java.util.HashMap;

public class SetupAccount extends BaseDlgBuilder {

	private Button btnBack;
	
	private RelativeLayout rlAccountChange;
	
	private RelativeLayout rlAccountRegist;
	
	private OnClickListener onBack = new OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
	
	private OnClickListener onAccountChange = new OnClickListener() {
		public void onClick(View v) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("OPERATOR", Const.OPERATOR_ACCOUNT_CHANGE);
			dismissThenDo(data);
		}
	};
	
	private OnClickListener onAccountRegist = new OnClickListener() {
		public void onClick(View v) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("OPERATOR", Const.OPERATOR_ACCOUNT_REGIST);
			dismissThenDo(data);
		}
	};
	
	public SetupAccount(Context context, HashMap<String, Object> data, OnDismissDlgListener onDismissDlgListener) {
		super(context, data, onDismissDlgListener);

		// The layout is set first so that the views below can be found in content.
		setContent(R.layout.setup_account);
		
		btnBack = (Button)content.findViewById(R.id.btnBack); 
		btnBack.setOnClickListener(onBack);
		
		rlAccountChange = (RelativeLayout)content.findViewById(R.id.rlAccountChange);
		rlAccountChange.setOnClickListener(onAccountChange);
		
		rlAccountRegist = (RelativeLayout)content.findViewById(R.id.rlAccountRegist);
		rlAccountRegist.setOnClickListener(onAccountRegist);
 	}
}
