/*
 * SparkWord with use frequency, explanation texts, extra info, word, explanation and option lists,
 * and a remembered state starting at -1.
 */
package com.nd.android.physics.entity;

import java.util.ArrayList;

public class WordInfo  extends SparkWord {
	private static final long serialVersionUID = 1432122330159513851L;
	public int	              lUseFreq;
	public String             sExplain		= "";
	public String             sShortExplain;
	public String             sExtInfo;
	/**
	 * These lists start null, unlike Examples, and the JSON loader skips them.
	 */
	public ArrayList<DictWord> Words;
	public ArrayList<DictExplain> Explains;
	public ArrayList<OptionInfo> Options;
	public int rememberState      = -1;


}
