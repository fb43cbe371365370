/*
 * Builds the login service address from the current network type and posts a JSON login request to
 * it, turning the outcome into 0 for success or an error code. UserLogin fills the JSON body and
 * _GetHttpUrl picks the base address. HttpCom.DoPost sends the request and writes the reply into
 * the caller's buffer. On a non-200 status, _getResponseErrMsg replaces that buffer with the
 * decoded "msg" text if the reply is JSON that carries one.
 */
package com.nd.android.physics.communication;

import com.nd.android.common.HttpCom;
import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.PubFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class uapCom {
	private static final String LOGIN_URL = "login";//登录
	private static String _GetHttpUrl(String url){
		String sresult;
		// The extranet setting picks the public base and any other setting picks the internal one;
		// the endpoint name and a fixed appid query string are appended after either base.
		if (GlobalVar.nettype == Const.NetType.ntExtranet) {
			sresult = "http://uap.example/";
		}else {
			sresult = "http://192.168.94.30/uaps32/";
		}
		sresult +=url + "?appid=APP_ID_PLACEHOLDER";
		return sresult;		
	}
	/**
	 * 用户登录
	 * @param username 
	 * @param password 
	 * @param recive 
	 * @return 0－成功
	 */
	public static int UserLogin(String username, String password, StringBuffer recive) {
		JSONObject json = new JSONObject();
		int ireturn = 0;
		try {
				json.put("appid", PubFunction.GetAppID());
				json.put("username", username);
				json.put("password", password);
				String HttpUrl = _GetHttpUrl(LOGIN_URL);
				ireturn = HttpCom.DoPost(HttpUrl, json, recive);
				// A non-200 status is returned as it is, with recive rewritten to the server
				// message where possible; only 200 is turned into 0.
				if (ireturn != 200) {
					_getResponseErrMsg(recive);
				}else {
					ireturn = 0;
				}	
		} catch (JSONException e) {
			// A failure while building the JSON body is reported as a string resource ID instead
			// of an HTTP status.
			ireturn = R.string.json_error;
		} catch (Throwable e) {
			throw e;
		} 
		return ireturn;
	}
	
	/**
	 * The buffer is left untouched when it is empty, is not JSON, or has no "msg" key; parse
	 * errors are only printed.
	 */
	private static void _getResponseErrMsg(StringBuffer receive){
		if (receive.length() > 0) {
			try {
				JSONObject json = new JSONObject(receive.toString());
				if (json.has("msg")) {
					// The buffer is cleared first so that it holds only the decoded message.
					receive.delete(0, receive.length());
					receive.append(StrFun.UnicodeToString(json.getString("msg")));
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
