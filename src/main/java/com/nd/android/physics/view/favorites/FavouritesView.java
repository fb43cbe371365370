/*
 * One page of the browse flipper: a BaseWordView with some front-side views hidden, whose
 * favourite action goes to the listener given at construction. favorite passes the shown word to
 * that listener and updates its own favourite display only when the listener returns 0.
 */
package com.nd.android.physics.view.favorites;

import android.content.Context;
import android.view.View;

import com.nd.android.physics.entity.LocalWord;
import com.nd.android.physics.view.BaseWordView;

public class FavouritesView extends BaseWordView {
	
	public interface OnFavouriteListener {
		// 确定从收藏中删除后的事件
		public int favouriteLocalWord(LocalWord w);
	}
	
	private OnFavouriteListener mOnFavouriteListener;

	public FavouritesView(Context context, OnFavouriteListener onFavouriteListener) {
		super(context);
		mOnFavouriteListener = onFavouriteListener;
		initView();
	}
	
	@Override
	protected void initView() {
        super.initView();
        setOnTouchListener(onTranslateTouch);
        
        ivMaskFront.setVisibility(View.GONE);
        ivRememberFront.setVisibility(View.GONE);
        layoutBtnFront.setVisibility(View.GONE);
        splitFront.setVisibility(View.GONE);
	}
	
	@Override
	protected void favorite() {
		int iReturn 	= mOnFavouriteListener.favouriteLocalWord((LocalWord)mWord);
		if(iReturn == 0){
			setFavorite();
		}
	}

	
}
