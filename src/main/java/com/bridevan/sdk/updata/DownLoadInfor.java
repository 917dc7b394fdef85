/*
 * Gson-stored download record; same compares version, URL and progress, ignoring path.
 */
package com.bridevan.sdk.updata;

/**
 * 更新下载信息
 */
public class DownLoadInfor {
	// 目前版本号
	public String versionCode;
	// 文件路径
	public String path;
	public String downloadUrl;
	// 进度
	public int value;

	public boolean same(String version, String url, int value) {
		return version.equals(versionCode)
				&& url.equals(downloadUrl) && this.value == value;
	}
}
