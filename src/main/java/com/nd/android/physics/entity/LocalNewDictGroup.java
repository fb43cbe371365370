/*
 * Summary of a locally created dictionary group, whose language type defaults to the text ENG.
 */
package com.nd.android.physics.entity;

public class LocalNewDictGroup extends NDBaseClass {
	public int	 lDictID;
	public String sDictName = "";
	public String sDictParent = "";
	public String sLangType = "ENG";
	public int	 lWCount;
	public String sCommend = "";
	public int	 lSynCnt;
}
