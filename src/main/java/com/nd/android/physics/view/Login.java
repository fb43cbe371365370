/*
 * Lets a user sign in with a username and password, optionally remembering the account, and
 * returns the caller's intent with RESULT_OK on success. init builds the views, attaches the text
 * watchers and then fills in any stored account from GlobalVar.userinfo. A saved password stays in
 * mPassword behind a placeholder until either field is edited. The login button validates input
 * and runs LoginProgress, whose procedure calls MainPro.UserLogin; results for the REGIST and
 * LOGIN_FOR_SYNCH request codes come back through onActivityResult.
 */
package com.nd.android.physics.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.RequestCode;
import com.nd.android.physics.common.doWithProgress;

/**
 * 登录
 */
public class Login extends BaseDlgActivity {
	private EditText etUsername;
	private EditText etPassword;
	private CheckBox cbSavePassword;
	private Button btnLogin;
	private Button btnRegist;
	
	private String mPassword;
	
	@Override
	protected void init() {
		setContentView(R.layout.login);
		initView();
		setValue();
	}

	private void initView(){
		etUsername = (EditText) findViewById(R.id.etUsername);
		etUsername.addTextChangedListener(watcherUsernameChange);
		
		etPassword = (EditText) findViewById(R.id.etPassword);
		etPassword.addTextChangedListener(watcherPasswordChange);
		
		cbSavePassword = (CheckBox) findViewById(R.id.cbSavePassword);
		
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(onLogin);
		
		btnRegist = (Button) findViewById(R.id.btnRegist);
		btnRegist.setOnClickListener(onRegist);
	}
	
	/**
	 * Runs after the watchers are attached, so setting the username first clears the password
	 * state. The password field must be set before mPassword is assigned, because the password
	 * watcher resets mPassword to null on every change.
	 */
	private void setValue(){
		if (!StrFun.StringIsNullOrEmpty(GlobalVar.userinfo.USER_ID)) {
			etUsername.setText(GlobalVar.userinfo.USER_NAME);
			if (GlobalVar.userinfo.ISSAVEACCOUNT) {
				etPassword.setText(getString(R.string.default_password));
				mPassword = GlobalVar.userinfo.USER_PASS;
			}else{
				etPassword.setText(null);
				mPassword = null;
			}
			cbSavePassword.setChecked(GlobalVar.userinfo.ISSAVEACCOUNT);

			// When the caller passes a USERNAME extra, the stored name is locked, focus moves to
			// the password and registration is hidden. This happens only when a user id is stored.
			if (getIntent().getStringExtra("USERNAME") != null) {
				etUsername.setEnabled(false);
				PubFun.SetEditTextEditable(etUsername, false);
				etPassword.requestFocus();
				btnRegist.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Editing the username drops any remembered password: the checkbox is cleared and the password
	 * field emptied, which in turn fires the password watcher.
	 */
	private TextWatcher watcherUsernameChange = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			cbSavePassword.setChecked(false);
			mPassword = null;
			etPassword.setText(null);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	};
	
	/**
	 * Any change to the password field means the typed text, not the saved password, will be sent.
	 */
	private TextWatcher watcherPasswordChange = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			mPassword = null;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	};
	
	private View.OnClickListener onLogin = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (checkInput()) {
				LoginProgress loginprogress = new LoginProgress(Login.this, R.string.login_wait_please);
				loginprogress.Execute();
			}
		}
	};
	
	private View.OnClickListener onRegist = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FlurryAgent.onEvent("[公共][登录][注册]");
			Intent intent = new Intent(Login.this,Regist.class);
			// REGIST is handled in onActivityResult; a successful registration counts as a login.
			startActivityForResult(intent, RequestCode.REGIST);
		}
	};
	
	private boolean checkInput(){
		boolean bok = false;
		 
		// The username is trimmed before the length test but the password is not, so a password of
		// two spaces counts as entered.
		if (etUsername.getText().toString().trim().length() == 0) 			
			PubFun.ShowToast(this, R.string.please_input_username);		
		else if (etPassword.getText().toString().length() == 0) 			
			PubFun.ShowToast(this, R.string.please_input_password);
		else			
			 bok = true;
		
		return bok;
	}
	
	/**
	 * Returns the intent this screen was started with, unchanged, as the result.
	 */
	private void afterlogin(){
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * mPassword is non-null only while a remembered password is still untouched; otherwise the
	 * field's text is sent. The username is trimmed, so " bob " is sent as "bob".
	 */
	private int doLogin(StringBuffer errMsg){
		String password = mPassword;
		if (password == null) {
			password = etPassword.getText().toString();
		}
		return MainPro.UserLogin(etUsername.getText().toString().trim(), password, cbSavePassword.isChecked(), errMsg);
	}
	
	private class LoginProgress extends doWithProgress{
		public LoginProgress(Context context, int sResourceID) {
			super(context, sResourceID);
		}

		@Override
		public int doProcedure() {
			// The error buffer is created on the first run and emptied on later runs, so a retry
			// does not carry the previous error message.
			if (mErrorMsg == null) {
				mErrorMsg = new StringBuffer();
			}else{
				mErrorMsg.delete(0,mErrorMsg.length());
			}
			return Login.this.doLogin(mErrorMsg);
		}

		@Override
		public void doSuccess() {
			Login.this.afterlogin();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {			
			case RequestCode.REGIST:
				// A cancelled registration leaves the login screen open.
				if (resultCode == RESULT_OK) {
					afterlogin();
				}
				break;
			case RequestCode.LOGIN_FOR_SYNCH:
				if (resultCode == RESULT_OK) {
					afterlogin();
				}
				break;
			// Any other request code closes this screen whatever the result was.
			default:
				finish();
				break;
		}		
	}
}
