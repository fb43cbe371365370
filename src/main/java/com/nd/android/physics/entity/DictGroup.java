/*
 * Describes one dictionary group: identity, table name, size, version, purchase and download
 * flags, and plan statistics. Both checks consult MainPro only when bExist is already set.
 */
package com.nd.android.physics.entity;

import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.Const;

import java.io.Serializable;

public class DictGroup  extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = -7636745582877024014L;
	public int lDictID;
	public String sDictName = "";
	public String sDictParent = "";
	public String sLangType = "";
	public String sTableName = "";
	public String	sNote = "";
	public long	lSize;
	public String	sGroupID	= "";
	public boolean	bUTF8;
	public String	MD5 = "";
	public int    lDictType;
	public int  	lDictVer;
	public int		lRememberCnt;
	public int		bUsed;
	public boolean	bExist;
	public boolean	bFree;
	public boolean  bBuied;
	public boolean  bUpdate = false;
	public int iDAudio = 0;
	
	public boolean  bHasPlan;
	public int  lUserCnt;
	public int  lGrade;
	public int  lWCount;
	public int  lPCount;
	public long  lDownloadSize;
	public Const.DownState downState = Const.DownState.stop;
	
	public DictGroup(){
		
	}
	
	/**
	 * Returns false without calling MainPro.DictFileExists while bExist is false; otherwise
	 * returns that call's result for sTableName.
	 */
	public boolean isExists(){
		boolean bReturn = false;
		if(this.bExist){
			bReturn = MainPro.DictFileExists(sTableName);
		}
		return bReturn;
	}
	
	/**
	 * Uses the same gate as isExists: only a group with bExist set is passed, by sTableName and
	 * lDictVer, to MainPro.ComparisonDictDBVer.
	 */
	public boolean isUpdate(){
		boolean breturn = false;
		if(this.bExist){
			breturn = MainPro.ComparisonDictDBVer(sTableName, lDictVer);
		}
		return breturn;
	}
}
