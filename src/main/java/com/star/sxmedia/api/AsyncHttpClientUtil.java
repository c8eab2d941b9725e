/*
 * Shares one AsyncHttpClient across the app and sends JSON-bodied posts through it. The static
 * block creates the client when the class is first used and attaches a cookie store persisted
 * through the application context, so cookies survive restarts and go out with later requests.
 * MainApplication must already be available when this class loads.
 */
package com.star.sxmedia.api;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.star.sxmedia.base.MainApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class AsyncHttpClientUtil {

	private static AsyncHttpClient client = null;

	static {
		client = getHttpClientInstance();
		CookieStore cookieStore = new PersistentCookieStore(MainApplication.getInstance().getApplicationContext());
	    client.setCookieStore(cookieStore);
	}

	public static synchronized AsyncHttpClient getHttpClientInstance() {
		if (null == client) {
			// Ports 80 and 443 are the standard HTTP and HTTPS ports, and false leaves the
			// library's NoHttpResponseException workaround off; the timeout is in milliseconds, so
			// 10000 means ten seconds.
			client = new AsyncHttpClient(false, 80, 443);
			client.setTimeout(10000);
		}

		return client;
	}

	// 只构造请求体, 不发送请求
	public static void get(Context context, String url, String params, StarResponseHandler responseHandler) {
		Header contentType = null;
		StringEntity se = null;
		try {
			// 指定UTF-8编码
			se = new StringEntity(params, "utf-8");
			// 默认Content-Type = "text/plain"; charset = ISO-8859-1
			contentType = new BasicHeader("Content-Type", "application/json");
			se.setContentType(contentType);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	public static void post(Context context, String url, String params, StarResponseHandler responseHandler) {
		StringEntity se = null;
		String contentType = "application/json";
		try {
			// 指定UTF-8编码
			se = new StringEntity(params, "utf-8");
			// 默认Content-Type = "text/plain"; charset = ISO-8859-1
			se.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (UnsupportedEncodingException e1) {
		}
		Log.i("sumu", "url-------->" + url);
		// The request runs asynchronously, so this returns before any response arrives, and the
		// result reaches the caller only through the handler's callbacks.
		client.post(context, url, se, contentType, responseHandler);
	}

	public static void upload(Context context, HashMap<String, File> params, final StarResponseHandler responsehandler) {
		
	}
}
