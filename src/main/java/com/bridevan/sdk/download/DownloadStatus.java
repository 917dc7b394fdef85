package com.bridevan.sdk.download;

/**
 * 一次下载的状态：10 准备，11 下载中，12 完成，13 失败；进度 0-100
 */
public class DownloadStatus {
	private int status;
	private int progress;
	private int fileSize;
	private String savePath;
	private Download download;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public Download getDownload() {
		return download;
	}

	public void setDownload(Download download) {
		this.download = download;
	}
}
