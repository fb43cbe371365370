/*
 * Settings screen showing the current course plan, login name, last sync time and app version,
 * with rows that open the plan and account dialogs, run a data sync and check for an upgrade. init
 * binds the views and listeners and fills them, and onResume calls setView again so that values
 * changed on other screens appear. Dialog results arrive in afterDismiss as an operator code, and
 * Login or Regist results arrive in onActivityResult; both paths refresh the labels. Sync and
 * version checking run through doWithProgress subclasses, whose doProcedure does the work and
 * whose doSuccess updates this screen.
 */
package com.nd.android.physics.view.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.DataSynchronize;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.DownDictHandler;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.PubFunction;
import com.nd.android.physics.common.RequestCode;
import com.nd.android.physics.common.doWithProgress;
import com.nd.android.physics.entity.PlayerPlanPara;
import com.nd.android.physics.view.Login;
import com.nd.android.physics.view.Regist;

import java.util.HashMap;

/***
 *设置主界面 
 */
public class SetupMain extends BaseDlgActivity {
 
	private TextView tvCourse;
	
	private TextView tvAccount;
	
	private TextView tvSyncAutoTime;
	
	private TextView tvVersion;
	
	private RelativeLayout rlSettingWordsNum;
	
	private RelativeLayout rlSettingCourse;
	
	private RelativeLayout rlSyncAuto;
	
	private RelativeLayout rlUpGrade;
	
	private String courseName;
	
