/*
 * Maps MoneyDict entities to rows of the MONEY_DICT table. Each method builds SQL text and hands
 * it to SqliteHelper.ExecSQL or QuerySql. Text values pass through StrFun.QuotedString and are
 * wrapped in single quotes, while IS_HIDE is written bare. Rows are found in two ways: deletes
 * match on UPDATE_CHECK, and updates and lookups match on the TABLE_NAME, COL_NAME and VAL1
 * triple. That is why the insert writes its key back to the entity.
 */
package com.nd.android.physics.atomoperation;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.MoneyDict;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

import java.util.UUID;

public class OperMoneyDict {

	/**
	 * @category 插入一条记录，UPDATE_CHECK为空时生成新的GUID
	 * @param moneydict
	 */
	public static int InsertMoneyDict(MoneyDict moneydict)
	{
		// UPDATE_CHECK must be non-null because equals is called on it. An empty value gets a
		// fresh random UUID, and any other value is kept as the row's key.
		String newGuid = moneydict.UPDATE_CHECK;
		if(newGuid.equals(""))
	        newGuid = UUID.randomUUID().toString();
		
		StringBuffer sb = new StringBuffer(); 
		sb.append("INSERT INTO MONEY_DICT( ");
		sb.append    ("TABLE_NAME,    ");		
		sb.append    ("COL_NAME,    ");	
		sb.append    ("COL_DESC,    ");
		sb.append    ("VAL1,        ");		
		sb.append    ("VAL1_DESC,   ");		
		sb.append    ("VAL2,        ");
		sb.append    ("VAL2_DESC,   ");	
		sb.append    ("VAL3,        ");	
		sb.append    ("VAL3_DESC,   ");		
		sb.append    ("VAL4,        ");		
		sb.append    ("VAL4_DESC,   ");		
		sb.append    ("COMMON_TYPE, ");
		sb.append    ("IS_HIDE,     ");	
		sb.append    ("ISSYSTEM,    ");	
		sb.append    ("STATE,       ");		
		sb.append    ("STATE_DATE,  ");
		sb.append    ("UPDATE_CHECK)");
		sb.append(" VALUES( ");
		sb.append    ("'" + StrFun.QuotedString(moneydict.TABLE_NAME)   + "',");	
		sb.append    ("'" + StrFun.QuotedString(moneydict.COL_NAME)     + "',");	
		sb.append    ("'" + StrFun.QuotedString(moneydict.COL_DESC)     + "',");		
		sb.append    ("'" + StrFun.QuotedString(moneydict.VAL1)         + "',");	
		sb.append    ("'" + StrFun.QuotedString(moneydict.VAL1_DESC)    + "',");	
		sb.append    ("'" + StrFun.QuotedString(moneydict.VAL2)         + "',");		
		sb.append    ("'" + StrFun.QuotedString(moneydict.VAL2_DESC)    + "',");
		sb.append    ("'" + StrFun.QuotedString(moneydict.VAL3)         + "',");
		sb.append    ("'" + StrFun.QuotedString(moneydict.VAL3_DESC)    + "',");	
		sb.append    ("'" + StrFun.QuotedString(moneydict.VAL4)         + "',");	
		sb.append    ("'" + StrFun.QuotedString(moneydict.VAL4_DESC)    + "',");	
		sb.append    ("'" + StrFun.QuotedString(moneydict.COMMON_TYPE)  + "',");		
		// IS_HIDE has no quotes around it, so its string form goes straight into the statement as
		// a literal.
		sb.append    (" " + moneydict.IS_HIDE      + " ,");	
		sb.append    ("'" + StrFun.QuotedString(moneydict.ISSYSTEM)     + "',");	
		sb.append    ("'" + StrFun.QuotedString(moneydict.STATE)        + "',");
		sb.append    ("'" + StrFun.QuotedString(moneydict.STATE_DATE)   + "',");
		sb.append    ("'" + StrFun.QuotedString(newGuid)                + "' ");
	    sb.append(" ) ");
	    
	    // A result of 0 counts as success. Only then is the entity's UPDATE_CHECK set to the key
	    // that was written. On any other result the entity keeps its old value, which may still be
	    // empty.
	    int ireturn = SqliteHelper.ExecSQL(sb.toString());
	    if( ireturn == 0)
	    {
	        moneydict.UPDATE_CHECK = newGuid;
	    }
	    return ireturn;
	}	
	/**
	 * @category 根据TABLE_NAME,COL_NAME,VAL1更新一条记录
	 * @param moneydict
	 */
	public static int UpdateMoneyDict(MoneyDict moneydict)
	{
		// TABLE_NAME, COL_NAME and VAL1 identify the row and are never changed here. ISSYSTEM and
		// UPDATE_CHECK are also left out of the SET list, so they keep their stored values. Every
		// row that matches the triple is updated, not just one.
		StringBuffer sb = new StringBuffer(); 
		sb.append("UPDATE MONEY_DICT SET ");
		sb.append("COL_DESC          ='" + StrFun.QuotedString(moneydict.COL_DESC)    + "',");	   
		sb.append("VAL1_DESC         ='" + StrFun.QuotedString(moneydict.VAL1_DESC)   + "',");		
		sb.append("VAL2              ='" + StrFun.QuotedString(moneydict.VAL2)        + "',");
		sb.append("VAL2_DESC         ='" + StrFun.QuotedString(moneydict.VAL2_DESC)   + "',");		
		sb.append("VAL3              ='" + StrFun.QuotedString(moneydict.VAL3)        + "',");
		sb.append("VAL3_DESC         ='" + StrFun.QuotedString(moneydict.VAL3_DESC)   + "',");
		sb.append("VAL4              ='" + StrFun.QuotedString(moneydict.VAL4)        + "',");		
		sb.append("VAL4_DESC         ='" + StrFun.QuotedString(moneydict.VAL4_DESC)   + "',");		
		sb.append("COMMON_TYPE       ='" + StrFun.QuotedString(moneydict.COMMON_TYPE) + "',");		
		sb.append("IS_HIDE           = " + moneydict.IS_HIDE     + " ,");			 
		sb.append("STATE             ='" + StrFun.QuotedString(moneydict.STATE)       + "',");
		sb.append("STATE_DATE        ='" + StrFun.QuotedString(moneydict.STATE_DATE)  + "' ");	
		
		sb.append(" WHERE TABLE_NAME ='" + StrFun.QuotedString(moneydict.TABLE_NAME) + "'");
		sb.append(" AND COL_NAME     ='" + StrFun.QuotedString(moneydict.COL_NAME)   + "'");
		sb.append(" AND VAL1         ='" + StrFun.QuotedString(moneydict.VAL1)       + "'");
		
	    return SqliteHelper.ExecSQL(sb.toString());
	}	

