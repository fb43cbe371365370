/*
 * Static service layer for a vocabulary-learning app. It ties login, dictionary downloads, study
 * plans and word-memory tracking to two SQLite connections: SqliteHelper for the per-user business
 * and config databases, and CppSqliteHelper for one downloaded dictionary file at a time. Startup
 * runs OpenDB, then either UserLogin/UserRegister (online, through englishCom) or OffLineLogin;
 * each of these ends in _doAfterLogin, which opens the user's business database, upgrades it and
 * restores the current dictionary. Shared state lives in GlobalVar (device ID, user, current
 * dictionary) and in englishCom (server URL and session ids). Methods report success as 0 and
 * failure as an Android string resource ID, and multi-step writes run inside SqliteHelper
 * transactions that end with that code.
 */
package com.nd.android.physics.bussiness;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.FileFun;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.common.XXTEA;
import com.nd.android.common.XXTEAException;
import com.nd.android.physics.R;
import com.nd.android.physics.atomoperation.OperConfigDbVersion;
import com.nd.android.physics.atomoperation.OperDictGroup;
import com.nd.android.physics.atomoperation.OperLocalNewDictGroup;
import com.nd.android.physics.atomoperation.OperLocalWord;
import com.nd.android.physics.atomoperation.OperMoneyDict;
import com.nd.android.physics.atomoperation.OperPlayerPlanPara;
import com.nd.android.physics.atomoperation.OperPlayerPlanWord;
import com.nd.android.physics.atomoperation.OperPlayerWordMemo;
import com.nd.android.physics.atomoperation.OperUserInfo;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.PubFunction;
import com.nd.android.physics.communication.englishCom;
import com.nd.android.physics.dbreposit.CppSqliteHelper;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.dbreposit.UpGradeConfigDB;
import com.nd.android.physics.dbreposit.UpGradeDB;
import com.nd.android.physics.entity.ConfigDbVersion;
import com.nd.android.physics.entity.DictGroup;
import com.nd.android.physics.entity.LocalNewDictGroup;
import com.nd.android.physics.entity.LocalWord;
import com.nd.android.physics.entity.MoneyDict;
import com.nd.android.physics.entity.OptionInfo;
import com.nd.android.physics.entity.PlayerPlanPara;
import com.nd.android.physics.entity.PlayerPlanWord;
import com.nd.android.physics.entity.PlayerWordMemo;
import com.nd.android.physics.entity.SparkActivity;
import com.nd.android.physics.entity.UserInfo;
import com.nd.android.physics.entity.WordInfo;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPro {
	// 打开本地数据库并加载上次登录用户，返回0表示成功，否则为错误信息资源ID
	public static int OpenDB(Context acontext) {
		// SqliteHelper keeps this context; SetDefaultDict and GetSparkActivityUrl later read it
		// back through SqliteHelper.mContext.
		SqliteHelper.SetContext(acontext);
		int ireturn = SqliteHelper.OpenCfgDB();
		if (ireturn == 0) {
			// 获取设备ID
			ireturn = GetDeviceID(acontext);
			if (ireturn == 0) {
				int iverCfg = _GetCfgDBVer();
				// Config schema upgrades start from the stored version, which reads as 1 when no
				// row exists, and the new version is recorded only after UpGrade returns.
				if (iverCfg < Const.CURR_CONFIG_DB_VER) {
					UpGradeConfigDB upgrade = UpGradeConfigDB.GetInstance();
					upgrade.UpGrade(iverCfg);
					_SetCfgDBVer(Const.CURR_CONFIG_DB_VER);
				}

				GlobalVar.DesKey = PubFunction.getLocalDesKey();

				// The last saved user becomes GlobalVar.userinfo before _doAfterLogin, which
				// copies fields into this same object. The empty sid means englishCom starts
				// without a login session, so IsLogin reports false until an online login
				// succeeds.
				GlobalVar.userinfo = GetLastUser();

				ireturn = _doAfterLogin("", GlobalVar.userinfo);
			}
		}
		return ireturn;
	}

	// 第一次初始化时获取设备ID
	public static int GetDeviceID(Context acontext) {
		int ireturn = R.string.get_deviceid_error;
		if (!StrFun.StringIsNullOrEmpty(GlobalVar.DeviceID)) {
			ireturn = 0;
		} else {
			// Lookup order is the value already in GlobalVar, then the persisted config file, then
			// the platform device ID, and finally a random UUID with a fixed prefix. Once a source
			// yields a non-empty ID, the later sources are skipped.
			StringBuffer imei = new StringBuffer();
			if (PubFunction.ReadFromIMEIConfigFile(imei)) {
				GlobalVar.DeviceID = imei.toString();
				ireturn = 0;
			}

			if (StrFun.StringIsNullOrEmpty(GlobalVar.DeviceID)) {
				String type = "";
				GlobalVar.DeviceID = PubFunction.getDeviceId(acontext);
				// type is written next to the ID to record its source: "1" for a platform ID, "2"
				// for a generated UUID.
				if (StrFun.StringIsNullOrEmpty(GlobalVar.DeviceID)) {
					GlobalVar.DeviceID = "nd591Up"
							+ UUID.randomUUID().toString();
					type = "2";
				} else {
					type = "1";
				}

				// The result of persisting becomes the method's result, so a failed write reports
				// failure even though GlobalVar.DeviceID is already set.
				ireturn = PubFunction.Write2IMEIConfigFile(GlobalVar.DeviceID,
						type);
			}
		}

		return ireturn;
	}

	// 关闭数据库连接
	public static void CloseDB() {
		// Both helpers are closed; every dictionary operation in this class already closes
		// CppSqliteHelper in a finally block after using it.
		SqliteHelper.close();
		CppSqliteHelper.close();
	}

	// 获取上次登录用户
	public static UserInfo GetLastUser() {
		return OperUserInfo.GetUserInfo();
	}

	// 登录
	public static int UserLogin(String userName, String password,
			boolean saveLogin, StringBuffer errMsg) {
		// errMsg is cleared so callers see only text from this attempt; it is filled only when the
		// server returns an error code.
		errMsg.delete(0, errMsg.length());

		int ireturn;

		UserInfo user = OperUserInfo.GetUserByUserName(userName);
		// A user never seen on this device, or one saved without APP_SERVER_URL, goes through the
		// location server, which supplies the app server domain. Otherwise the stored server is
		// used directly.
		if (user == null || StrFun.StringIsNullOrEmpty(user.APP_SERVER_URL)) {
			// 首次登录获取登录服务器信息
			ireturn = _UserLoginLbs(userName, password, saveLogin, errMsg);
		} else {
			ireturn = _UserLoginApp(user.APP_SERVER_URL, userName, password,
					saveLogin, errMsg);
		}

		if (ireturn == 0) {
			FlurryAgent.onEvent("[公共][登录][在线]");
		}

		return ireturn;
	}

	/**
	 * Logs in directly against a known app server. The password is RSA-encrypted for transport
	 * with the public key in Const, but the plain password is what gets stored in UserInfo, and
	 * OffLineLogin later compares against that stored value.
	 */
	private static int _UserLoginApp(String url, String userName,
			String password, boolean saveLogin, StringBuffer errMsg) {
		errMsg.delete(0, errMsg.length());

		StringBuffer receive = new StringBuffer();

		String pass = PubFun
				.RSAEncrypt(
						password,
						Const.PubKey.MODULUS,
						Const.PubKey.PUBEXP);

		int ireturn = englishCom.UserLogin(url, userName, pass, receive);
		if (ireturn == 0) {
			try {
				// The response must carry sid, uid and nickname; a missing key throws
				// JSONException, mapped to json_error. The acti and stime keys are optional.
				JSONObject json = new JSONObject(receive.toString());
				String sid = json.getString("sid");
				String uid = json.getString("uid");

				UserInfo user = new UserInfo();
				user.USER_ID = uid;
				user.USER_NAME = userName;
				user.USER_PASS = password;
				user.ISSAVEACCOUNT = saveLogin;
				user.USER_NICK_NAME = json.getString("nickname");
				user.APP_SERVER_URL = url;

				if (json.has("acti")) {
					JSONArray actis = json.getJSONArray("acti");
					_parseSparkAcitvitys(actis);
				}

				if (json.has("stime")) {
					user.LAST_LOGIN_DT = json.getString("stime");
				}

				if (ireturn == 0) {
					ireturn = _doAfterLogin(sid, user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ireturn = R.string.json_error;
			} catch (Exception e) {
				e.printStackTrace();
				ireturn = R.string.app_login_error;
			}
		} else {
			// A non-zero code is turned into text by englishCom.getErrMsg from the raw response.
			englishCom.getErrMsg(ireturn, receive, errMsg);
		}

		return ireturn;
	}

	// 登录服务器登录
	private static int _UserLoginLbs(String userName, String password,
			boolean saveLogin, StringBuffer errMsg) {
		// Login takes two round trips. The location server returns sid, uid and the app server
		// domain; CheckSid is then called on that domain, and its response supplies nickname,
		// activities and server time. The sid handed to _doAfterLogin is the one from the first
		// response.
		errMsg.delete(0, errMsg.length());

		StringBuffer receive = new StringBuffer();

		String pass = PubFun
				.RSAEncrypt(
						password,
						Const.PubKey.MODULUS,
						Const.PubKey.PUBEXP);

		int ireturn = englishCom.UserLoginLbs(userName, pass, receive);
		if (ireturn == 0) {
			try {
				JSONObject json = new JSONObject(receive.toString());
				String sid = json.getString("sid");
				String uid = json.getString("uid");
				String appUrl = json.getString("domain");

				// 取app_sid
				receive.delete(0, receive.length());
				ireturn = englishCom.CheckSid(appUrl, sid, userName, uid,
						receive);

				if (ireturn == 0) {
					UserInfo user = new UserInfo();
					user.USER_ID = uid;
					user.USER_NAME = userName;
					user.USER_PASS = password;
					user.ISSAVEACCOUNT = saveLogin;

					JSONObject json1 = new JSONObject(receive.toString());
					user.USER_NICK_NAME = json1.getString("nickname");
					// Storing the domain means the next UserLogin for this name takes the direct
					// _UserLoginApp path.
					user.APP_SERVER_URL = appUrl;

					if (json1.has("acti")) {
						JSONArray actis = json1.getJSONArray("acti");
						_parseSparkAcitvitys(actis);
					}

					if (json1.has("stime")) {
						user.LAST_LOGIN_DT = json1.getString("stime");
					}

					if (ireturn == 0) {
						ireturn = _doAfterLogin(sid, user);
					}
				} else {
					englishCom.getErrMsg(ireturn, receive, errMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ireturn = R.string.json_error;
			} catch (Exception e) {
				e.printStackTrace();
				ireturn = R.string.app_login_error;
			}
		} else {
			englishCom.getErrMsg(ireturn, receive, errMsg);
		}

		return ireturn;
	}

	/**
	 * Each entry needs Title and Url; a malformed entry is skipped with a stack trace while the
	 * rest still load. Entries are appended to GlobalVar.SparkAcitvitys, which is created lazily
	 * and is not emptied here, so each successful login adds its list to whatever is already
	 * there.
	 */
	private static void _parseSparkAcitvitys(JSONArray actis) {
		int ilen = actis.length();
		for (int i = 0; i < ilen; i++) {
			try {
				JSONObject acti = actis.getJSONObject(i);
				SparkActivity tmp = new SparkActivity();

				tmp.Title = acti.getString("Title");
				tmp.Url = acti.getString("Url");
				if (GlobalVar.SparkAcitvitys == null) {
					GlobalVar.SparkAcitvitys = new ArrayList<SparkActivity>();
				}

				GlobalVar.SparkAcitvitys.add(tmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared tail of every login path, including startup. It saves the user only when USER_ID is
	 * non-empty, opens that user's business database, and only then copies the user into
	 * GlobalVar.userinfo, upgrades the schema, configures englishCom and restores the current
	 * dictionary. A failure while saving the user skips all of that but still reaches
	 * FlurryAgent.setUserId. A failure while opening the business database returns at once.
	 */
	private static int _doAfterLogin(String sid, UserInfo user) {
		int ireturn = 0;

		// The course list is marked as not yet fetched for this user; GetDictList sets the flag to
		// true after a successful server refresh.
		GlobalVar.isQueryCourseList = false;
		String password = user.USER_PASS;

		if (!StrFun.StringIsNullOrEmpty(user.USER_ID)) {
			// 保存用户信息
			ireturn = OperUserInfo.SetUserInfo(user);
		}

		if (ireturn == 0) {
			ireturn = SqliteHelper.OpenBusinessDB(user.USER_NAME);
			if (ireturn != 0) {
				return ireturn;
			}
		}

		if (ireturn == 0) {
			// Fields are copied into the existing GlobalVar.userinfo object instead of replacing
			// it, so that object must already exist; OpenDB provides it through GetLastUser.
			GlobalVar.userinfo.USER_ID = user.USER_ID;
			GlobalVar.userinfo.USER_NAME = user.USER_NAME;
			GlobalVar.userinfo.USER_PASS = password;
			GlobalVar.userinfo.USER_NICK_NAME = user.USER_NICK_NAME;
			GlobalVar.userinfo.ISSAVEACCOUNT = user.ISSAVEACCOUNT;
			GlobalVar.userinfo.LOGIN_TYPE = user.LOGIN_TYPE;
			GlobalVar.userinfo.APP_SERVER_URL = user.APP_SERVER_URL;
			GlobalVar.userinfo.LAST_LOGIN_DT = user.LAST_LOGIN_DT;

			int iver = _GetDBVer();
			// The business schema version lives in the SYS key-value rows (1 when absent). UpGrade
			// runs from that version, and the current version is written afterwards.
			if (iver < Const.CURR_DB_VER) {
				UpGradeDB upgrade = UpGradeDB.GetInstance();
				upgrade.UpGrade(iver);
				_SetDBVer(Const.CURR_DB_VER);
			}

			englishCom.SetAppUrl(user.APP_SERVER_URL);
			englishCom.SetLoginSid(sid);
			// The wlsid is emptied on every login; GetUniPaySid requests and caches a new one when
			// needed.
			englishCom.SetWlSid("");

			// _GetLastDictID returns -1 when no live plan exists, and ReserveOnePlan then falls
			// back to the most recently learned plan on its own.
			GlobalVar.CurrDictID = _GetLastDictID();

			// 保留一个计划方案
			ireturn = ReserveOnePlan(GlobalVar.CurrDictID);
		}

		FlurryAgent.setUserId(GlobalVar.userinfo.USER_NAME);

		return ireturn;
	}

	// 本地返回已下载课本大小
	public static int GetDownLoadSize(String sTableName) {
		StringBuffer sbPath = new StringBuffer();
		int ireturn = PubFunction.GetDictPath(sbPath);
		if (ireturn == 0) {
			String dictPath = sbPath.toString();
			sbPath.append(File.separator);
			sbPath.append(sTableName);
			sbPath.append(".db");
			// A table name that resolves outside the dictionary directory, such as "../x", reports
			// size 0 without touching the other file.
			if (!_isInDictPath(dictPath, sbPath.toString())) {
				return 0;
			}
		}

		return FileFun.GetFileSize(sbPath.toString());
	}

	// 返回课本是否已下载
	public static boolean DictFileExists(String sTableName) {
		StringBuffer sbPath = new StringBuffer();
		int ireturn = PubFunction.GetDictPath(sbPath);
		if (ireturn == 0) {
			String dictPath = sbPath.toString();
			sbPath.append("/");
			sbPath.append(sTableName);
			sbPath.append(".db");
			// Same containment rule as GetDownLoadSize: a name escaping the directory reports the
			// dictionary as not downloaded.
			if (!_isInDictPath(dictPath, sbPath.toString())) {
				return false;
			}
		}

		File file = new File(sbPath.toString());

		return file.exists();
	}

	// 返回上次下载时logid之后的dict
	public static int GetNewDictList() {
		// Sync is incremental. The largest stored sNote serves as the last seen log id, the server
		// returns only dictionaries after it, and each one is merged into dict_group by lDictID.
		StringBuffer receive = new StringBuffer();
		String maxLogid = _GetDictGroupMaxLogid();

		int ireturn = englishCom.GetLatestDict(maxLogid, receive);
		try {
			if (ireturn == 0) {
				JSONObject json = new JSONObject(receive.toString());
				StringBuffer sbpath = new StringBuffer();
				PubFunction.GetDictPath(sbpath);
				String dictPath = sbpath.toString();
				sbpath.append(File.separator);

				JSONArray dictlist = json.getJSONArray("dictlist");
				int ilen = dictlist.length();
				// 返回的是dict字段
				for (int i = 0; i < ilen; i++) {
					JSONObject jdict = dictlist.getJSONObject(i);
					// lDictID arrives as a string. A non-numeric value throws
					// NumberFormatException, which is caught below as get_latest_dict_error and
					// abandons the remaining entries.
					int lDictID = Integer
							.parseInt(jdict.getString("lDictID"));

					DictGroup dictgroup = OperDictGroup.GetDictGroup(lDictID);
					boolean isNew = dictgroup == null ? true : false;
					if (dictgroup == null) {
						dictgroup = new DictGroup();
					}

					dictgroup.LoadFormJson(jdict);

					// sbpath already ends with a separator, so this yields <dict
					// dir>/<sTableName>.db. An entry whose table name escapes the directory is
					// skipped entirely and not stored.
					String dbfile = sbpath + dictgroup.sTableName + ".db";
					if (!_isInDictPath(dictPath, dbfile)) {
						continue;
					}
					Log.e("dbname", dbfile);
					File file = new File(dbfile);
					dictgroup.bExist = file.exists();

					// Free dictionaries are recorded as bought as well.
					if (dictgroup.bFree)
						dictgroup.bBuied = true;

					if (!isNew) {
						ireturn = OperDictGroup.UpdateDictGroup(dictgroup);
					} else {
						ireturn = OperDictGroup.InsertDictGroup(dictgroup);
					}

					// The first database failure returns immediately; because no transaction wraps
					// this loop, the entries written before it stay in dict_group.
					if (ireturn != 0) {
						return ireturn;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ireturn = R.string.json_error;
		} catch (Exception e) {
			e.printStackTrace();
			ireturn = R.string.get_latest_dict_error;
		}

		return ireturn;
	}

	// 获取课本列表
	// bGetLatesDict:获取新课本
	public static int GetDictList(ArrayList<DictGroup> dictList,
			boolean bGetLatesDict) {
		int ireturn;
		try {
			ireturn = 0;

			if (dictList == null) {
				dictList = new ArrayList<DictGroup>();
			} else {
				dictList.clear();
			}

			// 已登录且需要时先获取新课本，再返回本地数据库中的列表
			if (IsLogin() && bGetLatesDict) {
				ireturn = GetNewDictList();
				if (ireturn == 0) {
					GlobalVar.isQueryCourseList = true;
				}
			}
			if (ireturn == 0) {
				// Bundled dictionaries are unpacked from assets before listing. The result is
				// ignored, so a failed copy still lists whatever rows exist.
				SetDefaultDict(false);

				StringBuffer sb = new StringBuffer();
				sb.append("SELECT d.*,");
				// %1$d is filled with the deleted state and %2$d with the remember state. bHasPlan
				// is true when a non-deleted plan exists for the row, and lRememberCnt counts that
				// dictionary's non-deleted plan words in the remember state. Rows are sorted by
				// grade.
				sb.append(" exists(select 1 from player_plan_para where lDictID=d.lDictID and bDel!=%1$d) as bHasPlan, ");
				sb.append("(SELECT count(wWord) FROM player_plan_words WHERE lDictID=d.lDictID ");
				sb.append(" AND lState = %2$d and bDel != %1$d) as lRememberCnt ");
				sb.append(" FROM dict_group d ORDER BY d.lGrade ");
				String sqlcmd = String.format(sb.toString(), Const.DelState.del, Const.lState.remember);

				CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
				if (cur != null) {
					try {
						if (cur.getCount() > 0) {
							cur.moveToFirst();
							while (!cur.isAfterLast()) {
								DictGroup dict = new DictGroup();
								dict.LoadFormCursor(cur);
								// bExist and bUpdate are recomputed by each DictGroup after the
								// row is loaded.
								dict.bExist = dict.isExists();
								dict.bUpdate = dict.isUpdate();

								dictList.add(dict);

								cur.moveToNext();
							}
						}
					} finally {
						PubFun.CloseCursor(cur);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ireturn = R.string.get_latest_dict_error;
		}
		return ireturn;
	}

	// 根据词典ID返回词典信息
	public static DictGroup GetDictGroupInfo(int lDictID) {
		// This method never returns null: an unknown ID yields a blank DictGroup with only the
		// defaults of its constructor.
		DictGroup dict = new DictGroup();

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT d.*,");
		sb.append("(SELECT count(wWord) FROM player_plan_words WHERE lDictID=d.lDictID ");
		sb.append(" AND lState = %2$d and bDel != %1$d) as lRememberCnt ");
		sb.append(" FROM dict_group d where lDictID = " + lDictID);
		String sqlcmd = String.format(sb.toString(), Const.DelState.del, Const.lState.remember);

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					dict.LoadFormCursor(cur);
				}
			} finally {
				PubFun.CloseCursor(cur);
			}
		}

		return dict;
	}

	// 用户注册并登录
	public static int UserRegister(String username, String password,
			String nickname, StringBuffer errMsg) {
		// On registration success, UserLogin is called with the same plain password and saveLogin
		// forced to true, so the new account is remembered. On failure, the raw response text goes
		// into errMsg without getErrMsg translation.
		errMsg.delete(0, errMsg.length());

		// 注册新用户
		String pass = PubFun
				.RSAEncrypt(
						password,
						Const.PubKey.MODULUS,
						Const.PubKey.PUBEXP);
		StringBuffer receive = new StringBuffer();

		int ireturn = englishCom
				.MobileRegister(username, pass, nickname, receive);
		if (ireturn == 0) {
			try {
				ireturn = UserLogin(username, password, true, errMsg);
			} catch (Exception e) {
				e.printStackTrace();
				ireturn = R.string.user_register_error;
			}
		} else {
			errMsg.append(receive);
		}

		if (ireturn == 0) {
			FlurryAgent.onEvent("[公共][登录][注册][成功]");
		}

		return ireturn;
	}

	private static String _GetDictGroupMaxLogid() {
		StringBuffer sb = new StringBuffer();
		// ifnull turns an empty dict_group into '', which is then sent to the server as the log
		// id. The cursor is closed in finally even if reading fails.
		sb.append("select ifnull(max(sNote), '') as maxlog from dict_group");

		String logid;

		CppSqliteCursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			cur.moveToFirst();

			logid = cur.getString(0);
		} finally {
			PubFun.CloseCursor(cur);
		}

		return logid;
	}

	// 返回用户是否已登录
	public static boolean IsLogin() {
		// Being logged in means englishCom holds a non-empty login sid. OpenDB and OffLineLogin
		// pass "" through _doAfterLogin, so those sessions count as not logged in.
		return !englishCom.GetLoginSid().equals("");
	}

	public static int GetUniPaySid(StringBuffer sid) {
		// On success sid receives the wlsid, which is also cached in englishCom for GetWlSid. On a
		// server error it receives the raw response text instead, so callers must check the return
		// code before using it.
		sid.delete(0, sid.length());

		StringBuffer receive = new StringBuffer();

		int ireturn = englishCom.GetWlSid(GlobalVar.userinfo.USER_ID, receive);
		if (ireturn == 0) {
			try {
				JSONObject json = new JSONObject(receive.toString());

				String ssid = json.getString("wlsid");
				sid.append(ssid);

				englishCom.SetWlSid(ssid);
			} catch (Exception e) {
				Log.e("MainPro.GetUniPaySid()", PubFun.getErrorMessage(e));
				ireturn = R.string.get_wl_sid_error;
				e.printStackTrace();
			}
		} else {
			sid.append(receive);
		}

		return ireturn;
	}

	// 返回用户wlsid
	public static String GetWlSid() {
		return englishCom.GetWlSid();
	}

	// 检测是否可下载
	public static int DownLoadCheck(int lDictID) {
		StringBuffer receive = new StringBuffer();
		int ireturn = englishCom.DownLoadCheck(lDictID, receive);
		if (ireturn == 0) {
			try {
				JSONObject json = new JSONObject(receive.toString());
				String anth = json.getString("anth");
				// Only an "anth" value of exactly "1" allows the download; any other value maps to
				// can_not_down, and a missing key maps to json_error.
				if (!anth.equals("1")) {
					ireturn = R.string.can_not_down;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ireturn = R.string.json_error;
			}
		}

		return ireturn;
	}

	// 设置课本单词记忆情况
	public static int _SetPlayerWordMemo(String sTableName, PlayerPlanPara plan) {
		// Rebuilds a plan's word list from the downloaded dictionary file. It opens the file,
		// reads every word in the plan's order, replaces the plan's player_plan_words rows, and
		// tags the dictionary in the memo table. The dictionary connection is closed in finally,
		// so nothing after this call can rely on it staying open.
		int ireturn = _OpenDictDB(sTableName);
		if (ireturn == 0) {
			StringBuffer sqlcmd = new StringBuffer();
			sqlcmd.append("SELECT lWordID, sWord FROM dict ");

			// Any other lWordID adds no ORDER BY, so rows come in the database's default order.
			switch (plan.lWordID) {
			case Const.lWordID.zToa:
				sqlcmd.append(" order by lWordId desc");
				break;
			case Const.lWordID.outOforder:
				sqlcmd.append(" order by random() ");
				break;
			}

			CppSqliteCursor cur = CppSqliteHelper.QuerySql(sqlcmd.toString());
			try {
				if (cur != null) {
					if (cur.getCount() > 0) {
						// Old words are deleted only once the dictionary has at least one word, so
						// an empty file leaves the existing list untouched and returns
						// book_not_exists_words.
						ireturn = OperPlayerPlanWord.DelPlanWords(plan.lID);

						if (ireturn == 0) {
							// One object is reused for every row; all four fields are overwritten
							// on each pass before InsertPlayerPlanWord.
							PlayerPlanWord word = new PlayerPlanWord();

							cur.moveToFirst();
							int idIndex = cur.getColumnIndex("lWordID");
							int wordIndex = cur.getColumnIndex("sWord");

							while (!cur.isAfterLast()) {
								word.lPlanID = plan.lID;
								word.lDictID = plan.lDictID;
								word.lWordID = cur.getInt(idIndex);
								word.wWord = cur.getString(wordIndex);

								ireturn = OperPlayerPlanWord
										.InsertPlayerPlanWord(word);
								if (ireturn == 0) {
									cur.moveToNext();
								} else {
									// The first failed insert stops the loop, and its code flows
									// back to the transaction opened by SetPlayerPlan or
									// ReSetPlayerPlan.
									break;
								}
							}

							if (ireturn == 0) {
								ireturn = OperPlayerWordMemo
										.SetDictIDByDictID(plan.lDictID);
							}
						}
					} else {
						ireturn = R.string.book_not_exists_words;
					}
				} else {
					ireturn = R.string.book_not_exists_words;
				}
			} finally {
				if (cur != null) {
					cur.close();
				}
				CppSqliteHelper.close();
			}
		}

		return ireturn;
	}

	// 设置计划方案, WordID： 1：单词倒序， 2：单词乱序， 其他：单词顺序
	public static int SetPlayerPlan(int DictID, int DayWord, int WordID) {
		int ireturn = R.string.set_player_plan_error;
		SqliteHelper.beginTransaction();
		try {
			ireturn = _SetPlayerPlan(DictID, DayWord, WordID, false);
		} catch (Exception e) {
			e.printStackTrace();
			ireturn = R.string.set_player_plan_error;
		} finally {
			// _SetLastDictID runs only on success and before the transaction ends, so its database
			// write belongs to the same transaction as the plan. Any exception from
			// _SetPlayerPlan, such as a zero DayWord, ends as set_player_plan_error.
			if (ireturn == 0) {
				_SetLastDictID(DictID);
			}

			SqliteHelper.endTransaction(ireturn);
		}
		return ireturn;
	}

	/**
	 * Creates or revives the plan for a dictionary, recomputes its length, writes it only if
	 * something changed, rebuilds its word list when needed, then prunes every other plan. With
	 * reSet true it also clears learning progress for both the dictionary and the plan.
	 */
	private static int _SetPlayerPlan(int lDictID, int DayWord, int WordID,
			boolean reSet) {
		boolean bNew = false;

		PlayerPlanPara plan = OperPlayerPlanPara.GetPlanByDictId(lDictID);
		int oldWordID = -1;
		int oldDayWord = -1;
		boolean oldbDel = true;

		if (plan != null) {
			oldbDel = plan.bDel;
			plan.bDel = false;
			oldWordID = plan.lWordID;
			oldDayWord = plan.lDayWord;
		} else {
			bNew = true;
			plan = new PlayerPlanPara();
			plan.lDictID = lDictID;
		}

		DictGroup dict = OperDictGroup.GetDictGroup(lDictID);
		// A new plan, or one that was soft-deleted, gets a fresh name, total, mobile flag and
		// creation date; a live plan keeps its original values.
		if (bNew || oldbDel) {
			plan.sDict = dict.sDictName;
			plan.lTotal = dict.lWCount;
			plan.bPlan4Mobile = true;
			plan.dCrDate = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm:ss");
		}

		plan.lDayWord = DayWord;
		plan.lWordID = WordID;
		plan.dMdDate = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm:ss");
		plan.dLearnDate = plan.dMdDate;

		// Days are the word count divided by the daily quota, rounded up: 250 words at 20 a day
		// gives 12 remainder 10, so 13 days. A DayWord of 0 throws ArithmeticException, and a
		// missing dict_group row throws NullPointerException above; the public wrappers turn both
		// into set_player_plan_error.
		int iday = dict.lWCount / plan.lDayWord;
		if (dict.lWCount % plan.lDayWord > 0) {
			iday += 1;
		}
		plan.lDay = iday;

		int ireturn;

		if (!bNew) {
			// An unchanged live plan is not rewritten. oldbDel != plan.bDel detects the revival of
			// a deleted plan, because bDel was set to false above.
			if (oldDayWord != DayWord || oldWordID != WordID
					|| oldbDel != plan.bDel) {
				ireturn = OperPlayerPlanPara.UpdatePlayerPlanPara(plan);
				if (ireturn != 0) {
					return ireturn;
				}
			}
		} else {
			ireturn = OperPlayerPlanPara.InsertPlayerPlanPara(plan);
			if (ireturn != 0) {
				return ireturn;
			}
		}

		// Words are rebuilt when the order changes, when the plan was revived, or when the stored
		// list is empty or contains deleted rows. For a new plan oldWordID is -1, so any other
		// WordID forces the rebuild.
		if (oldWordID != WordID || oldbDel != plan.bDel
				|| _needGetWordFormDict(plan.lID)) {
			ireturn = _SetPlayerWordMemo(dict.sTableName, plan);
			if (ireturn != 0) {
				return ireturn;
			}
		}

		// Pruning runs after the plan is saved, so the plan just written is the one kept.
		ireturn = ReserveOnePlan(lDictID);

		if (ireturn == 0 && reSet) {
			ireturn = OperPlayerWordMemo.ClearLearnState(lDictID);
			if (ireturn == 0) {
				ireturn = OperPlayerPlanWord.ClearLearnState(plan.lID);
			}
		}

		return ireturn;
	}

	public static int ReserveOnePlan(int lDictID) {
		// Keeps at most one plan. It tags the chosen dictionary in the memo table and, when more
		// than one plan exists, deletes every other plan and its words. A non-positive ID falls
		// back to the most recently learned live plan; if none exists (-1), nothing is tagged or
		// deleted and 0 is returned.
		int ireturn = 0;

		if (lDictID <= 0) {
			lDictID = _GetRecentDictID();
		}

		if (lDictID > 0) {
			ireturn = OperPlayerWordMemo.SetDictIDByDictID(lDictID);
		}

		if (ireturn == 0) {
			// 只保留一个课本数据、计划数据
			if (OperPlayerPlanPara.GetPlanCount() > 1 && lDictID > 0) {
				ireturn = OperPlayerPlanPara.DeletePlansExcludeDictID(lDictID);

				if (ireturn == 0) {
					ireturn = OperPlayerPlanWord
							.DeleteWordsExcludeDictID(lDictID);
				}
			}
		}

		return ireturn;
	}

	private static boolean _needGetWordFormDict(int lplanID) {
		// Returns false only when the plan has at least one word row and none with bDel = 1. For
		// example, 0 rows gives true, 500 rows with none deleted gives false, and 500 rows with 3
		// deleted gives true. If no cursor comes back at all, the result is false.
		boolean bReturn = false;
		StringBuffer sb = new StringBuffer();

		sb.append("select sum(case when bDel = 1 then 1 else 0 end) as a, ");
		sb.append("count(*) as cnt from player_plan_words where lPlanID= ");
		sb.append(lplanID);

		CppSqliteCursor cur = SqliteHelper.QuerySql(sb.toString());
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					if (cur.getInt(0) <= 0 && cur.getInt(1) > 0) {
						bReturn = false;
					} else {
						bReturn = true;
					}
				}
			} finally {
				PubFun.CloseCursor(cur);
			}
		}

		return bReturn;
	}

	// 重设课本计划
	public static int ReSetPlayerPlan(int DictID, int DayWord, int WordID) {
		// Same transaction and last-dictionary handling as SetPlayerPlan, but reSet is passed as
		// true, so learn state for the dictionary and plan is cleared after the plan is saved.
		int ireturn = R.string.set_player_plan_error;
		SqliteHelper.beginTransaction();
		try {
			ireturn = _SetPlayerPlan(DictID, DayWord, WordID, true);
		} catch (Exception e) {
			e.printStackTrace();
			ireturn = R.string.set_player_plan_error;
		} finally {
			if (ireturn == 0) {
				_SetLastDictID(DictID);
			}
			SqliteHelper.endTransaction(ireturn);
		}
		return ireturn;
	}

	/**
	 * For each plan row in wordcur, runs one query in the dictionary file to load the full word,
	 * then appends it to words. Rows whose lWordID is missing from the dictionary are skipped
	 * without error. The dictionary connection is opened and closed here, while wordcur stays open
	 * for the caller to close.
	 */
	private static int _GetWordsFormDict(int lDictID, CppSqliteCursor wordcur,
			ArrayList<WordInfo> words) {
		String sTableName = OperDictGroup.GetTableName(lDictID);
		int ireturn = _OpenDictDB(sTableName);
		try {
			if (ireturn == 0) {
				int idIndex = wordcur.getColumnIndex("lWordID");
				int lIndex = wordcur.getColumnIndex("localword");

				wordcur.moveToFirst();

				while (!wordcur.isAfterLast()) {
					int wordid = wordcur.getInt(idIndex);

					StringBuffer sb = new StringBuffer();
					sb.append("select *, (select sExplain from dict_explain where lWordID = dict.lWordID limit 1) as sShortExplain ");
					sb.append(" from dict where lWordID = ").append(wordid);

					CppSqliteCursor cppCur = CppSqliteHelper.QuerySql(sb
							.toString());
					if (cppCur != null) {
						try {
							if (cppCur.getCount() > 0) {
								cppCur.moveToFirst();

								WordInfo word = new WordInfo();

								word.LoadFormCursor(cppCur);
								// localword is -1 when the left join found no live favorites
								// entry, so any other value marks the word as a favorite.
								word.bFavorite = (wordcur.getInt(lIndex) != -1);

								words.add(word);
							}
						} finally {
							cppCur.close();
						}
					}

					wordcur.moveToNext();
				}
			}
		} finally {
			CppSqliteHelper.close();
		}

		return ireturn;
	}

	// 返回本计划当前学习的单词集合
	public static int GetPlanWords(int lDictID, ArrayList<WordInfo> words) {
		words.clear();
		int lID = OperPlayerPlanPara.GetPlanIdByDictId(lDictID);
		PlayerPlanPara plan = OperPlayerPlanPara.GetPlayerPlanPara(lID);

		String learnDate = DateTimeFun.getFmtDate("yyyy-MM-dd",
				DateTimeFun.strToDate(plan.dLearnDate));
		// The daily counter lLearn restarts when the plan was last learned on a different calendar
		// day. Only the yyyy-MM-dd part is compared, so a plan last learned late yesterday resets
		// on the first call after midnight.
		if (!DateTimeFun.getDateTime("yyyy-MM-dd").equals(learnDate)) {
			plan.lLearn = 0;
			plan.dLearnDate = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm:ss");
			plan.dMdDate = plan.dLearnDate;

			OperPlayerPlanPara.UpdatePlayerPlanPara(plan);
		}

		StringBuffer sb = new StringBuffer();

		// Picks the first lDayWord plan words in insertion order (w.lID) whose lState is not 2.
		// The left join against local_new_word yields -1 for words that are not live favorites,
		// and lRank is a constant 0 in this query.
		sb.append("select w.lWordID, ifnull(l.lWordID, -1) as localword, 0 as lRank  ");
		sb.append(" from player_plan_words w left join local_new_word l ");
		sb.append(" on (l.sword=w.wWord and l.bDel != 1 ) ");
		sb.append(" where w.lDictID = " + lDictID + " ");
		sb.append(" and w.lState != 2");
		sb.append(" order by w.lID asc ");
		sb.append(" limit " + plan.lDayWord);

		return _GetWordInfos(lDictID, sb.toString(), words);
	}

	/**
	 * Spacing by rank: 1 gives +5 minutes, 2 gives +30 minutes, 3 gives +12 hours before noon or
	 * the end of today from noon on, 4 to 8 give +1, 2, 4, 7 and 15 days, 9 gives +1 day, and any
	 * other rank gives +5 minutes. For example, rank 3 at 09:30 yields 21:30 the same day, and at
	 * 15:00 yields 23:59:59.
	 */
	private static String _GetNextLearnDate(int lRank) {
		Date NextLearnDt = DateTimeFun.getDateTime();

		switch (lRank) {
		case 1:
			NextLearnDt = DateTimeFun.IncMinute(NextLearnDt, 5);
			break;
		case 2:
			NextLearnDt = DateTimeFun.IncMinute(NextLearnDt, 30);
			break;
		case 3:
			if (NextLearnDt.getHours() < 12) {
				NextLearnDt = DateTimeFun.IncHour(NextLearnDt, 12);
			} else {
				NextLearnDt.setHours(23);
				NextLearnDt.setMinutes(59);
				NextLearnDt.setSeconds(59);
			}
			break;
		case 4:
			NextLearnDt = DateTimeFun.IncDay(NextLearnDt, 1);
			break;
		case 5:
			NextLearnDt = DateTimeFun.IncDay(NextLearnDt, 2);
			break;
		case 6:
			NextLearnDt = DateTimeFun.IncDay(NextLearnDt, 4);
			break;
		case 7:
			NextLearnDt = DateTimeFun.IncDay(NextLearnDt, 7);
			break;
		case 8:
			NextLearnDt = DateTimeFun.IncDay(NextLearnDt, 15);
			break;
		case 9:
			NextLearnDt = DateTimeFun.IncDay(NextLearnDt, 1);
			break;
		default:
			NextLearnDt = DateTimeFun.IncMinute(NextLearnDt, 5);
			break;
		}

		return DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm:ss", NextLearnDt);
	}

	/**
	 * Each history entry is a yyMMddHHmmss timestamp, then the learning mode, then the pass flag
	 * converted by PubFun.boolToInt.
	 */
	private static String _GetLearnHis(String sMode, boolean pass) {
		StringBuffer his = new StringBuffer();
		his.append(DateTimeFun.getDateTime("yyMMddHHmmss"));
		his.append(sMode);
		his.append("" + PubFun.boolToInt(pass));

		return his.toString();
	}

	// iRemember: -1:不处理， 0： 没记住， 1：记住了， 2: 彻底记住
	private static int _SetWordMemo(int lDictID, String sWord, int iRemember) {
		// Applies one answer to a word's memo row. UNKNOW changes nothing. UNREMEMBER changes
		// nothing for a new word or one below MAX_RANK, so only a word already at or above
		// MAX_RANK is demoted. A remembered answer creates the row when absent, raises the rank,
		// and schedules dNext from the new rank. In every path that reaches the save, the history
		// string is extended before the row is written.
		int ireturn;

		if (iRemember == Const.REMEMBER_STATE.UNKNOW) {
			ireturn = 0;
		} else {
			int oldlRank = 0;
			boolean bIsNew = false;

			PlayerWordMemo wordmemo = OperPlayerWordMemo
					.GetPlayerWordMemo(sWord);
			if (wordmemo != null) {
				oldlRank = wordmemo.lRank;
				if (oldlRank < Const.MAX_RANK && iRemember == Const.REMEMBER_STATE.UNREMEMBER) {
					return 0;
				}
			} else {
				bIsNew = true;

				if (iRemember == Const.REMEMBER_STATE.UNREMEMBER) {
					return 0;
				}

				wordmemo = new PlayerWordMemo();
				wordmemo.sWord = sWord;
				wordmemo.bDictID = Const.WORD_MEMO_BDICT.Learn;
			}

			// 设置记单词等级
			_SetWordRank(wordmemo, iRemember);

			if (iRemember != Const.REMEMBER_STATE.UNREMEMBER) {
				wordmemo.bPass = true;
				wordmemo.dNext = _GetNextLearnDate(wordmemo.lRank);
				wordmemo.dWrongNext = DateTimeFun.getFmtDate("yyyy-MM-dd",
						DateTimeFun.getDate(7));
			} else {
				wordmemo.bPass = false;
			}

			wordmemo.dMdDate = DateTimeFun.getDateTime("yyyy-MM-dd");

			// 设置学习状态字符串
			_SetModeAndHisState(wordmemo);

			if (!bIsNew) {
				ireturn = OperPlayerWordMemo.UpdatePlayerWordMemo(wordmemo);
			} else {
				ireturn = OperPlayerWordMemo.InsertPlayperWordMemo(wordmemo);
			}

			if (ireturn == 0) {
				// First-time learning is counted when the word had rank 0 before this answer,
				// which includes every newly created row. It updates the plan's learn record and
				// marks the plan word as remembered.
				if (oldlRank == 0 && iRemember != Const.REMEMBER_STATE.UNREMEMBER) {
					ireturn = _doFirstLearn(lDictID, sWord);
				}
			}
		}

		return ireturn;
	}

	// 设置单词学习状态字符串
	public static void _SetModeAndHisState(PlayerWordMemo wordmemo) {
		// Ranks 1–3, 4–6 and 7–9 map to the three mode/difficulty pairs, and any other rank leaves
		// sMode and lHard unchanged. The new history entry is joined with "|" whenever history
		// already has content.
		switch (wordmemo.lRank) {
		case 1:
		case 2:
		case 3:
			wordmemo.sMode = Const.LearnMode.cj;
			wordmemo.lHard = Const.LearnHard.cj;
			break;
		case 4:
		case 5:
		case 6:
			wordmemo.sMode = Const.LearnMode.sj;
			wordmemo.lHard = Const.LearnHard.sj;
			break;
		case 7:
		case 8:
		case 9:
			wordmemo.sMode = Const.LearnMode.lj;
			wordmemo.lHard = Const.LearnHard.lj;
			break;
		}

		if (!StrFun.StringIsNullOrEmpty(wordmemo.sHisState)) {
			wordmemo.sHisState += "|";
		}

		wordmemo.sHisState += _GetLearnHis(wordmemo.sMode,
				wordmemo.bPass);
	}

	// 设置单词等级
	private static void _SetWordRank(PlayerWordMemo wordmemo, int iRemember) {
		// When remembered: a rank below MAX_RANK is saved into lPreRank, then either jumps to
		// MAX_RANK (full) or rises by one, while a rank at MAX_RANK stays put. When not
		// remembered: a word at MAX_RANK drops to 6 with lPreRank set to MAX_RANK. Any other
		// positive rank returns to lPreRank, and lPreRank steps down by one but not below 0; for
		// example, rank 4 with lPreRank 3 becomes rank 3 with lPreRank 2.
		if (iRemember != Const.REMEMBER_STATE.UNREMEMBER) {
			if (wordmemo.lRank < Const.MAX_RANK) {
				wordmemo.lPreRank = wordmemo.lRank;
				if (iRemember == Const.REMEMBER_STATE.FULL_REMEMBER) {
					wordmemo.lRank = Const.MAX_RANK;
				} else {
					wordmemo.lRank++;
				}
			}
		} else {
			if (wordmemo.lRank == Const.MAX_RANK) {
				wordmemo.lPreRank = wordmemo.lRank;
				wordmemo.lRank = 6;
			} else if (wordmemo.lRank > 0) {
				wordmemo.lRank = wordmemo.lPreRank;
				if (wordmemo.lPreRank >= 1) {
					wordmemo.lPreRank--;
				} else {
					wordmemo.lPreRank = 0;
				}
			}
		}
	}

	/*
	 * 功能：保存记单词信息 words：key= 单词 value= 0:没记住 1：记住了 2：彻底记住
	 */
	public static int RememberWords(int lDictID, HashMap<String, Integer> words) {
		int ireturn = 0;
		SqliteHelper.beginTransaction();
		try {
			// UNREMEMBER answers only log an event here, so misses on first learning never touch
			// the database, and values outside the three cases are ignored. The loop stops at the
			// first failed word, and the transaction ends with that code.
			for (String sWord : words.keySet()) {
				int iRemember = words.get(sWord);
				switch (iRemember) {
				case Const.REMEMBER_STATE.UNREMEMBER:
					FlurryAgent.onEvent("[词汇][初记忆][没记住]");
					break;
				case Const.REMEMBER_STATE.REMEMBER:
					FlurryAgent.onEvent("[词汇][初记忆][记住了]");
					ireturn = _RememberWord(lDictID, sWord, iRemember);
					break;
				case Const.REMEMBER_STATE.FULL_REMEMBER:
					FlurryAgent.onEvent("[词汇][初记忆][彻底记住]");
					ireturn = _RememberWord(lDictID, sWord, iRemember);
					break;
				}

				if (ireturn != 0) {
					break;
				}
			}
		} finally {
			SqliteHelper.endTransaction(ireturn);
		}

		return ireturn;
	}

	private static int _RememberWord(int lDictID, String sWord, int iRemember) {
		// Both RememberWords and ReviewRememberWords reach _SetWordMemo through this method.
		int ireturn = _SetWordMemo(lDictID, sWord, iRemember);

		return ireturn;
	}

	// 首次学习
	private static int _doFirstLearn(int lDictID, String sWord) {
		// SetPlanLear updates the plan for the dictionary first; the word's state changes only if
		// that succeeds.
		int ireturn = OperPlayerPlanPara.SetPlanLear(lDictID);
		if (ireturn == 0) {
			ireturn = OperPlayerPlanWord.SetPlanWordState(sWord, Const.lState.remember); // 已学
		}

		return ireturn;
	}

	/*
	 * 功能：复习保存记单词信息 words：key= 单词 value= -1:不处理 0:没记住 1：记住了 2：彻底记住
	 */
	public static int ReviewRememberWords(int lDictID,
			HashMap<String, Integer> words) {
		int ireturn = 0;
		SqliteHelper.beginTransaction();
		try {
			for (String sWord : words.keySet()) {
				int iRemember = words.get(sWord);

				switch (iRemember) {
				case Const.REMEMBER_STATE.UNREMEMBER:
					FlurryAgent.onEvent("[词汇][复习][没记住]");
					break;
				case Const.REMEMBER_STATE.REMEMBER:
					FlurryAgent.onEvent("[词汇][复习][记住了]");
					break;
				case Const.REMEMBER_STATE.FULL_REMEMBER:
					FlurryAgent.onEvent("[词汇][复习][彻底记住]");
					break;
				}

				// Unlike RememberWords, UNREMEMBER answers are also passed on here, where
				// _SetWordMemo demotes only words at MAX_RANK; UNKNOW entries are skipped.
				if (iRemember != Const.REMEMBER_STATE.UNKNOW) {
					ireturn = _RememberWord(lDictID, sWord, iRemember);
					if (ireturn != 0) {
						break;
					}
				}
			}
		} finally {
			SqliteHelper.endTransaction(ireturn);
		}

		return ireturn;
	}

	// 设置db版本
	private static int _SetDBVer(int ver) {
		// Settings are stored as key-value rows in the MoneyDict table, with TABLE_NAME "SYS",
		// COL_NAME and VAL1 as the key, and VAL1_DESC holding the value as text. Each setter of
		// this kind updates the row when present and inserts it otherwise.
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS", "dbver", "dbver");
		int ireturn;
		if (dict != null) {
			dict.VAL1_DESC = Integer.toString(ver);
			ireturn = OperMoneyDict.UpdateMoneyDict(dict);
		} else {
			dict = new MoneyDict();
			dict.TABLE_NAME = "SYS";
			dict.COL_NAME = "dbver";
			dict.VAL1 = "dbver";
			dict.VAL1_DESC = Integer.toString(ver);

			ireturn = OperMoneyDict.InsertMoneyDict(dict);
		}

		return ireturn;
	}

	// 设置配置db版本
	private static int _SetCfgDBVer(int cfgVer) {
		// The version table is emptied through DelConfigDbVersion before one new row is inserted.
		OperConfigDbVersion.DelConfigDbVersion();
		ConfigDbVersion dict = new ConfigDbVersion();
		dict.lVersion = cfgVer;
		dict.strVersion = "";
		dict.dModDate = DateTimeFun.getDateTime("yyyy-MM-dd");

		return OperConfigDbVersion.InsertConfigDbVersion(dict);
	}

	// 获取db版本
	private static int _GetDBVer() {
		// An absent version row counts as version 1, so a fresh database is upgraded from 1; a
		// non-numeric stored value throws NumberFormatException.
		int ireturn = 1;
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS", "dbver", "dbver");
		if (dict != null) {
			ireturn = Integer.parseInt(dict.VAL1_DESC);
		}

		return ireturn;
	}

	// 获取配置db版本
	private static int _GetCfgDBVer() {
		// Same default of 1 as _GetDBVer when no config version row exists.
		int ireturn = 1;
		ConfigDbVersion dict = OperConfigDbVersion.GetConfigDbVersion();
		if (dict != null) {
			ireturn = dict.lVersion;
		}

		return ireturn;
	}

	// 增加生词
	public static int AddFavoriteWord(WordInfo word) {
		// 添加local生词表
		LocalWord localword = OperLocalWord.GetLocalWord(Const.local_dict_id, word.sWord);
		// Upserts the word into the favorites dictionary Const.local_dict_id. This revives a
		// soft-deleted entry and refreshes its pronunciation, explanation and add date, then makes
		// sure the favorites header row exists and is not deleted. No transaction wraps these
		// steps, so a header failure leaves the word row written.
		int ireturn;
		if (localword == null) {
			localword = new LocalWord();

			localword.lDictID = Const.local_dict_id; // 生词本id
			localword.sWord = word.sWord;
			localword.sLangType = "ENG";
			localword.sPron = word.sPron;
			localword.xExplain = word.sExplain;
			localword.sAddWordDate = DateTimeFun
					.getDateTime("yyyy-MM-dd HH:mm:ss");
			// lLevel is set only for new entries; an existing word keeps its level.
			localword.lLevel = 1;

			ireturn = OperLocalWord.InsertLocalWord(localword);
		} else {
			localword.lDictID = Const.local_dict_id; // 生词本id
			localword.sWord = word.sWord;
			localword.sLangType = "ENG";
			localword.sPron = word.sPron;
			localword.xExplain = word.sExplain;
			localword.sAddWordDate = DateTimeFun
					.getDateTime("yyyy-MM-dd HH:mm:ss");
			localword.bDel = false;

			ireturn = OperLocalWord.UpdateLocalWord(localword);
		}

		if (ireturn == 0) {
			// 记录生词本信息
			LocalNewDictGroup dict = OperLocalNewDictGroup.GetObj(Const.local_dict_id);
			if (dict != null) {
				dict.bDel = false;
				ireturn = OperLocalNewDictGroup.UpdateObj(dict);
			} else {
				dict = new LocalNewDictGroup();
				dict.lDictID = Const.local_dict_id;
				dict.sDictName = PubFunction
						.getResourcesString(R.string.local_dict_name);
				dict.sLangType = "ENG";

				ireturn = OperLocalNewDictGroup.InsertObj(dict);
			}
		}

		return ireturn;
	}

	// 获取生词本中的单词列表
	public static ArrayList<LocalWord> GetFavoriteWords(String orderField) {
		ArrayList<LocalWord> words = new ArrayList<LocalWord>();

		StringBuffer sb = new StringBuffer();
		sb.append("select * from local_new_word where lDictID = 9999");
		sb.append(" and bDel != 1");

		// orderField is appended to the SQL as given, so callers pass a column expression; an
		// empty value means no ordering. Each add date is then cut to yyyy-MM-dd.
		if (!StrFun.StringIsNullOrEmpty(orderField)) {
			sb.append(" order by " + orderField);
		}

		CppSqliteCursor cur = SqliteHelper.QuerySql(sb.toString());
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						LocalWord word = new LocalWord();

						word.bFavorite = true;
						word.LoadFormCursor(cur);

						word.sAddWordDate = DateTimeFun.getFmtDate(
								"yyyy-MM-dd",
								DateTimeFun.strToDate(word.sAddWordDate));
						words.add(word);
						cur.moveToNext();
					}
				}
			} finally {
				PubFun.CloseCursor(cur);
			}
		}
		return words;
	}

	/**
	 * Prefers the stored Last_DictID while it still has a live plan; otherwise it falls back to
	 * the most recently learned plan and stores that ID. It returns -1 when no live plan exists,
	 * and leaves the stored value unchanged in that case.
	 */
	public static int _GetLastDictID() {
		int id = -1;
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS", "Last_DictID",
				"Last_DictID");
		if (dict != null && !StrFun.StringIsNullOrEmpty(dict.VAL1_DESC)) {
			int dictid = Integer.parseInt(dict.VAL1_DESC);
			if (dictid > 0) {
				PlayerPlanPara plan = OperPlayerPlanPara.GetPlanByDictId(dictid);
				if (plan != null && !plan.bDel)
					id = dictid;
			}
		}

		if (id == -1) {
			id = _GetRecentDictID();
			if (id != -1) {
				_SetLastDictID(id);
			}
		}
		
		return id;
	}

	/**
	 * The most recent plan is judged by dLearnDate among non-deleted plans; the result is -1 when
	 * there are none.
	 */
	private static int _GetRecentDictID() {
		int iDictID = -1;

		StringBuffer sqlcmd = new StringBuffer();

		sqlcmd.append("select lDictID from player_plan_para where bdel != ").append(Const.DelState.del);
		sqlcmd.append(" order by dLearnDate desc limit 1");

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd.toString());
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					iDictID = PubFun.getCursorIntByName(cur, "lDictID");
				}
			} finally {
				PubFun.CloseCursor(cur);
			}
		}
		return iDictID;
	}

	// 记录最后操作课本库ID
	private static int _SetLastDictID(int DictID) {
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS", "Last_DictID",
				"Last_DictID");
		int ireturn;
		if (dict != null) {
			dict.VAL1_DESC = Integer.toString(DictID);
			ireturn = OperMoneyDict.UpdateMoneyDict(dict);
		} else {
			dict = new MoneyDict();
			dict.TABLE_NAME = "SYS";
			dict.COL_NAME = "Last_DictID";
			dict.VAL1 = "Last_DictID";
			dict.VAL1_DESC = Integer.toString(DictID);

			ireturn = OperMoneyDict.InsertMoneyDict(dict);
		}

		// The global current dictionary is updated even when the database write failed.
		GlobalVar.CurrDictID = DictID;

		return ireturn;
	}

	private static int _GetWordInfos(int lDictID, String sqlcmd,
			ArrayList<WordInfo> words) {
		// words is appended to and never cleared here; an empty query result leaves it unchanged
		// and returns 0.
		int ireturn = 0;

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					ireturn = _GetWordsFormDict(lDictID, cur, words);
				}
			} finally {
				PubFun.CloseCursor(cur);
			}
		}
		return ireturn;
	}

	// 返回本课本当前需要复习的单词集合
	public static int GetReviewWords(int lDictID, ArrayList<WordInfo> words) {
		// Builds a review batch of about lDayWord words in up to three queries. First, 40% of the
		// quota (truncated) comes from words in progress with the earliest dWrongNext. Next, the
		// rest of the quota comes from other in-progress words ordered by dNext, excluding those
		// already picked. A full batch may, by a small random chance, swap its last word for one
		// MAX_RANK word; a short batch is topped up with MAX_RANK words.
		words.clear();

		PlayerPlanPara plan = OperPlayerPlanPara.GetPlanByDictId(lDictID);
		int iWords = plan.lDayWord;
		StringBuffer comsql = new StringBuffer();
		comsql.append("select w.lWordID, ifnull(l.lWordID, -1) as localword, m.lRank  ");
		comsql.append(" from PLAYER_WORD_MEMO m left join player_plan_words w ");
		comsql.append(" on (m.sWord = w.wWord and w.lDictID = " + lDictID
				+ ") ");
		comsql.append(" left join local_new_word l on (l.sWord=w.wWord and l.bDel != 1 ) ");
		comsql.append(" where m.bDictID = ").append(Const.WORD_MEMO_BDICT.Learn);

		// For example, lDayWord 20 gives iCount 8, while lDayWord 2 gives 0, so the first query
		// asks for limit 0.
		int iCount = (int) (plan.lDayWord * 0.4);
		StringBuffer sbErr = new StringBuffer();
		sbErr.append(comsql.toString());
		sbErr.append(" and m.lRank > 0 and m.lRank < ").append(Const.MAX_RANK);
		// Rows whose dWrongNext equals the fixed far date in this condition are left out of the
		// first pass.
		sbErr.append(" and m.dWrongNext!=date('").append("3000-01-01")
				.append("') ");
		sbErr.append(" order by m.dWrongNext asc limit ").append(iCount);

		int ireturn = _GetWordInfos(lDictID, sbErr.toString(), words);
		if (ireturn == 0) {
			StringBuffer errWordIDs = new StringBuffer();

			int iSize = words.size();
			for (int i = 0; i < iSize; i++) {
				if (errWordIDs.length() == 0) {
					errWordIDs.append(words.get(i).lWordID + "");
				} else {
					errWordIDs.append("," + words.get(i).lWordID);
				}
			}

			// Only this in-memory plan copy shrinks, and iWords keeps the original quota for the
			// fill check below; with 20 a day, the second query asks for 12.
			plan.lDayWord -= iCount;

			StringBuffer sb = new StringBuffer();
			sb.append(comsql.toString());

			sb.append(" and m.lRank > 0 and m.lRank < ").append(Const.MAX_RANK);
			if (errWordIDs.length() > 0) {
				sb.append(" and w.lWordID not in(").append(errWordIDs.toString())
						.append(") ");
			}

			sb.append(" order by m.dNext asc limit " + plan.lDayWord);

			ireturn = _GetWordInfos(lDictID, sb.toString(), words);

			if (ireturn == 0) {
				int iGetCnt = words.size();
				if (iGetCnt >= iWords) {
					Random rand = new Random(Calendar.getInstance()
							.getTimeInMillis());
					// nextInt() can be negative, so the remainder ranges from -39 to 39 and equals
					// 1 on about one call in eighty.
					int irand = rand.nextInt() % 40;
					if (irand == 1) {
						sb.delete(0, sb.length());
						sb.append(comsql.toString());
						sb.append(" and m.lRank = ").append(Const.MAX_RANK)
								.append(" order by m.dNext limit 1 ");

						ArrayList<WordInfo> word9 = new ArrayList<WordInfo>();
						ireturn = _GetWordInfos(lDictID, sb.toString(), word9);

						if (ireturn == 0 && word9.size() > 0) {
							// The last word is dropped so the batch stays at the quota once the
							// MAX_RANK word is appended.
							if (iGetCnt > 0) {
								words.remove(iGetCnt - 1);
							}

							WordInfo w9 = word9.get(0);
							words.add(w9);
						}
					}
				} else {
					// For example, a quota of 20 with 15 found asks for 5 MAX_RANK words, earliest
					// dNext first.
					sb.delete(0, sb.length());
					sb.append(comsql.toString());
					sb.append(" and m.lRank = ").append(Const.MAX_RANK)
							.append(" order by m.dNext limit ")
							.append(iWords - iGetCnt);

					ireturn = _GetWordInfos(lDictID, sb.toString(), words);
				}
			}
		}

		return ireturn;
	}

	// 根据课本ID获取课本计划信息
	public static PlayerPlanPara GetPlayerPlanPara(int DictID) {
		int lID = OperPlayerPlanPara.GetPlanIdByDictId(DictID);
		return OperPlayerPlanPara.GetPlayerPlanPara(lID);
	}

	// 获取当前操作课本
	public static int GetCurrDictID() {
		return GlobalVar.CurrDictID;
	}

	/**
	 * Works only for a user already saved on this device. The password is compared with the stored
	 * plain password, and a negative compare_date of the current local time against LAST_LOGIN_DT
	 * yields check_local_time_error. Success runs _doAfterLogin with an empty sid, so englishCom
	 * holds no session.
	 */
	public static int OffLineLogin(String userName, String password,
			boolean saveLogin, int loginType) {
		int ireturn = R.string.first_offline_login;
		UserInfo user = OperUserInfo.GetUserByUserName(userName);
		if (user != null) {
			if (!password.equals(user.USER_PASS)) {
				ireturn = R.string.password_error;
			} else {
				String localtime = DateTimeFun
						.getDateTime("yyyy-MM-dd HH:mm:ss");
				if (DateTimeFun.compare_date(localtime, user.LAST_LOGIN_DT) < 0) {
					ireturn = R.string.check_local_time_error;
				} else {
					user.ISSAVEACCOUNT = saveLogin;
					ireturn = _doAfterLogin("", user);
				}
			}
		}

		return ireturn;
	}

	/**
	 * The source layout is one leading byte, read separately, followed by the XXTEA ciphertext.
	 * The destination is deleted first; the rest of the file is read in chunks of up to 1024
	 * bytes, decrypted with the key's bytes in the platform charset, and written out. Any
	 * exception prints its trace and returns false, leaving no destination file or a partial one.
	 */
	private static boolean _XxteaDecrypt(File srcFile, File destFile, String key) {
		boolean breturn = false;
		FileFun.DeleteFile(destFile);

		FileInputStream fis = null;
		FileOutputStream writer = null;

		try {
			fis = new FileInputStream(srcFile);
			// Size comes from available(); for example, a 4097-byte file gives the one leading
			// byte plus 4096 bytes of ciphertext, read in four chunks.
			int size = fis.available();
			byte[] encrypted = new byte[size - 1];

			byte[] type = new byte[1];
			fis.read(type, 0, 1);

			int offset = 0;
			int byteread = 0;

			while (offset < size - 1) {
				if (size - 1 - offset >= 1024) {
					byteread = fis.read(encrypted, offset, 1024);
				} else {
					byteread = fis.read(encrypted, offset, size - offset - 1);
				}
				// A negative read means the file ended early; the IOException is caught below and
				// the method returns false.
				if (byteread < 0) {
					throw new IOException("unexpected end of " + srcFile);
				}
				offset += byteread;
			}

			byte[] buffer = XXTEA.decrypt(encrypted, key.getBytes());
			if (!destFile.exists()) {
				destFile.createNewFile();
			}

			writer = new FileOutputStream(destFile);
			writer.write(buffer);
			writer.flush();

			breturn = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XXTEAException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return breturn;
	}

	// 解密下载的课本文件
	public static boolean DecryptDictFile(File srcFile, File destFile) {
		// Downloaded dictionaries are decrypted with the fixed default key from Const.
		return _XxteaDecrypt(srcFile, destFile, Const.DefaultDictKey);
	}

	/**
	 * Soft delete: sets bDel and refreshes the favorites word count in one transaction. A word
	 * that is absent or already deleted leaves everything untouched and returns 0.
	 */
	public static int DelFavoriteWord(String sWord) {
		int ireturn = 0;
		SqliteHelper.beginTransaction();
		try {
			LocalWord localword = OperLocalWord.GetLocalWord(Const.local_dict_id, sWord);
			if (localword != null && !localword.bDel) {
				localword.bDel = true;

				ireturn = OperLocalWord.UpdateLocalWord(localword);
				if (ireturn == 0) {
					ireturn = OperLocalNewDictGroup.UpdateWordCount(Const.local_dict_id);
				}
			}
		} finally {
			SqliteHelper.endTransaction(ireturn);
		}

		return ireturn;
	}

	/**
	 * Reverse of DelFavoriteWord: only a word currently marked deleted is restored, followed by
	 * the same word-count refresh.
	 */
	public static int CancelDelFavoriteWord(String sWord) {
		int ireturn = 0;
		SqliteHelper.beginTransaction();
		try {
			LocalWord localword = OperLocalWord.GetLocalWord(Const.local_dict_id, sWord);
			if (localword != null && localword.bDel) {
				localword.bDel = false;

				ireturn = OperLocalWord.UpdateLocalWord(localword);
				if (ireturn == 0) {
					ireturn = OperLocalNewDictGroup.UpdateWordCount(Const.local_dict_id);
				}
			}
		} finally {
			SqliteHelper.endTransaction(ireturn);
		}

		return ireturn;
	}

	// 删除计划
	private static int _DelPlayerPlan(int lDictID) {
		// Soft-deletes the plan (bDel true, lNo reset to 0) but removes its words through
		// DelPlanWords. An unknown dictionary (plan ID -1) does nothing and returns 0. A later
		// SetPlayerPlan on the same dictionary revives the plan and rebuilds its words.
		int ireturn = 0;
		int lID = OperPlayerPlanPara.GetPlanIdByDictId(lDictID);
		if (lID != -1) {
			PlayerPlanPara plan = OperPlayerPlanPara.GetPlayerPlanPara(lID);
			plan.bDel = true;
			plan.lNo = 0;
			ireturn = OperPlayerPlanPara.UpdatePlayerPlanPara(plan);

			if (ireturn == 0) {
				ireturn = OperPlayerPlanWord.DelPlanWords(lID);
			}
		}

		return ireturn;
	}

	// 删除课本计划相关数据，player_plan_para、player_plan_words
	public static int DelPlayerPlan(int lDictID) {
		int ireturn = 0;
		SqliteHelper.beginTransaction();
		try {
			ireturn = _DelPlayerPlan(lDictID);
			// When the current dictionary is the one deleted, _GetLastDictID now sees its plan as
			// deleted and picks the most recently learned remaining plan, or -1 when none is left.
			if (ireturn == 0 && GlobalVar.CurrDictID == lDictID) {
				GlobalVar.CurrDictID = _GetLastDictID();
			}
		} finally {
			SqliteHelper.endTransaction(ireturn);
		}

		return ireturn;
	}

	/**
	 * All deletions share one transaction and stop at the first failure; unlike DelPlayerPlan,
	 * GlobalVar.CurrDictID is not recalculated here.
	 */
	public static int DelPlayerPlans(int[] lDictIDs) {
		int ireturn = 0;
		SqliteHelper.beginTransaction();
		try {
			int ilen = lDictIDs.length;
			for (int i = 0; i < ilen; i++) {
				ireturn = _DelPlayerPlan(lDictIDs[i]);
				if (ireturn != 0) {
					break;
				}
			}
		} finally {
			SqliteHelper.endTransaction(ireturn);
		}
		return ireturn;
	}

	// 加载默认课本
	public static int SetDefaultDict(boolean boverwritten) {
		// Copies the dictionaries bundled under assets/dict into the dictionary directory when
		// their target file is missing. A name containing ".jpg" has its last four characters
		// replaced by ".db" to form the target, and only names containing ".jpg" or ".db" are
		// copied. The first failed copy stops the loop and returns 1 rather than a resource ID,
		// while a failure listing the assets still returns 0.
		StringBuffer sbpath = new StringBuffer();
		AssetManager f = SqliteHelper.mContext.getAssets();

		boolean res = true;
		int ireturn = PubFunction.GetDictPath(sbpath);
		if (ireturn == 0) {
			sbpath.append(File.separator);

			String path = sbpath.toString();
			String dictname;
			try {
				String[] fileList = f.list("dict");
				for (int i = 0; i < fileList.length; i++) {
					if (fileList[i].indexOf(".jpg") >= 0) {
						dictname = fileList[i].substring(0,
								fileList[i].length() - 4)
								+ ".db";
					} else {
						dictname = fileList[i];
					}

					path += dictname;
					File file = new File(path);
					if (!file.exists()) {
						if ((fileList[i].indexOf(".jpg") >= 0)
								|| (fileList[i].indexOf(".db") >= 0)) {
							res = _GetDictFormAsset(fileList[i], boverwritten) == 0 ? true
									: false;

							if (!res) {
								Log.e("SetDefaultDict", "加载课本" + fileList[i]
										+ "失败");
								break;
							}
						}
					}

					// path is rebuilt from sbpath at the end of each pass, so file names do not
					// pile up across iterations.
					path = sbpath.toString();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return res ? 0 : 1;
	}

	/**
	 * A ".jpg" asset is saved as a .zip (its last four characters replaced), unzipped into the
	 * dictionary directory, and the zip is deleted; the .db named after it is then opened. Any
	 * other asset is copied as-is and opened directly. The opened database is rekeyed from the
	 * bundled-asset key to GlobalVar.DBKey, so it later opens through _OpenDictDB like a
	 * downloaded one. boverwritten forces the copy even when the saved file already exists.
	 */
	private static int _GetDictFormAsset(String dictname, boolean boverwritten) {
		StringBuffer sbpath = new StringBuffer();
		String newname = dictname;
		int ireturn = PubFunction.GetDictPath(sbpath);
		if (ireturn == 0) {
			sbpath.append(File.separator);
			String targetPath = sbpath.toString();

			if (newname.indexOf(".jpg") >= 0) {
				newname = newname.substring(0, newname.length() - 4) + ".zip";
			}

			sbpath.append(newname);
			File file = new File(sbpath.toString());
			String zipFilePath = sbpath.toString();
			String dbName = sbpath.toString();
			if (!file.exists() || boverwritten) {
				if (PubFunction.SaveAssetsToFile("dict/" + dictname, file)) {
					if (newname.indexOf(".zip") >= 0) {
						PubFunction.unzipFile(targetPath, zipFilePath);
						dbName = zipFilePath.substring(0,
								zipFilePath.length() - 4)
								+ ".db";

						if (file.exists()) {
							file.delete();
						}
					}
				}

				// 用内置课本的密钥打开后改为本地密钥
				ireturn = CppSqliteHelper.OpenDB(dbName, "ASSET_DB_KEY_PLACEHOLDER", false);
				if (ireturn == 0) {
					try {
						ireturn = CppSqliteHelper.ResetKey(GlobalVar.DBKey);
					} finally {
						// The connection is closed whether or not the rekey succeeds.
						CppSqliteHelper.close();
					}
				}
			}
		}

		return ireturn;
	}

	/**
	 * Appends to dicts, without clearing it, each dictionary that has a non-deleted plan, ordered
	 * by ID and with the same remembered-word count as GetDictList. It returns 0 even when the
	 * query yields no cursor.
	 */
	public static int GetPlayerPlans(ArrayList<DictGroup> dicts) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT d.*,");
		sb.append("(SELECT count(wWord) FROM player_plan_words WHERE lDictID=d.lDictID ");
		sb.append(" AND lState = %2$d and bDel != %1$d) as lRememberCnt ");
		sb.append(" FROM dict_group d ");
		sb.append(" where d.lDictID in (select lDictID from player_plan_para where bDel!=%1$d)");
		sb.append("  ORDER BY d.lDictID ");
		String sqlcmd = String.format(sb.toString(), Const.DelState.del, Const.lState.remember);

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						DictGroup dict = new DictGroup();
						dict.LoadFormCursor(cur);

						dicts.add(dict);

						cur.moveToNext();
					}
				}
			} finally {
				PubFun.CloseCursor(cur);
			}
		}
		return ireturn;
	}

	/**
	 * errMsg is not cleared here and receives text only on failure, so callers pass an empty
	 * buffer.
	 */
	public static int ReLogin(StringBuffer errMsg) {
		StringBuffer receive = new StringBuffer();
		int ireturn = englishCom._ReLogin(receive);
		if (ireturn != 0) {
			englishCom.getErrMsg(ireturn, receive, errMsg);
		}
		return ireturn;
	}

	// 返回上次同步时间
	public static String GetLastSyncTime() {
		// Returns null, not "", when no sync time was ever stored or the stored value is empty.
		String time = null;
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS", "last_synctime",
				"last_synctime");
		if (dict != null && !StrFun.StringIsNullOrEmpty(dict.VAL1_DESC)) {
			time = dict.VAL1_DESC;
		}

		return time;
	}

	// 记录上次同步时间
	public static int _SetLastSyncTime(String time) {
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS", "last_synctime",
				"last_synctime");
		int ireturn;
		if (dict != null) {
			dict.VAL1_DESC = time;
			ireturn = OperMoneyDict.UpdateMoneyDict(dict);
		} else {
			dict = new MoneyDict();
			dict.TABLE_NAME = "SYS";
			dict.COL_NAME = "last_synctime";
			dict.VAL1 = "last_synctime";
			dict.VAL1_DESC = time;

			ireturn = OperMoneyDict.InsertMoneyDict(dict);
		}

		return ireturn;
	}

	/**
	 * Fills URL placeholders: %uid% with the user ID, %did% with the device ID, %plat% with
	 * "ANDROID", %appid% with the app ID, and %width% with the screen width in pixels, while %pid%
	 * is removed. For example, "x?u=%uid%&w=%width%" for user 42 on a 720-pixel screen becomes
	 * "x?u=42&w=720". GlobalVar.userinfo and the context set in OpenDB must already exist.
	 */
	public static Uri GetSparkActivityUrl(String url) {
		String newUrl = url.replace("%uid%", GlobalVar.userinfo.USER_ID);
		newUrl = newUrl.replace("%did%", GlobalVar.DeviceID).replace("%plat%",
				"ANDROID");
		newUrl = newUrl.replace("%appid%", PubFunction.GetAppID());

		DisplayMetrics dm = SqliteHelper.mContext.getResources()
				.getDisplayMetrics();

		newUrl = newUrl.replace("%width%", "" + dm.widthPixels).replace("%pid%",
				"");

		return Uri.parse(newUrl);
	}

	public static int GetNewVersion(String curVer, StringBuffer downUrl,
			StringBuffer newversion, StringBuffer detail) {
		// On a server error, downUrl holds the raw response text instead of a URL. On success all
		// three buffers are filled in order; a missing key yields json_error, and the buffers
		// filled before it keep their values.
		downUrl.delete(0, downUrl.length());
		newversion.delete(0, newversion.length());
		detail.delete(0, detail.length());

		StringBuffer receive = new StringBuffer();

		int ireturn = englishCom.MobileUpgrade(curVer, receive);
		if (ireturn == 0) {
			try {
				JSONObject json = new JSONObject(receive.toString());
				String newVersion = json.getString("current_version");
				newversion.append(newVersion);

				String url = json.getString("download_url");
				downUrl.append(url);

				String detailMsg = json.getString("detail");
				detail.append(detailMsg);
			} catch (JSONException e) {
				e.printStackTrace();
				ireturn = R.string.json_error;
			}
		} else {
			downUrl.append(receive);
		}

		return ireturn;
	}

	// 保存当前选项配置
	public static int SetLearnConfig(String colName, String val1, String val1_desc) {
		// Generic SYS upsert in which COL_NAME and VAL1 can differ; GetLearnConfig reads the same
		// pair and returns "" when no row exists.
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS", colName, val1);
		int ireturn;
		if (dict != null) {
			dict.VAL1_DESC = val1_desc;
			ireturn = OperMoneyDict.UpdateMoneyDict(dict);
		} else {
			dict = new MoneyDict();
			dict.TABLE_NAME = "SYS";
			dict.COL_NAME = colName;
			dict.VAL1 = val1;
			dict.VAL1_DESC = val1_desc;

			ireturn = OperMoneyDict.InsertMoneyDict(dict);
		}

		return ireturn;
	}

	// 获取当前选项配置
	public static String GetLearnConfig(String colName, String val1) {
		String val = "";
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS", colName, val1);
		if (dict != null) {
			val = dict.VAL1_DESC;
		}

		return val;
	}

	// 保存当前复习模式
	public static int SetReviewLearnMode(int mode) {
		Const.LearnType.ByBrowse.ordinal();
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS", "ReviewMode",
				"ReviewMode");
		int ireturn;
		if (dict != null) {
			dict.VAL1_DESC = Integer.toString(mode);
			ireturn = OperMoneyDict.UpdateMoneyDict(dict);
		} else {
			dict = new MoneyDict();
			dict.TABLE_NAME = "SYS";
			dict.COL_NAME = "ReviewMode";
			dict.VAL1 = "ReviewMode";
			dict.VAL1_DESC = Integer.toString(mode);

			ireturn = OperMoneyDict.InsertMoneyDict(dict);
		}

		return ireturn;
	}

	// 获取当前复习模式
	public static int GetReviewLearnMode() {
		// With no saved mode, the ordinal of ByRecall is the default; a non-numeric stored value
		// throws NumberFormatException.
		int ireturn = Const.LearnType.ByRecall.ordinal();
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS", "ReviewMode",
				"ReviewMode");
		if (dict != null) {
			ireturn = Integer.parseInt(dict.VAL1_DESC);
		}

		return ireturn;
	}

	/**
	 * Returns true when iVer is newer than the version stored inside the dictionary file. The
	 * file's version is read from a DBVERSION table when one exists and is 1 otherwise, including
	 * when the file cannot be opened, so in those cases any iVer above 1 reports true.
	 */
	public static boolean ComparisonDictDBVer(String sTableName, int iVer) {
		int iDbVer = 1;
		int ireturn = _OpenDictDB(sTableName);
		if (ireturn == 0) {
			String sqlcmd = "select tbl_name from sqlite_master where type = 'table' and tbl_name='DBVERSION'";
			CppSqliteCursor cur = CppSqliteHelper.QuerySql(sqlcmd);
			try {
				if (cur != null) {
					if (cur.getCount() > 0) {
						// The first cursor is closed before being replaced, so only the second one
						// is left for the finally block to close.
						cur.close();
						cur = CppSqliteHelper
								.QuerySql("select lVersion from DBVERSION");
						if (cur != null) {
							if (cur.getCount() > 0) {
								cur.moveToFirst();
								iDbVer = cur.getInt(0);
							}
						}
					}
				}
			} finally {
				CppSqliteHelper.close();
				
				PubFun.CloseCursor(cur);
			}
		}

		boolean breturn;
		if (iVer > iDbVer) {
			breturn = true;
		} else {
			breturn = false;
		}

		return breturn;
	}

	// 打开下载库
	public static int _OpenDictDB(String sTableName) {
		// Opens <dict dir>/<sTableName>.db on the shared CppSqliteHelper connection with
		// GlobalVar.DBKey. Each caller in this class closes CppSqliteHelper in a finally block
		// when done. A name escaping the directory returns book_not_exists_words without opening
		// anything.
		StringBuffer sbPath = new StringBuffer();
		int ireturn = PubFunction.GetDictPath(sbPath);
		if (ireturn == 0) {
			String dictPath = sbPath.toString();
			sbPath.append(File.separator);
			sbPath.append(sTableName);
			sbPath.append(".db");

			if (!_isInDictPath(dictPath, sbPath.toString())) {
				return R.string.book_not_exists_words;
			}

			ireturn = CppSqliteHelper.OpenDB(sbPath.toString(), GlobalVar.DBKey);
		}

		return ireturn;
	}

	// 判断课本文件是否位于课本目录下
	private static boolean _isInDictPath(String dictPath, String filePath) {
		// Compares canonical paths, which resolve "..", "." and symbolic links, and appends a
		// separator to the base so that "/data/dict" does not accept "/data/dictx/a.db". For
		// example, base "/data/dict" with the name "../x" resolves to "/data/x.db" and is
		// rejected. Any IOException counts as outside.
		try {
			String base = new File(dictPath).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return new File(filePath).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// 返回本地字典单词解析
	public static String _getExplain(int iWordID) {
		// Runs on the current CppSqliteHelper connection, so a dictionary must already be open; it
		// returns "" when the word has no explanation.
		String sExplain = "";
		StringBuffer sb = new StringBuffer();
		sb.append("select sExplain from dict_explain where lWordID = ")
				.append(iWordID).append(" limit 1");
		CppSqliteCursor cur = CppSqliteHelper.QuerySql(sb.toString());
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					sExplain = cur.getString(0);
				}
			} finally {
				PubFun.CloseCursor(cur);
			}
		}
		return sExplain;
	}

	// 获取当前学习单词选项
	public static int GetWordOptions(int iDictID, ArrayList<WordInfo> words) {
		// Builds a multiple-choice list for each word in the batch. Distractors are random
		// dictionary words outside the batch, and all words draw from one shared cursor, so each
		// consumes the next OPTION_COUNT-1 rows. The word itself, with its short explanation, is
		// then inserted at a random position.
		String sTableName = OperDictGroup.GetTableName(iDictID);
		int ireturn = _OpenDictDB(sTableName);
		try {
			if (ireturn == 0) {
				StringBuffer wordids = new StringBuffer();

				int isize = words.size();
				for (int i = 0; i < isize; i++) {
					if (wordids.length() == 0) {
						wordids.append(Integer.toString(words.get(i).lWordID));
					} else {
						wordids.append("," + words.get(i).lWordID);
					}
				}

				int icount = isize * 3;

				StringBuffer sqlcmd = new StringBuffer();
				sqlcmd.append("select sWord, (select sExplain from dict_explain where lWordID=dict.lWordID limit 1) as sExplain ");
				sqlcmd.append(" from dict where lWordID not in(");
				sqlcmd.append(wordids.toString()).append(
						") order by random() ");
				sqlcmd.append(" limit ").append(icount);

				CppSqliteCursor cur = CppSqliteHelper.QuerySql(sqlcmd
						.toString());
				if (cur != null) {
					try {
						if (cur.getCount() > 0) {
							int wordIndex = cur.getColumnIndex("sWord");
							int explainIndex = cur.getColumnIndex("sExplain");
							Random rand = new Random(Calendar.getInstance()
									.getTimeInMillis());

							cur.moveToFirst();
							for (int i = 0; i < isize; i++) {
								WordInfo word = words.get(i);
								word.Options = new ArrayList<OptionInfo>();
								// 每个单词取三个干扰选项
								for (int k = 1; k < Const.OPTION_COUNT; k++) {
									OptionInfo option = new OptionInfo();

									option.sWord = cur.getString(wordIndex);
									option.sExplain = cur
											.getString(explainIndex);

									word.Options.add(option);
									cur.moveToNext();
								}

								OptionInfo self = new OptionInfo();
								self.sWord = word.sWord;
								self.sExplain = word.sShortExplain;

								// nextInt(OPTION_COUNT) returns 0 through OPTION_COUNT-1; with
								// OPTION_COUNT-1 distractors already in the list, that range
								// covers every slot from first to after the last.
								int index = rand.nextInt(Const.OPTION_COUNT);
								word.Options.add(index, self);
							}
						}
					} finally {
						PubFun.CloseCursor(cur);
					}
				}
			}
		} finally {
			CppSqliteHelper.close();
		}

		return ireturn;
	}

	/**
	 * Counts plan words for the dictionary in the remember state; GetUnLearnWordCount counts every
	 * other state, so together they cover each row with a non-null wWord.
	 */
	public static int GetLearnWordCount(int iDictID) {
		int icount = 0;

		StringBuffer sqlcmd = new StringBuffer();

		sqlcmd.append("select count(wWord) as cnt from player_plan_words ");
		sqlcmd.append(" where lDictID=").append(iDictID);
		sqlcmd.append(" and lState = ").append(Const.lState.remember);
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd.toString());
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					icount = cur.getInt(0);
				}
			} finally {
				PubFun.CloseCursor(cur);
			}
		}
		return icount;
	}

	public static int GetUnLearnWordCount(int iDictID) {
		int icount = 0;

		StringBuffer sqlcmd = new StringBuffer();

		sqlcmd.append("select count(wWord) as cnt from player_plan_words ");
		sqlcmd.append(" where lDictID=").append(iDictID);
		sqlcmd.append(" and lState != ").append(Const.lState.remember);
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd.toString());
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					icount = cur.getInt(0);
				}
			} finally {
				PubFun.CloseCursor(cur);
			}
		}
		return icount;
	}
}
