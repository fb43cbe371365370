/*
 * Row of a code table: a table and column name, up to four values each with a description, and
 * type, system, state and hidden flags.
 */
package com.nd.android.physics.entity;

public class MoneyDict extends NDBaseClass {

    public String TABLE_NAME;
    public String COL_NAME;
    public String COL_DESC;
    public String VAL1;
    public String VAL1_DESC;
    public String VAL2;
    public String VAL2_DESC;
    public String VAL3;
    public String VAL3_DESC;
    public String VAL4;
    public String VAL4_DESC;
    public String COMMON_TYPE;
    public String ISSYSTEM;
    public String UPDATE_CHECK;
    public String STATE;
    public String STATE_DATE;
    public int IS_HIDE;
    
    
    /**
     * Every string starts empty and STATE_DATE starts at 1900-01-01. The reflection loaders skip
     * empty values, so these defaults stay whenever a source value is blank.
     */
    public MoneyDict()
    {
    	TABLE_NAME = "";
    	COL_NAME = "";
    	COL_DESC = "";
    	VAL1 = "";
    	VAL1_DESC = "";
    	VAL2 = "";
    	VAL2_DESC = "";
    	VAL3 = "";
    	VAL3_DESC = "";
    	VAL4 = "";
    	VAL4_DESC = "";
    	COMMON_TYPE = "";
    	ISSYSTEM = "";
    	UPDATE_CHECK = "";
    	STATE = "";
    	STATE_DATE = "1900-01-01";

    }
	
	
	
}
