package com.bridevan.sdk;

import android.app.Activity;

/**
 * 按配置的插件类（FD_PLUGIN_类型）创建插件，构造参数为当前 Activity
 */
public class PluginFactory {
	private static PluginFactory instance;

	private PluginFactory() {
	}

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	/**
	 * @return 该类型配置的插件；没有配置或创建失败时返回 null
	 */
	public Object initPlugin(int type) {
		String className = FDSDK.getInstance().getSDKParams().getString("FD_PLUGIN_" + type);
		if (className == null || className.isEmpty()) {
			FDSDK.log("FDSDK", "no plugin for type " + type);
			return null;
		}
		try {
			return Class.forName(className).getConstructor(Activity.class)
					.newInstance(FDSDK.getInstance().getContext());
		} catch (Exception e) {
			FDSDK.log("FDSDK", "init plugin " + className + " failed: " + e);
			e.printStackTrace();
			return null;
		}
	}
}
