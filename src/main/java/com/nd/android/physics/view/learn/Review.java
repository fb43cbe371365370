/*
 * Fits the shared learning screen to review sessions: recall is the default mode, and words come
 * from MainPro's review calls. Results are saved through ReviewRememberWords, the mode is saved
 * and loaded through the review mode calls, and each user action logs an analytics event.
 */
package com.nd.android.physics.view.learn;

import com.flurry.android.FlurryAgent;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.entity.WordInfo;

import java.util.ArrayList;

public class Review extends Learn{
	@Override
	protected void setDefaultLearnType(){
		curLearnType = Const.LearnType.ByRecall;
	}

	@Override
	protected void setWord(int i, boolean bLastWord) {
		super.setWord(i, bLastWord);
		// The mask is cleared only while curIdx is below maxIdx; once it reaches maxIdx, the
		// parent's setWord result stands unchanged.
		if (curIdx < maxIdx){
			clearMask();
		}
	}

	@Override
	protected int getWords(int iDictID, ArrayList<WordInfo> pWords) {
		return MainPro.GetReviewWords(iDictID, pWords);
	}

	@Override
	protected void onLearnchange() {
		FlurryAgent.onEvent("[词汇][复习][学习模式]");
		showLearnchangeDialog();
	}

	@Override
	protected void onFinish() {
		showFinishDialog(Const.FROM_REVIEW);
	}

	@Override
	protected int finishLearn() {
		return MainPro.ReviewRememberWords(GlobalVar.CurrDictID, rememberResult);
	}
	
	@Override
	protected int saveLearnMode(){
		// The mode is stored as its enum ordinal, so reordering the Const.LearnType constants
		// would change what saved values mean.
		return MainPro.SetReviewLearnMode(curLearnType.ordinal());
	}
	
	@Override
	protected int loadLearnMode(){
		return MainPro.GetReviewLearnMode();
	}
	
	@Override
	protected void setLearnTypeOnEvent(Const.LearnType learnType)
	{
		// Only the two listed modes log an event; any other constant logs nothing.
		switch (learnType) {
		case ByBrowse:
			FlurryAgent.onEvent("[词汇][复习][学习模式][浏览]");
			break;
		case ByRecall:
			FlurryAgent.onEvent("[词汇][复习][学习模式][回想]");
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onEvent("[词汇][复习]");
	}

	@Override
	protected void addFavouriteOnEvent() {
		FlurryAgent.onEvent("[词汇][复习][收藏]");
	}
	
}
