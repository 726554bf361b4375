/*
 * Sends JSON as a UTF-8 POST body and reads the whole response as UTF-8 text. The two public
 * senders share post() and differ only in read timeout. Callers must treat null as failure,
 * whether the cause is network, status or encoding. resolveData only delegates to SetParamDao.
 */
package com.veldalor.mobileerp.Utils;

import com.veldalor.mobileerp.Dao.SetParamDao;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONStringer;

/**
 * HTTP工具：以JSON方式POST请求，返回应答文本；任何失败返回null。
 */
public class WebUtils {
	/**
	 * Timeouts are in milliseconds: 10 s to connect, 20 s to read for ordinary requests.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;
	// 视频相关请求等待时间更长
	private static final int VIDEO_READ_TIMEOUT = 30000;

	public static String postHttpDataJson(String url, JSONStringer json) {
		return post(url, json, READ_TIMEOUT);
	}

	public static String postHttpDataJsonVideo(String url, JSONStringer json) {
		return post(url, json, VIDEO_READ_TIMEOUT);
	}

	// 将JSON数组解析为Map列表
	public static List<Map<String, String>> resolveData(String jsonStr) {
		return SetParamDao.resolveData(jsonStr);
	}

	private static String post(String url, JSONStringer json, int readTimeout) {
		HttpURLConnection conn = null;
		try {
			// A null json sends an empty body. The body is encoded before connecting so that its
			// exact byte length is known.
			byte[] body = (json == null ? "" : json.toString()).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(readTimeout);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// Fixed-length streaming declares Content-Length up front, so exactly body.length
			// bytes must be written.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200, including other 2xx codes, returns null just like a
			// network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			while ((len = in.read(b)) != -1) {
				buffer.write(b, 0, len);
			}
			in.close();
			return buffer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The finally block runs on every path, including the early null return, so the
			// connection is always disconnected.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
