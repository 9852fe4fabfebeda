/*
 * Builds request URLs as the server base, then "/api/", then the request type's enum name; a type
 * named X gives base + "/api/X".
 */
package cn.bc.http;

/**
 * 接口地址
 */
public class MLHttpUrl {

	/** 服务器地址: 系统属性 nmagent.server */
	public static String getServer() {
		return System.getProperty("nmagent.server", "http://203.0.113.10:80");
	}

	public static String getUrl(MLHttpType.RequestType type) {
		return getServer() + "/api/" + type.name();
	}
}
