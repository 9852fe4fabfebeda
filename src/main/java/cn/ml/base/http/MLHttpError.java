/*
 * Result of a failed request, carrying only a message text.
 */
package cn.ml.base.http;

/**
 * 请求失败的结果
 */
public class MLHttpError {
	public String errorMessage;
}
