/*
 * Distinct integer codes, 1001 to 1010, labelling login, favourites, sync, update, download, plan,
 * registration, detail-view and refresh requests.
 */
package com.nd.android.physics.common;

public class RequestCode {
	public static final int LOGIN = 1001;//登录
	public static final int FAVOURITES = 1002;//收藏	
	public static final int LOGIN_FOR_SYNCH = 1003;//同步
	public static final int LOGIN_FOR_UPDATE = 1004;//更新
	public static final int LOGIN_FOR_DOWNLOAD = 1005;//下载
	public static final int PLAN_MANAGE = 1006;//计划管理
	public static final int REGIST = 1007;//注册
	public static final int LOGIN_FOR_VIEW_DETAIL = 1008;//查看详细页面
	public static final int FRESH_COLLECT=1009;//收藏夹刷新
	public static final int FRESH_DICT=1010;//我的词典刷新
}
