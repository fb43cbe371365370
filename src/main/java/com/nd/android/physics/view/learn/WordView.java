/*
 * A word card that sends its mask, remember buttons, gestures and favouriting to a caller-supplied
 * OnWordListener. In recall mode a mask covers the card front. Tapping the mask starts a
 * background thread that lowers a shared alpha in steps of 50 every 100 ms and posts to a Handler.
 * The Handler applies each alpha, then hides the mask once alpha is no longer positive. setWord
 * also shows a watermark for the word's remember state.
 */
package com.nd.android.physics.view.learn;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.physics.R;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.entity.WordInfo;
import com.nd.android.physics.view.BaseWordView;

public class WordView extends BaseWordView {

	protected Const.LearnType mLearnType;

	private OnWordListener mOnWordListener;

	public WordView(Context context, OnWordListener listener) {
		super(context);
		mOnWordListener = listener;

		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		
		// The card, the mask and the button area all pass touches to the same gesture detector, so
		// a gesture is caught wherever it starts.
		setOnTouchListener(onGestureTouch);

		ivMaskFront.setOnClickListener(onClear);
		ivMaskFront.setOnTouchListener(onGestureTouch);
		layoutBtnFront.setOnTouchListener(onGestureTouch);
		btnFullRememberFront.setOnClickListener(onFullRemember);
		btnNotrememberFront.setOnClickListener(onUnRemember);
		btnRememberFront.setOnClickListener(onRemember);

		initMaskHandler();
	}

	/**
	 * Written by the fade thread and read by the mask handler when each message is handled.
	 */
	private int alpha;
	private Handler mMaskHandler;

	private void initMaskHandler() {
		// A Handler built with no Looper argument is bound to the thread running initView, so the
		// mask is changed on that thread, not on the fade thread.
		mMaskHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Starting from 255, the thread steps alpha to 205, 155, 105, 55, 5 and -45. The
				// message for -45 hides the mask and restores full opacity, so the mask is opaque
				// the next time it is shown.
				if (alpha > 0) {
					ivMaskFront.setAlpha(alpha);
					ivMaskFront.invalidate();
				} else {
					ivMaskFront.setVisibility(View.GONE);
					ivMaskFront.setAlpha(255);
				}

			}

		};
	}

	private OnClickListener onClear = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Resetting to 255 before each fade makes every fade start fully opaque and run the
			// same number of steps.
			alpha = 255;
			new Thread(new Runnable() {
				public void run() {
					while (alpha > 0) {
						try {
							alpha = alpha - 50;
							mMaskHandler.sendEmptyMessage(0);
							// The sleep sets the pace, about 100 ms per step, so six steps take
							// roughly 600 ms.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	};

	private OnClickListener onRemember = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mOnWordListener.rememberWord((WordInfo) mWord);
		}
	};

	private OnClickListener onUnRemember = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mOnWordListener.unRememberWord((WordInfo) mWord);
		}
	};

	private OnClickListener onFullRemember = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mOnWordListener.fullRemember((WordInfo) mWord);
		}
	};

	private OnTouchListener onGestureTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}
	};

	public void setRemBtnEnable(boolean isEnable) {
		btnFullRememberFront.setEnabled(isEnable);
		btnNotrememberFront.setEnabled(isEnable);
		btnRememberFront.setEnabled(isEnable);
	}

	public void setLearnType(Const.LearnType learnType) {
		mLearnType = learnType;

		int visibilityMask;
		// Only recall mode shows the mask; any other value, including null, hides it.
		if (mLearnType == Const.LearnType.ByRecall) {
			visibilityMask = View.VISIBLE;
		} else {
			visibilityMask = View.GONE;
		}
		ivMaskFront.setVisibility(visibilityMask);
	}

	public interface OnWordListener {

		public void rememberWord(WordInfo word);

		public void unRememberWord(WordInfo word);

		public void fullRemember(WordInfo word);

		public int favouriteOnWord(WordInfo word);
	}

	public void setMask(boolean maskGone) {
		int visibilityMask;
		// The flag is inverted: true hides the mask and false shows it.
		if (maskGone) {
			visibilityMask = View.GONE;
		} else {
			visibilityMask = View.VISIBLE;
		}
		ivMaskFront.setVisibility(visibilityMask);
	}
	
	public void setWord(WordInfo word) {
		super.setWord(word);
		// word must not be null, since its rememberState is read right after the base class stores
		// it.
		setRememberState(word.rememberState);
	}
	
	public void setRememberState(int rememberState){
		switch (rememberState)
		{
		// UNKNOW hides the watermark. A value that matches no case leaves the watermark as it was.
		case Const.REMEMBER_STATE.UNKNOW:	//初始化为无效值，使之符合图标显示规则
			ivRememberFront.setVisibility(View.GONE);
			break;
		case Const.REMEMBER_STATE.UNREMEMBER:
			ivRememberFront.setBackgroundResource(R.drawable.watermark_unremember);
			ivRememberFront.setVisibility(View.VISIBLE);
			break;
		case Const.REMEMBER_STATE.REMEMBER:
			ivRememberFront.setBackgroundResource(R.drawable.watermark_remember);
			ivRememberFront.setVisibility(View.VISIBLE);
			break;
		case Const.REMEMBER_STATE.FULL_REMEMBER:
			ivRememberFront.setBackgroundResource(R.drawable.watermark_fullremember);
			ivRememberFront.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void favorite() {
		int iReturn = mOnWordListener.favouriteOnWord((WordInfo) mWord);
		// Only a zero return from the listener marks the word as a favourite; any other value
		// leaves the card unchanged.
		if (iReturn == 0){
			setFavorite();
		}
	}
}
