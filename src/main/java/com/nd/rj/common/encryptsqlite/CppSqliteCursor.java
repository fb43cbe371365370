/*
 * Holds a query result as an in-memory table of strings and lets callers walk it like an Android
 * cursor. The constructor reads the column names and every row from a CppSqliteDatabase, then
 * clears the database's result, so later reads never touch the database. The position starts
 * before the first row, at -1. Until a move method places it on a row, the getters return null, or
 * 0 for numbers.
 */
package com.nd.rj.common.encryptsqlite;

import java.util.ArrayList;

public class CppSqliteCursor {
	private int CPPSQLITE_ERRPR = -1;

	private int mRowIndex = -1;
	private int mRowCount = 0;
	private int mColCount = 0;
	private boolean mIsAfterLast = false;
	
	private ArrayList<String> mColumns;
	private ArrayList<ArrayList<String>> mQryData;
	
	private Object mObject;
	
	protected void finalize() throws Throwable {
        super.finalize();
	}

	// Copies the whole pending result set of the database into memory
	public CppSqliteCursor(CppSqliteDatabase testDB) {
        try{
        	// On a database that is not open, NumFields gives -1 and More gives false, so the
        	// cursor ends up with no rows and a column count of -1.
        	mColCount = testDB.NumFields();
        
        	String colName;
        	mColumns = new java.util.ArrayList<String>();
        	for(int i=0; i < mColCount; i++){
        		colName = testDB.GetFieldName(i);
        		mColumns.add(colName);
        	}
        
        	ArrayList<String> colData;
        	mQryData = new ArrayList<ArrayList<String>>();
        	while(testDB.More()){
        		colData = new ArrayList<String>();
                for(int i=0; i < mColCount; i++){
                	colData.add(testDB.GetStringByIndex(i));
                }
                mQryData.add(colData);
                mRowCount++;
        	}
        }
		finally{
			// Runs even if reading fails, so the database result is released either way.
			testDB.ClearResult();
		}
	}

	private String getColValue(String colName){
        String strVal = null;
        if(mColumns != null){
        	// An unknown name gives -1 from indexOf, which the index overload turns into null.
        	int colIndex = mColumns.indexOf(colName);
    		strVal = getColValue(colIndex);
        }
        return strVal;
    }

    private String getColValue(int colIndex){
        String strVal = null;
    	// Returns null while before the first row or for a column index out of range.
    	if(mRowIndex >=0 
    	   && colIndex >=0
    	   && colIndex < mColCount){
    		strVal = mQryData.get(mRowIndex).get(colIndex);
    	}
    	return strVal;
    }

    public int getColumnIndex(String fieldName){
    	int index = CPPSQLITE_ERRPR;
    	if(mColumns != null){
    		index = mColumns.indexOf(fieldName);
    	}
    	return index;
    }

    public String getString(String  args) {
    	return getColValue(args);
    }

    public String getString(int index) {
    	return getColValue(index);
    }

    public int getInt(String args) {
    	String strVal = getColValue(args);
    	// Null or empty text counts as 0; other non-numeric text throws NumberFormatException.
    	return ((strVal == null) || (strVal.equals(""))) ? 0 : Integer.parseInt(strVal);
    }

    public int getInt(int index) {
        String strVal = getColValue(index);
        return ((strVal == null) || (strVal.equals(""))) ? 0 : Integer.parseInt(strVal);
    }
    
    public long getLong(String args) {
    	String strVal = getColValue(args);
        return ((strVal == null) || (strVal.equals(""))) ? 0 : Long.parseLong(strVal);
    }

    public long getLong(int index) {
        String strVal = getColValue(index);
        return ((strVal == null) || (strVal.equals(""))) ? 0 : Long.parseLong(strVal);
    }
    
    public double getDouble(String args){
    	String strVal = getColValue(args);
        return ((strVal == null) || (strVal.equals(""))) ? 0 : Double.parseDouble(strVal);
    }

    public double getDouble(int index){
    	String strVal = getColValue(index);
        return ((strVal == null) || (strVal.equals(""))) ? 0 : Double.parseDouble(strVal);
    }
    
    public int getPosition(){
    	return mRowIndex;
    }
    
    public boolean moveToFirst(){
    	boolean isOk = false;
    	if(mRowCount > 0){
    		mIsAfterLast = false;
    		mRowIndex = 0;
    		isOk = true;
    	}
    	return isOk;
    }
    
    public boolean moveToLast(){
    	boolean isOk = false;
    	if(mRowCount > 0){
    		mIsAfterLast = false;
    		mRowIndex = mRowCount -1;
    		isOk = true;
    	}
    	return isOk;
    }
    
    /**
     * From -1 this lands on row 0. Past the end it sets isAfterLast and returns false but keeps
     * the last row: with 3 rows at index 2, for example, the index stays 2.
     */
    public boolean moveToNext(){
    	boolean isOk = true;
    	int newrow = mRowIndex + 1;
    	if((newrow >= 0) && (newrow < mRowCount)){
    		mIsAfterLast = false;
    		mRowIndex = newrow;
    	}
    	else{
    		mIsAfterLast = true;
    		isOk = false;
    	}
    	return isOk;
    }
    
    /**
     * Fails at row 0 or before the first row, leaving both the position and isAfterLast as they
     * were.
     */
    public boolean moveToPrevious(){
    	boolean isOk = false;
    	int newrow = mRowIndex - 1;
    	if((newrow >= 0) && (newrow < mRowCount)){
    		mIsAfterLast = false;
    		mRowIndex = newrow;
    		isOk = true;
    	}
    	return isOk;
    }
    
    public boolean moveToPosition(int row){
    	boolean isOk = false;
    	if((row >= 0) && (row < mRowCount)){
    		mIsAfterLast = false;
    		mRowIndex = row;
    		isOk = true;
    	}
    	return isOk;
    }
    
    public boolean isAfterLast(){
    	return mIsAfterLast;
    }

    /**
     * An index outside the column list throws from ArrayList.get.
     */
    public String getColumnName(int index){
    	return (mColumns == null ? 
    			null : 
    				mColumns.get(index));
    }

    public int getColumnCount(){
    	return mColCount;
    }
    
    public int getCount(){
    	return mRowCount;
    }

    /**
     * Empties the lists but keeps the row count, the column count and the position.
     */
    public void close(){
        if(mQryData != null){
        	mQryData.clear();
        }
        if(mColumns != null){
        	mColumns.clear();
        }
    }

}
