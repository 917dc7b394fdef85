/*
 * Uploads one file as a multipart/form-data POST on a background thread and reports begin,
 * progress, finish and error through a Handler to a callback supplied by the caller. uploadFile
 * checks the path and strings on the caller's thread, then starts a worker that streams the file
 * in 1 KB chunks and reads the whole response as text. The Handler binds to the Looper of the
 * thread that builds UploadFile, so that thread needs one, and the callbacks run on it.
 */
package com.ixviza.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadFile {
	private Handler handler = new Handler(new MyHandler()); // 异步处理上传状态
	/**
	 * One field serves all uploads from this instance, and each uploadFile call replaces it.
	 */
	UploadFileCallBack CallBack; // 异步上传文件的回调

	// 构造
	public UploadFile(Context mcontext) {

	}

	// 必须 传入文件名、文件路径、上传地址、回调
	// 文件名,文件路径,上传地址
	public void uploadFile(String fileName, String filePath, String urlpath,
						   UploadFileCallBack CallBack) {
		this.CallBack = CallBack;
		// Failures found here reach the callback synchronously, before any thread is started.
		if (!new File(filePath).exists()) {
			if (CallBack != null) {
				CallBack.error("文件不存在");
			}
		} else if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileName)
				|| TextUtils.isEmpty(urlpath)) {
			if (CallBack != null) {
				CallBack.error("文件或地址为空");
			}
		} else {
			MyThread thread = new MyThread(fileName, filePath, urlpath);
			thread.start();
		}

	}

	// 0.开始 1.进度 2.完成 3.错误
	private class MyHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// what is set by MyThread; arg1 carries the byte count for begin and progress, and obj
			// carries the response text or the exception message.
			switch (msg.what) {
				case 0:
					if (CallBack != null) {
						CallBack.begin(msg.arg1);
					}
					break;
				case 1:
					if (CallBack != null) {
						CallBack.progress(msg.arg1);
					}
					break;
				case 2:
					if (CallBack != null) {
						CallBack.finish((String) msg.obj);
					}
					break;
				case 3:
					if (CallBack != null) {
						CallBack.error((String) msg.obj);
					}
					break;

				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run too, which does nothing for
			// a plain Handler.
			return false;
		}

	}

	// 线程
	// 文件名,文件路径,上传地址
	private class MyThread extends Thread {
		String mfileName;
		String mfilePath;
		String murlpath;

		public MyThread(String fileName, String filePath, String urlpath) {
			mfileName = fileName;
			mfilePath = filePath;
			murlpath = urlpath;
		}

		@Override
		public void run() {
			URL url = null;
			HttpURLConnection conn = null;
			OutputStream out = null;
			DataInputStream in = null;
			String BOUNDARY = "7da2e536604c8"; // request头和上传文件内容分隔
			// Each part opens with "--" plus the boundary, and the body closes with
			// "--boundary--", as multipart/form-data requires.
			String preFix = "--" + BOUNDARY + "\r\n";
			try {
				url = new URL(murlpath);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setDoOutput(true);// 允许输出
				conn.setDoInput(true);
				conn.setUseCaches(false);// 不允许使用缓存
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", "utf-8");
				conn.setRequestProperty("Connection", "keep-alive");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + BOUNDARY);
				out = new DataOutputStream(conn.getOutputStream());
				File file = new File(mfilePath);
				// 组装第一个数据
				StringBuffer strBuf = new StringBuffer();
				strBuf.append(preFix);
				// The field is always named "file" and ".txt" is appended, so fileName "log" is
				// sent as "log.txt" with type text/plain, whatever the file holds.
				strBuf.append("Content-Disposition: form-data; name=\"file\"; filename=\""
						+ mfileName + ".txt"+ "\"").append("\r\n");
				strBuf.append("Content-Type: text/plain").append("\r\n");
				strBuf.append("\r\n");
				out.write(strBuf.toString().getBytes());
				// 传数据
				in = new DataInputStream(new FileInputStream(
						file));
				float count = 0;
				// available() is used as the total size passed to begin through arg1.
				int fileSize = in.available();
				{
					Message message = handler.obtainMessage(0, fileSize,
							fileSize);
					handler.sendMessage(message);

				}
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				while ((bytes = in.read(bufferOut)) != -1) {

					out.write(bufferOut, 0, bytes);
					// Progress reports running totals. A 2500-byte file read in 1024-byte chunks
					// reports 1024, 2048, then 2500.
					count += bytes;
					{
						Message message = handler.obtainMessage(1, (int) count,
								(int) count);
						handler.sendMessage(message);
					}

				}
				// The CRLF ends the file data before the closing boundary.
				out.write("\r\n".getBytes());
				byte[] end_data = ("--" + BOUNDARY + "--" + "\r\n").getBytes();
				// 写上结尾标识
				out.write(end_data);
				in.close();
				out.flush();
				out.close();
				// 读取返回数据
				StringBuffer responseBuf = new StringBuffer();
				// getInputStream throws for an HTTP error status, so such replies reach the catch
				// and are reported as errors.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				String line = null;
				while ((line = reader.readLine()) != null) {
					responseBuf.append(line).append("\n");
				}
				reader.close();
				{
					Message message = handler.obtainMessage(2,
							responseBuf.toString());
					handler.sendMessage(message);
				}

			} catch (Exception e) {
				// getMessage can be null, in which case error receives null.
				Message message = handler.obtainMessage(3, e.getMessage());
				handler.sendMessage(message);
			} finally {
				// Closes streams left open when an exception skipped the normal closes; exceptions
				// are ignored here so disconnect still runs.
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (Exception e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

		}
	}

	public interface UploadFileCallBack {

		/**
		 * Called once with the total size, before any file data is written.
		 */
		public void begin(int filesize);

		/**
		 * 已上传的字节数
		 *
		 * @param progress
		 */
		public void progress(int progress);

		/**
		 * 完成
		 */
		public void finish(String response);

		/**
		 * 错误
		 */
		public void error(String errormessage);

	}
}
