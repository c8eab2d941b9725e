/*
 * Builds and sends a multipart/form-data POST by hand over HttpURLConnection: text fields first,
 * then file parts, then the closing boundary. It copies the cookies saved in the loopj
 * PersistentCookieStore into a Cookie header, so the upload shares that session. It returns the
 * whole UTF-8 body, or "-1" on a non-200 status. The call blocks until the response has been read,
 * so it must run off the main thread, where Android refuses network I/O.
 */
package com.star.sxmedia.utils;

import com.loopj.android.http.PersistentCookieStore;
import com.star.sxmedia.base.MainApplication;

import org.apache.http.cookie.Cookie;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Synchronous multipart/form-data POST, carrying the session cookies of AsyncHttpClientUtil.
 */
public class MutlUploadUtil {

	/** @return the response body, or "-1" when the answer is not 200 */
	public static String post(String url, Map<String, String> params, FormFile[] files) throws Exception {
		// The timestamp makes it unlikely that the boundary appears inside the data; the same
		// string must open every part.
		String boundary = "----SxMediaBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		StringBuilder cookies = new StringBuilder();
		// Joins the cookies as "a=1; b=2". The header is left out when the store is empty.
		for (Cookie cookie : new PersistentCookieStore(MainApplication.getInstance()).getCookies()) {
			if (cookies.length() > 0) {
				cookies.append("; ");
			}
			cookies.append(cookie.getName()).append('=').append(cookie.getValue());
		}
		if (cookies.length() > 0) {
			conn.setRequestProperty("Cookie", cookies.toString());
		}

		OutputStream out = conn.getOutputStream();
		// params and files must not be null. Empty ones just send no parts of that kind.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Each part is "--boundary", its headers, a blank line, the value, then CRLF;
			// multipart bodies use CRLF line ends.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (FormFile file : files) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getFormFieldName()
					+ "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getContentType()
					+ "\r\n\r\n").getBytes("UTF-8"));
			out.write(file.getData());
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The boundary followed by "--" ends the body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();

		if (conn.getResponseCode() != 200) {
			conn.disconnect();
			return "-1";
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
		}
		in.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
