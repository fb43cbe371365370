/*
 * Lets the user set a daily amount and a word order for one course, then saves them as a new or a
 * restarted study plan. The constructor reads IDICTID from the data map and prefills the form. It
 * uses that course's plan, or else the plan of the current course. Both start buttons check the
 * amount, record which button was pressed and run SetupProgress, whose procedure calls
 * MainPro.SetPlayerPlan or ReSetPlayerPlan. On success the dialog closes and reports
 * OPERATOR_BEGIN_LEARN to its dismiss listener.
 */
package com.nd.android.physics.view.course;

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

/**
 * 设置学习计划界面
 * 会带入之前的数据，主要是学习量，以及学习规则
 * 
 */
public class LearnPlan extends BaseDlgBuilder {
	private Button btnClose;
	private Button btnStudyAnew;//重新开始学习
	private Button btnBeginStudy;//开始学习
	
	private EditText etPlanWords;
	private RadioGroup rgLearnChange;
	
	private RadioButton rbPlanDefault;
	private RadioButton rbPlanAntitone;
	private RadioButton rbPlanDisOrder;
	
	/**
	 * Text of the daily amount: set from a loaded plan, and read again from the field when a start
	 * button is pressed.
	 */
	private String planWords;
	/**
	 * Word-order code from Const.lWordID, kept in step with the radio group by onLearnChange.
	 */
	private int WordId;
	/**
	 * String form of the pressed button's view; SetupProgress compares it with btnBeginStudy's
	 * string to choose which plan call to make.
	 */
	private String operType;
	private int lDictID;
	
	private SetupProgress mSetupProgress;

	public LearnPlan(Context context, HashMap<String, Object> data,BaseDlgBuilder.OnDismissDlgListener onDismissDlgListener) {
		super(context, data,onDismissDlgListener);
		
		//初始屏幕
		setContent(R.layout.words_plan);
	
		//初始化
		btnClose = (Button) content.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(onClose);
		
		btnStudyAnew = (Button) content.findViewById(R.id.btnStudyAnew);
		btnStudyAnew.setOnClickListener(onStudyAnew);
		
		btnBeginStudy = (Button) content.findViewById(R.id.btnPlanFinish);
		btnBeginStudy.setOnClickListener(onBeginStudy);
		
		etPlanWords = (EditText) content.findViewById(R.id.etPlanWords);
		
		rgLearnChange = (RadioGroup) content.findViewById(R.id.rgLearnChange);
		rgLearnChange.setOnCheckedChangeListener(onLearnChange);
		
		rbPlanDefault = (RadioButton) content.findViewById(R.id.rbPlanDefault);
		rbPlanAntitone = (RadioButton) content.findViewById(R.id.rbPlanAntitone);
		rbPlanDisOrder = (RadioButton) content.findViewById(R.id.rbPlanDisOrder);
		
		//初始数据
		lDictID = (Integer)data.get("IDICTID");
		
		//填入控件原有的数据
		setView();
	}
	
	/**
	 * 设置界面：
	 * 1、如果该课程已有学习计划，则显示该计划
	 * 2、否则如果当前有另一本在学的书，则显示那本书的计划
	 */
	private void setView(){
		PlayerPlanPara plan = MainPro.GetPlayerPlanPara(lDictID);
		if(plan != null){
			planWords = Integer.toString(plan.lDayWord);
			setViewValue(plan.lWordID , planWords);
		}else{
			// The fallback uses only a positive CurrDictID that differs from this course; if
			// neither plan exists, the form keeps its layout defaults.
			if(GlobalVar.CurrDictID > 0 && GlobalVar.CurrDictID!=lDictID){
				//如果用户曾经使用过另一本书，可以读到以前的配置来显示默认值
				PlayerPlanPara aplan = MainPro.GetPlayerPlanPara(GlobalVar.CurrDictID);
				if(aplan != null){
					planWords = Integer.toString(aplan.lDayWord);
					setViewValue(aplan.lWordID , planWords);
				}
			}
		}
	}
	
