/*
 * A SparkWord with dictionary, level, error count and date fields, plus a method that toggles the
 * inherited favorite flag.
 */
package com.nd.android.physics.entity;

import com.nd.android.physics.bussiness.MainPro;

import java.io.Serializable;

public class LocalWord extends SparkWord implements Serializable {
	private static final long serialVersionUID = -6733258587252274599L;
	public int			lDictID;
	public String		sLangType;
	public int    	    lLevel;
	public String	    xAnton				= "";
	public String		xExplain			= "";
	public int			lErrorCount;
	public String		sAddWordDate	= "";
	public String		sStudyDate	= "";
		
	/**
	 * Calls DelFavoriteWord when bFavorite is set and CancelDelFavoriteWord otherwise. bFavorite
	 * flips only when the call returns 0, so any other code leaves it unchanged.
	 */
	public int favorite() {
		int iReturn = 0;
		if (this.bFavorite) {
			iReturn = MainPro.DelFavoriteWord(sWord);
		} else {
			iReturn = MainPro.CancelDelFavoriteWord(sWord);
		}
		if (iReturn == 0) {
			this.bFavorite = !this.bFavorite;
		}
		return iReturn;
	}
}
