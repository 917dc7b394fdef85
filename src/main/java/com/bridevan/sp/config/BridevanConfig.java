/*
 * Constant names and paths for the account store: preference file and cache names, the folder
 * added to the external storage root, and a log tag.
 */
package com.bridevan.sp.config;

/**
 * src提供的参数 用户数据保存在 SD卡中
 */
public class BridevanConfig {
	public final static String FILE_LOGIN = "loginInfo-market";
	public final static String CACHE_LOGIN = "userCache-market";
	public final static String FILE_LOGIN_NUMBER = "numberloginInfo-market";//每次登陆的保存
	public final static String CACHE_LOGIN_NUMBER = "numberuserCache-market";//每次登陆的缓存
	
	public final static String SAVE_PATH = "/bridevan_info_sec-market";
	public final static String TAG = "FIRE.LOG" ;
}
