/*
 * Wraps a Dialog whose result travels through mResult: dismissThenDo sets it, dismiss clears it,
 * and the dismiss listener passes it to the listener given at construction. Back is routed to
 * doOnKeyBack, which subclasses override to choose their own result.
 */
package com.nd.android.physics.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.android.physics.R;

import java.util.HashMap;

/**
 * Base of the app's dialogs: shows a layout in a dialog and, when it closes, hands the map it
 * closed with (null when none) to its OnDismissDlgListener.
 */
public class BaseDlgBuilder {
	protected Context mContext;
	protected View content;

	private final Dialog mDialog;
	private final OnDismissDlgListener mOnDismissDlgListener;
	private HashMap<String, Object> mResult;

	public interface OnDismissDlgListener {
		public void onDismissDlg(HashMap<String, Object> data);
	}

	public BaseDlgBuilder(Context context, HashMap<String, Object> oldArg,
			OnDismissDlgListener onDismissDlgListener) {
		mContext = context;
		mOnDismissDlgListener = onDismissDlgListener;
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP runs doOnKeyBack once per press. Returning true for
				// both down and up keeps the dialog's own cancel from running.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					doOnKeyBack();
				}
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Fires for every dismissal, so the listener receives mResult as last set; with no
				// listener, the result is dropped.
				if (mOnDismissDlgListener != null) {
					mOnDismissDlgListener.onDismissDlg(mResult);
				}
			}
		});
	}

	public void setContent(int layoutResID) {
		// Must run before content is used, since subclasses look up their views in content.
		content = LayoutInflater.from(mContext).inflate(layoutResID, null);
		mDialog.setContentView(content);
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mResult = null;
		mDialog.dismiss();
	}

	public void dismissThenDo(HashMap<String, Object> data) {
		mResult = data;
		mDialog.dismiss();
	}

	protected void doOnKeyBack() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// By default, Back closes the dialog with OPERATOR_FROM set to FROM_EXIT.
		data.put(ExtraParam.OPERATOR_FROM, Const.FROM_EXIT);
		dismissThenDo(data);
	}
}
