package com.ixviza.sdk;

public class HWConstant {
	/** 埋点地址: InitParam 的 Url + "/track"，initSdk 时设置 */
	public static String TrackUrl;
	/** 本地 H5 包的位置: file:///android_asset/hw_dist/... */
	public static final String DIST_PATH = "android_asset";
	public static final String DIST_NAME = "hw_dist";
}
