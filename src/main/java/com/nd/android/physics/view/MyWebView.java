package com.nd.android.physics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView of a word card whose swipes reach the card's gesture detector; other touches stay the
 * WebView's own.
 */
public class MyWebView extends WebView {
	private GestureDetector mGestureDetector;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		mGestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event, so it can follow a whole swipe. Only the events it
		// reports as handled are kept from the WebView.
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
