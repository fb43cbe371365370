/*
 * Holds a config database version as a number and as text, plus a modification date.
 */
package com.nd.android.physics.entity;

public class ConfigDbVersion  extends NDBaseClass {
	public int lVersion;
	public String strVersion;
	public String dModDate;
	
	public ConfigDbVersion(){
		lVersion = 1;
		strVersion = "";
		dModDate = "1900-01-01";
	}
}
