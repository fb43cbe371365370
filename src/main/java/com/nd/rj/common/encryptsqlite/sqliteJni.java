/*
 * Declares the native entry points of the CppSqlite3 library. Every database call except OpenDB
 * and SetTmpFilePath takes the int handle that OpenDB writes into its return object.
 */
package com.nd.rj.common.encryptsqlite;

public class sqliteJni {
	/**
	 * Reports through aRetObj, an OpenRetObject whose aRetCode and aSqlitePos CppSqliteDatabase
	 * reads after the call.
	 */
	public native static void OpenDB(String aFileName, String aPwd, Object aRetObj);
	public native static void CloseDB(int aSqlitePos);
	public native static boolean IsOpen(int aSqlitePos);	
	public native static int BeginTransaction(int aSqlitePos);
	public native static int CommitTrans(int aSqlitePos, boolean RollBack);
	public native static int QuerySql(int aSqlitePos, String aSqlCmd);
	public native static int ExecSql(int aSqlitePos, String aSqlCmd);
	
	/**
	 * ClearResult, More and NumFields act on the handle's current query result, as CppSqliteCursor
	 * uses them.
	 */
	public native static void ClearResult(int aSqlitePos);
	public native static boolean More(int aSqlitePos);
	public native static int NumFields(int aSqlitePos);

	public native static String GetStringByName(int aSqlitePos, String aColumnName);
	public native static String GetStringByIndex(int aSqlitePos, int aColIndex);
	public native static double GetDoubleByName(int aSqlitePos, String aColumnName);
	public native static double GetDoubleByIndex(int aSqlitePos, int aColIndex);
	public native static int GetIntByName(int aSqlitePos, String aColumnName);
	public native static int GetIntByIndex(int aSqlitePos, int aColIndex);
	public native static String GetBlobByName(int aSqlitePos, String aColumnName);
	public native static String GetBlobByIndex(int aSqlitePos, int aColIndex);

	public native static int GetFieldDataType(int aSqlitePos, int aFieldIndex);
	public native static String GetFieldName(int aSqlitePos, int aFieldIndex);
	public native static int GetFieldIndex(int aSqlitePos, String aFieldColumnName);
	public native static String GetFieldDeclType(int aSqlitePos, int aFieldIndex);
	
	public native static int ResetKey(int aSqlitePos, String aNewKey);
	public native static void SetTmpFilePath(String tmpFilePath);

	static{
		// Runs once, when the class is first used; if the library cannot be found, loadLibrary
		// throws UnsatisfiedLinkError and no native method can be called.
		System.loadLibrary("CppSqlite3");
	}
}
