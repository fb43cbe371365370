/*
 * Maintains the local_new_word table, where each row is a word belonging to a local dictionary
 * through lDictID. Insert always assigns a fresh lWordID with OperBaseClass.GetMaxId, and it and
 * update both derive bSyn from the operation source. Lookups by dictionary id and word text return
 * -1 or null when nothing matches. A bulk delete removes a dictionary's words, and SetbSynOk marks
 * all pending words synchronized.
 */
package com.nd.android.physics.atomoperation;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.LocalWord;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

public class OperLocalWord {
	 /**
	  * 插入一条新单词
	  * @param obj
	  */
	public static int InsertLocalWord(LocalWord obj)
	{
		StringBuffer  sb = new StringBuffer();	
		// A user operation gives bSyn 0, which waits for SetbSynOk. Any other source gives bSyn 1.
		obj.bSyn = (obj.Oper_Source != Const.OPER_SOURCE.USER_OPER);
		// Any lWordID already on the object is overwritten with the table's max+1, and the object
		// is changed in place. For example, if the highest stored id is 120, the new word gets 121
		// and obj.lWordID reads 121 afterwards.
		obj.lWordID = OperBaseClass.GetMaxId("local_new_word", "lWordID");				
		sb.append("insert into local_new_word(");
		sb.append("lWordID       ,");
		sb.append("lDictID       ,");
		sb.append("sWord         ,");
		sb.append("lUnit         ,");	
		sb.append("xAnton        ,");
		sb.append("sLangType     ,");
		sb.append("sPron         ,");
		sb.append("xExplain      ,");  		
		sb.append("sAddWordDate  ,");
		sb.append("sStudyDate    ,");
		sb.append("lLevel        ,");
		sb.append("lErrorCount   ,");
		sb.append("bSyn          ,");
		sb.append("bDel          ,");
		sb.append("bUtf8          ");
		sb.append(")");
		
		sb.append("values(");
		sb.append(" " + obj.lWordID + " ,");
		sb.append(" " + obj.lDictID + " ,");
		sb.append("'" + StrFun.QuotedString(obj.sWord) + "',");
		sb.append(" " + obj.lUnit + " ,");
		sb.append("'" + StrFun.QuotedString(obj.xAnton) + "',");
		sb.append("'" + obj.sLangType + "',");
		sb.append("'" + StrFun.QuotedString(obj.sPron) + "',");
		// A null or empty explanation is stored as an empty string, so the quoted literal is
		// always well formed.
		if(!StrFun.StringIsNullOrEmpty(obj.xExplain))
		{
			sb.append("'" + StrFun.QuotedString(obj.xExplain) + "',");
		}
		else
		{
			sb.append("'',");
		}
		sb.append("'" + obj.sAddWordDate + "',");
		sb.append("'" + obj.sStudyDate + "',");
		sb.append(" " + obj.lLevel + " ,");
		sb.append(" " + obj.lErrorCount+ " ,");
		sb.append(" " + PubFun.boolToInt(obj.bSyn)+ " ,");	
		sb.append(" " + PubFun.boolToInt(obj.bDel)+ " ,");
		sb.append(" " + PubFun.boolToInt(obj.bUTF8)+ "  ");
		
		sb.append(")");

		return SqliteHelper.ExecSQL(sb.toString());	
	}
	
	/**
	 * 修改一个单词记录
	 * @param obj
	 */
	public static int UpdateLocalWord(LocalWord obj)
	{
		obj.bSyn = (obj.Oper_Source != Const.OPER_SOURCE.USER_OPER);
		StringBuffer  sb = new StringBuffer();	
		
		sb.append("update local_new_word set ");
		sb.append("lDictID       = " + obj.lDictID + " ,");
		sb.append("lUnit         = " + obj.lUnit + " ,");	
		sb.append("xAnton        ='" + StrFun.QuotedString(obj.xAnton) + "',");
		sb.append("sLangType     ='" + obj.sLangType + "',");
		sb.append("sPron         ='" + StrFun.QuotedString(obj.sPron) + "',");
		sb.append("xExplain      ='" + StrFun.QuotedString(obj.xExplain) + "',");  		
		sb.append("sAddWordDate  ='" + obj.sAddWordDate + "',");
		sb.append("sStudyDate    ='" + obj.sStudyDate + "',");
		sb.append("lLevel        = " + obj.lLevel + " ,");
		sb.append("lErrorCount   = " + obj.lErrorCount + " ,");
		sb.append("bSyn          = " + PubFun.boolToInt(obj.bSyn)+ " ,");
		sb.append("bDel          = " + PubFun.boolToInt(obj.bDel)+ " ,");
		sb.append("bUtf8         = " + PubFun.boolToInt(obj.bUTF8)+ "  ");
		// Rows are matched by lWordID, so obj must carry an existing id. sWord and lWordID are not
		// updated.
		sb.append(" where lWordID = " + obj.lWordID + " ");

        return SqliteHelper.ExecSQL(sb.toString());
	}
	
	/**
	 * 获取单词ID
	 * @param lDictID
	 * @param word
	 */
	public static int GetIDByWord(int lDictID,String word)
	{
		// Returns -1 when the cursor is null or has no row. The query does not filter on bDel, so
		// words flagged as deleted are matched too.
		int lid=-1;
		
		String sqlcmd = "SELECT lWordID FROM local_new_word WHERE lDictID = " + lDictID +  " and sWord='"+StrFun.QuotedString(word) + "'";
		
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);	
		try
		{	
			if (cur != null)
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
				lid = PubFun.getCursorIntByName(cur, "lWordID");				
			}
		}
		finally
		{
			PubFun.CloseCursor(cur);				
		}
		return lid;
	}
	
	/**
	 * 获取本地单词表中的一个单词
	 * @param lDictID
	 * @param word
	 */
	public static LocalWord GetLocalWord(int lDictID,String word)
	{
		LocalWord obj = null;
		// Matches on dictionary and exact word text. The first matching row is loaded, and no
		// match returns null.
		String sqlcmd = "select * from local_new_word where lDictID = " + lDictID + "  and sWord = '" +  StrFun.QuotedString(word) +  "'";
		
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);	
		try
		{	
			if (cur != null)
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
				obj = new LocalWord();
				obj.LoadFormCursor(cur);
				
			}
		}
		finally
		{
			PubFun.CloseCursor(cur);				
		}
		return obj;
	}
	
	public static  int DelWordBylDictID(int lDictID)
	{
		
		// Removes every word of the dictionary, including rows already flagged with bDel. SQLite
		// treats the uppercase table name as local_new_word.
		String sqlcmd = "delete from LOCAL_NEW_WORD where lDictID=" + lDictID;
				
		return SqliteHelper.ExecSQL(sqlcmd);
	}
	
	/**
	 * 同步完成后，将同步标志设为1
	 */
	public static int SetbSynOk()
	{		
		// Sets bSyn to 1 on every word row that still has 0, across all dictionaries.
		String sqlcmd ="update LOCAL_NEW_WORD set bSyn=1 where bSyn=0";
		
		return SqliteHelper.ExecSQL(sqlcmd);
	}
}
