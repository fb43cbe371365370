/*
 * Serializable base word: ID, text, pronunciation, unit, favorite flag and a list of examples.
 */
package com.nd.android.physics.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SparkWord extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 8646678081233418445L;
	public int	         lWordID;
	public String        sWord			= "";
	public String	    sPron			= "";
	public int		    lUnit;
	public boolean	    bFavorite		;
	/**
	 * Starts as an empty list; the JSON loader skips ArrayList fields, so examples must be added
	 * directly.
	 */
	public ArrayList<DictExample> Examples		= new ArrayList<DictExample>();
}
