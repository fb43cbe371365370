/*
 * Serializable record linking a word ID to one explanation string, empty by default.
 */
package com.nd.android.physics.entity;

import java.io.Serializable;

public class DictExplain extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 2851321882945305919L;
	public int 			lWordID;
	public String		sExplain		= ""; 
}
