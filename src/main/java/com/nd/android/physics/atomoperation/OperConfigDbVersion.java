/*
 * Reads and writes the DBVERSION table through SqliteHelper's Cfg methods, where the other
 * operation classes use ExecSQL and QuerySql. GetConfigDbVersion first checks sqlite_master with
 * GetTable and creates the table with CreatDBVersion when it is absent, so its SELECT never runs
 * against a missing table. Insert and delete return whatever CfgExecSQL reports. Delete clears
 * every row, and the getter loads only the first row the query returns.
 */
package com.nd.android.physics.atomoperation;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.common.PubFun;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.ConfigDbVersion;

public class OperConfigDbVersion {
	/*
	 * 添加对象
	 */
	public static int InsertConfigDbVersion(ConfigDbVersion configDbVersion)	
	{
	    StringBuffer  sb = new StringBuffer();
	    
	    sb.append("INSERT INTO DBVERSION( ");
	    sb.append("lVersion,    ");
	    sb.append("strVersion,    ");
	    sb.append("dModDate )    ");
	    sb.append(" VALUES( ");
	    // lVersion is written as a bare number, while the two text columns are wrapped in single
	    // quotes.
	    sb.append(" " + configDbVersion.lVersion + " ,");
	    sb.append("'" + configDbVersion.strVersion + "',");	    
	    sb.append("'" + configDbVersion.dModDate + "'");
	    sb.append(" ) ");
	    int ireturn = SqliteHelper.CfgExecSQL(sb.toString());
	    return ireturn;
		
	}
	
	/**
	 * 删除数据库版本记录
	 */
	public static int DelConfigDbVersion()
	{
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		// There is no WHERE clause, so every stored version row is removed.
		sb.append("DELETE FROM DBVERSION ");
		ireturn = SqliteHelper.CfgExecSQL(sb.toString());
		return ireturn;
		
	} 
	/*
	 * 获取对象
	 */
	public static ConfigDbVersion GetConfigDbVersion()
	{
	    ConfigDbVersion dict = null;
	    StringBuffer  sb = new StringBuffer();
	    // This must run before the SELECT. On a fresh configuration database the table does not
	    // exist until CreatDBVersion builds it.
	    if(!GetTable())
	    {
	    	CreatDBVersion();
	    }
	    sb.append("SELECT * FROM DBVERSION ");
	     
	    Cursor cur = null;
	    try
	    {	
	    	cur = SqliteHelper.CfgQuerySql(sb.toString());
	    	if(cur != null)
	    	{
	                if(cur.getCount()>0)
	                {
	                	// Only the first returned row is loaded. An empty table leaves dict null,
	                	// and so does an exception, which is logged and not rethrown.
	                	cur.moveToFirst();
	                	dict = new ConfigDbVersion();
	                        dict.LoadFormCursor(cur);
	            }
	    	}	              
	 	                
	    }
	    catch(Exception e)
	    {
	    	 Log.e("GetConfigDbVersion",e.toString());
	    }
	    finally
	    {
	    	PubFun.CloseCursor(cur);      			
	    }
	 return dict;
	    
	}
	
	/**
	 * 判断表是否存在
	 */
	public  static boolean GetTable()
	{
		boolean result = false;
		// The name compared here is lowercase 'dbversion', the same spelling CreatDBVersion uses
		// in its CREATE TABLE. A non-empty cursor therefore means the table exists.
		String sql = "SELECT sql FROM sqlite_master where type = 'table' and name = 'dbversion' limit 1 ";
		Cursor cur = null;
		try
		{
			cur = SqliteHelper.CfgQuerySql(sql);
			if(cur != null)
			{
				if(cur.getCount() > 0)
				{
					result = true;
				}	
				
			}
		}
		catch(Exception e)
		{
			Log.e("GetTable()",e.toString());
		}
		finally
		{
			PubFun.CloseCursor(cur);      
		}
		return result;
	}
	
	/**
	 * 创建dbversion表	
	 */
	public static void CreatDBVersion()
	{
		StringBuffer dbversion = new StringBuffer();
	
		dbversion.append("create table dbversion( ");	
		dbversion.append("lVersion             integer(10) NOT NULL DEFAULT 1,");
		dbversion.append("strVersion           varchar(64) DEFAULT NULL,");
		dbversion.append("dModDate             datetime DEFAULT NULL");
		dbversion.append(");");
		SqliteHelper.CfgExecSQL(dbversion.toString());		 
	}
}
