/*
 * Assigns long identifiers to pages and page groups and int identifiers to dialogs. Literals above
 * Integer.MAX_VALUE (2147483647) need the L suffix, as on 2409050201L, while smaller ones such as
 * 1509050201 are int literals widened to long; a new large id without the suffix will not compile.
 */
package com.obmelin.constants;

public interface UIConstant {
	public final static long FIRST =			301;//首页
	public final static long APK_DETAIL = 		14050201;//新游戏、合集、专辑、头条、排行榜\game\detail\*.xml
	
	public final static long NEW =				1509050201;//最新\game\latest.xml
	public final static long HOME = 			12050201;//主页\game\index-adv.xml
	/**
	 * Group ids run from 10000000001L to 10000000004L, above every page id here (the largest is
	 * 3111050201L), so the two ranges cannot collide.
	 */
	public final static long GROUP_NEW=			10000000001L;//最新分类
	
	public final static long POP =				1609050201;//最热\game\hotest.xml
	public final static long START_5 =			1709050201;//五星\game\5star.xml
	public final static long MESSAGE =			60201;//消息
	public final static long SETTING =			90201;//设置
	public final static long FEEDBACK =			70201;//意见反馈
	public final static long ABOUT = 			80201;//帮助中心
	
	public final static long PHOTOS =			401;//下载管理_图片
	public final static long DOWNLOADING = 		2409050201L;//下载管理_下载中\game\downloading.xml
	public final static long DOWNLOADED =		2509050201L;//下载管理_待安装\game\downloaded.xml
	public final static long INSTALLED =		2609050201L;//下载管理_已安装\game\installed.xml
	public final static long GROUP_MANAGE =		10000000004L;//下载管理分组
	
	public final static long GROUP_DISSERTATION =						10000000003L;
	public final static long DISSERTATION_LIST =	2009050201;//专题攻略列表\game\column\list.xml
	public final static long DISSERTATION_DETAIL =	13050201;//专题攻略详情
	
	public final static long CHART_LIST =		1809050201;//游戏排行榜分类列表\game\ranking\category-list
	public final static long CHART_DETAIL =		2209050201L;//排行榜\game\ranking\list-game-*.xml (*34等)
	public final static long GROUP_CHART_DETAIL =		10000000002L;//排行榜
	
	public final static long CATEGORY_LIST =	1909050201;//分类列表\game\category\category-list.xml
	public final static long CATEGORY_DETAIL = 	2109050201;//软件\game\category\list-game-0-{分类id}*.xml
	public final static long TAG_DETAIL =		2309050201L;//标签详情
	
	public final static long GAME_DETAIL =		2910050201L;//游戏详情\game\detail\
	public final static long GAME_COMMENT =		3010050201L;//游戏评论
	
	public final static long SEARCH_RESULT = 	3111050201L;//搜索
	
	/**
	 * Dialog ids are ints 1001 to 1006 with 1005 not assigned, and none of them equals a page id.
	 */
	public final static int DIALOG_ID_EXIT = 			1001;//弹出软件退出对话框
	
	public final static int DIALOG_ID_NO_SDCARD = 		1002;
	public final static int DIALOG_ID_NO_NETWORK = 		1003;
	public final static int DIALOG_ID_NOT_WIFI = 		1004;
	public final static int DIALOG_ID_SHORTCUT = 		1006;
}
