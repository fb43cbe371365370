/*
 * Reads and writes rows of the player_word_memo table by building SQL text and handing it to
 * SqliteHelper.ExecSQL or SqliteHelper.QuerySql. The insert and update methods first set bSyn from
 * the operation source, so rows written by a user operation carry bSyn=0 until one of the
 * SetbSynOk methods sets it to 1. The lookups load the first matching row into a PlayerWordMemo
 * and close the cursor in a finally block. When nothing matches, they return null, or -1 for the
 * id lookup. Text fields pass through StrFun.QuotedString before they are placed inside single
 * quotes.
 */
package com.nd.android.physics.atomoperation;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.PlayerWordMemo;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperPlayerWordMemo {
	public static int InsertPlayperWordMemo(PlayerWordMemo obj) {
		// bSyn becomes false (stored as 0) only for USER_OPER, and the caller's object is changed
		// as well as the stored row.
		obj.bSyn = obj.Oper_Source != Const.OPER_SOURCE.USER_OPER;
		StringBuffer sb = new StringBuffer();
		// The 21 column names and the 21 values must stay in the same order, since they are
		// matched by position. lID is not written here, and booleans are stored as integers
		// through PubFun.boolToInt.
		sb.append("Insert into player_word_memo("
				+ "sWord        ,"
				+ "lDictID      ,"
				+ "lRank        ,"
				+ "dNext        ,"
				+ "lPreRank     ,"
				+ "dMdDate      ,"
				+ "sMode        ,"
				+ "bPass        ,"
				+ "lHard        ,"
				+ "lState       ,"
				+ "sHisState    ,"
				+ "bSyn         ,"
				+ "bDel         ,"
				+ "bDictID      ,"
				+ "lLevel       ,"
				+ "sUserExplain ,"
				+ "iTotalAnsTimes ,"
				+ "iTotalWrongTimes ,"
				+ "iSeqWrongTimes ,"
				+ "dWrongNext ,"
				+ "bUTF8        )"
				+ "values("
				+ "'"
				+ StrFun.QuotedString(obj.sWord)
				+ "', "
				+ " "
				+ obj.lDictID
				+ " , "
				+ " "
				+ obj.lRank + " , " + "'" + obj.dNext + "', " + " "
				+ obj.lPreRank + ",  " + "'" + obj.dMdDate + "', "
				+ "'" + StrFun.QuotedString(obj.sMode) + "', " + " "
				+ PubFun.boolToInt(obj.bPass) + ", " + " "
				+ obj.lHard + ", " + " " + obj.lState + ", " + "'"
				+ StrFun.QuotedString(obj.sHisState) + "'," + " "
				+ PubFun.boolToInt(obj.bSyn) + ", " + " "
				+ PubFun.boolToInt(obj.bDel) + ", " + " "
				+ obj.bDictID + ", " + " " + obj.lLevel + ", " + "'"
				+ StrFun.QuotedString(obj.sUserExplain) + "'," + " " + obj.iTotalAnsTimes + ", "
				+ " " + obj.iTotalWrongTimes + ", " + " "
				+ obj.iSeqWrongTimes + ", " + "'" + obj.dWrongNext
				+ "'," + " " + PubFun.boolToInt(obj.bUTF8)
				+ "  " + ")");

		// The ExecSQL result is returned unchanged to the caller.
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	public static int UpdatePlayerWordMemo(PlayerWordMemo obj) {
		obj.bSyn = obj.Oper_Source != Const.OPER_SOURCE.USER_OPER;
		StringBuffer sb = new StringBuffer();
		// Rewrites the same 21 columns as the insert for the row whose lID equals obj.lID. If no
		// row has that id, SQL updates nothing.
		sb.append("update player_word_memo set "
						+ "sWord       ='"+ StrFun.QuotedString(obj.sWord) + "',"
						+ "lDictID     = " + obj.lDictID + " ,"
						+ "lRank       = "	+ obj.lRank + " ," 
						+ "dNext       ='" + obj.dNext + "',"
						+ "lPreRank    = " + obj.lPreRank + ", " 
						+ "dMdDate     ='" + obj.dMdDate + "'," 
						+ "sMode       ='" + StrFun.QuotedString(obj.sMode) + "'," 
						+ "bPass       = "+ PubFun.boolToInt(obj.bPass) + ", " 
						+ "lHard       = "	+ obj.lHard + ", " 
						+ "lState      = "	+ obj.lState + ", " 
						+ "sHisState   ='" + StrFun.QuotedString(obj.sHisState) + "'," 
						+ "bSyn        = " + PubFun.boolToInt(obj.bSyn) + ", " 
						+ "bDel        = " + PubFun.boolToInt(obj.bDel) + ", "
						+ "bDictID     = " + obj.bDictID + ", " 
						+ "lLevel      = " + obj.lLevel + ", " 
						+ "sUserExplain='" + StrFun.QuotedString(obj.sUserExplain) + "'," 
						+ "iTotalAnsTimes="	+ obj.iTotalAnsTimes + ", " 
						+ "iTotalWrongTimes="+ obj.iTotalWrongTimes + ", " 
						+ "iSeqWrongTimes="+ obj.iSeqWrongTimes + ", " 
						+ "dWrongNext='" + obj.dWrongNext + "'," 
						+ "bUTF8       = " + PubFun.boolToInt(obj.bUTF8) + "  " 
						+ " where lID  = " + obj.lID + "  ");
		int ireturn = SqliteHelper.ExecSQL(sb.toString());

		return ireturn;
	}

	public static PlayerWordMemo GetPlayerWordMemo(int lID) {
		PlayerWordMemo obj = null;
		// Only the first row of the result is loaded, so the object stays null when the cursor is
		// null or empty.
		String sqlcmd = "SELECT * FROM player_word_memo WHERE lID=" + lID;
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					obj = new PlayerWordMemo();
					obj.LoadFormCursor(cur);
				}
			}
		} finally {
			// The cursor is closed even if LoadFormCursor throws.
			PubFun.CloseCursor(cur);
		}

		return obj;
	}

	public static PlayerWordMemo GetPlayerWordMemo(String sWord) {
		PlayerWordMemo obj = null;
		// If several rows share the word, only the first one returned is loaded.
		String sqlcmd = "SELECT * FROM player_word_memo WHERE sWord='" + StrFun.QuotedString(sWord) + "'";
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					obj = new PlayerWordMemo();
					obj.LoadFormCursor(cur);
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}

		return obj;
	}
	

	/**
	 * 取指定单词的id（lID）
	 * @param word
	 * @return
	 */
	public static int GetIdByWord(String word){
		// The value -1 is returned when the cursor is null or no row has this word.
		int lid = -1;
		String sqlcmd = "SELECT lID FROM player_word_memo WHERE sWord='" + StrFun.QuotedString(word) + "' ";
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					lid = PubFun.getCursorIntByName(cur, "lID");
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}

		return lid;
	}
	/**
	 * Resets every row whose bDictID is the Learn constant and whose lRank is above 0. It sets
	 * lState to 1, zeroes lRank and lPreRank, empties dNext, marks the row unsynced and stamps
	 * dMdDate with the local time. Rows with lRank 0 are left as they are.
	 */
	public static int ClearLearnState(int lDictID){
		StringBuffer sb = new StringBuffer();
		sb.append("update player_word_memo set lState = 1");
		sb.append(", bSyn = 0, lRank = 0, lPreRank = 0, dNext='',");
		sb.append(" dMdDate=datetime('now','localtime') ");
		sb.append("where bDictID = ").append(Const.WORD_MEMO_BDICT.Learn).append(" and lRank > 0");
		return SqliteHelper.ExecSQL(sb.toString());
	}
	
	/**
	 * 设置所有bSyn=0的项到bSyn=1
	 * @return
	 */
	public static int SetbSynOk(){
		// Marks every unsynced row as synced in one statement.
		final String sqlcmd = "update player_word_memo set bSyn=1 where bSyn=0";
		return SqliteHelper.ExecSQL(sqlcmd);
	}
	
	/**
	 * Collects each element's lID into a comma list, so [{"lID":3},{"lID":7}] gives "lID in(3,7)".
	 * An empty array returns 0 without running any SQL, and an element without lID makes getLong
	 * throw JSONException.
	 */
	public static int SetbSynOk(JSONArray words) throws JSONException{
		final int ilen = words.length();
		int ireturn = 0;
		if (ilen > 0) {
			StringBuffer sbID = new StringBuffer();
			JSONObject joObj = null;
			for (int i = 0; i < ilen; i++) {
				joObj = words.getJSONObject(i);
				long lid = joObj.getLong("lID");
				if (sbID.length() == 0) {
					sbID.append(lid);
				} else {
					sbID.append(",").append(lid);
				}
			}
			
			StringBuffer sqlcmd = new StringBuffer();
			// Only rows that are still bSyn=0 among the listed ids are changed.
			sqlcmd.append("update player_word_memo set bSyn=1 where bSyn=0 and lID in(");
			sqlcmd.append(sbID.toString()).append(")");
			
			ireturn = SqliteHelper.ExecSQL(sqlcmd.toString());
		}
		
		return ireturn;
	}
	
	/**
	 * First marks as Learn the memo words listed in PLAYER_PLAN_WORDS for lDictID that are not
	 * already Learn. The second statement runs only when the first ExecSQL returns 0, and it marks
	 * as UnLearn the words not in that plan. Both statements set bSyn to 0.
	 */
	public static int SetDictIDByDictID(int lDictID){
		StringBuffer sb = new StringBuffer();
		sb.append("update PLAYER_WORD_MEMO set bDictID=").append(Const.WORD_MEMO_BDICT.Learn).append(", bSyn = 0 ");
		sb.append(" where sWord in (select wWord from PLAYER_PLAN_WORDS where lDictID=").append(lDictID).append(") ");
		sb.append(" and bDictID !=").append(Const.WORD_MEMO_BDICT.Learn);
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		if(ireturn == 0){
			// Empties the buffer so the second statement is not appended to the first.
			sb.delete(0, sb.length());
			sb.append("update PLAYER_WORD_MEMO set bDictID=").append(Const.WORD_MEMO_BDICT.UnLearn).append(", bSyn = 0 ");
			sb.append(" where sWord not in (select wWord from PLAYER_PLAN_WORDS where lDictID="+lDictID+") ");
			sb.append(" and bDictID != ").append(Const.WORD_MEMO_BDICT.UnLearn);
			ireturn = SqliteHelper.ExecSQL(sb.toString());
		}
		return ireturn;
	}
}
