/*
 * Creates a new Apache HttpClient on every call, with 20-second connect and read timeouts.
 */
package cn.ml.base.http;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 创建带超时设置的HttpClient
 */
public class MyHttpClient {

	/** 连接和读取超时(毫秒) */
	private static final int TIMEOUT = 20 * 1000;

	public static DefaultHttpClient getNewInstance(Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		// The socket timeout limits each wait for data, not the whole response, so a slow but
		// steady download can run past 20 seconds in total.
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return client;
	}
}
