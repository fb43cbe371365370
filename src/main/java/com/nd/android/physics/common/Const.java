/*
 * Gathers the application's shared constants: file extensions and directory names, numeric codes
 * for operations and screen origins, Handler message ids, limits such as the download cap, table
 * and column names, SQL ordering fragments, URL placeholders, date patterns and small enums for
 * learn, network and download states. Almost every value is a literal. The exceptions are appid,
 * the one field here that is not final, and the message ids chained from MSG_SYNCH_SOFT_FINISH.
 * Codes within a group must stay distinct, because callers such as DownDictHandler use them as
 * switch case labels.
 */
package com.nd.android.physics.common;

public class Const {

	/**
	 * Starts as an empty string and is the only assignable field in this class, so any reader sees
	 * the empty string until some code sets it.
	 */
	public static String appid = "";

	public static final String FONT_PATH = "font/SEGOEUI.TTF";
	public static final String DICT_PATH = "dict/";

	public static final int SERVER_VER = 2;

	public static final int CURR_DB_VER = 1;
	public static final int CURR_CONFIG_DB_VER = 1;

	public static final String UTF8 = "utf-8";

	/**
	 * Booleans stored as upper-case words; a plain equals comparison is case-sensitive, so "true"
	 * in lower case would not match PUBLIC_TRUE.
	 */
	public static final String PUBLIC_TRUE = "TRUE";
	public static final String PUBLIC_FALSE = "FALSE";

	public static final String BLOG_URL = "http://weibo.com/exampleapp";
	
	public static final String CanDownTag = "1";

	// 操作类型，
	public static final int OPERATOR_LEARN_NEXT = 1;
	public static final int OPERATOR_LEARN_ANEW = 2;

	public static final int OPERATOR_BEGIN_LEARN = 3;
	public static final int OPERATOR_FINISH = 4;

	/**
	 * The operation codes skip 5, so 1 to 9 are not a contiguous range and cannot index an array
	 * directly.
	 */
	public static final int OPERATOR_ACCOUNT_CHANGE = 6;
	public static final int OPERATOR_ACCOUNT_REGIST = 7;
	public static final int OPERATOR_PLAN_SETTING_FINISH = 8;
	public static final int OPERATOR_LEARN_AGAIN = 9;

	// 文件扩展名
	public static final class FILE_EXT {
		public static final String HTM = ".htm";

		public static final String cfg = ".cfg";
		public static final String DB = ".db";
		public static final String AMR = ".amr";
		/**
		 * Both spellings exist because String comparisons such as endsWith are case-sensitive: a
		 * name ending in ".MP3" does not match ".mp3".
		 */
		public static final String MP3 = ".MP3";
		public static final String mp3 = ".mp3";
		public static final String tmp = ".tmp";
	}
	public static final int DOWNLOAD_WORD_CNT_MAX = 100;
	// 最小文件大小
	public static final int MIN_FILE_SIZE = 4 * 1024;// 4k

	public static final String DefaultDictKey = "YOUR_KEY_HERE";
	public static final String DefaultBussinessKey = "YOUR_KEY_HERE";

	public static final int DefaultDictID = 1;

	public static final String DefLangType = "ENG";

	public static final int SWIPE_MIN_DISTANCE_X = 120;
	public static final int SWIPE_THRESHOLD_VELOCITY = 100;

	public static final int MAX_GROUP_WORDS = 99; // 最大的组成词数据
	public static final int MIN_GROUP_WORDS = 5;
	public static final int MAX_RANK = 9;
	public static final int OPTION_COUNT = 4;

	public static final int MAX_SYNC = 100;
	public static final int local_dict_id = 9999;

	/**
	 * Evaluates to 15000 at compile time.
	 */
	public static final int DefaultAutoPlayInterval = 15 * 1000;

	// 计算时间时用到的到期时间
	public static final String MAX_WRONG_NEXT = "3000-01-01";

	/**
	 * DownloadHelper.canAddDownload allows a new task only while its map holds fewer than 3
	 * controllers. Paused entries stay in the map and still count toward this limit.
	 */
	public static final int MAX_DOWNLOAD_COUNT = 3;

	public static final int MAX_PLAN_COUNT = 1;

	/**
	 * FROM_SELECT_LEARN_TYPE has the value 9, the same as OPERATOR_LEARN_AGAIN, so codes from the
	 * two groups must not be mixed in one switch or compared with each other.
	 */
	public static final int FROM_SELECT_LEARN_TYPE = 9;
	public static final int FROM_FINISH = 10;
	public static final int FROM_FIRST_LEARN = 11;
	public static final int FROM_REVIEW = 12;
	public static final int FROM_EXIT = 13;
	public static final int FROM_CONFIRM_OK = 14;
	public static final int FROM_CONFIRM_CANCEL = 15;

	// 消息类型，

	public static final int MSG_SYNCH_FINISH = 0x0101;

	public static final int MSG_SYNCH_INTERMIT = 0x0102; // 同步中断
	public static final int MSG_SYNCH_PROGRESS = 0x0103; // 同步中的进度信息。

