package com.bridevan.sdk;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * FD SDK 配置，读自 assets/fd_config.properties（应用、渠道、版本、插件、地址与渠道SDK参数）
 */
public class SDKParams {
	public static final String CONFIG_FILE = "fd_config.properties";

	private final Properties configs = new Properties();

	public static SDKParams load(Context context) {
		SDKParams params = new SDKParams();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			try {
				params.configs.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			FDSDK.log("FDSDK", "read " + CONFIG_FILE + " failed: " + e);
		}
		return params;
	}

	public String getString(String key) {
		String value = configs.getProperty(key);
		return value == null ? null : value.trim();
	}

	public int getInt(String key) {
		String value = getString(key);
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
