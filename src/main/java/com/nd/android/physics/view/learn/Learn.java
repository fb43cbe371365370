/*
 * Shows a course's words one card at a time and records how well each is known. init restores the
 * saved learning mode, sets up two WordView cards in a ViewFlipper, and loads the words with
 * LoadProgress. Swipes or answers then move curIdx, and each answer is stored in rememberResult.
 * Past the last word, onFinish lets the subclass show LearnFinish, whose constructor saves the
 * session through finishLearn. The dialog's choice comes back through afterDismiss, which also
 * applies a mode picked in the learning-type selector.
 */
package com.nd.android.physics.view.learn;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nd.android.common.PubFun;
import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.common.BaseDlgBuilder;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.doWithProgress;
import com.nd.android.physics.entity.WordInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 学习界面：逐个显示单词卡片，记录记忆结果，结束时保存。
 */
public abstract class Learn extends BaseDlgActivity implements WordView.OnWordListener,
		GestureDetector.OnGestureListener {
	/**
	 * Set by setDefaultLearnType, then replaced by the saved mode when that mode is in range;
	 * every card shown receives it.
	 */
	protected Const.LearnType curLearnType;
	// 当前显示的单词及已到达的最远单词
	protected int curIdx;
	protected int maxIdx;
	private ArrayList<WordInfo> words = new ArrayList<WordInfo>();
	/**
	 * Keyed by word text, so entries with the same text keep only the last answer. Its size is the
	 * "this time" count shown in LearnFinish.
	 */
	protected HashMap<String, Integer> rememberResult = new HashMap<String, Integer>();

	private ViewFlipper vfWords;
	private WordView wvBase, wvCache;
	/**
	 * Chooses which of the two cards is current. It flips before each move, so the new word goes
	 * onto the card being brought in while the other card keeps the old word for the animation.
	 */
	private boolean isCache;
	private TextView tvIndex;
	private View layoutNoWord;
	private GestureDetector mGestureDetector;

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.learn);
		setDefaultLearnType();
		int mode = loadLearnMode();
		// A saved value of -1 (nothing saved) or an index past the enum, say 5 with three types,
		// leaves the default in place.
		if (mode >= 0 && mode < Const.LearnType.values().length) {
			curLearnType = Const.LearnType.values()[mode];
		}

		tvIndex = (TextView) findViewById(R.id.tvIndex);
		layoutNoWord = findViewById(R.id.layoutNoWord);
		vfWords = (ViewFlipper) findViewById(R.id.layoutFlipperWord);
		findViewById(R.id.btnBack).setOnClickListener(onBack);
		findViewById(R.id.btnNoWord).setOnClickListener(onBack);
		findViewById(R.id.btnLearnchange).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLearnchange();
			}
		});

		// One detector serves this activity's own touches and both cards.
		mGestureDetector = new GestureDetector(this, this);
		wvBase = new WordView(this, this);
		wvBase.setGestureDetector(mGestureDetector);
		vfWords.addView(wvBase);
		wvCache = new WordView(this, this);
		wvCache.setGestureDetector(mGestureDetector);
		vfWords.addView(wvCache);

		// Started only after the views exist, because doSuccess writes to them.
		new LoadProgress(this).Execute();
	}

	protected abstract void setDefaultLearnType();

	protected abstract int getWords(int iDictID, ArrayList<WordInfo> pWords);

	protected abstract void onLearnchange();

	protected abstract void onFinish();

	protected abstract int finishLearn();

	protected abstract int saveLearnMode();

	protected abstract int loadLearnMode();

	protected abstract void setLearnTypeOnEvent(Const.LearnType learnType);

	protected abstract void addFavouriteOnEvent();

	private class LoadProgress extends doWithProgress {
		/**
		 * Filled separately, so words is replaced only when loading succeeds.
		 */
		private final ArrayList<WordInfo> loaded = new ArrayList<WordInfo>();

		public LoadProgress(Context context) {
			super(context, R.string.loading_words);
		}

		@Override
		public int doProcedure() {
			return getWords(GlobalVar.CurrDictID, loaded);
		}

		@Override
		public void doSuccess() {
			words = loaded;
			rememberResult.clear();
			maxIdx = 0;
			boolean bEmpty = words.isEmpty();
			layoutNoWord.setVisibility(bEmpty ? View.VISIBLE : View.GONE);
			vfWords.setVisibility(bEmpty ? View.GONE : View.VISIBLE);
			tvIndex.setVisibility(bEmpty ? View.GONE : View.VISIBLE);
			if (!bEmpty) {
				// An empty batch shows the no-word layout and sets no word, since setWord needs an
				// index inside words.
				setWord(0, false);
			}
		}
	}

	private WordView currentView() {
		return isCache ? wvCache : wvBase;
	}

	/**
	 * Shows word i on the current card; bLastWord tells that it comes back from a later card.
	 */
	protected void setWord(int i, boolean bLastWord) {
		curIdx = i;
		if (curIdx > maxIdx) {
			maxIdx = curIdx;
		}
		WordView view = currentView();
		view.setLearnType(curLearnType);
		view.setWord(words.get(curIdx));
		// Shown 1-based: index 0 of 20 words reads 1/20.
		tvIndex.setText((curIdx + 1) + "/" + words.size());
	}

	protected void clearMask() {
		currentView().setMask(true);
	}

	protected void toNext() {
		// With 5 words and curIdx 4, 5 >= 5, so the finish dialog opens instead of moving on.
		if (curIdx + 1 >= words.size()) {
			onFinish();
			return;
		}
		isCache = !isCache;
		setWord(curIdx + 1, false);
		vfWords.setInAnimation(this, R.anim.push_left_in);
		vfWords.setOutAnimation(this, R.anim.push_left_out);
		vfWords.showNext();
	}

	protected void toPrevious() {
		// On the first word, a backward swipe does nothing.
		if (curIdx <= 0) {
			return;
		}
		isCache = !isCache;
		setWord(curIdx - 1, true);
		vfWords.setInAnimation(this, R.anim.push_right_in);
		vfWords.setOutAnimation(this, R.anim.push_right_out);
		vfWords.showPrevious();
	}

	private void remember(WordInfo word, int state) {
		word.rememberState = state;
		rememberResult.put(word.sWord, state);
		currentView().setRememberState(state);
		// Each answer advances to the next word; on the last word, that opens the finish dialog.
		toNext();
	}

	@Override
	public void rememberWord(WordInfo word) {
		remember(word, Const.REMEMBER_STATE.REMEMBER);
	}

	@Override
	public void unRememberWord(WordInfo word) {
		remember(word, Const.REMEMBER_STATE.UNREMEMBER);
	}

	@Override
	public void fullRemember(WordInfo word) {
		remember(word, Const.REMEMBER_STATE.FULL_REMEMBER);
	}

	@Override
	public int favouriteOnWord(WordInfo word) {
		int ireturn = word.bFavorite ? MainPro.DelFavoriteWord(word.sWord) : MainPro.AddFavoriteWord(word);
		// bFavorite flips only when the database call succeeded; the code is returned to the
		// calling card either way.
		if (ireturn == 0) {
			word.bFavorite = !word.bFavorite;
			addFavouriteOnEvent();
			PubFun.ShowToast(this, word.bFavorite ? R.string.collection_success : R.string.del_collection_success);
		} else {
			PubFun.ShowToast(this, ireturn);
		}
		return ireturn;
	}

	protected void showLearnchangeDialog() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The selector receives the current type under LEARN_TYPE, and afterDismiss reads the
		// chosen type back under the same key.
		data.put("LEARN_TYPE", curLearnType);
		showCustomDlg(new LearnTypeSelector(this, data, this));
	}

	protected void showFinishDialog(int from) {
		// Building LearnFinish already saves the session, so a save happens each time this dialog
		// is shown.
		showCustomDlg(new LearnFinish(this, from));
	}

	@Override
	protected void afterDismiss() {
		if (dismissData == null) {
			return;
		}
		if (getFrom() == Const.FROM_SELECT_LEARN_TYPE) {
			// The selector must return a LearnType here; the choice is saved and applied to the
			// current card at once.
			curLearnType = (Const.LearnType) dismissData.get("LEARN_TYPE");
			saveLearnMode();
			setLearnTypeOnEvent(curLearnType);
			currentView().setLearnType(curLearnType);
			return;
		}
		switch (getOperator()) {
		case Const.OPERATOR_LEARN_NEXT:
			// Loads a fresh batch through getWords; rememberResult is cleared once loading
			// succeeds.
			new LoadProgress(this).Execute();
			break;
		case Const.OPERATOR_LEARN_AGAIN:
			// Starts the same batch again without reloading it: answers are wiped and the first
			// word goes onto the current card.
			for (WordInfo word : words) {
				word.rememberState = Const.REMEMBER_STATE.UNKNOW;
			}
			rememberResult.clear();
			maxIdx = 0;
			setWord(0, false);
			break;
		case Const.OPERATOR_FINISH:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Both the back button and the no-word button simply close the screen.
	 */
	private View.OnClickListener onBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 学习结束：保存结果，显示计划进度，提供下一组、再学一遍和返回。
	 */
	private class LearnFinish extends BaseDlgBuilder {
		private final int mFrom;

		public LearnFinish(Context context, int from) {
			// Passing Learn.this as the listener routes the chosen button's map to afterDismiss.
			super(context, null, Learn.this);
			mFrom = from;
			setContent(R.layout.learn_finish);
			// The save runs once, while the dialog is being built; a failure code replaces the
			// normal tip.
			int ireturn = finishLearn();
			TextView tvTip = (TextView) content.findViewById(R.id.tvPlanFinishTip);
			if (ireturn != 0) {
				tvTip.setText(ireturn);
			} else {
				tvTip.setText(from == Const.FROM_REVIEW ? R.string.review_finish_tip : R.string.learn_finish_tip);
			}
			int learned = MainPro.GetLearnWordCount(GlobalVar.CurrDictID);
			// The counts are read after finishLearn has run: 30 learned and 70 unlearned show
			// 30/100 and a bar at 30 of 100.
			int total = learned + MainPro.GetUnLearnWordCount(GlobalVar.CurrDictID);
			((TextView) content.findViewById(R.id.tvPlanProgressThis)).setText(
					getString(R.string.plan_progress_this) + rememberResult.size() + "/" + words.size());
			((TextView) content.findViewById(R.id.tvPlanProgressTotal)).setText(
					getString(R.string.plan_progress_total) + learned + "/" + total);
			ProgressBar pbLearnFinish = (ProgressBar) content.findViewById(R.id.pbLearnFinish);
			pbLearnFinish.setMax(total);
			pbLearnFinish.setProgress(learned);
			setOperator((Button) content.findViewById(R.id.btnLearnNext), Const.OPERATOR_LEARN_NEXT);
			setOperator((Button) content.findViewById(R.id.btnLearnThis), Const.OPERATOR_LEARN_AGAIN);
			setOperator((Button) content.findViewById(R.id.btnBackToMain), Const.OPERATOR_FINISH);
		}

		private void setOperator(Button button, final int operator) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("OPERATOR_FROM", mFrom);
					data.put("OPERATOR", operator);
					dismissThenDo(data);
				}
			});
		}

		@Override
		protected void doOnKeyBack() {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("OPERATOR_FROM", mFrom);
			data.put("OPERATOR", Const.OPERATOR_FINISH);
			dismissThenDo(data);
		}
	}

	// 手势：左右滑动切换单词
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only horizontal movement counts: if SWIPE_MIN_DISTANCE_X were 100, a fast fling from x
		// 300 to x 150 would move forward. A shorter or slower fling returns false and is left
		// unconsumed.
		if (e1.getX() > e2.getX() + Const.SWIPE_MIN_DISTANCE_X
				&& Math.abs(velocityX) > Const.SWIPE_THRESHOLD_VELOCITY) {
			toNext();
		} else if (e1.getX() < e2.getX() - Const.SWIPE_MIN_DISTANCE_X
				&& Math.abs(velocityX) > Const.SWIPE_THRESHOLD_VELOCITY) {
			toPrevious();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * onDown returns false, so a card's detector does not claim the first touch, and the WebView
	 * keeps its own taps and scrolling.
	 */
	@Override public boolean onDown(MotionEvent e) { return false; }
	@Override public void onShowPress(MotionEvent e) { }
	@Override public boolean onSingleTapUp(MotionEvent e) { return false; }
	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
	@Override public void onLongPress(MotionEvent e) { }
}
