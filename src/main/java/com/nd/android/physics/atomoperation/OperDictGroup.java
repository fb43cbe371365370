/*
 * Builds SQL text for the dict_group table and runs it through SqliteHelper. Insert and update
 * write the same set of columns from a DictGroup. The readers each return a default when no row
 * matches lDictID: null for the whole object, "" for the table name and 0 for the grade. Every
 * reader closes its cursor in a finally block.
 */
package com.nd.android.physics.atomoperation;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.DictGroup;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

public class OperDictGroup {
	/**
	 * 插入一条词组信息
	 */
	public static int InsertDictGroup(DictGroup obj)
	{

		StringBuffer  sb = new StringBuffer();
		// There are 21 columns, and the values list below must follow the same order. Adding or
		// moving a column means changing both lists together.
		sb.append("Insert into dict_group("); 
		sb.append(" lDictID    ,"); 
		sb.append(" sDictName  ,"); 
		sb.append(" sDictParent,"); 
		sb.append(" sLangType  ,"); 
		sb.append(" sTableName ,"); 
		sb.append(" lDictType  ,"); 
		sb.append(" bUsed      ,"); 
		sb.append(" lWCount    ,"); 
		sb.append(" sNote      ,"); 
		sb.append(" lGrade     ,"); 
		sb.append(" lPCount    ,"); 
		sb.append(" bExist     ,"); 
		sb.append(" lDictVer   ,"); 
		sb.append(" lUserCnt   ,"); 
		sb.append(" sGroupID   ,");
		sb.append(" bUTF8      ,");	
		sb.append(" bBuied     ,");		
		sb.append(" bFree      ,");
		sb.append(" MD5        ,");
		sb.append(" iDAudio    ,");
		sb.append(" lSize      )"); 
	    sb.append(" values(");
	    sb.append("  " + obj.lDictID + ", ");
	    sb.append(" '" + StrFun.QuotedString(obj.sDictName) + "',") ;
	    sb.append(" '" + StrFun.QuotedString(obj.sDictParent) + "',") ;
	    sb.append(" '" + obj.sLangType + "',") ;
	    sb.append(" '" + obj.sTableName + "',") ;
	    sb.append("  " + obj.lDictType + " ,") ;
	    // bExist, bUTF8, bBuied and bFree are converted with PubFun.boolToInt. bUsed is appended
	    // exactly as the object holds it.
	    sb.append("  " + obj.bUsed + " ,") ;
	    sb.append("  " + obj.lWCount + " ,");
	    sb.append(" '" + StrFun.QuotedString(obj.sNote) + "',") ;
	    sb.append("  " + obj.lGrade + " ,");
	    sb.append("  " + obj.lPCount + " ,");
	    sb.append("  " + PubFun.boolToInt(obj.bExist) + " ,") ;
	    sb.append("  " + obj.lDictVer + " ,") ;
	    sb.append("  " + obj.lUserCnt + " ,") ;
	    sb.append(" '" + obj.sGroupID + "',") ;
	    sb.append("  " + PubFun.boolToInt(obj.bUTF8) + " ,") ;
	    sb.append("  " + PubFun.boolToInt(obj.bBuied) + " ,") ;
	    sb.append("  " + PubFun.boolToInt(obj.bFree) + " ,") ;
	    sb.append(" '" + obj.MD5 + "',") ;
	    sb.append("  " + obj.iDAudio + "," );
	    sb.append("  " + obj.lSize + "  ");
	    sb.append(" )");
	    
	    int ireturn = SqliteHelper.ExecSQL(sb.toString());
	    return ireturn;
	}
	
	/**
	 * 修改类别信息
	 */
	public static int UpdateDictGroup(DictGroup obj)
	{		
		StringBuffer  sb = new StringBuffer();		
		sb.append("UPDATE dict_group SET ");
		 
		 sb.append(" sDictName  ='" + StrFun.QuotedString(obj.sDictName) + "',") ;
		 sb.append(" sDictParent='" + StrFun.QuotedString(obj.sDictParent) + "',") ;
		 sb.append(" sLangType  ='" + obj.sLangType + "',") ;
		 sb.append(" sTableName ='" + obj.sTableName + "',") ;
		 sb.append(" lDictType  = " + obj.lDictType + " ,") ;
		 sb.append(" bUsed      = " + obj.bUsed + " ,") ;
		 sb.append(" lWCount    = " + obj.lWCount + " ,");
		 sb.append(" sNote      ='" + StrFun.QuotedString(obj.sNote) + "',") ;
		 sb.append(" lGrade     = " + obj.lGrade + " ,");
		 sb.append(" lPCount    = " + obj.lPCount + " ,");
		 sb.append(" bExist     = " + PubFun.boolToInt(obj.bExist) + " ,") ;
		 sb.append(" lDictVer   = " + obj.lDictVer + " ,") ;
		 sb.append(" lUserCnt   = " + obj.lUserCnt + " ,") ;
		 sb.append(" sGroupID   ='" + obj.sGroupID + "',") ;
		 sb.append(" bUTF8      = " + PubFun.boolToInt(obj.bUTF8) + " ,") ;
		 sb.append(" bBuied     = " + PubFun.boolToInt(obj.bBuied) + " ,") ;
		 sb.append(" bFree     = " + PubFun.boolToInt(obj.bFree) + " ,") ;
		 sb.append(" MD5 = '" + obj.MD5 + "',") ;
		 sb.append(" iDAudio = " + obj.iDAudio + ",");
		 sb.append(" lSize      = " + obj.lSize + " ");	   
		
		 // lDictID is only the key and is never changed. If no row has this id, the statement
		 // updates nothing.
		 sb.append(" WHERE lDictID = " + obj.lDictID);
		
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	
	/**
	 * 读取类别个体
	 */
	public static DictGroup GetDictGroup(int lDictID)
	{
		DictGroup dict = null;
		String sqlcmd = "SELECT * FROM dict_group where lDictID=" + lDictID;
		
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);	
		try
		{	
			// When the cursor is null or empty, dict stays null. When several rows match, only the
			// first is loaded.
			if (cur != null)
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();	
				 dict = new DictGroup();				
				 dict.LoadFormCursor(cur);						 
			}
		}
		finally
		{
			PubFun.CloseCursor(cur);				
		}
		return dict;
	}
	
	/**
	 * Returns the sTableName stored for a dictionary id, or an empty string when there is no row
	 * for it.
	 */
	public static String GetTableName(int DictID)
	{
		String tableName = "";
		String sqlcmd = "SELECT sTableName FROM dict_group WHERE lDictID=" + DictID;
		
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);	
		try
		{	
			if (cur != null)
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();				
				// Column index 0 is safe here because the SELECT names only sTableName.
				tableName = cur.getString(0);				
			}
		}
		finally
		{
			PubFun.CloseCursor(cur);				
		}
		return tableName;
	}
	
	/**
	 * Returns lGrade for the id, or 0 when there is no row. A missing dictionary and a stored
	 * grade of 0 therefore give the same result.
	 */
	public static int GetGrade(int DictID)
	{
		int iGrade = 0;
		String sqlcmd = "SELECT lGrade FROM dict_group WHERE lDictID=" + DictID;
		
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);	
		try
		{	
			if (cur != null)
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();				
				iGrade = cur.getInt(0);				
			}
		}
		finally
		{
			PubFun.CloseCursor(cur);				
		}
		return iGrade;
	}

}
