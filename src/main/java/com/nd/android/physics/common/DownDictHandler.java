/*
 * A singleton Handler that tracks a dictionary download. A MSG_DOWN_DICT_TASK message starts a
 * task through GlobalVar.GDownloadHelper, or reattaches to one already running, with this handler
 * as the controller's message target, so progress, finish and interrupt messages return here. It
 * keeps mDownState volatile for readers on other threads and drops finished or interrupted tasks
 * from the helper. It also relays progress and the dialog's cancel setting to the UI handler given
 * to setHandler.
 */
package com.nd.android.physics.common;

import android.os.Handler;
import android.os.Message;

import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.DownDictControler;

public class DownDictHandler extends Handler {
	private static DownDictHandler handler;
	private Handler mMessageHandler = null;
	private volatile Const.DownState mDownState = Const.DownState.stop;

	/**
	 * Creation is lazy and unsynchronized. The no-argument Handler constructor binds to the
	 * calling thread's Looper, so the first call must come from a thread that has one.
	 */
	public static DownDictHandler getInstance() {
		if (handler == null) {
			handler = new DownDictHandler();
		}
		return handler;
	}

	public void setHandler(Handler messageHandler) {
		mMessageHandler = messageHandler;
	}

	public Const.DownState getState() {
		return mDownState;
	}

	public void setState(Const.DownState state) {
		mDownState = state;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 下载中断
		case Const.MSG_SYNCH_INTERMIT:
			// An interruption sends nothing to the UI handler, whereas a finish also turns off
			// cancelling.
			GlobalVar.GDownloadHelper.removeDownTask(msg.arg1);
			mDownState = Const.DownState.stop;
			break;
		case Const.MSG_SYNCH_PROGRESS:
			if (mMessageHandler != null) {
				Message m = new Message();
				m.what = Const.MSG_SYNCH_PROGRESS;
				m.arg1 = msg.arg1;
				m.arg2 = msg.arg2;
				// The message keeps arg1 and arg2 but replaces obj with the R.string.downing_dict
				// text.
				m.obj = PubFunction.getResourcesString(R.string.downing_dict);
				mMessageHandler.sendMessage(m);
			}
			break;
		// 下载结束
		case Const.MSG_SYNCH_FINISH:
			mDownState = Const.DownState.finish;
			GlobalVar.GDownloadHelper.removeDownTask(msg.arg1);
			setDialogCanCancel(false);

			break;
		// 下载
		case Const.MSG_DOWN_DICT_TASK:
			mDownState = Const.DownState.downing;
			AddDownTask(msg.arg1);
			setDialogCanCancel(true);
			break;
		}
	}

	// 下载词包
	private void AddDownTask(int lDictID) {
		// A controller that is already downloading is only redirected to this handler, so the same
		// dictionary is not downloaded twice.
		if (GlobalVar.GDownloadHelper.isDictDownloading(lDictID)) {
			DownDictControler control = GlobalVar.GDownloadHelper.getControler(lDictID);
			control.setMessageHandler(DownDictHandler.this);
		} else {
			GlobalVar.GDownloadHelper.addDownTask(lDictID, DownDictHandler.this);
		}
	}
	

	/**
	 * 设置dialog是否可以cancel
	 * 
	 */
	private void setDialogCanCancel(boolean canCancel) {
		if (mMessageHandler != null) {
			Message msg = new Message();
			msg.what = Const.MSG_SET_CANCANCEL;
			msg.obj = canCancel;
			mMessageHandler.sendMessage(msg);
		}
	}

}