	// 下载
	public static final int MSG_DOWN_DICT_TASK = 0x0104;
	public static final int MSG_SET_CANCANCEL = 0x0105;
	public static final int MSG_SET_WEBVIEWFOCUS = 0x0106;

	public static final int MSG_SYNCH_SOFT_FINISH = 0x0107;
	/**
	 * Each id after MSG_SYNCH_SOFT_FINISH (0x0107) is derived from it: MSG_UPGRADE_SOFT is 0x0108,
	 * MSG_TIMER_PROGRESS is 0x0109 and MSG_TIMER_FINISH is 0x010A. Changing the base shifts all
	 * three, and they must not collide with 0x0101 to 0x0106.
	 */
	public static final int MSG_UPGRADE_SOFT = MSG_SYNCH_SOFT_FINISH + 1;

	// 计时器通知消息
	public static final int MSG_TIMER_PROGRESS = MSG_UPGRADE_SOFT + 1;
	public static final int MSG_TIMER_FINISH = MSG_UPGRADE_SOFT + 2;

	public static final String GuestUser = "Experience";
	public static final String PLATFORM = "ANDROID";

	// 活动URL中的模板参数
	public final class ActiUrlParam {
		/**
		 * Each token is wrapped in percent signs and is meant to be replaced by plain string
		 * substitution in a URL template, for example replacing "%uid%" with a user id. This
		 * non-static inner class can still declare these static fields because static final
		 * Strings set from literals are compile-time constants.
		 */
		public static final String appid = "%appid%";
		public static final String plat = "%plat%";
		public static final String uid = "%uid%";
		public static final String did = "%did%";
		public static final String pid = "%pid%";
		public static final String width = "%width%";
	}

	public static final class UAP_URL {
		/**
		 * Paired base addresses that match the two values of Const.NetType; GlobalVar.nettype
		 * starts as ntExtranet.
		 */
		public static final String INTRANET = "http://192.168.94.30/uaps32/";
		public static final String EXTRANET = "http://uap.example/";
	}

	public static final class UP_URL {
		public static final String INTRANET = "http://192.168.94.30/uaps32/";
		public static final String EXTRANET = "http://api.app.example/";
	}

	public final class APP_RECOMMEND {
		public static final String APP_RECOMMEND_URL = "http://www.store.example/appstore/index.html";
		/**
		 * Two key=value pairs already joined by "&", ready to append to a query string after "?"
		 * or "&".
		 */
		public static final String SOURCE_HIDEHEADER = "source=400130020000&hideHeader=1";
		public static final String APPID = "appid";
	}

	public final class DownFileType {
		public static final int dict = 0;
		public static final int audio = 1;

	}

	/**
	 * 学习类型
	 * 
	 */
	public static enum LearnType {
		ByBrowse, ByRecall, ByList
	}

	/**
	 * 网络类型
	 * 
	 */
	public static enum NetType {
		ntIntranet, ntExtranet
	}

	/**
	 * 系统默认应用引索编号
	 * 
	 */
	public static class APP_ID {
		public static final String INTRANET = "YOUR_APP_ID";
		public static final String EXTRANET = "YOUR_APP_ID";
		public static final String NEW_APPID_FOR_UAP = "YOUR_UAP_APP_ID";
	}

	public class DelState {
		public static final int normal = 0;
		public static final int del = 1;
	}

	public static enum DownState {
		/**
		 * DownDictHandler sets downing, stop and finish. DownloadHelper.isDictDownloading treats
		 * only downing as active, so a controller in stoping or stop is reused and started again.
		 */
		downing, stoping, stop, finish
	}

	/*
	 * 学习状态
	 */
	public final class lState {
		/**
		 * These learn states are numbered 1 and 2, while REMEMBER_STATE below numbers its states
		 * from -1 to 2. Values from the two classes are not interchangeable, even where their
		 * labels match.
		 */
		public static final int unremember = 1;// 未完全记住
		public static final int remember = 2;// 拿下

	}

	/*
	 * 记忆状态
	 */
	public final static class REMEMBER_STATE {
		/**
		 * At -1 this sits below the other three states, so a check such as state >= UNREMEMBER
		 * excludes it.
		 */
		public static final int UNKNOW = -1;
		public static final int UNREMEMBER = 0;// 未完全记住
		public static final int REMEMBER = 1;// 记住了
		public static final int FULL_REMEMBER = 2;// 拿下
	}

	/*
	 * 学习状态
	 */
	public final static class WORD_MEMO_BDICT {
		public static final int UnLearn = 0;// 未学习
		public static final int Learn = 1;// 已学习

	}

	/**
	 * 当前流水号是升序还是随机
	 * 
	 */
	public class lWordID {
		public final static int zToa = 1;
		public final static int outOforder = 2;
		public final static int def = 3;
	}

	public final class DIR {
		public static final String Dict = "Dict";
		public static final String _591Up = "591Up";
		public final static String Temp = "Temp";
	}

