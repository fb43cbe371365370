/*
 * Screen base that records the last dialog shown through showCustomDlg and keeps the map that
 * dialog closed with, then calls afterDismiss. getFrom and getOperator read integer codes out of
 * that map.
 */
package com.nd.android.physics.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.android.physics.R;

import java.util.HashMap;

/**
 * Screen that shows the app's dialogs and receives what they close with. With
 * SetAllowExitApplication(true), Back asks whether to leave the app.
 */
public class BaseDlgActivity extends BaseActivity implements BaseDlgBuilder.OnDismissDlgListener {
	protected Context ctx;
	protected Dialog dialog;
	protected HashMap<String, Object> dismissData;

	private boolean mAllowExitApplication = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, because BaseActivity.onCreate calls init, and a subclass's
		// init may already need ctx.
		ctx = this;
		super.onCreate(savedInstanceState);
	}

	public void SetAllowExitApplication(boolean allow) {
		mAllowExitApplication = allow;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mAllowExitApplication) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.exit_confirm_title)
					.setMessage(R.string.exit_confirm_message)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							PubFunction.ExitApplication(BaseDlgActivity.this);
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
			// Consuming Back here keeps the screen from finishing until the user confirms.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showCustomDlg(BaseDlgBuilder builder) {
		dialog = builder.getDialog();
		builder.show();
	}

	@Override
	public void onDismissDlg(HashMap<String, Object> data) {
		// data is null when the dialog was closed through dismiss() with no result.
		dismissData = data;
		afterDismiss();
	}

	/**
	 * Runs after a dialog shown by showCustomDlg has closed; dismissData holds its result.
	 */
	protected void afterDismiss() {
	}

	public int getFrom() {
		return getInt(ExtraParam.OPERATOR_FROM);
	}

	public int getOperator() {
		return getInt(ExtraParam.OPERATOR);
	}

	private int getInt(String key) {
		Object value = dismissData == null ? null : dismissData.get(key);
		// Returns -1 when there is no dialog result or the key is absent; a stored value that is
		// not an Integer throws ClassCastException.
		return value == null ? -1 : (Integer) value;
	}
}
