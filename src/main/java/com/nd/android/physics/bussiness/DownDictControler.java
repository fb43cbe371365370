/*
 * Runs one course download on a worker thread: a permission check, a transfer into the temporary
 * folder, decryption into the course folder, a completion call to the server, and marking the
 * course as present. The outcome goes to whichever handler is current. Pausing only raises
 * mCancel; ProgressHandler then refuses the transfer's next progress message, and doDown throws
 * away the partial file. The state fields are volatile because the UI thread reads them while the
 * worker writes them.
 */
package com.nd.android.physics.bussiness;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.android.common.PubFun;
import com.nd.android.physics.R;
import com.nd.android.physics.atomoperation.OperDictGroup;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.PubFunction;
import com.nd.android.physics.communication.englishCom;
import com.nd.android.physics.entity.DictGroup;

import java.io.File;

/**
 * 下载一个课本：检查权限、下载文件、解密到课本目录并报告完成。
 * Messages to the current handler: MSG_SYNCH_PROGRESS (arg1 total, arg2 so far), MSG_SYNCH_FINISH
 * (arg1 the dictionary id), MSG_SYNCH_INTERMIT (obj this controller, arg1 the dictionary id).
 */
public class DownDictControler {
	private final int mDictID;
	private volatile Handler mMessageHandler;
	private volatile Const.DownState mDownState = Const.DownState.stop;
	private volatile boolean mCancel = false;
	private int mReturnCode = 0;
	private String mErrorMsg = "";

	public DownDictControler(int lDictID, Handler messageHandler) {
		mDictID = lDictID;
		mMessageHandler = messageHandler;
	}

	public void setMessageHandler(Handler messageHandler) {
		mMessageHandler = messageHandler;
	}

	public Handler getMessageHandler() {
		return mMessageHandler;
	}

	public Const.DownState getDownState() {
		return mDownState;
	}

	public int getReturnCode() {
		return mReturnCode;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	// 开始下载
	public void down() {
		// A call while a download runs does nothing, so one controller never starts two threads.
		if (mDownState == Const.DownState.downing) {
			return;
		}
		// Cleared so that a pause from an earlier run does not stop this one.
		mCancel = false;
		mDownState = Const.DownState.downing;
		new Thread() {
			@Override
			public void run() {
				int ireturn = doDown();
				if (ireturn == 0) {
					mDownState = Const.DownState.finish;
					send(Const.MSG_SYNCH_FINISH, null);
				} else {
					// doDown returns either 0 or a string resource id, and that id also becomes
					// the error text.
					mReturnCode = ireturn;
					mErrorMsg = PubFunction.getResourcesString(ireturn);
					mDownState = Const.DownState.stop;
					send(Const.MSG_SYNCH_INTERMIT, DownDictControler.this);
				}
			}
		}.start();
	}

	// 暂停下载
	public void cancel() {
		mCancel = true;
	}

	private int doDown() {
		int ireturn = MainPro.DownLoadCheck(mDictID);
		if (ireturn != 0) {
			return ireturn;
		}
		DictGroup dict = OperDictGroup.GetDictGroup(mDictID);
		StringBuffer tempPath = new StringBuffer();
		StringBuffer dictPath = new StringBuffer();
		ireturn = PubFunction.GetTempPath(tempPath);
		if (ireturn == 0) {
			ireturn = PubFunction.GetDictPath(dictPath);
		}
		if (ireturn != 0) {
			return ireturn;
		}
		String fileName = dict.sTableName + Const.FILE_EXT.DB;
		File tempFile = new File(tempPath.toString(), fileName);
		boolean bDown = PubFun.DownSaveToFile(new StringBuffer(), englishCom._GetDictUrl() + fileName,
				tempFile, new ProgressHandler());
		// Checked before bDown, so a pause wins even when the transfer completed.
		if (mCancel) {
			tempFile.delete();
			return R.string.cancel_download;
		}
		if (!bDown) {
			return R.string.downloadfile_error;
		}
		boolean bDecrypt = MainPro.DecryptDictFile(tempFile, new File(dictPath.toString(), fileName));
		// The temporary file is removed whether or not decryption worked.
		tempFile.delete();
		if (!bDecrypt) {
			return R.string.open_book_db_error;
		}
		ireturn = englishCom.DownLoadFinish(mDictID, new StringBuffer());
		if (ireturn == 0) {
			dict.bExist = true;
			ireturn = OperDictGroup.UpdateDictGroup(dict);
		}
		return ireturn;
	}

	private void send(int what, Object obj) {
		// Read once, so a handler swapped in meanwhile cannot become null between the check and
		// the send.
		Handler handler = mMessageHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage(what, mDictID, 0, obj);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Receives the download's progress on the download thread and passes it on to the current
	 * handler; after a pause it ends the download by failing the send.
	 */
	private class ProgressHandler extends Handler {
		ProgressHandler() {
			// The worker thread that builds this handler has no Looper, so the main one is passed.
			// No message is ever queued on it, because every send is redirected below.
			super(Looper.getMainLooper());
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			if (mCancel) {
				throw new IllegalStateException("download paused");
			}
			Handler handler = mMessageHandler;
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(msg.what, msg.arg1, msg.arg2));
			}
			return true;
		}
	}
}