	private void setViewValue(int wordid , String planwords){
		// The text comes from the planWords field, which both callers assign just before this
		// call.
		etPlanWords.setText(planWords);
		WordId = wordid;
		// Codes not listed below fall back to the default-order button.
		int index = rbPlanDefault.getId();
		switch(WordId){
		case Const.lWordID.zToa:
			index = rbPlanAntitone.getId();
			break;
		case Const.lWordID.outOforder:
			index = rbPlanDisOrder.getId();
			break;
		case Const.lWordID.def:
			index = rbPlanDefault.getId();
			break;
		}
		rgLearnChange.check(index);
	}
	
    //重新开始学习
    private View.OnClickListener onStudyAnew = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (checkInput()) {
				planWords = etPlanWords.getText().toString();
				// v.toString() identifies this button, and because it differs from btnBeginStudy's
				// string, doProcedure takes the ReSetPlayerPlan branch.
				operType = v.toString();
				mSetupProgress = new SetupProgress(mContext, R.string.doing_setup_plan);
				mSetupProgress.Execute();
			}				
		}
	};
	
	//开始学习
	private View.OnClickListener onBeginStudy = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (checkInput()) {
				planWords = etPlanWords.getText().toString();
				// This string matches btnBeginStudy's, so doProcedure calls SetPlayerPlan.
				operType = v.toString();
				mSetupProgress = new SetupProgress(mContext, R.string.doing_setup_plan);
				mSetupProgress.Execute();
			}				
		}
	};
	
	//close
	private View.OnClickListener onClose = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}		
	};
	
	//选择学习规则
	private RadioGroup.OnCheckedChangeListener onLearnChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == rbPlanDefault.getId()) {
				WordId = Const.lWordID.def;
			} else if (checkedId == rbPlanAntitone.getId()) {
				WordId = Const.lWordID.zToa;
			} else if (checkedId == rbPlanDisOrder.getId()) {
				WordId = Const.lWordID.outOforder;
			}
		}
	}; 
	
	private boolean checkInput() {
		boolean checked = true;
		// For example, blank input or a number outside MIN_GROUP_WORDS to MAX_GROUP_WORDS shows
		// the range toast, while text such as "ab" throws NumberFormatException and fails with no
		// toast.
		String s = etPlanWords.getText().toString();
		s = s.trim();
		try {
			if (s.length() == 0 || Integer.parseInt(s) < Const.MIN_GROUP_WORDS
					|| Integer.parseInt(s) > Const.MAX_GROUP_WORDS) {
				s = String.format(mContext.getString(R.string.dayword_error),
						Const.MIN_GROUP_WORDS, Const.MAX_GROUP_WORDS);
				PubFun.ShowToast(mContext, s);
				checked = false;
			}
		} catch (NumberFormatException e) {
			checked = false;
		}
		return checked;
	}
	
	private class SetupProgress extends doWithProgress {
	    public SetupProgress(Context context, int resId) {
	        super(context, resId);
	    }
	    public void doFail(int iReturn){
	    	// Failure handling is left entirely to doWithProgress.
	    	super.doFail(iReturn);
	    }
	    public int doProcedure() {
	    	// Both branches pass the same dictionary, amount and word order; only the pressed
	    	// button decides whether the plan is set or reset.
	    	return operType.equals(btnBeginStudy.toString()) ? MainPro.SetPlayerPlan(lDictID, Integer.parseInt(planWords), WordId) : MainPro.ReSetPlayerPlan(lDictID, Integer.parseInt(planWords), WordId);
	    }
	    public void doSuccess() {
	    	HashMap<String, Object> data = new HashMap<String, Object>();
	    	// Both buttons report OPERATOR_BEGIN_LEARN, which Course handles by opening FirstLearn
	    	// and finishing itself.
	    	data.put("OPERATOR", Const.OPERATOR_BEGIN_LEARN);
	    	dismissThenDo(data);
	    }
	}

}
