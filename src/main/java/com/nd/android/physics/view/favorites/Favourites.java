/*
 * Shows the saved words either as a list or one at a time in a swipeable two-page flipper. init
 * inflates the layout, builds two FavouritesView pages that share one GestureDetector, and starts
 * a background load through setData. QueryProgress.doSuccess then fills the adapter and switches
 * to list mode. Tapping a row picks a word and switches to browse mode, where flings alternate
 * between the two pages while stepping a wrapped index. The back button and Back key return from
 * browse to list, or close the activity from list.
 */
package com.nd.android.physics.view.favorites;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.PubFun;
import com.nd.android.physics.R;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.BaseDlgActivity;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.doWithProgress;
import com.nd.android.physics.entity.LocalWord;

import java.util.ArrayList;

public class Favourites extends BaseDlgActivity 
implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	
	private Button btnBack;
	private TextView tvUserFavorites;
	private Button btnNoWords;
	private ListView lvFavorites;
	private FrameLayout flCenter;
	private FrameLayout centerFrameLayout;
	
	private ViewFlipper vfFavorites;
	private FavouritesView fvBase;
	private FavouritesView fvCache;
	private GestureDetector mGestureDetector;
	
	private ArrayList<LocalWord> mWords;
	private FavouritesAdapter mAdapter;
	/**
	 * Starts as ByList; it decides which views setLearnType shows, and whether toNext, toPreview
	 * and setWord touch a page at all.
	 */
	protected Const.LearnType curLearnType = Const.LearnType.ByList;
	
	//记录当前查看的第几个单词
	private int curIdx;
	//记录当前显示的是base还是cache
	private boolean isCache;
	
	private String mOrderBy;

	// 返回按钮及返回键
	private View.OnClickListener onBack = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// In browse mode, back re-sets the adapter and refreshes it so row icons match any
			// favourite changes made while browsing; in list mode it closes the activity.
			switch(curLearnType) {
			case ByBrowse:
				setLearnType(Const.LearnType.ByList);
				lvFavorites.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case ByList:
				Favourites.this.finish();
				break;
			}
		}
	};

	// listview中的单词点击
	private AdapterView.OnItemClickListener onWordClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// setWord runs while still in ByList, so it only stores curIdx; setLearnType(ByBrowse)
			// then fills the visible page from that index.
			setWord(position, false);
			setLearnType(Const.LearnType.ByBrowse);
		}
	};
	
	// 从浏览中取消收藏
	private FavouritesView.OnFavouriteListener onFavouriteListener = 
		new FavouritesView.OnFavouriteListener() {
		
		@Override
		public int favouriteLocalWord(LocalWord w) {
			// favorite() returns 0 on success, and any other value is passed to the same toast
			// call as a message id. bFavorite is read after the call, so the toast text matches
			// the word's new state.
			int ireturn = w.favorite();
			
			int strId = w.bFavorite ? R.string.collection_success		//收藏
									: R.string.del_collection_success;	//取消收藏
			 if(ireturn == 0){
				 PubFun.ShowToast(ctx, strId);
				 mAdapter.notifyDataSetChanged();
			}
			else{
				PubFun.ShowToast(ctx, ireturn);
			}
			// The code goes back to FavouritesView.favorite, which updates the page's own
			// favourite display only on 0.
			return ireturn;
		}
	};
	
	@Override
	protected void init() {
		FlurryAgent.onEvent("[词汇][收藏夹]");  //[词汇]
		
		this.setContentView(R.layout.favourites);
		
		btnBack 			= (Button)findViewById(R.id.btnBack);
		tvUserFavorites 	= (TextView) findViewById(R.id.tvUserFavorites);
		btnNoWords 			= (Button) findViewById(R.id.btnNoWords);
		lvFavorites 		= (ListView) findViewById(R.id.lvFavorites);
		flCenter 			= (FrameLayout) findViewById(R.id.flCenter);
		vfFavorites 		= (ViewFlipper)findViewById(R.id.vfFavorites);
		centerFrameLayout 	= (FrameLayout)findViewById(R.id.centerFrameLayout);
		
		// 绑定事件
		btnBack.setOnClickListener(onBack);
		tvUserFavorites.setText(getString(R.string.favorites));
		lvFavorites.setSelector(new ColorDrawable(Color.TRANSPARENT));
		btnNoWords.setOnClickListener(onBack);
		
		// 手势
		mGestureDetector = new GestureDetector(this);
		fvBase = new FavouritesView(this, onFavouriteListener);
		fvBase.setGestureDetector(mGestureDetector);
		// fvBase is the flipper's first child and fvCache its second; isCache records which one is
		// showing.
		vfFavorites.addView(fvBase);
		
		fvCache = new FavouritesView(this, onFavouriteListener);
		fvCache.setGestureDetector(mGestureDetector);
		vfFavorites.addView(fvCache);

		setData();
	}

	private void setData() {

		// State is reset before loading. centerFrameLayout stays hidden until doSuccess shows it.
		curIdx = 0;
		isCache = false;
		mAdapter = new FavouritesAdapter(this);
		centerFrameLayout.setVisibility(View.GONE);
		// Ordering clause passed to MainPro.GetFavoriteWords, descending by sAddWordDate.
		mOrderBy = "sAddWordDate desc";
		
		QueryProgress QP = new QueryProgress(this);
		QP.Execute();
	}

	/**
	 * 内部类
	 * 读取收藏的单词并展示
	 *
	 */
	private class QueryProgress extends doWithProgress{

		public QueryProgress(Context context) {
			super(context, R.string.loading_words);
		}

		@Override
		public int doProcedure() {
			
			// Returns 0 or a message string id from loadFavorites.
			return loadFavorites();
		}

		@Override
		public void doSuccess() {
			
			centerFrameLayout.setVisibility(View.VISIBLE);
			
			// mWords was filled by loadFavorites during doProcedure.
			mAdapter.setListItem(mWords);
			lvFavorites.setAdapter(mAdapter);
			lvFavorites.setOnItemClickListener(onWordClick);

			setLearnType(Const.LearnType.ByList);
		}
	}

	// 读取所有收藏的单词
	private int loadFavorites() {
		
		mWords = MainPro.GetFavoriteWords(mOrderBy);
		if(mWords==null) {
			// A null result becomes the no_words_in_favourite message id. An empty but non-null
			// list returns 0, and setLearnType then shows btnNoWords.
			return R.string.no_words_in_favourite;
		}
		return 0;
	}
	

	//////////////////////////////////////////////////////////////////////////////////////
	/*
	 * 手势
	 * 因为只要左滑右滑，故只返回False
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTap(android.view.MotionEvent)
	 */
	@Override public boolean onDoubleTap(MotionEvent e) { return false;}
	@Override public boolean onDoubleTapEvent(MotionEvent e) { return false;}
	@Override public boolean onSingleTapConfirmed(MotionEvent e) { return false; }
	@Override public boolean onDown(MotionEvent e) { return false; }
	@Override public void onShowPress(MotionEvent e) { }
	@Override public boolean onSingleTapUp(MotionEvent e) { return false; }
	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
	@Override public void onLongPress(MotionEvent e) { }
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward fling (start X more than SWIPE_MIN_DISTANCE_X right of the end, speed above
		// SWIPE_THRESHOLD_VELOCITY) goes forward, and the mirror case goes back. Anything else
		// returns false, leaving the event unconsumed.
		if (e1.getX() > e2.getX() + Const.SWIPE_MIN_DISTANCE_X && Math.abs(velocityX) > Const.SWIPE_THRESHOLD_VELOCITY) {
			toNext();
		} else if (e1.getX() < e2.getX() - Const.SWIPE_MIN_DISTANCE_X && Math.abs(velocityX) > Const.SWIPE_THRESHOLD_VELOCITY) {
			toPreview();
		}else{
			return false;
		}

		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	// 下一个
	protected void toNext() {
		if (curLearnType == Const.LearnType.ByBrowse ) {
			// With one word there is nothing to flip. isCache toggles before setWord so the word
			// lands in the page about to come in: base showing, toggle to cache, fill fvCache,
			// then showNext brings fvCache in.
			if(mWords.size() > 1) {
				isCache = !isCache;
				setWord(curIdx + 1, false);
				vfFavorites.setInAnimation(ctx, R.anim.push_left_in);
				vfFavorites.setOutAnimation(ctx, R.anim.push_left_out);
				vfFavorites.showNext();
			}
		}
	}
	
	// 上一个
	private void toPreview() {
		if (curLearnType == Const.LearnType.ByBrowse ) {
			if(mWords.size() > 1) {
				isCache = !isCache;
				setWord(curIdx - 1, false);
				vfFavorites.setInAnimation(ctx, R.anim.push_right_in);
				vfFavorites.setOutAnimation(ctx, R.anim.push_right_out);
				vfFavorites.showPrevious();
			}
		}
	}
	
	private void setWord(int idx, boolean fromUser) {
		// Wraps in both directions. With size 5, index 4 plus 1 gives (5+5)%5=0, and index 0 minus
		// 1 gives (-1+5)%5=4. The list must be non-empty.
		curIdx = (idx + mWords.size()) % mWords.size();
		LocalWord word = mWords.get(curIdx);	
		if(curLearnType == Const.LearnType.ByBrowse) {
			FavouritesView fv = isCache ? fvCache : fvBase;
			fv.setWord(word);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	// 设置学习模式
	private void setLearnType(Const.LearnType lt) {
		curLearnType = lt;
		// An empty list shows only btnNoWords in either mode; pressing it runs onBack.
		if(mWords.size() == 0) {
			btnNoWords.setVisibility(View.VISIBLE);
			lvFavorites.setVisibility(View.GONE);
			vfFavorites.setVisibility(View.GONE);
		} else {
			switch(curLearnType) {
			case ByBrowse:
				btnNoWords.setVisibility(View.GONE);
				lvFavorites.setVisibility(View.GONE);
				vfFavorites.setVisibility(View.VISIBLE);
				flCenter.setBackgroundResource(R.drawable.top_right);

				// Entering browse mode refills the current page from curIdx.
				LocalWord word = mWords.get(curIdx);
				FavouritesView fv = isCache ?  fvCache : fvBase;
				fv.setWord(word);
				
				break;
			case ByList:
				btnNoWords.setVisibility(View.GONE);
				lvFavorites.setVisibility(View.VISIBLE);
				vfFavorites.setVisibility(View.GONE);
				flCenter.setBackgroundResource(R.drawable.top_center);
				break;
			}
		}
	}
	
	/* 重写onKeyDown事件,(non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Requiring repeat count 0 means holding Back acts once. The key is sent through onBack
		// and consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBack.onClick(null);
			return true;

		}

		return super.onKeyDown(keyCode, event);

	}
}
