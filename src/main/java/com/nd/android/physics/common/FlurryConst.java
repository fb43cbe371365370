/*
 * Holds an API key and fixed event labels written as bracketed segments that run from general area
 * to specific action. For example, [词汇][复习][记住了] places a remembered-word action under the review
 * screen of the vocabulary area. Labels for the More fields, apart from MoreMain, begin with [设置]
 * rather than [更多], so they group under settings. DictPlanFresh and DictPlanRefresh end in
 * different segments, [更新] and [刷新], and are separate labels. RegistSuccess extends the Regist
 * label with one more segment.
 */
package com.nd.android.physics.common;

/**
 * Every member is a public static final String initialised from a literal, so its value is
 * compiled into each class that uses it. Changing a label therefore requires recompiling those
 * callers.
 */
public class FlurryConst {

	/**
	 * Api key
	 * 
	 */
	public static final String ApiKey = "YOUR_FLURRY_API_KEY";

	// 公共部分
	// 启动
	public static final String StartApp = "[公共][主框架][启动]";
	// 退出
	public static final String ExitApp = "[公共][主框架][退出]";
	// 切换到后台
	public static final String GoHome = "[公共][主框架][切换到后台]";
	// 回到前台
	public static final String BackHome = "[公共][主框架][回到前台]";

	// 在线用户登录
	public static final String OnLine = "[公共][登录][在线]";
	// 离线用户登录
	public static final String OffLine = "[公共][登录][离线]";
	// 注册
	public static final String Regist = "[公共][登录][注册]";
	// 注册用户登录
	public static final String RegistSuccess = "[公共][登录][注册][成功]";

	// 词汇
	// 词汇主界面
	public static final String WordMain = "[词汇][主界面]";
	// 初学记忆
	public static final String WordFirstLearn = "[词汇][初记忆]";
	// 初学记忆记住了
	public static final String WordFirstLearnRemember = "[词汇][初记忆][记住了]";
	// 初学记忆没记住
	public static final String WordFirstLearnUnRemember = "[词汇][初记忆][没记住]";
	// 初学记忆 收藏
	public static final String WordFirstLearnFavorite = "[词汇][初记忆][收藏]";
	// 初学记忆 彻底记住
	public static final String WordFirstLearnFullRemember = "[词汇][初记忆][彻底记住]";
	// 复习
	public static final String WordReview = "[词汇][复习]";
	// 复习记住了
	public static final String WordReviewRemember = "[词汇][复习][记住了]";
	// 复习没记住
	public static final String WordReviewUnRemember = "[词汇][复习][没记住]";
	// 复习收藏
	public static final String WordReviewFavorite = "[词汇][复习][收藏]";
	// 复习彻底记住
	public static final String WordReviewFullRemember = "[词汇][复习][彻底记住]";
	// 复习记忆模式
	public static final String WordReviewMode = "[词汇][复习][学习模式]";
	// 复习记忆模式 回想
	public static final String WordReviewRecall = "[词汇][复习][学习模式][回想]";
	// 复习记忆模式 浏览
	public static final String WordReviewBrowse = "[词汇][复习][学习模式][浏览]";
	// 收藏夹
	public static final String WordFavorite = "[词汇][收藏夹]";
	// 收藏夹明细
	public static final String WordFavoriteDetail = "[词汇][收藏夹][明细]";
	// 课程计划列表
	public static final String DictPlanList = "[词汇][课程计划]";
	// 课程计划更新
	public static final String DictPlanFresh = "[词汇][课程计划][更新]";
	// 课程计划具体信息
	public static final String DictPlanDetail = "[词汇][课程计划][具体信息]";
	// 课程计划刷新
	public static final String DictPlanRefresh = "[词汇][课程计划][刷新]";
	// 课程计划学习
	public static final String DictPlanStudy = "[词汇][课程计划][学习]";
	// 课程计划下载
	public static final String DictPlanDown = "[词汇][课程计划][下载]";

	// 设置与帮助
	// 设置主界面
	public static final String SettingMain = "[设置][主界面]";
	// 同步
	public static final String SettingSync = "[设置][同步]";
	// 帮助
	public static final String SettingHelp = "[设置][帮助]";
	// 设置 更新
	public static final String SettingUpGrade = "[设置][检查更新]";
	// 设置课程
	public static final String SettingPlanSet = "[设置][设置课程]";
	// 切换账户
	public static final String SettingSwitchAccount = "[设置][切换帐户]";
	// 更多主界面
	public static final String MoreMain = "[更多][主界面]";
	// 软件推荐
	public static final String MoreAppRecommend = "[设置][软件推荐]";
	// 推荐给好友
	public static final String MoreShare = "[设置][推荐给好友]";
	// 建议与反馈
	public static final String MoreResponse = "[设置][建议反馈]";
	// 官方微博
	public static final String MoreBlog = "[设置][官方微博]";
	// 添加快捷方式
	public static final String MoreAddShortcut = "[设置][添加快捷方式]";
	// 关于
	public static final String MoreAbout = "[设置][关于]";

}
