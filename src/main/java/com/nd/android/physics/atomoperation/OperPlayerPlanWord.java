/*
 * Stores the words of each study plan in player_plan_words. A row is linked to a plan by lPlanID
 * and to a dictionary entry by lDictID and lWordID. The insert works out the row's lState inside
 * SQL from player_word_memo, and any lState on the entity is ignored. Lookups by lID, by (lPlanID,
 * lWordID) or by (lDictID, lWordID) return null, -1 or "" when nothing matches. State changes
 * reset bSyn to 0 and set dDate to local time. Unlike plans, deletes here remove rows outright.
 */
package com.nd.android.physics.atomoperation;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.PlayerPlanWord;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

public class OperPlayerPlanWord 
{
	/**
	 * @category 插入一条词单记录
	 * @param obj
	 * @return
	 */
	public static int InsertPlayerPlanWord(PlayerPlanWord obj)
	{
		// Same rule as for plans: a user operation stores bSyn 0, and any other source stores 1.
		obj.bSyn = (obj.Oper_Source != Const.OPER_SOURCE.USER_OPER);

		StringBuffer  sb = new StringBuffer(); 
		// lID is not in the column list, so the insert never sets it. lState is filled by the
		// subquery below.
		sb.append("insert into player_plan_words(");     
		sb.append("lPlanID ,");
		sb.append("wWord   ,");
		sb.append("lState  ,");
		sb.append("dDate   ,");
		sb.append("sPron   ,");
		sb.append("xExplain,");
		sb.append("bSyn    ,");
		sb.append("bDel    ,");
		sb.append("bUtf8   ,");
		sb.append("lWordID   ,");
		sb.append("lDictID )");
		
		sb.append("values(");
		sb.append(" " + obj.lPlanID   +    " ," );
		sb.append("'" + StrFun.QuotedString(obj.wWord)     +    "'," );
		// 单词已在记忆表中有等级时状态为2，否则为1
		sb.append("ifnull((select 2 from player_word_memo where sWord='" + StrFun.QuotedString(obj.wWord) 
							+ "' and lRank != 0 limit 1), 1),");
		// dDate is quoted but does not pass through QuotedString.
		sb.append("'" + obj.dDate    +    "'," );
		sb.append("'" + StrFun.QuotedString(obj.sPron)     +    "'," );
		sb.append("'" + StrFun.QuotedString(obj.xExplain)  +    "'," );
		sb.append(" " + PubFun.boolToInt(obj.bSyn)      +    " ," );
		sb.append(" " + PubFun.boolToInt(obj.bDel)      +    " ," );
		sb.append(" " + PubFun.boolToInt(obj.bUTF8)     +    " ," );
		sb.append(" " + obj.lWordID   +    " ," );
		sb.append(" " + obj.lDictID   +    "  " );
		sb.append(")");
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	/**
	 * @category 根据lID更新一条词单记录
	 * @param obj
	 * @return
	 */
	public static int UpdatePlayerPlanWord(PlayerPlanWord obj)
	{
		// Every column except lWordID is overwritten. The row is matched on lID.
		obj.bSyn = (obj.Oper_Source != Const.OPER_SOURCE.USER_OPER);
		StringBuffer  sb = new StringBuffer(); 
		sb.append("update player_plan_words set ");
		sb.append("lPlanID = " + obj.lPlanID  + " ,");
		sb.append("wWord   ='" + StrFun.QuotedString(obj.wWord)    + "',");
		sb.append("lState  = " + obj.lState   + " ,");
		sb.append("dDate   ='" + obj.dDate    + "',");
		sb.append("sPron   ='" + StrFun.QuotedString(obj.sPron)    + "',");
		sb.append("xExplain='" + StrFun.QuotedString(obj.xExplain) + "',");
		sb.append("bSyn    = " + PubFun.boolToInt(obj.bSyn)   + " ,");
		sb.append("bDel    = " + PubFun.boolToInt(obj.bDel)   + " ,");
		sb.append("bUtf8   = " + PubFun.boolToInt(obj.bUTF8)  + " ,");
		sb.append("lDictID = " + obj.lDictID  + "  ");
		sb.append("where lID=" + obj.lID + " ");
		
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	
	
	public static PlayerPlanWord GetPlayerPlanWord( int lID)
	{		
		// Stays null when no row has this lID.
		PlayerPlanWord obj = null;
		String sqlcmd = "SELECT * FROM player_plan_words WHERE lID=" + lID;

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if(cur != null)
		{
			try{
			if(cur.getCount() > 0)
			{
				cur.moveToFirst();
				obj = new PlayerPlanWord();
				obj.LoadFormCursor(cur);
			}}
			catch(Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		PubFun.CloseCursor(cur);
		return obj;		
	}	
	
	public static String GetWords( int lID)
	{		
		// Stays "" when no row matches or the cursor is null.
		String words = "";
		String sqlcmd = "SELECT wWord FROM player_plan_words WHERE lID=" + lID;

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if(cur != null)
		{
			try{
			if(cur.getCount() > 0)
			{
				cur.moveToFirst();
				words = PubFun.getCursorStringByName(cur, "wWord");
			}}
			catch(Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		PubFun.CloseCursor(cur);
		return words;		
	}	
	
	/**
	 * @category 根据计划id 和 单词id 取词单记录id
	 * @param lPlanID
	 * @param lWordID
	 * @return
	 */
	public static int GetID( int lPlanID,int lWordID)
	{		
		// Stays -1 when no row matches. Only the first row is read if the pair occurs more than
		// once.
		int lid = -1;
		String sqlcmd = "SELECT lID FROM player_plan_words WHERE lPlanID=" + lPlanID
							+ " and lWordID=" + lWordID;

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if(cur != null)
		{
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					lid = PubFun.getCursorIntByName(cur, "lID");
				}
			} catch (Throwable e) {
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		PubFun.CloseCursor(cur);
		return lid;		
	}	
	
	/**
	 * @category 根据词典dictid和 单词id 取词单id
	 * @param lDictID
	 * @param lWordID
	 * @return
	 */
	public static int GetIDBylDictID( int lDictID,int lWordID)
	{		
		// Stays -1 when no row matches. Only the first row is read if the pair occurs more than
		// once.
		int lid = -1;
		String sqlcmd = "SELECT lID FROM player_plan_words WHERE lDictID=" + lDictID
							+ " and lWordID=" + lWordID;

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if(cur != null)
		{
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					lid = PubFun.getCursorIntByName(cur, "lID");
				}
			} catch (Throwable e) {
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		PubFun.CloseCursor(cur);
		return lid;		
	}	
	
	/**
	 * The row is matched on the word text, so the same word is updated in every plan and
	 * dictionary. state is written unchanged, with no range check.
	 */
	public static int SetPlanWordState(String sword, int state)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("update player_plan_words ");
		sb.append(" set bSyn=0, lState =" + state + ",");
		sb.append(" dDate =datetime('now','localtime') ");
		sb.append(" where wWord = '" + StrFun.QuotedString(sword) + "' ");
		
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn; 
	}
	
	public static int DelPlanWords(int lPlanID)
	{
		// Removes every word row of the plan at once. Rows in the plan table are not touched.
		return SqliteHelper.ExecSQL(String.format("delete from player_plan_words where lPlanID=%d", 
				lPlanID));
	}
	/**
	 * @category 背过的单词设置为没背的状态
	 */
	public static int ClearLearnState(int lPlanId)
	{
		// Only rows whose lState is remember change to unremember. Each changed row also gets bSyn
		// 0 and a fresh dDate, and rows in any other state keep theirs.
		StringBuffer sb = new StringBuffer();
		sb.append("update ").append("PLAYER_PLAN_WORDS").append(" ");
		sb.append("set ").append("lState").append(" = ").append(Const.lState.unremember);
		sb.append(", ");
		sb.append("bSyn").append(" = ").append(0);
		sb.append(", ");
		sb.append("dDate").append("=datetime('now','localtime')").append(" ");
		sb.append("where ");
		sb.append("lPlanID = ").append(lPlanId);
		sb.append(" and ");
		sb.append("lState").append("=").append(Const.lState.remember);
		
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn; 		
	}
	
	/**
	 * @category 根据词典和单词id取单词
	 * @param lDictID
	 * @param lWordID
	 * @return
	 */
	public static String GetWordBylDictIDlWordID( int lDictID,int lWordID)
	{		
		String sWord = "";
		String sqlcmd = "SELECT wWord FROM player_plan_words WHERE lDictID=" + lDictID
							+ " and lWordID=" + lWordID;

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if(cur != null)
		{
			try{
			if(cur.getCount() > 0)
			{
				cur.moveToFirst();
				// Column 0 is wWord because it is the only column selected.
				sWord = cur.getString(0);
			}}
			catch(Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		PubFun.CloseCursor(cur);
		return sWord;		
	}
	
	public static int DeleteWordsExcludeDictID(int lDictID)
	{
		// Removes the words of every dictionary except lDictID, so only that dictionary's rows
		// remain.
		return SqliteHelper.ExecSQL(String.format("delete from player_plan_words where lDictID!=%d", 
				lDictID));
	}
}
