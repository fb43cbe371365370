/*
 * Builds a dialog for choosing between the browse and recall learning modes, with the radio button
 * for the mode passed in under "LEARN_TYPE" checked at the start. Each row carries its mode as a
 * view tag, so one shared listener can update the checks and pass a result map to dismissThenDo.
 * The back button only dismisses.
 */
package com.nd.android.physics.view.learn;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.nd.android.physics.R;
import com.nd.android.physics.common.BaseDlgBuilder;
import com.nd.android.physics.common.Const;

import java.util.HashMap;

public class LearnTypeSelector extends BaseDlgBuilder {

	private RelativeLayout llByBrowse, llByRecall;
	private Button btnBack;
	private RadioButton rbBrowse, rbRecall;
	
	public LearnTypeSelector(Context con,HashMap<String, Object> oldArg, OnDismissDlgListener onDismiss) {
		super(con,oldArg, onDismiss);
		setContent(R.layout.learn_type_selector);
		
		llByBrowse = (RelativeLayout)content.findViewById(R.id.llByBrowse);
		// The tag is the only link between a row and its mode; onSelect reads it back, so each row
		// must be tagged before it can be clicked.
		llByBrowse.setTag(Const.LearnType.ByBrowse);
		llByBrowse.setOnClickListener(onSelect);
		
		llByRecall = (RelativeLayout)content.findViewById(R.id.llByRecall);
		llByRecall.setTag(Const.LearnType.ByRecall);
		llByRecall.setOnClickListener(onSelect);
		
		btnBack = (Button)content.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onBack);
		
		rbBrowse = (RadioButton)content.findViewById(R.id.rbBrowse);
		rbRecall = (RadioButton)content.findViewById(R.id.rbRecall);
		
		// If the map has no "LEARN_TYPE" entry, type is null and neither radio button ends up
		// checked.
		Const.LearnType type = (Const.LearnType)oldArg.get("LEARN_TYPE");
		setCurrLearnType(type);
	}
	
	private void setCurrLearnType(Const.LearnType type){
		// Both buttons are set on every call, so at most one stays checked, even though they are
		// not grouped here.
		rbBrowse.setChecked(type == Const.LearnType.ByBrowse);
		rbRecall.setChecked(type == Const.LearnType.ByRecall);
	}
	
	private View.OnClickListener onBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	private View.OnClickListener onSelect = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the mode stored by setTag in the constructor, so the same listener serves both
			// rows.
			Const.LearnType type = (Const.LearnType)v.getTag();
			setCurrLearnType(type);
			
			HashMap<String, Object> data = new HashMap<String, Object>();
			// The result map carries the source marker together with the chosen mode.
			data.put("OPERATOR_FROM", Const.FROM_SELECT_LEARN_TYPE);
			data.put("LEARN_TYPE", type);
			
			dismissThenDo(data);
		}
	};
}
