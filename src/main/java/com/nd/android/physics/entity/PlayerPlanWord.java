/*
 * Holds the word ID, text, explanation, pronunciation, date, state, and plan and dictionary IDs;
 * the date defaults to 1900-01-01.
 */
package com.nd.android.physics.entity;

/**
 * A word assigned to a plan.
 */
public class PlayerPlanWord extends NDBaseClass {
	public int			lID				;
	public int			lWordID			;
	public String		wWord			= "";
	public String		xExplain		= "";
	public String		dDate			= "1900-01-01";
	public int			lState			;
	public String		sPron			= "";
	public int			lDictID			;
	public int			lPlanID			;
}
