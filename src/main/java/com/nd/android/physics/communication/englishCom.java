/*
 * Builds and sends the requests of a study-sync web service, keeping the session id and the
 * gId/dId pair in static fields that most calls read. Each request method fills a JSONObject and
 * forms its URL with either _GetHttpUrl (no session) or _GetAppUrlWithSid (needs login_sid). It
 * sends the request through HttpCom and returns 0 on HTTP 200, otherwise usually the HTTP status,
 * or a string-resource id on a local failure. On a non-200 reply _getResponseErrMsg rewrites the
 * response buffer to the server's msg text, which getErrMsg can later fall back to. Most sid-bound
 * calls answer a 401 by logging in again through _ReLogin and retrying themselves once, so
 * login_sid must be set, through SetLoginSid or a successful _ReLogin, before any sid-bound call
 * can run.
 */
package com.nd.android.physics.communication;

import android.util.Log;

import com.nd.android.common.HttpCom;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.PubFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class englishCom {
	/**
	 * Session id appended as the sid query parameter by _GetAppUrlWithSid; while it is empty every
	 * sid-bound request stops early with offline_can_not_use, and _ReLogin overwrites it with the
	 * sid from a fresh login.
	 */
	private static String login_sid = "";
	/**
	 * Group and dictionary ids sent as gId and dId in most request bodies and also used to build
	 * the dictionary directory and file path; with these defaults getDictDir gives "1_13".
	 */
	private static String gId="1";
	private static String dId="13";
	/**
	 * Stored and returned only through SetWlSid and GetWlSid; no request built here reads it.
	 */
	private static String wlsid = "";
	/**
	 * Read only by the three-argument UserLogin, which hands it on to the four-argument overload.
	 */
	private static String appUrl = "";
	
	/**
	 * Joins gId and dId with an underscore, the same pair _GetDictUrl formats into its dictfile
	 * path.
	 */
	public static String getDictDir(){
		return gId +"_"  + dId ;
	}
	
	/**
	 * Endpoint path segments appended after the base address; all but dictfile are plain names,
	 * while dictfile is a format pattern whose two %s slots take gId and dId.
	 */
	private class URL{
		public static final String login = "login";//登陆
		public static final String getlatestdict = "cgetlatestdict";//取最新版本词典
		public static final String mobileregister = "mobileregister";//注册
		public static final String downloadcheck = "downloadcheck";//查询词典状态
		public static final String downloadcancel = "downloadcancel";//删除词典
		public static final String csynlog = "csynlog";//获取最新同步id
		public static final String msyngetplanpara = "msyngetplanpara";//获取学习数据
		public static final String msynalldictimp = "msynalldictimp";//同步学习数据
		public static final String csynnewdict = "csynnewdict";//获取生词列表
		public static final String csyndivnewdict = "csyndivnewdict";//分多个接口获取生词列表
		public static final String getdictwordlist = "getdictwordlist";//获取词典单词
		public static final String dictfile = "dictfile/%s_%s/";//获取词典文件
		public static final String getdomain = "getdomain";//获取域名
		public static final String checksid = "checksid";//检查sid
		public static final String mobileupgrade = "mobileupgrade";//检查最新版本
		public static final String getplanpara = "getplanpara";//获取计划参数
		public static final String getwlsid = "getwlsid";//获取无线sid
		public static final String msyngetwordmemo = "msyngetwordmemo";//获取单词log
	}
	
	public class CODE{
		public static final String SUCCESS = "200";
	}
	
	public static void SetLoginSid(String sid){
		login_sid = sid;
	}
	
	public static String GetLoginSid(){
		return login_sid;
	}
	
	public static void SetWlSid(String sid){
		wlsid = sid;
	}
	
	public static String GetWlSid(){
		return wlsid;
	}
	
	public static void SetAppUrl(String url){
		appUrl = url;
	}
	
	/**
	 * Picks the external or the internal base address by GlobalVar.nettype and appends the path
	 * and a fixed appid query, so login becomes the base plus "login?appid=" and the app id. No
	 * sid is added, so it serves the requests made without a session: login, register, domain
	 * lookup, sid check and upgrade check.
	 */
	public static String _GetHttpUrl(String url){
	    String sresult = "";
	    if (GlobalVar.nettype == Const.NetType.ntExtranet)
	    	sresult = "http://api.studysync.example/";
	    else
	    	sresult = "http://192.168.94.30/uaps32/";

	    sresult += url;
	    sresult += "?appid=";
	    sresult += "YOUR_APP_ID";
	    
	    return sresult;
	}
	/**
	 * The URL goes out through the caller's StringBuffer while the return value is the status: 0
	 * once the URL is built, or offline_can_not_use when no sid is held, in which case sbresult is
	 * left untouched.
	 */
	protected static int _GetAppUrlWithSid(String url,StringBuffer sbresult){
		int ireturn = 0;
        // Logs the endpoint name at error level on every sid-bound call.
        Log.e("url", url);
		if (!login_sid.equals("")){
		    // Clears the buffer first so a reused StringBuffer never keeps text from an earlier
		    // URL.
		    sbresult.delete(0,sbresult.length());
		    if (GlobalVar.nettype == Const.NetType.ntExtranet)
		    	sbresult.append("http://api.studysync.example/");
		    else
		    	sbresult.append("http://192.168.94.30/uaps32/");
		    sbresult.append(url);
		    // The sid comes before appid, so callers such as GetStudyData can add more parameters
		    // with "&".
		    sbresult.append("?sid=");
		    sbresult.append(login_sid);
		    sbresult.append("&appid=");
		    sbresult.append("YOUR_APP_ID");
		}
		else{
			ireturn = R.string.offline_can_not_use;
		}
		return ireturn;
	}
	//sid失效情况下再次登陆
	public static int _ReLogin(StringBuffer receive){
		// A 401 from the request that is already the retry after a re-login ends the retries.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// stack[0] is this method and stack[1] is the request method that got the 401, so finding
		// that same method again from index 2 on means the current call already runs inside its
		// own retry. Example: a first 401 in GetLatestDict gives the stack _ReLogin,
		// GetLatestDict, caller, so it logs in and retries; a second 401 gives _ReLogin,
		// GetLatestDict, GetLatestDict, which matches at index 2 and returns app_login_error.
		for (int i = 2; i < stack.length; i++) {
			if (stack[i].getMethodName().equals(stack[1].getMethodName())
					&& stack[i].getClassName().equals(stack[1].getClassName())) {
				return R.string.app_login_error;
			}
		}
        // The stored plain password is RSA-encrypted with the public key in Const before it is
        // sent, since UserLogin posts the password exactly as given.
        String pass = PubFun.RSAEncrypt(
        		GlobalVar.userinfo.USER_PASS,
                Const.PubKey.MODULUS,
             Const.PubKey.PUBEXP);
		
		// On success UserLogin leaves the raw JSON reply in receive, which is parsed below for the
		// new sid; on failure its code, either an HTTP status or a resource id, is returned
		// unchanged.
		int ireturn = UserLogin(GlobalVar.userinfo.USER_NAME,pass,receive);
		if(ireturn == 0){
			JSONObject joresp;
			try {
				joresp = new JSONObject(receive.toString());
				// Replacing login_sid here is what lets the retried request build its URL with the
				// new session; a reply without "sid" throws and yields json_error.
				login_sid = joresp.getString("sid");
	    		ireturn = 0;
			} catch (JSONException e) {
				e.printStackTrace();
				ireturn = R.string.json_error;
			}
		}
		return ireturn;
	}
	
	/**
	 * Posts the credentials, device id and an extinfo block to the login endpoint. Returns 0 on
	 * HTTP 200 with the reply body left in receive for the caller to read, or the HTTP status with
	 * receive reduced to the server's msg text; JSON building errors give json_error and any other
	 * exception app_login_error.
	 */
	public static int UserLogin(String url,String userName,String password,StringBuffer receive) {
		int ireturn;
		JSONObject joter = new JSONObject();
		try {
        	joter.put("appid", PubFunction.GetAppID());
			joter.put("username", userName);
			joter.put("password", password);
			joter.put("imei", GlobalVar.DeviceID);
			joter.put("siteid", Integer.toString(1));
			
    		JSONObject extinfo = new JSONObject();
    		// contype and version are sent as strings taken from Const, as are the other
    		// numeric-looking fields of this body.
    		extinfo.put("contype", Integer.toString(Const.ConType));
    		extinfo.put("version", Const.SERVER_VER);
    		extinfo.put("info", "");
    		extinfo.put("encypttype", "1");
    		extinfo.put("acti", "1");
    		joter.put("extinfo", extinfo);
    		joter.put("userfrom", "1");
    		joter.put("gId", gId);
    		joter.put("dId", dId);
    		// Login uses the sid-free URL because no valid session exists yet.
    		String HttpUrl = _GetHttpUrl(URL.login);
    		ireturn = HttpCom.DoPost(HttpUrl,joter,receive);
    		if (ireturn != 200){
    			_getResponseErrMsg(receive);
    			return ireturn;
			}
    		else
    			ireturn = 0;
        }
        catch (JSONException e) {
        	ireturn = R.string.json_error;
        }
        catch (Exception e) {
        	e.printStackTrace();
        	ireturn = R.string.app_login_error;
        }
		return ireturn;
	}
	
	/**
	 * Overload that supplies the stored appUrl; _ReLogin calls this one.
	 */
	public static int UserLogin(String userName,String password,StringBuffer receive) {
		String url = appUrl;
		return UserLogin(url, userName, password, receive);
	}
	
	/**
	 * Sends a PUT with logid, gId and dId to the latest-dictionary endpoint. Most sid-bound
	 * requests below follow the same pattern: 0 on HTTP 200; on 401 a single re-login and a
	 * recursive retry whose result is returned directly; on any other failure, or when re-login
	 * fails, receive is turned into the server message and the code returned.
	 */
	public static int GetLatestDict(String logid,StringBuffer receive) {
		int ireturn;
		JSONObject joter = new JSONObject();
        try {
			joter.put("logid", logid);
			joter.put("gId", gId);
			joter.put("dId", dId);
        	StringBuffer HttpUrl = new StringBuffer();
			ireturn = _GetAppUrlWithSid(URL.getlatestdict,HttpUrl);
			if (ireturn == 0)
			{
				ireturn = HttpCom.DoPut(HttpUrl.toString(),joter,receive);
				if (ireturn != 200){
    				if (ireturn == 401){
    					//sid失效，重新登陆一次
    					ireturn = _ReLogin(receive);
    					if (ireturn == 0)
    					{
    						// The retry passes the same arguments; _ReLogin's stack check stops a
    						// second round if it gets another 401.
    						ireturn = GetLatestDict(logid,receive);
    						return ireturn;
    					}
    				}
        			// Reached for non-401 errors and for a failed re-login; in the latter case
        			// ireturn now holds the re-login's code rather than the HTTP status.
        			_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
			}
        } catch (JSONException e) {
        	e.printStackTrace();
        	ireturn = R.string.json_error;
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.get_latest_dict_error;
        }
		return ireturn;
	}
	
	/**
	 * Registration uses the sid-free URL and sends an empty realname; returns 0 on HTTP 200, the
	 * status otherwise, or a resource id on an exception.
	 */
	public static int MobileRegister(String username,String password,String nickname,StringBuffer receive){
		int ireturn;
		JSONObject joter = new JSONObject();
        try {
			joter.put("appid", PubFunction.GetAppID());
			joter.put("username", username);
			joter.put("password", password);
			joter.put("nickname", nickname);
			joter.put("realname","");
        	String HttpUrl = _GetHttpUrl(URL.mobileregister);
			ireturn = HttpCom.DoPost(HttpUrl,joter,receive);
			if (ireturn != 200){
    			_getResponseErrMsg(receive);
			}
			else
				ireturn = 0;
        } catch (JSONException e) {
        	e.printStackTrace();
        	ireturn = R.string.json_error;
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.user_register_error;
        }
		return ireturn;
	}	
	
	//从返回结果中获取错误信息
	public static void _getResponseErrMsg(StringBuffer receive){
    	JSONObject joresp;
		if (receive.length()>0) {
    		try {
				joresp = new JSONObject(receive.toString());
				receive.delete(0, receive.length());
				if (joresp.has("msg"))
					receive.append(StrFun.UnicodeToString(joresp.getString("msg")));
			}  catch (Exception e) {
	        	//不处理
				e.printStackTrace();
	        }
    	}
	}
	
	//查询词典状态
	public static int DownLoadCheck(int dictid,StringBuffer receive) {
		int ireturn;
		JSONObject joter = new JSONObject();
        try {
			joter.put("dictid", Integer.toString(dictid));
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.downloadcheck,HttpUrl);
            if (ireturn == 0)
            {
				ireturn = HttpCom.DoPost(HttpUrl.toString(),joter,receive);
				if (ireturn != 200){
    				if (ireturn == 401){
    					//sid失效，重新登陆一次
    					ireturn = _ReLogin(receive);
    					if (ireturn == 0)
    					{
    						ireturn = DownLoadCheck(dictid,receive);
    						return ireturn;
    					}
    				}
        			_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
            }
        } catch (JSONException e) {
        	e.printStackTrace();
        	ireturn = R.string.json_error;
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.downloadcheck_error;
        }
		return ireturn;
	}	
	
	//删除词典
	public static int DownLoadDelete(int dictid,StringBuffer receive) {
		int ireturn;
		JSONObject joter = new JSONObject();
        try {
			joter.put("dictid", Integer.toString(dictid));
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.downloadcancel,HttpUrl);
            if (ireturn == 0)
            {
				ireturn = HttpCom.DoPost(HttpUrl.toString(),joter,receive);
				if (ireturn != 200){
    				if (ireturn == 401){
    					//sid失效，重新登陆一次
    					ireturn = _ReLogin(receive);
    					if (ireturn == 0)
    					{
    						ireturn = DownLoadDelete(dictid,receive);
    						return ireturn;
    					}
    				}
        			_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
            }
        } catch (JSONException e) {
        	e.printStackTrace();
        	ireturn = R.string.json_error;
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.downloaddelete_error;
        }
		return ireturn;
	}	
	
	//新增词典发送下载完成
	public static int DownLoadFinish(int dictid,StringBuffer receive) {
		int ireturn;
		JSONObject joter = new JSONObject();
        try {
			joter.put("dictid", Integer.toString(dictid));
			joter.put("platform","ANDROID");
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.downloadcheck,HttpUrl);
            if (ireturn == 0)
            {
				ireturn = HttpCom.DoPut(HttpUrl.toString(),joter,receive);
				if (ireturn != 200){
    				if (ireturn == 401){
    					//sid失效，重新登陆一次
    					ireturn = _ReLogin(receive);
    					if (ireturn == 0)
    					{
    						ireturn = DownLoadFinish(dictid,receive);
    						return ireturn;
    					}
    				}
        			_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
            }
        } catch (JSONException e) {
        	e.printStackTrace();
        	ireturn = R.string.json_error;
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.downLoadfinish_error;
        }
		return ireturn;
	}
	
	//获取最新同步id
	public static int GetSynLogId(int dbVer,StringBuffer receive) {
		int ireturn;
		JSONObject joter = new JSONObject();
        try {
			joter.put("localver", Integer.toString(dbVer));
			joter.put("platform","ANDROID");//平台类型
			joter.put("clientver","1");//要返回的数据的版本
			joter.put("gId", gId);
			joter.put("dId", dId);
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.csynlog,HttpUrl);
            if (ireturn == 0)
            {
				ireturn = HttpCom.DoPost(HttpUrl.toString(),joter,receive);
				if (ireturn != 200){
    				if (ireturn == 401){
    					//sid失效，重新登陆一次
    					ireturn = _ReLogin(receive);
    					if (ireturn == 0)
    					{
    						ireturn = GetSynLogId(dbVer,receive);
    						return ireturn;
    					}
    				}
        			_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
            }
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.get_synlogid_error;
        }
		return ireturn;
	}	
	
	/**
	 * The one request sent as a GET: its parameters go into the query string after sid and appid
	 * instead of a JSON body. Example with logid "5" and sid S:
	 * "...?sid=S&appid=...&logid=5&gId=1&dId=13".
	 */
	public static int GetStudyData(String logid,StringBuffer receive) {
		int ireturn;
        try {
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.msyngetplanpara,HttpUrl);
            if (ireturn == 0)
            {
            	HttpUrl.append("&logid=").append(logid).append("&gId=").append(gId).append("&dId=").append(dId);
				ireturn = HttpCom.DoGet(HttpUrl.toString(),receive);
				if (ireturn != 200){
    				if (ireturn == 401){
    					//sid失效，重新登陆一次
    					ireturn = _ReLogin(receive);
    					if (ireturn == 0)
    					{
    						ireturn = GetStudyData(logid,receive);
    						return ireturn;
    					}
    				}
        			_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
            }
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.get_study_data_error;
        }
		return ireturn;
	}	
	
	/**
	 * Uploads the two study arrays with the user id from GlobalVar via PUT; the recursive retry
	 * passes the same arrays again.
	 */
	public static int PutStudyData(JSONArray vecDictGroup,JSONArray vecWordMemo,StringBuffer receive) {
		int ireturn;
		JSONObject send = new JSONObject();
        try {
			send.put("UID", GlobalVar.userinfo.USER_ID);
			send.put("vecDictGroup", vecDictGroup);
			send.put("vecWordMemo", vecWordMemo);
			send.put("gId", gId);
			send.put("dId", dId);
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.msynalldictimp,HttpUrl);
            if (ireturn == 0)
            {
				ireturn = HttpCom.DoPut(HttpUrl.toString(),send,receive);
				if (ireturn != 200){
    				if (ireturn == 401){
    					//sid失效，重新登陆一次
    					ireturn = _ReLogin(receive);
    					if (ireturn == 0)
    					{
    						ireturn = PutStudyData(vecDictGroup,vecWordMemo,receive);
    						return ireturn;
    					}
    				}
        			_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
            }
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.put_study_data_error;
        }
		return ireturn;
	}	
	
	/**
	 * Posts to csynnewdict, the path PutNewDict also uses with PUT; the JSON body here is built
	 * only after a sid URL exists.
	 */
	public static int GetNewDict(String dictName,String logid,StringBuffer receive) {
		int ireturn;
        try {
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.csynnewdict,HttpUrl);
            if (ireturn == 0)
            {
               	JSONObject json = new JSONObject();
            	json.put("dictname",dictName);
            	json.put("logid", logid);
    			json.put("gId", gId);
    			json.put("dId", dId);
    			ireturn = HttpCom.DoPost(HttpUrl.toString(), json, receive);
				if (ireturn != 200){
    				if (ireturn == 401){
    					//sid失效，重新登陆一次
    					ireturn = _ReLogin(receive);
    					if (ireturn == 0)
    					{
    						ireturn = GetNewDict(dictName,logid,receive);
    						return ireturn;
    					}
    				}
        			_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
            }
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.get_new_dict_error;
        }
		return ireturn;
	}	
	
	/**
	 * Same as GetNewDict with num and divcount added as strings, on its own endpoint; it shares
	 * the get_new_dict_error code with GetNewDict.
	 */
	public static int GetDivNewDict(String dictName,String logid,int num,int divCount,StringBuffer receive) {
		int ireturn;
        try {
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.csyndivnewdict,HttpUrl);
            if (ireturn == 0)
            {
               	JSONObject json = new JSONObject();
            	json.put("dictname",dictName);
            	json.put("logid", logid);
            	json.put("num", Integer.toString(num));
            	json.put("divcount", Integer.toString(divCount));
    			json.put("gId", gId);
    			json.put("dId", dId);
    			ireturn = HttpCom.DoPost(HttpUrl.toString(), json, receive);
				if (ireturn != 200){
    				if (ireturn == 401){
    					//sid失效，重新登陆一次
    					ireturn = _ReLogin(receive);
    					if (ireturn == 0)
    					{
    						ireturn = GetDivNewDict(dictName,logid,num,divCount,receive);
    						return ireturn;
    					}
    				}
        			_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
            }
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.get_new_dict_error;
        }
		return ireturn;
	}	
	
	/**
	 * Sends the word list by PUT to csynnewdict under the key sDictName, where GetNewDict uses
	 * dictname; the usual single retry applies.
	 */
	public static int PutNewDict(String dictName,JSONArray wordList,StringBuffer receive) {
		int ireturn;
        try {
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.csynnewdict,HttpUrl);
            if (ireturn == 0)
            {
               	JSONObject send = new JSONObject();
            	send.put("sDictName",dictName);
            	send.put("wordlist", wordList);
    			send.put("gId", gId);
    			send.put("dId", dId);
    			ireturn = HttpCom.DoPut(HttpUrl.toString(), send, receive);
				if (ireturn != 200){
    				if (ireturn == 401){
    					//sid失效，重新登陆一次
    					ireturn = _ReLogin(receive);
    					if (ireturn == 0)
    					{
    						ireturn = PutNewDict(dictName,wordList,receive);
    						return ireturn;
    					}
    				}
        			_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
            }
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.put_new_dict_error;
        }
		return ireturn;
	}		
	
	//获取词典文件
	public static String _GetDictUrl(){
		StringBuffer url = new StringBuffer();
	    if (GlobalVar.nettype == Const.NetType.ntExtranet)
	    	url.append("http://api.studysync.example/");
	    else
	    	url.append("http://192.168.94.30/uaps32/");
	    url.append(String.format(URL.dictfile,gId,dId));
	    return url.toString();
	}
	
	/**
	 * Sends the dictionary id by PUT to the word-list endpoint with the usual single retry.
	 */
	public static int GetDictWords(int lDictID,StringBuffer receive) {
		int ireturn;
        try {
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.getdictwordlist,HttpUrl);
            if (ireturn == 0){            
               	JSONObject send = new JSONObject();
	            send.put("dictid",Integer.toString(lDictID));
    			ireturn = HttpCom.DoPut(HttpUrl.toString(), send, receive);
				if (ireturn != 200){
    				if (ireturn == 401){
    					//sid失效，重新登陆一次
    					ireturn = _ReLogin(receive);
    					if (ireturn == 0)
    					{
    						ireturn = GetDictWords(lDictID,receive);
    						return ireturn;
    					}
    				}
        			_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
            }
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.get_dict_words_error;
        }
		return ireturn;
	}	
	
	/**
	 * Clears errMsg and fills it with the response text only when ireturn maps to no non-empty
	 * resource string; when one exists errMsg is left empty.
	 */
	public static void getErrMsg(int ireturn,StringBuffer receive,StringBuffer errMsg){
		errMsg.delete(0, errMsg.length());
        String errmsg = PubFunction.getResourcesString(ireturn);
        if (StrFun.StringIsNullOrEmpty(errmsg))
        	errMsg.append(receive);
	}
	
	/**
	 * Posts credentials to the getdomain endpoint without a sid, with encypttype, needwlsid and
	 * lversion set; on success the reply is left in receive.
	 */
	public static int UserLoginLbs(String userName,String password,StringBuffer receive) {
		int ireturn;
		JSONObject joter = new JSONObject();
		try {
        	joter.put("appid", PubFunction.GetAppID());
			joter.put("username", userName);
			joter.put("password", password);
			joter.put("encypttype", "1");//加密类型
			joter.put("needwlsid", "0");//是否需要wlsid
			joter.put("lversion", 2);//login的版本
    		String HttpUrl = _GetHttpUrl(URL.getdomain);
    		ireturn = HttpCom.DoPost(HttpUrl,joter,receive);
    		if (ireturn != 200){
    			_getResponseErrMsg(receive);
			}
    		else
    			ireturn = 0;
        }
        catch (JSONException e) {
        	e.printStackTrace();
        	ireturn = R.string.json_error;
        }
        catch (Exception e) {
        	e.printStackTrace();
        	ireturn = R.string.app_login_error;
        }
		return ireturn;
	}
	
	//检查sid
	public static int CheckSid(String url,String sid,String userName,String userid,StringBuffer receive) {
		int ireturn;
		JSONObject joter = new JSONObject();
		try {
			joter.put("username", userName);
			joter.put("uid", userid);
			joter.put("sid", sid);
			joter.put("contype", "5");//登陆使用的设备类型
			joter.put("imei", GlobalVar.DeviceID);//当前使用设备的唯一标识
			joter.put("needacti", "1");
			joter.put("userfrom", "1");
			joter.put("lversion", 2);//login的版本
			joter.put("gId", gId);
			joter.put("dId", dId);
    		String HttpUrl = _GetHttpUrl(URL.checksid);
    		ireturn = HttpCom.DoPost(HttpUrl,joter,receive);
    		if (ireturn != 200){
    			_getResponseErrMsg(receive);
			}
    		else
    			ireturn = 0;
        }
        catch (JSONException e) {
        	ireturn = R.string.json_error;
        }
        catch (Exception e) {
        	e.printStackTrace();
        	ireturn = R.string.check_sid_error;
        }
		return ireturn;
	}
	
	/**
	 * Posts the client version and platform to the upgrade endpoint without a sid; returns 0 on
	 * HTTP 200.
	 */
	public static int MobileUpgrade(String version,StringBuffer receive) {
		int ireturn;
		JSONObject joter = new JSONObject();
        try {
			joter.put("version", version);//当前版本号
			joter.put("platform", "ANDROID");//平台类型
			joter.put("gId", gId);
			joter.put("dId", dId);
        	String HttpUrl = _GetHttpUrl(URL.mobileupgrade);
			ireturn = HttpCom.DoPost(HttpUrl,joter,receive);
			if (ireturn != 200){
    			_getResponseErrMsg(receive);
			}
			else
				ireturn = 0;
        } catch (JSONException e) {
        	e.printStackTrace();
        	ireturn = R.string.json_error;
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.mobile_upgrade_error;
        }
		return ireturn;
	}		
	
	/**
	 * This one and the two methods after it have no re-login: a 401 comes back as 401 with receive
	 * rewritten to the server message.
	 */
	public static int GetPlanParas(int logid,StringBuffer receive) {
		int ireturn;
		JSONObject joter = new JSONObject();
        try {
			// logid goes into the body as a JSON number here, not as a string.
			joter.put("logid", logid);
			joter.put("gId", gId);
			joter.put("dId", dId);
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.getplanpara,HttpUrl);
            if (ireturn == 0){
				ireturn = HttpCom.DoPost(HttpUrl.toString(),joter,receive);
				if (ireturn != 200){
    				_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;

            }
        } catch (JSONException e) {
        	e.printStackTrace();
        	ireturn = R.string.json_error;
        }catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.get_plan_para_error;
        }
		return ireturn;
	}	

	/**
	 * Posts the uid and siteid to getwlsid; the reply stays in receive and is not stored into
	 * wlsid here.
	 */
	public static int GetWlSid(String user_id,StringBuffer receive){
		int ireturn;
		JSONObject joter = new JSONObject();
     	try {
			joter.put("uid", user_id);
			joter.put("siteid", 1);
        	StringBuffer HttpUrl = new StringBuffer();
			ireturn = _GetAppUrlWithSid(URL.getwlsid,HttpUrl);
			if (ireturn == 0){
				ireturn = HttpCom.DoPost(HttpUrl.toString(), joter, receive);
				if (ireturn != 200){
    				_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ireturn = R.string.get_wl_sid_error;
		}
		return ireturn;
	}	
	
	/**
	 * Posts logid, num and offset as JSON numbers, unlike the string ids in most other bodies; no
	 * re-login is tried on 401.
	 */
	public static int DownWordMomo(int logid,int num,int offset,StringBuffer receive) {
		int ireturn;
		JSONObject joter = new JSONObject();
        try {
			joter.put("logid", logid);
			joter.put("num", num);
			joter.put("offset", offset);
			joter.put("gId", gId);
			joter.put("dId", dId);
		 	StringBuffer HttpUrl = new StringBuffer();
            ireturn = _GetAppUrlWithSid(URL.msyngetwordmemo,HttpUrl);
            if (ireturn == 0){
				ireturn = HttpCom.DoPost(HttpUrl.toString(),joter,receive);
				if (ireturn != 200){
    				_getResponseErrMsg(receive);
    			}
    			else
    				ireturn = 0;

            }
        } catch (Exception e) {
        	e.printStackTrace();
			ireturn = R.string.down_word_memo_error;
        }
		return ireturn;
	}	
	
}
