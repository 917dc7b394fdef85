package com.bridevan.sdk;

/**
 * 分享接口，内容分享调用
 *
 */
public interface IShare extends IPlugin {
	/**
	 * Plugin type id 4. IxvizaSDK.share does nothing.
	 */
	public static final int PLUGIN_TYPE = 4;

	public void share(ShareParams params);

}
