package com.bridevan.sdk.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载：文件按线程数分段，每个线程用Range请求一段，写入 dir/fileName+suffix 的对应位置
 */
public class FileDownloader {

	public interface FileDownloadListener {
		void onPrepare();

		/** 已下载的总字节数 */
		void onDownloadSize(int size);

		/** FileDownloadManager 的错误码 */
		void onDownloadFail(int what);
	}

	private String url;
	private File file;
	private int threadCount;
	private FileDownloadListener listener;
	private int fileSize = -1;
	private int error;
	private int downloadSize;
	private boolean failed;

	public FileDownloader(String dir, String url, String fileName, int threadCount, String suffix,
			FileDownloadListener listener) {
		this.url = url;
		this.file = new File(dir, fileName + suffix);
		this.threadCount = threadCount;
		this.listener = listener;
	}

	/**
	 * 文件大小（字节）；取不到时为0，原因由download()上报
	 */
	public int getFileSize() {
		if (fileSize < 0) {
			fileSize = 0;
			HttpURLConnection conn = null;
			try {
				conn = open();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					error = FileDownloadManager.RESPONSE_ERROR;
				} else if (conn.getContentLength() <= 0) {
					error = FileDownloadManager.FILE_LENGTH_ERROR;
				} else {
					fileSize = conn.getContentLength();
				}
			} catch (IOException e) {
				error = FileDownloadManager.CONNECT_ERROR;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return fileSize;
	}

	public void download() {
		if (getFileSize() <= 0) {
			listener.onDownloadFail(error);
			return;
		}
		listener.onPrepare();
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			raf.setLength(fileSize);
			raf.close();
		} catch (IOException e) {
			listener.onDownloadFail(FileDownloadManager.DOWNLOAD_ERROR);
			return;
		}
		int block = (fileSize + threadCount - 1) / threadCount;
		for (int start = 0; start < fileSize; start += block) {
			new PartThread(start, Math.min(fileSize, start + block) - 1).start();
		}
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private synchronized void addSize(int len) {
		downloadSize += len;
		if (!failed) {
			listener.onDownloadSize(downloadSize);
		}
	}

	private synchronized void fail(int what) {
		if (!failed) {
			failed = true;
			listener.onDownloadFail(what);
		}
	}

	private class PartThread extends Thread {
		private int start;
		private int end;

		PartThread(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			try {
				conn = open();
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					fail(FileDownloadManager.RESPONSE_ERROR);
					return;
				}
				InputStream in = conn.getInputStream();
				raf = new RandomAccessFile(file, "rw");
				raf.seek(start);
				byte[] buf = new byte[8192];
				int done = 0;
				int len;
				while (!failed && (len = in.read(buf)) != -1) {
					raf.write(buf, 0, len);
					done += len;
					addSize(len);
				}
				if (done != end - start + 1) {
					fail(FileDownloadManager.DOWNLOAD_ERROR);
				}
			} catch (IOException e) {
				fail(FileDownloadManager.DOWNLOAD_ERROR);
			} finally {
				try {
					if (raf != null) {
						raf.close();
					}
				} catch (IOException e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
