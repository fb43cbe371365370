/*
 * Keeps one shared encrypted SQLite handle in a static field and offers open, close, query,
 * execute, transaction and rekey calls on it. OpenDB must succeed before any other call, because
 * the others use mDataBase directly. Failures come back as string resource IDs, with 0 meaning
 * success.
 */
package com.nd.android.physics.dbreposit;

import android.database.SQLException;
import android.util.Log;

import com.nd.android.physics.R;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;
import com.nd.rj.common.encryptsqlite.CppSqliteDatabase;

import java.io.File;

public class CppSqliteHelper {
	private static CppSqliteDatabase mDataBase;
	private static String TAG = CppSqliteHelper.class.getSimpleName();
	private static String mDbKey = "";
	
	/**
	 * 打开数据库文件
	 * @return 失败返回资源ID
	 */
	public static int OpenDB(String dbFile,String key,boolean createNotExists) {
		int ireturn = R.string.open_book_db_error;
		// Any handle that is already open is closed first, so the class holds at most one open
		// database at a time.
		if (mDataBase != null && mDataBase.IsOpen()) {
			mDataBase.CloseDB();		
		}
		File Afile = new File(dbFile);
		// A missing file is refused unless createNotExists is true: OpenDB(path, key) on a missing
		// file returns dict_file_not_exists and opens nothing.
		if(!Afile.exists() && !createNotExists){
			ireturn = R.string.dict_file_not_exists;
		}else{
			mDataBase = new CppSqliteDatabase(dbFile,key);
			if (!mDataBase.IsOpen()) {
				Log.v("CppSqliteHelper.OpenDB1()", " return = " + ireturn + "  dbfile = " + dbFile);
				ireturn = R.string.open_book_db_error;	
				// The handle is dropped on failure, so close() will skip it later.
				mDataBase  = null;	
			}else {
				ireturn = 0;
			}		
		}
		return ireturn;
	}
	/**
	 * The two-argument form never creates a missing database file.
	 */
	public static int OpenDB(String dbFile,String key) {
		return OpenDB(dbFile,key,false);
	}
	/**
	 * 关闭
	 */
	public static void close() {
		mDbKey = "";
		if (mDataBase != null && mDataBase.IsOpen()) {
			mDataBase.CloseDB();		
			mDataBase = null;
		}		
	}
	/**
	 * 执行命令
	 * @param sqlcmd
	 * @return
	 */
	public static int ExecSQL(String sqlcmd){
		try {
			// This default is returned only when SqliteHelper-style SQLException is thrown;
			// otherwise the native ExecSql result is passed straight through.
			int ireturn = R.string.exec_sql_error;
			try {
				ireturn = mDataBase.ExecSql(sqlcmd);
			} catch (SQLException e) {
				Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
				e.printStackTrace();
			}
			
			return ireturn;
		}  catch (Throwable e) {
			throw e;
		}
	}
	/**
	 * 查询
	 * @param sqlcmd
	 * @return
	 */
	public static CppSqliteCursor QuerySql(String sqlcmd){
		CppSqliteCursor creturn = null;
		try {
			// A cursor over the shared handle is built only when the native query returns 0; any
			// other code, or an exception, gives null.
			int iRet = mDataBase.QuerySql(sqlcmd);
			if(iRet == 0){
				creturn = new CppSqliteCursor(mDataBase);
			}
			
		} catch (Exception e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
			e.printStackTrace();

		}
		
		return creturn;
	}
	
	public static void beginTransaction(){
		try {
			mDataBase.BeginTransaction();
		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " BeginTransaction");
			e.printStackTrace();
		}
	}
	
	public static void endTransaction(int ireturn){
		// Any nonzero code rolls back. For example, endTransaction(0) commits, and
		// endTransaction(R.string.exec_sql_error) rolls back, so a caller can pass the result of
		// ExecSQL directly.
		boolean bRollBack = !(ireturn == 0);
		try {
			mDataBase.CommitTrans(bRollBack);

		} catch (SQLException e) {
			Log.v(TAG, e.getMessage() + " CommitTrans");
			e.printStackTrace();
		}		
	}
	
	public static int ResetKey(String key) {
		// Any nonzero native result is turned into reset_db_key_error; 0 passes through unchanged.
		int ireturn = mDataBase.ResetKey(key);
		if(ireturn != 0){
			ireturn = R.string.reset_db_key_error;
		}
		return ireturn;
	}
}
