/*
 * Manages two databases held in static fields: a plain Android SQLite config database and an
 * encrypted business database for each user. SetContext must be called first, because every file
 * path comes from mContext. OpenCfgDB and OpenBusinessDB each create their database by copying an
 * asset template when the file is missing. The Cfg methods work on cfgdb and the others work on
 * db. Errors come back as string resource IDs, with 0 meaning success.
 */
package com.nd.android.physics.dbreposit;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.PubFunction;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;
import com.nd.rj.common.encryptsqlite.CppSqliteDatabase;

import java.io.File;
import java.util.ArrayList;

public class SqliteHelper {
	/**
	 * Asset paths of the templates that are copied when a database file does not yet exist.
	 */
	private static final String CfgDat = "dat/config.dat";
	private static final String BusinessDat 			  = "dat/business.dat";
	private static String TAG = SqliteHelper.class.getSimpleName();
	/**
	 * The %s is filled with the user name: user "u1" gives business_u1.db, and an empty name gives
	 * the guest file business_.db.
	 */
	private static final String mBusinessDat = "business_%s.db";
	private static final String mCfgDat  = "config.db";
	private static CppSqliteDatabase db = null;
	private static SQLiteDatabase cfgdb = null;
	public static Context mContext;
	public static void SetContext(Context acontext){
		mContext = acontext;
	}
	/**
	 * 打开配置文件
	 * @return
	 */
	public static int OpenCfgDB(){
		int ireturn = 0;
		File Afile = mContext.getDatabasePath(mCfgDat);
		// The first run copies the template; later runs open the existing file.
		if(!Afile.exists()){
			ireturn = CreateCfgDB(mCfgDat);
		}else{
			cfgdb = mContext.openOrCreateDatabase(mCfgDat, mContext.MODE_PRIVATE, null);		
		}
		return ireturn;
	}
	/**
	 * 创建配置文件数据库
	 * @param mdbname
	 * @return
	 */
	private static int CreateCfgDB(String mdbname) {
		int ireturn = R.string.create_config_db_error;
		File Afile = mContext.getDatabasePath(mdbname);
		String path = Afile.getPath();
		// Strips the file name to get the folder. For example, ".../databases/config.db" minus
		// "config.db" leaves ".../databases/", which is created so the asset copy has somewhere to
		// write.
		path = path.substring(0,path.length() - mdbname.length());
		File dbFile = new File(path);
		if(!dbFile.exists()){
			dbFile.mkdir();
		}
		if(PubFunction.SaveAssetsToFile(CfgDat, Afile)){
			ireturn = 0;
		}
		// The database is opened whether or not the copy worked, so cfgdb is set either way and
		// the return value is the only sign of a failed copy.
		cfgdb = mContext.openOrCreateDatabase(mCfgDat, mContext.MODE_PRIVATE, null);
		return ireturn;
	}
	/**
	 * 执行SQL查询命令
	 * @param sqlcmd
	 * @return
	 */
	public static Cursor CfgQuerySql(String sqlcmd){
		Cursor creturn = null;
		try {
			// Returns null on SQLException; a non-null cursor must be closed by the caller.
			creturn = cfgdb.rawQuery(sqlcmd, null);
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
		}
		return creturn;
	}
	/**
	 * 执行SQL命令
	 * @param sqlcmd
	 */
	public static int CfgExecSQL(String sqlcmd) {
		int ireturn = 0;
		try {
			cfgdb.execSQL(sqlcmd);
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
			ireturn = R.string.exec_sql_error;		
		}
		return ireturn;
	}	
	/**
	 * 开始事务处理
	 */
	public static void CfgbeginTransaction(){
		// A nested begin is skipped, so calling this twice still leaves one transaction, which a
		// single CfgendTransaction call ends.
		if (!cfgdb.inTransaction()) {
			cfgdb.beginTransaction();
		}
	}
	/**
	 * 结束事务处理
	 * @param bRollback
	 */
	public static void CfgendTransaction(boolean bRollback) {
		if (cfgdb.inTransaction()) {	
			// Changes are committed only when setTransactionSuccessful is called; endTransaction
			// without it rolls back.
			if (bRollback == false) {	
				cfgdb.setTransactionSuccessful();
			}
			cfgdb.endTransaction();
		}
		
	}
	/**
	 * 执行命令队列
	 * @param sqlList
	 */
	public static int CfgExecSQLList(ArrayList<String> sqlList) {
		// Stops at the first failing statement and returns exec_sql_error. Statements that already
		// ran stay applied unless the caller wraps the list in a transaction. An empty list
		// returns 0.
		int ireturn = R.string.exec_sql_error;
		try {
			int isize = sqlList.size();
			for (int i=0; i<isize; i++ ) {
				if (CfgExecSQL(sqlList.get(i)) != 0) {
					return ireturn;
				}
			}		
			ireturn =  0;
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}

		return ireturn;
	}
	private static void renameGuestDB(File destFile) {	
		String guestDBfile = String.format(mBusinessDat, "");		
		File guestfile = mContext.getDatabasePath(guestDBfile);
		if (guestfile.exists()) {
			// The result of renameTo is not checked; OpenBusinessDB checks whether the file exists
			// again afterwards.
			guestfile.renameTo(destFile);
		}	
	}	
	/**
	 * 打开业务文件
	 * @return
	 */
	public static int OpenBusinessDB(String userName){
		int ireturn = 0;
		// The previous business handle is closed before a new one replaces it.
		if (db != null) {
			db.CloseDB();
		}
		String sDBfile = String.format(mBusinessDat, userName);
		File Afile = mContext.getDatabasePath(sDBfile);
		if(!Afile.exists()){	
			//读取游客账号数据库之前先判断当前是否登录
			if (StrFun.StringIsNullOrEmpty(GlobalVar.userinfo.USER_ID)) {
				//重命名游客账号数据库
				renameGuestDB(Afile);
			}
			// The check is repeated because the rename above may have supplied the file.
			if(!Afile.exists()){											//账号数据库不存在，创建
				ireturn = CreateBusinessDB(sDBfile);	
			}
		}
		// A new handle is made only when the file existed or was created; on failure db keeps its
		// old, closed handle.
		if(ireturn == 0){

			db = new CppSqliteDatabase(Afile.getAbsolutePath(),"DB_KEY_PLACEHOLDER");
			db.SetTmpFilePath(PubFunction.getEnglishSDPath());
			
		}

		return ireturn;
	}

