/*
 * Serializable pairing of a word ID with the word text, empty by default.
 */
package com.nd.android.physics.entity;

import java.io.Serializable;

public class DictWord extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = -8646866970310409518L;
	public int    lWordID;
	public String sWord		= "";
}
