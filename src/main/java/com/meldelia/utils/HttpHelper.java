package com.meldelia.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

	/** GET the url and return the answer's body as UTF-8 text; an HTTP error or no answer throws. */
	public static String doGet(String url) throws IOException {
		// Connect and read each time out after 15 s. A status of 400 or above makes getInputStream
		// throw an IOException.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(15 * 1000);
		try {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} finally {
			// The connection is released on both success and failure.
			conn.disconnect();
		}
	}
}