	/**
	 * 生成业务数据库
	 * @param mdbname
	 * @return
	 */
	public static int CreateBusinessDB(String mdbname) {
		int ireturn = R.string.create_business_db_error;
		File Afile = mContext.getDatabasePath(mdbname);
		// An existing file is never overwritten, and in that case this still returns
		// create_business_db_error; only a fresh copy gives 0.
		if(!Afile.exists()){
			if(PubFunction.SaveAssetsToFile(BusinessDat, Afile)){
				ireturn = 0;
			}
		}

		return ireturn;
	}
	/**
	 * 执行SQL查询命令
	 * @param sqlcmd
	 * @return
	 */
	public static CppSqliteCursor QuerySql(String sqlcmd){
		CppSqliteCursor creturn = null;
		try {
			int iRet = db.QuerySql(sqlcmd);
			if(iRet == 0){
				creturn = new CppSqliteCursor(db);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
			e.printStackTrace();

		}
		
		return creturn;
	}
	
	/**
	 * 执行SQL命令
	 * @param sqlcmd
	 */
	public static int ExecSQL(String sqlcmd) {

		int ireturn = R.string.exec_sql_error;
		try {	
			// The native result is passed through; the default error is used only when
			// SQLException is thrown.
			ireturn = db.ExecSql(sqlcmd);
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
			e.printStackTrace();
		}

		return ireturn;

	}	
	/**
	 * 执行命令队列
	 * @param sqlList
	 */
	public static int ExecSQLList(ArrayList<String> sqlList)  {
		int ireturn = R.string.exec_sql_error;
		try {
			int isize = sqlList.size();
			for (int i=0; i<isize; i++ ) {
				// Works like CfgExecSQLList but on the business handle; a failing statement's own
				// code is replaced by exec_sql_error.
				if (db.ExecSql(sqlList.get(i)) != 0) {
					return ireturn;
				}
			}		
			ireturn =  0;
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage());
			e.printStackTrace();
		}

		return ireturn;
	}
	
	/**
	 * 开始事务处理
	 */
	public static void beginTransaction(){
		try {
			db.BeginTransaction();
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " BeginTransaction");
			e.printStackTrace();
		}
	}
	
	/**
	 * 结束事务处理
	 * @param ireturn
	 */
	public static void endTransaction(int ireturn){
		// Any nonzero code rolls back and 0 commits, matching CppSqliteHelper.endTransaction.
		boolean bRollBack = !(ireturn == 0);
		try {
			db.CommitTrans(bRollBack);
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " CommitTrans");
			e.printStackTrace();
		}
	}

	/**
	 * 关闭数据库
	 */
	public static void close(){
		// Both handles are closed but the fields are not cleared, so OpenCfgDB and OpenBusinessDB
		// must run again before further use.
		if (db != null) {			
			db.CloseDB();
		}	
		if(cfgdb != null){
			cfgdb.close();
		}
	}	

}
