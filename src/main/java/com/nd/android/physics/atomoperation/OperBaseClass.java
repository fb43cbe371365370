/*
 * Returns the next free integer key for a table by selecting max(field) and adding one.
 * OperLocalNewDictGroup and OperLocalWord use it to pick ids before they insert a row.
 */
package com.nd.android.physics.atomoperation;

import com.nd.android.common.PubFun;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

public class OperBaseClass {
	/**
	 * 得到该表中指定字段的最大值加1
	 * @param tablename  表名
	 * @param field  字段名
	 * @return 最大值加1
	 */
	public static int GetMaxId(String tablename,String field)
	{
		int maxid=0;		
				
		String sqlcmd = String.format("select max(%s) as maxid from %s", field,tablename);
		
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);	
		try
		{	
			if (cur != null)
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();				
				maxid = PubFun.getCursorIntByName(cur, "maxid");	
			}
		}
		finally
		{
			PubFun.CloseCursor(cur);				
		}
		// If the cursor is null or has no row, maxid stays 0 and 1 is returned. A stored maximum
		// of 41 returns 42.
		maxid++;
		return maxid;
	}
}
