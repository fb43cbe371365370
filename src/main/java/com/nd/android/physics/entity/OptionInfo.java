/*
 * Word and explanation pair; the constructor sets both to empty strings.
 */
package com.nd.android.physics.entity;

public class OptionInfo {
	public String	sWord			= "";
	public String	sExplain		= "";
	
	public OptionInfo() {
		sWord			= "";
		sExplain		= "";
	}
}
