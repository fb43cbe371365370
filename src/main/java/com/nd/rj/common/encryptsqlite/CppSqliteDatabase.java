/*
 * Wraps one native database handle, kept as the int mSqlitePos, and forwards each call to
 * sqliteJni with it. A handle of 0 means not open: the constructor keeps 0 when OpenDB fails, and
 * CloseDB resets it to 0. The forwarding methods then return a fallback (-1, an empty string or
 * false) instead of calling native code. The protected row and field readers serve
 * CppSqliteCursor, which walks the current result with More and releases it with ClearResult.
 */
package com.nd.rj.common.encryptsqlite;

public class CppSqliteDatabase{
	private String mDbFile = "";
	private String mDbKey = "";
	private int	mSqlitePos = 0;
	
	private final int mCppSqliteError = -1;
	
	public CppSqliteDatabase(String dbFileName, String dbKey){
		// Starts as a failure code with handle 0, so the fields below are set only when OpenDB
		// reports 0.
		OpenRetObject retObj = new OpenRetObject();
		sqliteJni.OpenDB(dbFileName, dbKey, retObj);
		if(retObj.aRetCode == 0){
			mDbFile = dbFileName;
			mDbKey = dbKey;
			mSqlitePos	= retObj.aSqlitePos;
		}
	}
	
	protected boolean More(){
		return (mSqlitePos == 0 ? false : sqliteJni.More(mSqlitePos));
	}
	
	protected int NumFields(){
		return (mSqlitePos == 0 ? mCppSqliteError : sqliteJni.NumFields(mSqlitePos));
	}

	public int BeginTransaction(){
		return (mSqlitePos == 0 ? mCppSqliteError : sqliteJni.BeginTransaction(mSqlitePos));
	}
	
	public int CommitTrans(boolean bRollBack){
		return (mSqlitePos == 0 ? mCppSqliteError : sqliteJni.CommitTrans(mSqlitePos, bRollBack));
	}
	
	public int QuerySql(String aSqlCmd){
		return (mSqlitePos == 0 ? mCppSqliteError : sqliteJni.QuerySql(mSqlitePos, aSqlCmd));
	}
	public int ExecSql(String aSqlCmd){
		return (mSqlitePos == 0 ? mCppSqliteError : sqliteJni.ExecSql(mSqlitePos, aSqlCmd));
	}

	protected String GetStringByName(String aColumnName){
		return (mSqlitePos == 0 ? "" : sqliteJni.GetStringByName(mSqlitePos, aColumnName));
	}

	protected String GetStringByIndex(int aColIndex){
		return (mSqlitePos == 0 ? "" : sqliteJni.GetStringByIndex(mSqlitePos, aColIndex));
	}
	
	protected double GetDoubleByName(String aColumnName){
		// The double readers fall back to -1 rather than to mCppSqliteError.
		return (mSqlitePos == 0 ? -1 : sqliteJni.GetDoubleByName(mSqlitePos, aColumnName));
	}

	protected double GetDoubleByIndex(int aColIndex){
		return (mSqlitePos == 0 ? -1 : sqliteJni.GetDoubleByIndex(mSqlitePos, aColIndex));
	}


	protected int GetIntByName(String aColumnName){
		return (mSqlitePos == 0 ? mCppSqliteError : sqliteJni.GetIntByName(mSqlitePos, aColumnName));
	}

	protected int GetIntByIndex(int aColIndex){
		return (mSqlitePos == 0 ? mCppSqliteError : sqliteJni.GetIntByIndex(mSqlitePos, aColIndex));
	}


	protected String GetBlobByName(String aColumnName){
		return (mSqlitePos == 0 ? "" : sqliteJni.GetBlobByName(mSqlitePos, aColumnName));
	}

	protected String GetBlobByIndex(int aColIndex){
		return (mSqlitePos == 0 ? "" : sqliteJni.GetBlobByIndex(mSqlitePos, aColIndex));
	}

	protected void ClearResult(){
		if(mSqlitePos != 0)
			sqliteJni.ClearResult(mSqlitePos);
	}
	
	protected int GetFieldDataType(int aFieldIndex){
		return (mSqlitePos == 0 ? mCppSqliteError : sqliteJni.GetFieldDataType(mSqlitePos, aFieldIndex));
	}

	protected String GetFieldName(int aFieldIndex){
		return (mSqlitePos == 0 ? "" : sqliteJni.GetFieldName(mSqlitePos, aFieldIndex));
	}

	protected int GetFieldIndex(String aFieldColumnName){
		return (mSqlitePos == 0 ? -1 : sqliteJni.GetFieldIndex(mSqlitePos, aFieldColumnName));
	}

	protected String GetFieldDeclType(int aFieldIndex){
		return (mSqlitePos == 0 ? "" : sqliteJni.GetFieldDeclType(mSqlitePos, aFieldIndex));
	}

	public int ResetKey(String aNewKey){
		int iRetCode = -1;
		// The key comparison comes first, so the same key returns 0 even with no open handle. The
		// stored key changes only when the native call returns 0.
		if(mDbKey.compareTo(aNewKey) == 0){
			iRetCode = 0;
		}else if(mSqlitePos == 0){
			iRetCode = -1;
		}else{
			iRetCode = sqliteJni.ResetKey(mSqlitePos, aNewKey);
			if(iRetCode == 0)
				mDbKey = aNewKey;
		}
		return iRetCode;
	}
	
	public void CloseDB(){
		// A second call finds handle 0 and does nothing.
		if(mSqlitePos != 0){
			sqliteJni.CloseDB(mSqlitePos);
			mDbFile = "";
			mDbKey = "";
			mSqlitePos	= 0;
		}
	}

	public boolean checkIsOpen(){
		// Gives the same result as IsOpen, which makes the same handle check.
		return (mSqlitePos == 0 ? false : IsOpen());
	}
	
	public boolean IsOpen(){
		return (mSqlitePos == 0 ? false : sqliteJni.IsOpen(mSqlitePos));
	}	
	
	/**
	 * A static native call that needs no open handle; the method always returns true.
	 */
	public boolean SetTmpFilePath(String tmpFilePath){
		sqliteJni.SetTmpFilePath(tmpFilePath);
		return true;
	}
}