	/**
	 * Set to this in init; the click listeners and CheckUpGradeProgress use it as their Context.
	 */
	private Context ctx;
  
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-reads the plan, account and sync time on every resume, for example after returning
		// from Login.
		this.setView();
	}

	protected void init() {	
		FlurryAgent.onEvent("[设置][主界面]");
		
		super.init();
		setContentView(R.layout.setup_main);
		SetAllowExitApplication(true);
		
		ctx = this;
		initView();
		setView();
	}  
	
	/**
	 * 初始化界面
	 */
 
	private void initView() {
	 	tvCourse = (TextView)findViewById(R.id.tvCourse);
	 	
	 	tvAccount = (TextView)findViewById(R.id.tvAccount);
		
	 	tvSyncAutoTime = (TextView)findViewById(R.id.tvSyncAutoTime);
	 	
 		rlSettingWordsNum = (RelativeLayout)findViewById(R.id.rlSettingWordsNum);
 		// setPlanInfo may remove this listener again when no plan is active.
 		rlSettingWordsNum.setOnClickListener(this.onSettingWordsNum);
		
		rlSettingCourse = (RelativeLayout)findViewById(R.id.rlSettingCourse);
		rlSettingCourse.setOnClickListener(this.onSettingCourse);
		
		rlSyncAuto = (RelativeLayout)findViewById(R.id.rlSyncAuto);
		rlSyncAuto.setOnClickListener(this.onSyncAuto);
		
		rlUpGrade = (RelativeLayout)findViewById(R.id.rlUpGrade);
		rlUpGrade.setOnClickListener(this.onUpGrade);
		
		tvVersion = (TextView)findViewById(R.id.tvVersion);
	}
	 
	/**
	 * 设置界面
	 */
	private void setView() 
	{
		//课程计划信息
		this.setPlanInfo();
		
		//账户信息
		if (StrFun.StringIsNullOrEmpty(GlobalVar.userinfo.USER_ID)) {
			// An empty USER_ID means nobody is logged in, so a placeholder string is shown instead
			// of a name.
			tvAccount.setText(R.string.not_logined); 	
		} else {
			tvAccount.setText(GlobalVar.userinfo.USER_NAME);
		}
		
		//上次同步时间
		this.setSyncTime();
		
		//当前程序版本号
		tvVersion.setText("V" + PubFun.getAppVersionName(this));
	}  
	
	private void setPlanInfo() {
		// Looks up the plan for the current dictionary id; if there is none, the words-number row
		// gets a null listener and stops responding, and if there is one, the listener is set
		// again.
		PlayerPlanPara plan = MainPro.GetPlayerPlanPara(GlobalVar.CurrDictID);  
		if (plan != null) {
			this.courseName = plan.sDict;
			tvCourse.setText(courseName);
			rlSettingWordsNum.setOnClickListener(this.onSettingWordsNum);
		}
		else {
			tvCourse.setText(R.string.not_active_plan);
			rlSettingWordsNum.setOnClickListener(null);
		}
	}
	
	private void setSyncTime() {
		String syctime =  MainPro.GetLastSyncTime();
		// A null or empty sync time shows the not-synced text.
		if (!StrFun.StringIsNullOrEmpty(syctime))
			tvSyncAutoTime.setText(syctime);
		else
			tvSyncAutoTime.setText(getString(R.string.not_sync));
	}

 	
 	/**
	  * 跳转到同步
	  */
 	private OnClickListener onSyncAuto = new OnClickListener(){
 		public void onClick(View v){
 			// When not logged in, Login opens with the stored user name as USERNAME, and a
 			// RESULT_OK for LOGIN_FOR_SYNCH in onActivityResult starts the sync afterwards.
 			if (MainPro.IsLogin()) {
 				doSyn();
 			}
 			else {
 				Intent intent = new Intent(ctx, Login.class);
 				//帐户
				intent.putExtra("USERNAME", GlobalVar.userinfo.USER_NAME);
				startActivityForResult(intent, RequestCode.LOGIN_FOR_SYNCH);
 			}
 		}
 	};
 	
 	private void doSyn() {
 		FlurryAgent.onEvent("[设置][同步]");
		// Execute runs DataSynProgress, whose doSuccess refreshes the sync time and the course
		// label.
		DataSynProgress syn = new DataSynProgress(this, R.string.dispose_study_data);
		syn.Execute();
 	}
	
	/**
	  * 设置课程计划 
	  */
 	private OnClickListener onSettingWordsNum = new OnClickListener(){
 		public void onClick(View v){	 		
 			ShowDialog_SettingWordsNum(); 
 		}
 	};
 	
	/**
	  * 切换帐户
	  */
 	private OnClickListener onSettingCourse = new OnClickListener(){
 		// Despite the listener's name, this opens the account dialog SetupAccount.
 		public void onClick(View v){
 			FlurryAgent.onEvent("[设置][切换帐户]");
 			ShowDialog_loSettingCourse();
 		}
 	};
 	
	/**
	  * 版本升级
	  */
 	private OnClickListener onUpGrade = new OnClickListener(){
 		public void onClick(View v){
 			FlurryAgent.onEvent("[设置][检查更新]");
 			CheckUpGradeProgress upgrade = new CheckUpGradeProgress(ctx, R.string.check_version);
 			upgrade.Execute();
 		}
 	};
	
	/**
	 * 显示课程设置对话框
	 */
	private void ShowDialog_SettingWordsNum() {
		
		FlurryAgent.onEvent("[设置][设置课程]");
		
		HashMap<String, Object> data = new HashMap<String, Object>(); 
		data.put("data", "dismiss");
		// This activity is the dismiss listener, so the dialog's outcome comes back through
		// afterDismiss.
		SetupPlan dlg = new SetupPlan(this, data, this);
		showCustomDlg(dlg);
		
	}
	
	/**
	 * 显示切换帐户界面
	 * */
	private void ShowDialog_loSettingCourse() {
		HashMap<String, Object> data = new HashMap<String, Object>(); 
		data.put("data", "dismiss");
		SetupAccount dlg = new SetupAccount(this, data, this);
		showCustomDlg(dlg);
	}
	
	@Override
	protected void afterDismiss() {
		super.afterDismiss();
		
		// FROM_EXIT skips all further handling.
		if (this.getFrom() == Const.FROM_EXIT) {
			return;
		}
		
		// The two SetupAccount codes open Login or Regist for a result,
		// OPERATOR_PLAN_SETTING_FINISH refreshes the course label, and FROM_CONFIRM_OK starts the
		// APK download.
		int operator = getOperator();
		Intent intent = new Intent();
		switch (operator) {
		case Const.OPERATOR_ACCOUNT_CHANGE:
			intent.setClass(this, Login.class);
			this.startActivityForResult(intent, RequestCode.LOGIN); 
			break;
		case Const.OPERATOR_ACCOUNT_REGIST:
			intent.setClass(this, Regist.class);
			this.startActivityForResult(intent, RequestCode.REGIST); 
			break;

		case Const.OPERATOR_PLAN_SETTING_FINISH://成功
			PlayerPlanPara plan = MainPro.GetPlayerPlanPara(GlobalVar.CurrDictID);  
			if (plan != null) {
				this.courseName = plan.sDict;
				tvCourse.setText(courseName);
 			}
			break;
		case Const.FROM_CONFIRM_OK:
			// Uses the same fixed download settings as NotificationPendingIntent, except that the
			// app name comes from PubFunction.getResourcesString; the URL is read from
			// dismissData's downUrl entry.
			DownloadModule downloadMdl = new DownloadModule(ctx);
			downloadMdl.setSoftName(PubFunction.getResourcesString(R.string.app_name)); 
			downloadMdl.setDownloadDirPath("591Up");
			downloadMdl.setDownloadFileName(PubFunction.getResourcesString(R.string.app_name));
			downloadMdl.setIntentClassName(null);
			downloadMdl.setSoftUrl((String)dismissData.get("downUrl")); 
			downloadMdl.setDownloadIco(R.drawable.icon);
			downloadMdl.setSoftUid(10001);
			downloadMdl.Start();
			break;
		case Const.FROM_CONFIRM_CANCEL://干掉
			// When there is dismiss data this returns at once; only when there is none is the
			// dialog field dismissed.
			if (dismissData != null) {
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
	}
	
	/**
	 * 接收子页面传回的信息 如果resultCode == RESULT_CANCLED表示取消不需要做任何处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case acts only on RESULT_OK; after a login for sync, the labels are refreshed
		// before the sync starts, so the account name is current.
		switch (requestCode) {
		case RequestCode.LOGIN_FOR_SYNCH://同步
			if (resultCode == RESULT_OK) {
				this.setView();
				this.doSyn();
			}
			break;
		case RequestCode.LOGIN: //登录
		case RequestCode.REGIST://注册 
			if (resultCode == RESULT_OK) { 
				this.setView();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the installed version name to MainPro.GetNewVersion, which fills downUrl and detail
	 * through the StringBuffers passed in.
	 */
	private class CheckUpGradeProgress extends doWithProgress {
 
		private StringBuffer downUrl = new StringBuffer();
		private StringBuffer detail = new StringBuffer();
	
		public CheckUpGradeProgress(Context context, int resId) {
			super(context, resId);
		}
		
		public int doProcedure() { 
			String curVer = PubFun.getAppVersionName(ctx);
			return MainPro.GetNewVersion(curVer, downUrl,
					new StringBuffer(), detail);
		}

		/**
		 * Opens UpGradeVersion with the returned URL and details; its dismissal is handled by this
		 * activity's afterDismiss.
		 */
		public void doSuccess() {
 
			HashMap<String, Object> paperType = 
				new HashMap<String, Object>();
			paperType.put("downUrl", downUrl.toString());
			UpGradeVersion pfc = new UpGradeVersion(ctx, paperType, SetupMain.this);
			pfc.setTitle(R.string.update);
			pfc.setMessage(detail.toString());
			pfc.setBtnDownload(R.string.upgrade_btn);
			SetupMain.this.showCustomDlg(pfc);
		}

		public void doFail(int ireturn) { 
			// On failure, whatever GetNewVersion left in downUrl becomes the error message, which
			// is logged under tag "tag" before the base class handles it.
			mErrorMsg = downUrl;
			Log.e("tag", mErrorMsg.toString());
			super.doFail(ireturn);
		}
	}
	
	public class DataSynProgress extends doWithProgress {

		private DataSynchronize syn = null;

		/**
		 * Switches the base class's progress dialog to a determinate horizontal bar running from 0
		 * to 3.
		 */
		public DataSynProgress(Context context, int resId) {
			super(context, resId);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(3);
			progressDialog.setProgress(0);
			
			DownDictHandler.getInstance();
 		}

		@Override
		public int doProcedure() {
			syn = new DataSynchronize(messageHandler);
			int ireturn = syn.doSynchronize();
			// Any nonzero return is an error: mErrorMsg is created or cleared and then refilled
			// with the sync's message, so text from an earlier run never carries over.
			if (ireturn != 0) {
				if (mErrorMsg == null) {
					mErrorMsg = new StringBuffer();
				} else {
					mErrorMsg.delete(0, mErrorMsg.length());
				}
				mErrorMsg.append(syn.GetErrorMsg());
			}
			return ireturn;
		}

		public void doSuccess() { 
			PubFun.ShowToast(mContext, R.string.sync_success);
			
			// After a successful sync, both the sync time and the course label are redrawn.
			SetupMain.this.setSyncTime();
			SetupMain.this.setPlanInfo();
 		}
	}
}
