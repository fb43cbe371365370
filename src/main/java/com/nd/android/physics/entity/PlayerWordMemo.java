/*
 * Memory record for one word: next review dates, level, state, mode, history, user explanation,
 * pass flag, rank and previous rank, wrong and answer counters, and difficulty.
 */
package com.nd.android.physics.entity;

public class PlayerWordMemo  extends NDBaseClass {
	public int			lID;
	public int			lDictID;
	public int			bDictID;
	public String		sWord			= "";
	public String		dNext			= "";
	public String		dMdDate			= "";
	public int 			lLevel			;
	public int 			lState			;
	public String		sMode			= "";
	public String		sHisState		= "";
	public String		sUserExplain	= "";
	public boolean		bPass			;
	public int			lRank			;
	public int			lPreRank		;
	public String		dWrongNext		= "";
	public int			iSeqWrongTimes	;
	public int			iTotalWrongTimes;
	public int			iTotalAnsTimes	;
	public int			lHard			;
}
