/*
 * Sends a POST with a JSON body on a new thread for each call and reports back on the main thread
 * through a Handler on the main looper. Each request ends in exactly one of succeed or fail.
 */
package com.ixviza.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.ixviza.sdk.Interface.HwHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** POST 在子线程，结果回到主线程 */
public class HwHttpManage {
	private static HwHttpManage instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * synchronized, so two threads asking at the same time still share one instance.
	 */
	public static synchronized HwHttpManage getInstance() {
		if (instance == null) {
			instance = new HwHttpManage();
		}
		return instance;
	}

	public void post(final String url, final String body, final HwHttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// result stays null unless the server answers 200. A 404 gives fail("http 404");
				// an exception gives its message, or "null" when it has none.
				String result = null;
				String error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// Connecting and each read give up after 15 seconds, and the request then ends
					// in fail.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						int n;
						while ((n = in.read(buf)) != -1) {
							bos.write(buf, 0, n);
						}
						in.close();
						result = bos.toString("UTF-8");
					} else {
						error = "http " + code;
					}
				} catch (Exception e) {
					error = String.valueOf(e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final String r = result;
				final String err = error;
				// Posting back to the main thread lets listeners touch views directly.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (r != null) {
							listener.succeed(r);
						} else {
							listener.fail(err);
						}
					}
				});
			}
		}).start();
	}
}
