/*
 * Performs a blocking GET, so it must run off the main thread, with a 10-second connect timeout
 * and a 20-second read timeout. The whole body is read into memory in 4 KB chunks. Any status
 * other than 200, and any exception, gives null, and the finally block disconnects in every case.
 */
package com.normevo.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http工具
 */
public class HttpUtils {

	/**
	 * GET请求，返回内容，失败时返回null
	 */
	public static byte[] httpclientGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
