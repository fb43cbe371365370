/*
 * Brings the config database schema up to version 2 by running CREATE TABLE statements through
 * SqliteHelper.CfgExecSQLList. GetInstance hands out one shared instance, created on the first
 * call. UpGrade takes the stored schema version and runs the script only for versions below 2. The
 * config database must already be open through SqliteHelper.OpenCfgDB.
 */
package com.nd.android.physics.dbreposit;

import java.util.ArrayList;

/**
 * 升级配置数据库
 */
public class UpGradeConfigDB{
	/**
	 * Created on the first GetInstance call and reused after that.
	 */
	private static UpGradeConfigDB obj = null;
	/**
	 * Schema version reached once the version-2 script has run.
	 */
	private static final int ver2=2;
	public static UpGradeConfigDB GetInstance(){
		if(obj == null){
			obj = new UpGradeConfigDB();
		}
		return obj;
	}
	/**
	 * 升级到2的脚本
	 * @return
	 */
	private ArrayList<String> GetUpGrade2Script(){
		// Builds two plain CREATE TABLE statements without IF NOT EXISTS, so running them against
		// a database that already has these tables fails at the first statement.
		ArrayList<String> lst = new ArrayList<String>();
		//创建软件推荐版本表
		StringBuffer software_recommend_version = new StringBuffer();
		software_recommend_version.append("create table software_recommend_version( ");
		software_recommend_version.append("nAppVersoin             integer(10) DEFAULT 1,");
		software_recommend_version.append("nBaseHost               varchar(200) DEFAULT NULL");
		software_recommend_version.append(");");
		lst.add(software_recommend_version.toString());
		
		
		StringBuffer software_recommend= new StringBuffer();
		software_recommend.append("create table software_recommend(");
		software_recommend.append("nSoftId \t\t\t\tint(11) PRIMARY KEY   UNIQUE NOT NULL       ,");
		software_recommend.append("nAppVersoin \t\t\tint(11)     DEFAULT 1,");
		software_recommend.append("nAppId \t\t\t\tint(11)     DEFAULT 1,");
		software_recommend.append("sAppName \t\t\tvarchar(200) DEFAULT NULL    ,");
		software_recommend.append("nSoftVersoin \t\tint(11)     DEFAULT 1,");
		software_recommend.append("sTypeName \t\t\tvarchar(200) DEFAULT NULL    ,");
		software_recommend.append("nTypeSort \t\t\tint(11)     DEFAULT 0     ,");
		software_recommend.append("nSoftIdVersion \t\tint(11)\t\tDEFAULT 1    ,");
		software_recommend.append("nSoftSort \t\t\tint(11)     DEFAULT 0    ,");
		software_recommend.append("nOptFlag \t\t\tint(11)     DEFAULT 0    ,");
		software_recommend.append("nPreviewPathFlag \tint(11) \t DEFAULT 0    ,");
		software_recommend.append("nPreviewPathFlagTime int(11) DEFAULT 0 ,");
		software_recommend.append("nIcoPathFlag \t\tint(11) DEFAULT 0,");
		software_recommend.append("nIcoPathFlagTime \tint(11) DEFAULT 0,");
		software_recommend.append("sShelves \t\t\tvarchar(100) DEFAULT NULL,");
		software_recommend.append("nSoftInfoId\t \t\tint(11)  DEFAULT 1 ,");
		software_recommend.append("sSoftversion \t\tvarchar(200) DEFAULT NULL,");
		software_recommend.append("sSoftName \t\t\tvarchar(200) DEFAULT NULL,");
		software_recommend.append("sScompany \t\t\tvarchar(500) DEFAULT NULL,");
		software_recommend.append("sPreviewPath \t\tvarchar(100) DEFAULT NULL,");
		software_recommend.append("sPackageName \t\tvarchar(200) DEFAULT NULL,");
		software_recommend.append("sIcoPath \t\t\tvarchar(100) DEFAULT NULL,");
		software_recommend.append("sDsescribe \t\t\tvarchar(2000) DEFAULT NULL,");
		software_recommend.append("sLicense \t\t\tvarchar(200) DEFAULT NULL,");
		software_recommend.append("sSoftUrl \t\t\tvarchar(500) DEFAULT NULL,");
		// The rating column defaults to the text '0.000'; SQLite stores it according to the
		// column's affinity.
		software_recommend.append("fRating \t\t\t\tfloat(9,3) DEFAULT '0.000',");
		software_recommend.append("nSoftInfoversion\t \tint(11)  DEFAULT 0 ");
		software_recommend.append(");");
		
		lst.add(software_recommend.toString());


		return lst;
	}
	
	/**
	 * 数据库升级
	 * @param iver
	 */
	public int UpGrade(int iver){
		int ireturn = 0;

		// UpGrade(1) runs the script and returns 0 or exec_sql_error, while UpGrade(2) returns 0
		// without touching the database.
		if(iver < ver2){
			ireturn = SqliteHelper.CfgExecSQLList(GetUpGrade2Script()); 
		}
		return ireturn;
	}
}
