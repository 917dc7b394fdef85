package com.bridevan.sdk.download;

/**
 * 按URL下载的文件：文件名取URL最后一段（去掉查询串和扩展名），保存为 目录/文件名+后缀
 */
public class FileDownload implements Download {
	private String url;
	private String downloadDir;
	private String suffix = "";

	public FileDownload(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public String getFileName() {
		String name = url.split("[?#]")[0];
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	@Override
	public String getDownloadDir() {
		return downloadDir;
	}

	public void setDownloadDir(String downloadDir) {
		this.downloadDir = downloadDir;
	}
}
