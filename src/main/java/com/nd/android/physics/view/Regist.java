/*
 * Registers a new account whose username must be an email address, deriving a nickname from the
 * part before '@'. The register button checks the input and the network connection, then runs
 * RegistProgress, which calls MainPro.UserRegister with the username, password and nickname. On
 * success a dialog reports the result. Closing it with its button or by cancelling returns
 * RESULT_OK to the caller. After that dialog is shown, back key releases are no longer passed to
 * the base class.
 */
package com.nd.android.physics.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.common.doWithProgress;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册
 */
public class Regist extends BaseDlgActivity {
	/**
	 * sensitive1 entries are tested with matches(), so each rejects only a nickname equal to it:
	 * "pm" is rejected but "pmx" is not. sensitive2 entries are wildcard patterns that reject any
	 * nickname containing those letters in that order.
	 */
	private static final String[] sensitive1 = new String[]{"PM","pm","SYSTEM","system","fuck"};
	private static final String[] sensitive2 = new String[]{".*G.*M.*",".*g.*m.*",".*T.*I.*E.*B.*E.*T.*"};
	
	private static final int NICKNAME_MAX_LEN = 20;
	
	private boolean isShowingDlg = false;
	private String mUsername;
	private String mNickname;
	private String mPassword;
	
	private EditText etUsername;
	private EditText etPassword;
	private EditText etConfirmPassword;
	private Button btnRegist;
	private Button btnBack;
	
	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.regist);
		initView();
	}
	
	private void initView(){
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onBack);
		
		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
		
		btnRegist = (Button) findViewById(R.id.btnRegist);
		btnRegist.setOnClickListener(onRegist);	
	}
	private View.OnClickListener onRegist = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (checkInput() && PubFun.verifyConnect(Regist.this)) {
				RegistProgress registProgress = new RegistProgress(Regist.this, R.string.regist_wait_please);
				registProgress.Execute();
			}
		}
		private boolean checkInput(){
			mUsername = etUsername.getText().toString().trim();
			if (mUsername.length() < 4) {
				PubFun.ShowToast(Regist.this, R.string.username_length_error);
				return false;				
			} else if (!StrFun.checkEmailFormat(mUsername)) {
				PubFun.ShowToast(Regist.this, R.string.email_format_error);
				return false;
			}else {		
				// nickname is the part before '@', capped at NICKNAME_MAX_LEN
				int idx = mUsername.indexOf("@");
				if (idx > NICKNAME_MAX_LEN) {
					idx = NICKNAME_MAX_LEN;
				}
				mNickname = mUsername.substring(0, idx);
				
				mPassword = etPassword.getText().toString();
				
				// checkSensitive shows its own toast, so no message is added here.
				if (!checkSensitive(mNickname)) {
					return false;					
				} else if (!checkPassworFormat(mPassword)){
					PubFun.ShowToast(Regist.this, R.string.password_format_error);
					return false;
				} else if (!mPassword.equals(etConfirmPassword.getText().toString())){
					PubFun.ShowToast(Regist.this, R.string.difference_password);
					return false;
				}
			}
			return true;
		}
		
		// Accepts seven or more ASCII letters and digits only: "abc1234" passes, "abc123" is too
		// short and "abc 1234" fails the pattern.
		private boolean checkPassworFormat(String password){
			if (password.length() < 7) {
				return false;
			}
			String check = "^[A-Za-z0-9]+$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(password);
			return matcher.matches();
		}
		
		// Both lists are always checked, so a nickname hitting one entry in each shows two toasts;
		// each loop stops at its first hit. For example, "bigman" matches ".*g.*m.*" because a g
		// is followed later by an m.
		private boolean checkSensitive(String nickname){
			boolean rtn = true;
			int i;
			for (i = 0; i < sensitive1.length; i++) {
				Pattern regex = Pattern.compile(sensitive1[i]);
				Matcher matcher = regex.matcher(nickname);
				if (matcher.matches()) {
					PubFun.ShowToast(Regist.this,String.format(getString(R.string.sensitive_is_not_allowed1), sensitive1[i]));
					rtn = false;
					break;
				}
			}
			
			for (i = 0; i < sensitive2.length; i++) {
				Pattern regex = Pattern.compile(sensitive2[i]);
				Matcher matcher = regex.matcher(nickname);
				if (matcher.matches()) {
					PubFun.ShowToast(Regist.this,String.format(getString(R.string.sensitive_is_not_allowed2), sensitive2[i]));
					rtn = false;
					break;
				}
			}
			return rtn;
		}
	};
	
	private View.OnClickListener onBack = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false once the success dialog has been shown keeps the back release from
		// reaching the base activity's handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isShowingDlg) {
			return false;
		}else{
			return super.onKeyUp(keyCode, event);
		}
	}
	
	private class RegistProgress extends doWithProgress{
		
		public RegistProgress(Context context, int sResourceID) {
			super(context, sResourceID);
		}

		@Override
		public int doProcedure() {
			// The shared error buffer is created once and emptied on reuse before it is handed to
			// UserRegister.
			if (mErrorMsg == null) {
				mErrorMsg = new StringBuffer();
			}else{
				mErrorMsg.delete(0,mErrorMsg.length());
			}
			// checkInput has already stored mPassword, so the field is read again only if it is
			// still null.
			String password = mPassword;
			if (password == null) {
				password = etPassword.getText().toString();
			}
			return MainPro.UserRegister(mUsername, password, mNickname, mErrorMsg);
		}

		@Override
		public void doSuccess() {
			DialogInterface.OnClickListener onFinish = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					registFinish();
				}
			};
			DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					registFinish();					
				}
			};
			AlertDialog.Builder dlg = new AlertDialog.Builder(Regist.this);
			dlg.setTitle(R.string.regist_success);
			dlg.setMessage(String.format(Regist.this.getString(R.string.active_password_protect),mUsername));
			dlg.setPositiveButton(Regist.this.getString(R.string.ok), onFinish);			
			// The flag is set before show(), so onKeyUp already treats the dialog as open.
			isShowingDlg = true;
			// Cancelling the dialog, for example with back, finishes registration the same way as
			// the OK button.
			dlg.setOnCancelListener(onCancel);
			dlg.show();
		}
		
		private void registFinish(){
			// The caller's intent is returned with RESULT_OK, which Login handles as request code
			// REGIST.
			Regist.this.setResult(RESULT_OK, Regist.this.getIntent());
			Regist.this.finish();
		}
		
	}
	
}
