/*
 * Saves and reads login records in the USERINFO table through SqliteHelper's Cfg methods.
 * SetUserInfo DES-encrypts the password before an INSERT OR REPLACE. The readers pass the first
 * result row to cursorToUserInfo, which loads the fields and decrypts the password. GetUserInfo
 * returns an empty UserInfo when no row matches, while GetUserByUserName returns null.
 */
package com.nd.android.physics.atomoperation;

import android.database.Cursor;
import android.util.Log;

import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.PubFunction;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.UserInfo;

import org.bouncycastle.crypto.CryptoException;

public class OperUserInfo {
	/**
	 * Returns the R.string.set_user_info_error resource id if anything throws before the write;
	 * otherwise it returns CfgExecSQL's result.
	 */
	public static int SetUserInfo(UserInfo userinfo) {
		int ireturn = R.string.set_user_info_error;
		try {
			// An empty time is filled with the current time. The yyyy-MM-dd HH:mm:ss text sorts in
			// time order, which GetUserInfo's LAST_LOGIN_DT ordering relies on.
			if(StrFun.StringIsNullOrEmpty(userinfo.LAST_LOGIN_DT)){
				userinfo.LAST_LOGIN_DT = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm:ss");
			}
			String password = userinfo.USER_PASS;
			password = PubFun.encryptKeyDES(PubFunction.getLocalDesKey(), password);
			StringBuffer sb = new StringBuffer();
			// A row that conflicts on a unique key is replaced instead of failing.
			sb.append("INSERT OR REPLACE INTO USERINFO(USER_ID, USER_NAME, USER_PASS,");
			sb.append(" ISSAVEACCOUNT, LOGIN_TYPE, LAST_LOGIN_DT, APP_SERVER_URL)");
			sb.append(" VALUES(");
			sb.append("'").append(StrFun.QuotedString(userinfo.USER_ID)).append("',");
			sb.append("'").append(StrFun.QuotedString(userinfo.USER_NAME)).append("',");
			sb.append("'").append(StrFun.QuotedString(password)).append("',");
			// %b stores the flag as the text 'true' or 'false'.
			sb.append("'").append(String.format("%b", userinfo.ISSAVEACCOUNT)).append("',");
			sb.append("'").append(userinfo.LOGIN_TYPE).append("',");
			sb.append("'"+StrFun.QuotedString(userinfo.LAST_LOGIN_DT)+"',");
			sb.append("'").append(StrFun.QuotedString(userinfo.APP_SERVER_URL)).append("')");
			ireturn = SqliteHelper.CfgExecSQL(sb.toString());
		} catch (Exception e) {
			Log.v("OperUserInfo.SetUserInfo()", PubFun.getErrorMessage(e));
			e.printStackTrace();
		}

		return ireturn;
	}
	
	public static UserInfo GetUserInfo(String user_id){
		UserInfo user = new UserInfo();
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM USERINFO");
		// A non-empty id selects that user; an empty or null id falls through to the most recent
		// login.
		if(!StrFun.StringIsNullOrEmpty(user_id)){
			sb.append(String.format(" WHERE USER_ID='%s' ", StrFun.QuotedString(user_id)));
		}
		else{
			sb.append(" order by LAST_LOGIN_DT desc limit 1;");
		}
		Cursor cur = null;
		try {
			cur = SqliteHelper.CfgQuerySql(sb.toString());
			if (cur != null) {
				if (cur.getCount() > 0) {
					cursorToUserInfo(cur, user);
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		
		return user;
	}
	
	public static UserInfo GetUserInfo(){
		return GetUserInfo("");
	}
	
	public static UserInfo GetUserByUserName(String userName){
		UserInfo user = null;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM USERINFO");
		sb.append(" WHERE USER_NAME='"+ StrFun.QuotedString(userName)+ "' ");
		
		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					user = new UserInfo();
					cursorToUserInfo(cur, user);
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		
		return user;
	}
	
	/**
	 * Positions on the first row, so callers must have checked that the cursor is non-empty. If
	 * the cursor has no APP_SERVER_URL column, the column is added to the table so that later
	 * inserts naming it succeed, but this cursor still lacks it.
	 */
	private static void cursorToUserInfo(Cursor cur, UserInfo user){
		cur.moveToFirst();
		int index = cur.getColumnIndex("APP_SERVER_URL");
		if (index < 0){
			SqliteHelper.CfgExecSQL("Alter table USERINFO add column APP_SERVER_URL varchar(100)");
		}
		// The password is decrypted only when LoadFormCursor reports success. On a
		// CryptoException, USER_PASS keeps its stored encrypted text.
		if(user.LoadFormCursor(cur)){
			try {
				user.USER_PASS = PubFun.decryptKeyDES(GlobalVar.DesKey, user.USER_PASS);
			} catch (CryptoException e) {
				Log.v("OperUserInfo.cursorToUserInfo()", PubFun.getErrorMessage(e));
				e.printStackTrace();
			}
		}
	}
}
