/*
 * Pairs a request type with the data returned for it from cache.
 */
package cn.bc.http;

/**
 * 缓存数据的返回结果
 */
public class MLHttpResponseModel {
	public MLHttpType.RequestType type;
	public Object data;

	public MLHttpResponseModel(MLHttpType.RequestType type, Object data) {
		this.type = type;
		this.data = data;
	}
}
