/*
 * Callback that gets the request type and the failure result of a request.
 */
package cn.bc.http;

/**
 * 请求失败回调
 */
public interface IHttpResultError {
	void error(MLHttpType.RequestType type, Object obj);
}
