/*
 * Shows a dialog where the user sets a daily word count and a learning order for a dictionary,
 * then saves them. The constructor wires the views and calls setView, which loads the stored plan
 * through MainPro and fills the form. The radio group listener keeps wordId in step with the
 * chosen button. Finish validates the text, copies it into planWords and runs SetupProgress, whose
 * doProcedure saves lDictID, planWords and wordId through MainPro and whose doSuccess closes the
 * dialog with a plan-finished operator.
 */
package com.nd.android.physics.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nd.android.common.PubFun;
import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.BaseDlgBuilder;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.doWithProgress;
import com.nd.android.physics.entity.PlayerPlanPara;

import java.util.HashMap;

public class SetupPlan extends BaseDlgBuilder {

	public SetupPlan(Context context, HashMap<String, Object> data, OnDismissDlgListener onDismissDlgListener) {
		super(context, data, onDismissDlgListener);
		setContent(R.layout.words_plan);

		btnClose = (Button) content.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(onClose);
		
		btnStudyAnew = (Button) content.findViewById(R.id.btnStudyAnew);
		// The study-again button is hidden, so the dialog offers only close and finish.
		btnStudyAnew.setVisibility(View.GONE);
		
		btnPlanFinish = (Button) content.findViewById(R.id.btnPlanFinish);
		btnPlanFinish.setOnClickListener(onPlanFinish);
		btnPlanFinish.setText(R.string.plan_finish);

		etPlanWords = (EditText) content.findViewById(R.id.etPlanWords);
		rgLearnChange = (RadioGroup) content.findViewById(R.id.rgLearnChange);
		rgLearnChange.setOnCheckedChangeListener(onLearnChange);
		
		rbPlanDefault = (RadioButton) content.findViewById(R.id.rbPlanDefault); 
		rbPlanAntitone = (RadioButton) content.findViewById(R.id.rbPlanAntitone);
		rbPlanDisOrder = (RadioButton) content.findViewById(R.id.rbPlanDisOrder);
		
		setView();
	}
	
	private Button btnClose, btnPlanFinish, btnStudyAnew;
	private EditText etPlanWords;
	private RadioGroup rgLearnChange;
	private RadioButton rbPlanDefault, rbPlanAntitone, rbPlanDisOrder;
	/**
	 * Dictionary the plan is saved for, set in setView from the current dictionary or from the
	 * stored plan.
	 */
	private int lDictID;
	private String planWords;
	/**
	 * Order code sent to MainPro: one of the Const.lWordID values, set from the stored plan and
	 * then from the radio group.
	 */
	private int wordId;
	private SetupProgress mSetupProgress;

	/**
	 * Fills the form from the stored plan; with no plan for the current dictionary the fields stay
	 * as the layout left them and the plan is saved for the current dictionary.
	 */
	private void setView() {
		lDictID = GlobalVar.CurrDictID;
		PlayerPlanPara plan = MainPro.GetPlayerPlanPara(GlobalVar.CurrDictID);
		if(plan != null) {
			lDictID = plan.lDictID;
			planWords = Integer.toString(plan.lDayWord);
			etPlanWords.setText(planWords);
			
			wordId = plan.lWordID;
			// An unrecognised order code falls back to the default button; a stored zToa code, for
			// example, selects rbPlanAntitone.
			int index = rbPlanDefault.getId();
			switch(wordId) {
			case Const.lWordID.zToa:
				index = rbPlanAntitone.getId();
				break;
			case Const.lWordID.outOforder:
				index = rbPlanDisOrder.getId();
				break;
			case Const.lWordID.def:
				index = rbPlanDefault.getId();
				break;
			default:
				break;
			}
			// The listener is already attached, so checking a different button calls
			// onLearnChange, which rewrites wordId from that button.
			rgLearnChange.check(index);
		}
	}

	// Daily word count must be between 5 and 99
	private boolean checkInput(){
		boolean checked = true;
		// The text is trimmed first, so " 12 " is checked as 12.
		String input = etPlanWords.getText().toString().trim();
		// Empty text shows the range toast. Text that is not an int, such as "abc" or a number too
		// large for int, throws NumberFormatException and returns false without a toast.
		try {
			if(input.length() == 0 
					|| Integer.parseInt(input) < Const.MIN_GROUP_WORDS
					|| Integer.parseInt(input) > Const.MAX_GROUP_WORDS){
				String error = String.format(mContext.getString(R.string.dayword_error), 
						Const.MIN_GROUP_WORDS, Const.MAX_GROUP_WORDS);
				PubFun.ShowToast(mContext, error);
				return false;
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
			return false;
		}
		return checked;
	}
	
	/**
	 * Instance initializers run before the constructor body, so this listener exists when the
	 * constructor attaches it.
	 */
	private View.OnClickListener onPlanFinish = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(checkInput()){
				// The text is read again after validation so that doProcedure can parse planWords
				// without failing.
				planWords = etPlanWords.getText().toString().trim();
				mSetupProgress = new SetupProgress(mContext, R.string.doing_setup_plan);
				mSetupProgress.Execute();
			}
		}
	};
	
	private View.OnClickListener onClose = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	private RadioGroup.OnCheckedChangeListener onLearnChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id that matches no button leaves wordId unchanged.
			if(checkedId == rbPlanDefault.getId())
					wordId = Const.lWordID.def;
			else if(checkedId == rbPlanAntitone.getId())
					wordId = Const.lWordID.zToa;
			else if(checkedId == rbPlanDisOrder.getId())
					wordId = Const.lWordID.outOforder;
		}

	};
	private class SetupProgress extends doWithProgress{
		public SetupProgress(Context context, int resId) {
			super(context, resId);
		}
		
		@Override
		public void doFail(int iReturn) {
			super.doFail(iReturn);
		}
		
		@Override
		public int doProcedure() {
			// Returns MainPro's result code for the saved plan; planWords holds text already
			// checked by checkInput.
			return MainPro.SetPlayerPlan(lDictID, Integer.parseInt(planWords), wordId);
		}
		
		@Override
		public void doSuccess() {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("OPERATOR", Const.OPERATOR_PLAN_SETTING_FINISH);
			// The OPERATOR entry marks this dismissal as a finished plan setting, unlike onClose,
			// which calls dismiss with no data.
			dismissThenDo(data);
		}
		
	}

}
