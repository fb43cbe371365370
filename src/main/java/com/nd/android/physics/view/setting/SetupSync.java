/*
 * Shows the sync settings layout as a dialog whose only wired control is a back button that closes
 * it.
 */
package com.nd.android.physics.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.nd.android.physics.R;
import com.nd.android.physics.common.BaseDlgBuilder;

import java.util.HashMap;

public class SetupSync extends BaseDlgBuilder {
	
	public SetupSync(Context context, HashMap<String, Object> data, OnDismissDlgListener onDismissDlgListener) {
		super(context, data, onDismissDlgListener);
		setContent(R.layout.setup_sync);
		
		btnBack = (Button) content.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onBack);
	}
	
	private Button btnBack;
	
	private View.OnClickListener onBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes without passing data back, unlike the dialogs that call dismissThenDo.
			dismiss();
		}
	};
}
