/*
 * Adds explanation rows to dict_explain and removes every explanation row for a word id, returning
 * SqliteHelper.ExecSQL's result.
 */
package com.nd.android.physics.atomoperation;

import com.nd.android.common.StrFun;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.DictExplain;

public class OperDictExplain {
	/**
	 * 插入一条记录
	 */
	public static int InsertObj(DictExplain obj)
	{
		// The explanation text goes through StrFun.QuotedString before it is placed between single
		// quotes.
		String sqlcmd = "insert into dict_explain(lWordID, sExplain) values("+ obj.lWordID+",'"+StrFun.QuotedString(obj.sExplain)+"') ";
		return SqliteHelper.ExecSQL(sqlcmd);
	}
	
	/**
	 * 删除指定单词的记录
	 */
	public static int DeleteByWordID(int wordid)
	{		
		String sqlcmd = "delete from dict_explain  where lWordID=" + wordid;
		return SqliteHelper.ExecSQL(sqlcmd);
	}
}
