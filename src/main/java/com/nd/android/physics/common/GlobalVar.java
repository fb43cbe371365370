/*
 * Process-wide mutable state held in static fields: the current user, the selected dictionary id
 * (starting at -1), the network type (starting as ntExtranet) and the single DownloadHelper that
 * DownDictHandler reaches. DesKey and SparkAcitvitys stay null until assigned.
 */
package com.nd.android.physics.common;

import com.nd.android.physics.entity.SparkActivity;
import com.nd.android.physics.entity.UserInfo;

import java.util.ArrayList;

public class GlobalVar {

	public static byte[] DesKey;

	public static String DBKey = "YOUR_KEY_HERE";
	
	public static String DeviceID = "";

	public static Const.NetType nettype = Const.NetType.ntExtranet;

	public static UserInfo userinfo = null;

	public static int CurrDictID = -1;

	public static DownloadHelper GDownloadHelper = new DownloadHelper();

	public static boolean cancelProgress = false;

	public static ArrayList<SparkActivity> SparkAcitvitys;
	
	public static boolean isQueryCourseList=false;
}
