/*
 * Keeps the local_new_dict_group table for locally created dictionaries. Insert and update set
 * bSyn from the operation source and recount lWCount inside the SQL from local_new_word. Insert
 * also assigns an id at or above Const.local_dict_id. UpdateWordCount reloads a group with GetObj
 * and writes it back so its count is refreshed. SetbSynOk marks every pending group as
 * synchronized.
 */
package com.nd.android.physics.atomoperation;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.LocalNewDictGroup;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

public class OperLocalNewDictGroup {

	/**
	 * 插入一条记录
	 */
	public static int InsertObj(LocalNewDictGroup obj)
	{
		// User operations are stored with bSyn 0 and all other sources with bSyn 1. The user rows
		// stay 0 until SetbSynOk sets them to 1.
		obj.bSyn = (obj.Oper_Source != Const.OPER_SOURCE.USER_OPER);
		StringBuffer  sb = new StringBuffer();
		
		// 本地词表ID从9999开始分配
		if(obj.lDictID < Const.local_dict_id)
		{
			// The given id is replaced only when it is below the threshold. The method takes max+1
			// and then raises it to the threshold if needed. If the table's highest id is the
			// threshold, the new id is the threshold plus 1. If max+1 is still below the
			// threshold, the threshold itself is used. The object passed in is changed, so the
			// caller sees the assigned id.
			obj.lDictID =  OperBaseClass.GetMaxId("local_new_dict_group", "lDictID");
			if(obj.lDictID < Const.local_dict_id)
				obj.lDictID = Const.local_dict_id;
		}
		
		
		sb.append("insert into local_new_dict_group(");
		sb.append("lDictID    ,");
		sb.append("sDictName  ,");
		sb.append("sDictParent,");
		sb.append("sLangType  ,");
		sb.append("lWCount    ,");
		sb.append("bSyn       ,");
		sb.append("bDel       ,");
		sb.append("sCommend   ,");
		sb.append("bUTF8)      ");
		
		sb.append("values(");
		sb.append(" " + obj.lDictID + " ,");
		sb.append("'" + StrFun.QuotedString(obj.sDictName) + "',");
		sb.append("'" + StrFun.QuotedString(obj.sDictParent) + "',");
		sb.append("'" + obj.sLangType + "',");
		// obj.lWCount is ignored. The stored count is the number of local_new_word rows for this
		// dictionary whose bDel is not 1, taken when the statement runs.
		sb.append(" (select count(*) from local_new_word where lDictID = " + obj.lDictID + " and bDel!=1) ,");
		sb.append(" " + PubFun.boolToInt(obj.bSyn) + " ,");
		sb.append(" " + PubFun.boolToInt(obj.bDel) + " ,");
		sb.append("'" + StrFun.QuotedString(obj.sCommend) + "',");
		sb.append(" " + PubFun.boolToInt(obj.bUTF8) + " )");		
		return SqliteHelper.ExecSQL(sb.toString());
	}
	
	
	/**
	 * 修改一条记录
	 * @param obj
	 */
	public static int UpdateObj(LocalNewDictGroup obj)
	{
		obj.bSyn = obj.Oper_Source != Const.OPER_SOURCE.USER_OPER;
		StringBuffer  sb = new StringBuffer();
		sb.append("update local_new_dict_group set ");
		sb.append("sDictName  ='" + StrFun.QuotedString(obj.sDictName) + "',");
		sb.append("sDictParent='" + StrFun.QuotedString(obj.sDictParent) + "',");
		sb.append("sLangType  ='" + obj.sLangType + "',");
		// The count is recomputed the same way on each update, which is what UpdateWordCount
		// relies on.
		sb.append("lWCount    = (select count(*) from local_new_word where lDictID = " + obj.lDictID + " and bDel!=1),");
		 sb.append("bSyn       = " + PubFun.boolToInt(obj.bSyn) + " ,") ;
		sb.append("bDel       = " + PubFun.boolToInt(obj.bDel) + " ,");
		sb.append("sCommend   ='" + StrFun.QuotedString(obj.sCommend) + "',");
		sb.append("bUTF8      = " + PubFun.boolToInt(obj.bUTF8) + " ");
		sb.append(" where lDictID = " + obj.lDictID + " ");
       return SqliteHelper.ExecSQL(sb.toString());
	}
	
	/**
	 * 根据ID获取记录对象
	 * @param lDictID
	 */
	public static LocalNewDictGroup GetObj(int lDictID)
	{
		LocalNewDictGroup obj = null;
		String sqlcmd = "select * from local_new_dict_group where lDictID = " + lDictID;
		
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);	
		try
		{	
			if (cur != null)
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
				obj = new LocalNewDictGroup();
				obj.LoadFormCursor(cur);
				
			}
		}
		finally
		{
			PubFun.CloseCursor(cur);				
		}
		return obj;
	}
	
	/**
	 * 根据字典名获取词表对象
	 * @param sDictName
	 */
	public static LocalNewDictGroup GetObj(String sDictName)
	{
		LocalNewDictGroup obj = null;
		// When several dictionaries share a name, the first row returned is loaded. No match
		// returns null.
		String sqlcmd = "select * from local_new_dict_group where sDictName = '" + StrFun.QuotedString(sDictName)+"'";
		
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);	
		try
		{	
			if (cur != null)
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
				obj = new LocalNewDictGroup();
				obj.LoadFormCursor(cur);
				
			}
		}
		finally
		{
			PubFun.CloseCursor(cur);				
		}
		return obj;
	}
	/**
	 * 同步后修改词表的bSyn值为1
	 */
	public static int SetbSynOk()
	{		
		// Sets bSyn to 1 on every row that still has 0, for all dictionaries at once.
		String sqlcmd ="update local_new_dict_group set bSyn=1 where bSyn=0";
		
		return SqliteHelper.ExecSQL(sqlcmd);
	}
	
	/**
	 * 更新词数
	 * @param lDictID
	 */
	public static int UpdateWordCount(int lDictID)
	{
		int ireturn = 0;
		// Returns 0 without running any SQL when the id is unknown. Otherwise UpdateObj rewrites
		// the loaded row, and lWCount is refreshed by its subquery.
		LocalNewDictGroup obj =  GetObj(lDictID);
		if(obj != null)
		{
			ireturn = UpdateObj(obj);
		}
		return ireturn;
	}
}
