/*
 * Runs each download on its own thread and reports it to one registered DownloadListener. start
 * creates a DownloadThread only when the Download has no entry in downloadMap. The thread asks
 * FileDownloader for the size and then downloads, and FileDownloader calls back onPrepare,
 * onDownloadSize and onDownloadFail. These become Message codes 10 to 13 sent to a Handler, which
 * calls the listener on its looper's thread. Entries leave the map on finish or failure, so the
 * same Download can then be started again.
 */
package com.bridevan.sdk.download;

import android.os.Handler;
import android.os.Message;

import com.bridevan.sdk.FDSDK;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadManager {

	/**
	 * Failure codes for onDownloadFail: RESPONSE_ERROR and FILE_LENGTH_ERROR map to a
	 * resource-error text, the other two to a timeout-retry text.
	 */
	public final static int RESPONSE_ERROR = 90;
	public final static int DOWNLOAD_ERROR = 91;
	public final static int FILE_LENGTH_ERROR = 92;
	public final static int CONNECT_ERROR = 93;

	private static FileDownloadManager instance;

	/**
	 * One status per download in flight; the DownloadThread constructor inserts it, so a second
	 * start sees it before run begins.
	 */
	private ConcurrentHashMap<Download, DownloadStatus> downloadMap = new ConcurrentHashMap<Download, DownloadStatus>();
	private DownloadListener downloadListener;
	/**
	 * Codes 10 prepare, 11 progress, 12 finish, 13 fail match the values stored with
	 * DownloadStatus.setStatus. The listener is called without a null check, so registerListener
	 * must come before any download posts.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			Object obj = msg.obj;
			switch (what) {
			case 10:
				downloadListener.onPrepare();
				break;
			case 11:
				downloadListener.onProgress((DownloadStatus) obj);
				break;
			case 12:
				downloadListener.onFinish((DownloadStatus) obj);
				break;
			case 13:
				downloadListener.onFail((String) obj);
				break;

			}
			return false;
		}
	});

	private FileDownloadManager() {

	}

	/**
	 * Creates the single instance on first call; the Handler field binds to that thread's Looper,
	 * so the first call must come from a thread that has one, such as the main thread.
	 */
	public static FileDownloadManager getInstance() {
		if (instance == null) {
			instance = new FileDownloadManager();
		}
		return instance;
	}

	/**
	 * A request whose Download already has a status entry is ignored.
	 */
	public void start(Download info) {
		DownloadStatus status = downloadMap.get(info);
		if (status == null) {
			new DownloadThread(info).start();
		}
	}

	public DownloadStatus getDownloadStatus(Download info) {
		return downloadMap.get(info);
	}

	public void registerListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	private class DownloadThread extends Thread implements
			FileDownloader.FileDownloadListener {

		private Download info;
		private DownloadStatus status;
		private String filePath;
		private int fileLength;

		public DownloadThread(Download info) {
			this.info = info;
			status = new DownloadStatus();
			downloadMap.put(info, status);
		}

		@Override
		public void run() {
			// Marks the status as preparing before FileDownloader is built.
			status.setStatus(10);
			String suffix = info.getSuffix();
			String targetFileName = info.getFileName();
			String targetFilePath = info.getDownloadDir() + File.separator;
			filePath = new File(targetFilePath, info.getFileName()
					+ suffix).getAbsolutePath();
			File dir = new File(targetFilePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// targetFilePath already ends with a separator, and the saved path combines it with
			// the file name and suffix.
			FileDownloader downloader = new FileDownloader(targetFilePath,
					info.getUrl(), targetFileName, 2, suffix, this);

			// The size is read before downloading so onDownloadSize can turn bytes into a
			// percentage.
			fileLength = downloader.getFileSize();
			downloader.download();
		}

		@Override
		public void onDownloadSize(int size) {
			// Acts only while the status is 10 or 11; once 12 or 13 is set, late callbacks are
			// dropped.
			if (status.getStatus() <= 11) {
				status.setStatus(11);
				// For example 512 bytes of 2048 gives 0.25 and progress 25.
				float p = (float) size / fileLength;
				int progress = (int) (p * 100);
				status.setProgress(progress);
				status.setDownload(info);
				status.setFileSize(fileLength);
				status.setSavePath(filePath);
				Message msg = new Message();
				msg.obj = status;
				// Completion is detected only when the reported size equals fileLength exactly.
				if (size == fileLength) {
					downloadMap.remove(info);
					status.setStatus(12);
					msg.what = 12;
					handler.sendMessage(msg);
				} else {
					msg.what = 11;
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onDownloadFail(int what) {
			// An unknown code leaves the reason empty.
			String reason = "";
			switch (what) {
			case RESPONSE_ERROR:
				reason = "资源错误";
				break;
			case FILE_LENGTH_ERROR:
				reason = "资源错误";
				break;
			case DOWNLOAD_ERROR:
				reason = "连接超时，请重试下载";
				break;
			case CONNECT_ERROR:
				reason = "连接超时，请重试下载";
				break;
			}
			status.setStatus(13);
			// Removing the entry lets start launch this Download again.
			downloadMap.remove(info);
			Message msg = new Message();
			msg.obj = reason;
			msg.what = 13;
			FDSDK.log("FDSDK", "FileDownLoadManager: 下载失败");
			handler.sendMessage(msg);
		}

		@Override
		public void onPrepare() {
			Message msg = new Message();
			msg.what = 10;
			handler.sendMessage(msg);
		}

	}

}
