/*
 * Callbacks FileDownloadManager delivers on its Handler's thread for prepare, progress, finish and
 * failure.
 */
package com.bridevan.sdk.download;

public interface DownloadListener {
	public void onPrepare();

	public void onProgress(DownloadStatus status);

	public void onFinish(DownloadStatus status);

	public void onFail(String reason);
}
