/*
 * Upgrades the business database schema and data step by step from a stored version up to version
 * 5. UpGrade runs each step's SQL list through SqliteHelper.ExecSQLList in order. Each step runs
 * only when the given version is below that step and every earlier step returned 0. The business
 * database must already be open through SqliteHelper.OpenBusinessDB. GetInstance shares one
 * instance, created on the first call.
 */
package com.nd.android.physics.dbreposit;

import com.nd.android.physics.bussiness.MainPro;

import java.util.ArrayList;

public class UpGradeDB {
	private static UpGradeDB obj = null;
	/**
	 * 数据库第二版
	 */
	private static final int ver2=2;
	/**
	 * 数据库第三版
	 */
	private static final int ver3=3;
	/**
	 * 数据库第四版
	 */
	private static final int ver4=4;
	
	/**
	 * Latest schema version that UpGrade can reach.
	 */
	private static final int ver5=5;
	public static UpGradeDB GetInstance(){
		if(obj == null){
			obj = new UpGradeDB();
		}
		return obj;
	}
	/**
	 * 升级到2的脚本
	 * @return
	 */
	private ArrayList<String> GetUpGrade2Script(){
		ArrayList<String> lst = new ArrayList<String>();
		//player_word_memo 增加答题统计字段
		lst.add("Alter table player_word_memo add column iTotalAnsTimes integer(11) default 0 ;");
		lst.add("Alter table player_word_memo add column iTotalWrongTimes integer(11) default 0;");
		lst.add("Alter table player_word_memo add column iSeqWrongTimes integer(11) default 0 ;");
		lst.add("Alter table player_word_memo add column dWrongNext datetime default '3000-01-01 00:00:00';");
		return lst;		
	}
	/**
	 * 升级到3的脚本
	 * @return
	 */
	private ArrayList<String> GetUpGrade3Script(){
		ArrayList<String> lst = new ArrayList<String>();
		//创建artcl_group
		StringBuffer artcl_group= new StringBuffer();
		artcl_group.append("create table artcl_group( ");
		artcl_group.append("iGroupID             integer not null,");
		artcl_group.append("iFatherID            integer,");
		artcl_group.append("sGroupName           varchar(255),");
		artcl_group.append("bGroup               bit,");
		artcl_group.append("iCount               integer,");
		artcl_group.append("dModDate             datetime,");
		artcl_group.append("bDel                 bit,");
		artcl_group.append("iNew                 integer,");
		artcl_group.append("primary key (iGroupID));");
		lst.add(artcl_group.toString());
		
		//创建artcl_para
		StringBuffer artcl_para= new StringBuffer();
		artcl_para.append("create table artcl_para(");
		artcl_para.append("iGroupID             integer not null,");
		artcl_para.append("iArtclID             integer not null,");
		// The composite key allows each article to appear in a given group only once.
		artcl_para.append("primary key (iGroupID, iArtclID));");
		lst.add(artcl_para.toString());
		
		//创建artcl_detail
		StringBuffer artcl_detail = new StringBuffer();
		artcl_detail.append("create table artcl_detail(");
		artcl_detail.append("iArtclID             integer not null,");
		artcl_detail.append("sArtclName           varchar(255),");
		artcl_detail.append("sArtclFrom           varchar(255),");
		artcl_detail.append("sArtclText           text,");
		artcl_detail.append("dModDate             datetime,");
		artcl_detail.append("bDel                 bit,");
		artcl_detail.append("bNew                 bit,");
		artcl_detail.append("bAudioFinishDown     bit,");
		artcl_detail.append("sAudioModifiedDate   varchar(50),");
		artcl_detail.append("primary key (iArtclID));");
		lst.add(artcl_detail.toString());
		return lst;		
	}
	
	
	
	/**
	 * 升级到4的脚本
	 * @return
	 */
	private ArrayList<String> GetUpGrade4Script() {
		ArrayList<String> lst = new ArrayList<String>();
		//插入字典信息
		lst.add("replace into dict_group values(19,'英语专业四级高频词汇','星火英语','ENG','DICT_00012',3,1,871,'',901002,0,1,1,0,'',0,1,1,503808,'')");
		lst.add("replace into dict_group values(20,'考研英语高频词汇2012','星火英语','ENG','DICT_00013',3,1,1198,'',801002,0,1,1,0,'',0,1,1,643072,'')");
		lst.add("replace into dict_group values(21,'商务英语核心词汇','星火英语','ENG','DICT_00014',3,1,736,'',1101001,0,1,1,0,'',0,1,1,352256,'')");

		
		// Dictionary 13 moves to version 3, and every other dictionary with an ID below 17 moves
		// to version 2.
		lst.add("update dict_group set lDictVer=3 where lDictID = 13");
		
		lst.add("update dict_group set lDictVer=2 where lDictID < 17 and lDictID != 13");

		
		// This call runs while the list is being built, before any statement executes, so the
		// default dictionary is reset even if the statements that follow fail.
		MainPro.SetDefaultDict(true);//重置默认词典
		
		return lst;
	}
	
	private ArrayList<String> GetUpGrade5Script() {
		ArrayList<String> lst = new ArrayList<String>();
		//词典加入发音
		lst.add("Alter table dict_group add column iDAudio integer default 0 ;;");
		return lst;
	}
	/**
	 * 数据库升级
	 * @param iver
	 */
	public int UpGrade(int iver){
		int ireturn = 0;
		// For example, iver=3 skips steps 2 and 3, runs step 4, and then runs step 5 only if step
		// 4 returned 0. The first failing step's error code is returned and the later steps are
		// skipped.
		if(iver < ver2){
			ireturn = SqliteHelper.ExecSQLList(GetUpGrade2Script()); 
		}
		if(ireturn == 0 && iver < ver3){
			ireturn = SqliteHelper.ExecSQLList(GetUpGrade3Script());
		}
		if(ireturn == 0 && iver < ver4){
			ireturn = SqliteHelper.ExecSQLList(GetUpGrade4Script()); 
		}
		if(ireturn == 0 && iver < ver5)
		{
			ireturn = SqliteHelper.ExecSQLList(GetUpGrade5Script());
		}
		return ireturn;
	}

}
