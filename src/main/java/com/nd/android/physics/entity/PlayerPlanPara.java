/*
 * Study plan parameters: dictionary, creation and modification dates, target flags, counters, last
 * learned date, and position, dictionary and word IDs. All dates default to 1900-01-01.
 */
package com.nd.android.physics.entity;

public class PlayerPlanPara extends NDBaseClass{
	public int			lID;
	public String		sDict			= "";
	public String		dCrDate			= "1900-01-01";
	public String		dMdDate			= "1900-01-01";
	public boolean		bPlan4PC		;
	public boolean		bPlan4Mobile	;
	public int			lTotal			;
	public int			lDay			;
	public int			lLearn			;
	public int			lRevise			;
	public int			lAbility		;
	public int			lNo				;
	public int			lDayWord		;
	public String		dLearnDate		= "1900-01-01";
	public int			lDictID			;
	public int			lWordID			;
}
