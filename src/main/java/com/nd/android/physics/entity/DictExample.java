/*
 * Serializable record pairing a word ID with one example sentence and its translation text.
 */
package com.nd.android.physics.entity;

import java.io.Serializable;

public class DictExample extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 8365155891010453715L;
	public int			lWordID; 		
	public String 		sExample		= "";
	public String 		sExampleTran	= "";

}
