/*
 * Provides the shared front face of a word card. It is an abstract FrameLayout that inflates the
 * learn_front layout, keeps references to its title, mask and buttons, and shows a word's
 * explanation as HTML in a custom web view. Subclasses must call initView before setWord or
 * setGestureDetector, because both use the views it looks up. The favourite button calls the
 * subclass's favorite method, and touches are routed to one shared GestureDetector.
 */
package com.nd.android.physics.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.physics.R;
import com.nd.android.physics.entity.LocalWord;
import com.nd.android.physics.entity.SparkWord;
import com.nd.android.physics.entity.WordInfo;

public abstract class BaseWordView extends FrameLayout {
	protected Context mContext;
	protected GestureDetector mGestureDetector;
	protected SparkWord mWord;

	protected boolean isTouchLeft;

	protected RelativeLayout layoutWordsFront;// 表示正面

	protected TextView tvWordsFront;
	protected TextView splitFront;
	protected ImageView ivMaskFront;
	protected FrameLayout ivRememberFront;
	protected ImageButton btnCollectionFront;
	protected Button btnFullRememberFront;
	protected Button btnNotrememberFront;
	protected Button btnRememberFront;

	protected MyWebView wvContent;
	WebSettings webSettings;

	protected View layoutBtnFront;
	protected View front;
	int i = 0;
	/**
	 * Link clicks stay inside this web view because the client loads them itself and returns true.
	 * Each finished page is paged back up to the top, so a new explanation starts at its
	 * beginning.
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			wvContent.pageUp(true);
			super.onPageFinished(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}
	};

	private OnClickListener onFavorite = new OnClickListener() {

		@Override
		public void onClick(View v) {
			favorite();
		}
	};

	/**
	 * Forwards touches to the gesture detector once one is set. Until then it returns false, so
	 * the touch stays unconsumed for other handlers.
	 */
	protected OnTouchListener onTranslateTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector != null ? mGestureDetector
					.onTouchEvent(event) : false;
		}
	};

	/**
	 * The constructor only stores the context; the layout is built later by initView.
	 */
	public BaseWordView(Context context) {
		super(context);
		mContext = context;
	}

	protected void initView() {
		setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		front = LayoutInflater.from(mContext).inflate(R.layout.learn_front,
				null);
		addView(front);

		layoutWordsFront = (RelativeLayout) front
				.findViewById(R.id.layoutWordsFront);
		layoutBtnFront = front.findViewById(R.id.layoutBtnFront);

		splitFront = (TextView) front.findViewById(R.id.splitFront);
		tvWordsFront = (TextView) front.findViewById(R.id.tvWordsFront);
		ivMaskFront = (ImageView) front.findViewById(R.id.ivMaskFront);
		ivRememberFront = (FrameLayout) front.findViewById(R.id.ivRememberFront);
		btnCollectionFront = (ImageButton) front
				.findViewById(R.id.btnCollectionFront);
		btnCollectionFront.setOnClickListener(onFavorite);

		btnFullRememberFront = (Button) front
				.findViewById(R.id.btnFullRememberFront);
		btnNotrememberFront = (Button) front
				.findViewById(R.id.btnNotrememberFront);
		btnRememberFront = (Button) front.findViewById(R.id.btnRememberFront);

		initWebView();
	}

	private void initWebView() {
		wvContent = (MyWebView) front.findViewById(R.id.wvContent);
		wvContent.setBackgroundColor(Color.rgb(236, 242, 228));
		wvContent.setWebViewClient(webViewClient);
		webSettings = wvContent.getSettings();
		// SINGLE_COLUMN layout makes the explanation fit the view's width in one column.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	public void setWord(SparkWord word) {
		// The old page is cleared first so the previous word's explanation does not linger while
		// the new HTML loads.
		wvContent.clearView();
		mWord = word;
		tvWordsFront.setText(word.sWord);

		StringBuffer sbExplain = new StringBuffer();
		sbExplain.append("<html><body>");

		// Only LocalWord (xExplain) and WordInfo (sExplain) supply text; any other SparkWord
		// subclass gets an empty body. For a WordInfo whose sExplain is "<b>x</b>", the page
		// becomes <html><body><b>x</b></body></html>.
		if (word instanceof LocalWord) {
			sbExplain.append(((LocalWord) word).xExplain);
		} else if (word instanceof WordInfo) {
			sbExplain.append(((WordInfo) word).sExplain);
		}

		sbExplain.append("</body></html>");
		wvContent.loadDataWithBaseURL("", sbExplain.toString(), "text/html",
				"utf-8", "");
		setFavorite();
	}

	/**
	 * Shows the remove-from-favourites icon when the current word is marked favourite, otherwise
	 * the add icon. mWord must already be set, which setWord guarantees by assigning it before
	 * calling this.
	 */
	protected void setFavorite() {
		int icon = mWord.bFavorite ? R.drawable.btn_del_favourites
				: R.drawable.btn_favourites;
		btnCollectionFront.setImageResource(icon);
	}

	protected abstract void favorite();

	/**
	 * Also hands the detector to the web view, so gestures over the explanation reach the same
	 * detector as the rest of the card.
	 */
	public void setGestureDetector(GestureDetector gestureDetector) {
		this.mGestureDetector = gestureDetector;
		wvContent.setGestureDetector(mGestureDetector);
	}

	public Button getBtnFullRememberFront() {
		return btnFullRememberFront;
	}

	public void setBtnFullRememberFront(Button btnFullRememberFront) {
		this.btnFullRememberFront = btnFullRememberFront;
	}

	public Button getBtnNotrememberFront() {
		return btnNotrememberFront;
	}

	public void setBtnNotrememberFront(Button btnNotrememberFront) {
		this.btnNotrememberFront = btnNotrememberFront;
	}

	public Button getBtnRememberFront() {
		return btnRememberFront;
	}

	public void setBtnRememberFront(Button btnRememberFront) {
		this.btnRememberFront = btnRememberFront;
	}

}
