/*
 * Keeps one process-wide, name-keyed set of cookies taken from responses and sends them back as a
 * single Cookie header on later requests. Every method is synchronized on the class, so saving and
 * reading can run from different threads.
 */
package cn.bc.http;

import org.apache.http.HttpRequest;
import org.apache.http.cookie.Cookie;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话cookie管理: 保存服务器下发的cookie, 请求时带上
 */
public class CookieManage {

	/**
	 * LinkedHashMap keeps first-seen order, and replacing an existing name keeps its place.
	 */
	private static final Map<String, String> sCookies = new LinkedHashMap<String, String>();

	/** 请求头加上保存的cookie */
	public static synchronized void setCookie(HttpRequest request) {
		if (!sCookies.isEmpty()) {
			request.addHeader("Cookie", getCookie());
		}
	}

	/** 保存返回的cookie, 同名替换 */
	public static synchronized void add(List<Cookie> cookies) {
		for (Cookie cookie : cookies) {
			// Only name and value are kept, so a later cookie with the same name overwrites the
			// earlier value.
			sCookies.put(cookie.getName(), cookie.getValue());
		}
	}

	public static synchronized String getCookie() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sCookies.entrySet()) {
			if (sb.length() > 0) {
				// Example: cookies a=1 and b=2 give "a=1; b=2".
				sb.append("; ");
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