	/**
	 * @category 根据UPDATE_CHECK删除一条记录
	 * @param updatecheck
	 * @return
	 */
	public static int DelMoneyDict(String updatecheck)
	{
		// Removes every row whose UPDATE_CHECK equals the argument. This is the key that
		// InsertMoneyDict stores on the entity.
		StringBuffer sb = new StringBuffer(); 
		sb.append("DELETE FROM MONEY_DICT ");
		sb.append(" WHERE UPDATE_CHECK='" + StrFun.QuotedString(updatecheck) + "'");
		
	    return SqliteHelper.ExecSQL(sb.toString());
	}	
	
	/**
	 * @category 根据TABLE_NAME,COL_NAME,VAL1查询一条记录
	 * @param tablename
	 * @param col_name
	 * @param val1
	 * @return
	 */
	public static MoneyDict GetMoneyDict(String tablename,String col_name,String val1)
	{
		// Stays null when the cursor is null or the query matches no row.
		MoneyDict moneydict = null;
		
		StringBuffer sb = new StringBuffer(); 
		sb.append("SELECT * FROM MONEY_DICT ");
		sb.append(" WHERE TABLE_NAME ='" + StrFun.QuotedString(tablename) + "'");
		sb.append(" AND COL_NAME     ='" + StrFun.QuotedString(col_name)  + "'");
		sb.append(" AND VAL1         ='" + StrFun.QuotedString(val1)      + "'");
		
		CppSqliteCursor cur = SqliteHelper.QuerySql(sb.toString());
		if(cur != null)
		{
			try{
				// Only the first matching row is loaded into the entity. Any further rows for the
				// same triple are ignored.
				if(cur.getCount() > 0)
				{
					cur.moveToFirst();
					moneydict = new MoneyDict();
					moneydict.LoadFormCursor(cur);
				}}
			catch(Throwable e)
			{
				// The cursor is closed before the rethrow because the close after the try block is
				// skipped when an exception escapes.
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		PubFun.CloseCursor(cur);
		return moneydict;
	}
}