	/**
	 * sqlite表的字段名称
	 * 
	 * 
	 */
	public final class COL_NAME {
		public static final String dbver = "dbver";
		public static final String last_synctime = "last_synctime";
		public static final String Last_DictID = "Last_DictID";

		public static final String autoplayinterval = "autoplayinterval";

		public static final String autoplay = "autoplay";

		public static final String reviewmode = "ReviewMode";

		public static final String dict_group = "dict_group";
		public static final String firstrecordmode = "FirstRecordMode";
		
		public static final String csynalldict = "csynalldict";
	}

	public final class TABLE_NAME {
		public static final String SYS = "SYS";
	}

	public final class VAL1 {
		/**
		 * Repeats most COL_NAME keys with identical text and adds maxlogid. dict_group and
		 * csynalldict appear only in COL_NAME, so a lookup of those two through VAL1 will not
		 * compile.
		 */
		public static final String dbver = "dbver";
		public static final String maxlogid = "maxlogid";
		public static final String last_synctime = "last_synctime";
		public static final String Last_DictID = "Last_DictID";
		public static final String autoplayinterval = "autoplayinterval";
		public static final String autoplay = "autoplay";
		public static final String reviewmode = "ReviewMode";
		public static final String firstrecordmode = "FirstRecordMode";
	}

	public static final int OVER_TIME = 7;
	public static final int BREAKFLAG = 0;
	public static final int ConType = 5;

	public final class PubKey {
		/**
		 * Both key parts are kept as strings rather than numbers. The modulus uses hexadecimal
		 * digits, so it must be parsed with radix 16, for example new BigInteger(MODULUS, 16),
		 * before it can build a key.
		 */
		public static final String MODULUS = "B0A96CCD02F4F193B6401E0A53ACE0838C75B4A5171DEBAF8FACB1244065AA777F07C3CB598A5ACA334F1B41194DD9D7D1BAE377DBCE6C10AFC7342330BD03F9";
		public static final String PUBEXP = "10001";
	}

	public final class split {
		/**
		 * String.split takes a regular expression, in which a bare "|" means alternation and would
		 * split between every character, so ql escapes it. For example, "a|b".split(ql) gives
		 * ["a", "b"]. l is the plain pipe for joining fields, and s is a backtick used as a second
		 * separator.
		 */
		public final static String ql = "\\|";
		public final static String l = "|";
		public final static String s = "`";

	}

	/**
	 * 排序的字段(升顺 降序)
	 * 
	 * 
	 */
	public final class OrderBy {
		/**
		 * Each value is a column name followed by asc or desc, ready to pass as an SQL ORDER BY
		 * clause, such as the orderBy argument of SQLiteDatabase.query.
		 */
		public static final String TIME_DESC = "sAddWordDate desc";
		public static final String TIME_ASC = "sAddWordDate asc";
		public static final String AB_DESC = "sWord desc";
		public static final String AB_ASC = "sWord asc";
	}

	/**
	 * 学习模式
	 * 
	 */
	public final class LearnMode {
		/**
		 * The same field names map to letters here and to numbers in LearnHard, so cj is "a" in
		 * one class and 1 in the other.
		 */
		public static final String cj = "a";
		public static final String sj = "b";
		public static final String lj = "c";
	}

	public final class LearnHard {
		public static final int cj = 1;
		public static final int sj = 2;
		public static final int lj = 3;
	}

	public static final String MIME_TYPE_TEXT = "text/html";

	public final class HTTP {
		/**
		 * These are standard HTTP header names. A Range request value such as "bytes=1024-" asks
		 * for the resource from byte 1024 onward, which lets a transfer resume. Last-Modified is
		 * the response header that carries the resource's modification time.
		 */
		public final static String RANGE = "Range";
		public final static String LAST_MODIFIED = "Last-Modified";
	}
	
	public final class IMEICONFIG{
		  public static final String sIMEIConfigFileName = "nd591Up.xml";
		  public static final String rootNodeName = "root";
		  public static final String imeiNodeName = "imei";
		  public static final String imeiTypeNodeName = "type";
		  public static final String preRandom = "nd591Up";
		  public static final String imeiTypeNodeValueIMEI = "1";
		  public static final String imeiTypeNodeValueRandom = "2";
	}
	
	public final class LoginType {
		public static final int nd = 1;
		/**
		 * Spark登录
		 */
		public static final int spark = 2;
	}

	public static final class DATETIME_FORMAT {
		/**
		 * These are SimpleDateFormat patterns, in which HH is the 24-hour hour, MM the month and
		 * mm the minute. YYMMDDhhmmss yields twelve digits with no separators: two each for year,
		 * month, day, hour, minute and second.
		 */
		public static final String YYMMDDhhmmss = "yyMMddHHmmss";
		public static final String YYYYMMDD = "yyyy-MM-dd";
		public static final String YYYYMMDDhhmmss = "yyyy-MM-dd HH:mm:ss";
		public static final String hhmmss = "HH:mm:ss";
	}

	public static enum OPER_SOURCE {
		USER_OPER, SYN_OPER
	}
}
