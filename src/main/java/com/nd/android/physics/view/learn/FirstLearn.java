/*
 * First-pass learning of today's planned words in the course held by GlobalVar.CurrDictID. It
 * fills in Learn's hooks, starts in browse mode, saves the session through RememberWords, and logs
 * Flurry events on start and on favouriting.
 */
package com.nd.android.physics.view.learn;

import com.flurry.android.FlurryAgent;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.FlurryConst;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.entity.WordInfo;

import java.util.ArrayList;

/**
 * 初记忆：学习今天计划中的单词，默认浏览模式。
 */
public class FirstLearn extends Learn {
	@Override
	protected void setDefaultLearnType() {
		curLearnType = Const.LearnType.ByBrowse;
	}

	@Override
	protected int getWords(int iDictID, ArrayList<WordInfo> pWords) {
		return MainPro.GetPlanWords(iDictID, pWords);
	}

	@Override
	protected void onLearnchange() {
		showLearnchangeDialog();
	}

	@Override
	protected void onFinish() {
		showFinishDialog(Const.FROM_FIRST_LEARN);
	}

	@Override
	protected int finishLearn() {
		return MainPro.RememberWords(GlobalVar.CurrDictID, rememberResult);
	}

	@Override
	protected int saveLearnMode() {
		// Stored as the enum ordinal in text form, so reordering LearnType changes what saved
		// values mean.
		return MainPro.SetLearnConfig(Const.COL_NAME.firstrecordmode, Const.VAL1.firstrecordmode,
				Integer.toString(curLearnType.ordinal()));
	}

	@Override
	protected int loadLearnMode() {
		String mode = MainPro.GetLearnConfig(Const.COL_NAME.firstrecordmode, Const.VAL1.firstrecordmode);
		// Returning -1 for an unset value makes Learn keep the default; text that is not a number
		// throws NumberFormatException.
		return mode == null || mode.length() == 0 ? -1 : Integer.parseInt(mode);
	}

	@Override
	protected void setLearnTypeOnEvent(Const.LearnType learnType) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen comes back into view, so this event can be logged more
		// than once per session.
		FlurryAgent.onEvent(FlurryConst.WordFirstLearn);
	}

	@Override
	protected void addFavouriteOnEvent() {
		FlurryAgent.onEvent(FlurryConst.WordFirstLearnFavorite);
	}
}
