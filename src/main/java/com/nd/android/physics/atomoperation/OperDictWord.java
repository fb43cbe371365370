/*
 * Adds word rows to dict_word and deletes every row for a word id. Both return the result of
 * SqliteHelper.ExecSQL.
 */
package com.nd.android.physics.atomoperation;

import com.nd.android.common.StrFun;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.DictWord;

public class OperDictWord {
	/**
	 * 插入一条记录
	 */
	public static int InsertObj(DictWord obj)
	{
		// The word text goes through StrFun.QuotedString before it is quoted. lWordID is written
		// as a bare number.
		String sqlcmd = "insert into dict_word(lWordID, sWord) values("+ obj.lWordID+",'"+StrFun.QuotedString(obj.sWord)+"') ";
		return SqliteHelper.ExecSQL(sqlcmd);
	}
	
	/**
	 * 删除指定单词的记录
	 */
	public static int DeleteByWordID(int wordid)
	{		
		String sqlcmd = "delete from dict_word  where lWordID=" + wordid;
		return SqliteHelper.ExecSQL(sqlcmd);
	}
}
