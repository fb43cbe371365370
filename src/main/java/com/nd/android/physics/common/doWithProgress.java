/*
 * Base class for running work off the UI thread behind a modal progress dialog. A subclass
 * supplies doProcedure, which runs on a new thread and returns 0 or a string resource ID, and
 * doSuccess. Execute shows the dialog, creates a Handler on the calling thread and starts the
 * worker, whose result comes back as a MSG_SYNCH_FINISH message that closes the dialog and calls
 * doSuccess or doFail. The worker can send progress and cancel-permission messages through
 * messageHandler, and cancelling only sets GlobalVar.cancelProgress, so stopping depends on the
 * work reading that flag.
 */
package com.nd.android.physics.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.R;

/**
 * 封装异步执行的过程
 */
public abstract class doWithProgress {
    /**
     * 进度对话框
     */
    protected ProgressDialog progressDialog;
    /**
     * 过程Handler
     */
    protected Handler messageHandler;
    /**
     * 过程线程
     */
    protected Thread thread;

    /**
     * 异步执行前显示的消息
     */
    protected String mWaitMessage;
    /**
     * 当前上下文
     */
    protected Context mContext;
    /**
     * 错误消息
     */
    protected StringBuffer mErrorMsg;

    /**
     * 是否可以取消过程
     */
    private boolean mCancelable = false;

    /**
     * 异步过程构造函数
     * 
     * @param context
     *            当前上下文
     * @param resId
     *            资源ID，将利用该资源显示相应的消息
     */
    public doWithProgress(Context context, int resId) {
        mContext = context;
        // The wait text is resolved at once, so resId must be a valid string ID for this context.
        mWaitMessage = context.getString(resId);
        doInit();
    }

    /**
     * 异步过程构造函数
     * 
     * @param context
     *            当前上下文
     * @param waitmessage
     *            异步执行前显示的消息
     */
    public doWithProgress(Context context, String waitmessage) {
        mWaitMessage = waitmessage;
        mContext = context;
        doInit();
    }

    /**
     * 初始化
     */
    public void doInit() {
        // Normal dialog cancelling is turned off, so the key listener alone decides what Back
        // does.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bReturn = false;

                // Back and Search are always consumed so they cannot close the dialog; Back opens
                // the cancel prompt only when cancelling is enabled and on key release, so one
                // press shows one prompt.
                switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    bReturn = true;
                    if (mCancelable && event.getAction() == KeyEvent.ACTION_UP) {
                        cancelConfirm();
                    }
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    bReturn = true;
                    break;
                default:
                    break;
                }

                return bReturn;

            }

        });
        // Clears the shared cancel flag, so a new instance does not start already cancelled.
        GlobalVar.cancelProgress = false;
    }

    /**
     * 异步过程失败后需要执行的动作
     */
    public void doFail(int ireturn) {
        // A connection error opens the network-settings dialog; otherwise mErrorMsg, which this
        // class never assigns and so must come from a subclass, wins over the resource text, and
        // nothing is shown when both are empty.
        if (ireturn == R.string.connect_server_error) {
            PubFunction.ShowSettingNetWork(mContext);
        } else {
            if (mErrorMsg != null && mErrorMsg.length() > 0) {
                PubFun.ShowToast(mContext, mErrorMsg.toString());
            } else if (!StrFun.StringIsNullOrEmpty(mContext.getString(ireturn))) {
                PubFun.ShowToast(mContext, ireturn);
            }
        }
    }

    /**
     * 异步过程成功后需要执行的动作
     */
    abstract public void doSuccess();

    /**
     * 异步过程
     */
    abstract public int doProcedure();

    /**
     * 执行异步过程
     */
    public void Execute() {
        progressDialog.setMessage(mWaitMessage);
        progressDialog.show();
        // 初始化message handler
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case Const.MSG_SYNCH_FINISH:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // arg1 carries doProcedure's return: 0 means success, and any other value goes
                    // to doFail as a string resource ID.
                    if (msg.arg1 == 0) {
                        try {
                        doSuccess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                        doFail(msg.arg1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case Const.MSG_SYNCH_PROGRESS:
                    // 设置progressdialog的消息、最大值和进度
                    if (progressDialog != null && progressDialog.isShowing()) {
                        if (msg.obj != null) {
                            progressDialog.setMessage(msg.obj.toString());
                        }
                        // arg1 is the maximum and arg2 the current value; a message that sets
                        // neither, like the cancel message, resets both to 0.
                        progressDialog.setMax(msg.arg1);
                        progressDialog.setProgress(msg.arg2);
                    }
                    break;
                case Const.MSG_SET_CANCANCEL:
                    // msg.obj must hold a Boolean, because the cast unboxes it.
                    setCancelable((Boolean) msg.obj);
                    break;
                default:
                    break;
                }
            }
        };

        // 创建异步过程
        thread = new Thread() {
            @Override
            public void run() {
                int iReturn;
                try {
                    // A RuntimeException is turned into R.string.error, so the finish message is
                    // still sent and the dialog still closes.
                    iReturn = doProcedure();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    iReturn = R.string.error;
                }
                Message m = new Message();
                m.what = Const.MSG_SYNCH_FINISH;
                m.arg1 = iReturn;
                messageHandler.sendMessage(m);
            }
        };
        thread.start();
    }

    /**
     * 确认是否取消
     */
    private void cancelConfirm() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
        dlg.setTitle(R.string.confirm);
        dlg.setMessage(R.string.cancel_confirm);
        dlg.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelProgress();
            }
        });
        dlg.setNegativeButton(R.string.cancel, null);
        dlg.show();
    }

    /**
     * 取消过程
     */
    protected void cancelProgress() {
        // Acts only while the worker is alive; it disables further cancel prompts, sets the shared
        // flag and relabels the dialog without interrupting the thread.
        if (thread != null && thread.isAlive()) {
            // 设置过程不可取消
            setCancelable(false);
            // 设置全局取消标志
            GlobalVar.cancelProgress = true;
            // 取消消息
            Message m = new Message();
            m.what = Const.MSG_SYNCH_PROGRESS;
            m.obj = PubFunction.getResourcesString(R.string.canceling);
            messageHandler.sendMessage(m);
        }
    }

    /**
     * 设置过程是否可以取消
     * 
     * @param bCancelable
     *            true : 可以取消 false:不能取消
     */
    protected void setCancelable(boolean bCancelable) {
        mCancelable = bCancelable;
    }
}
