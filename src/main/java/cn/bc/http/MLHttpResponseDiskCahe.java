/*
 * Parses a cached response string. It returns null unless state is 1, res.code is 40000 and data
 * is present. Otherwise data is parsed as a list or as a single object of the message's result
 * class.
 */
package cn.bc.http;

import cn.ml.base.exception.MLParserException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 磁盘缓存数据解析
 */
public class MLHttpResponseDiskCahe {

	/**
	 * 按 getCommentResponse 的规则解析缓存的返回; 不是成功返回或没有数据时为 null
	 */
	public static Object getData(MLHttpRequestMessage httpMessage, String ret)
			throws MLParserException {
		try {
			JSONObject jb = new JSONObject(ret);
			if (jb.getInt("state") != 1) {
				return null;
			}
			JSONObject res = jb.getJSONObject("res");
			if (res.getInt("code") != 40000 || res.isNull("data")) {
				return null;
			}
			if (httpMessage.isResList()) {
				return ZMParserResponse.parserListResponse(
						MLHttpType.ResponseType.JSON, res.getJSONArray("data")
								.toString(), httpMessage.getClsResult());
			}
			return ZMParserResponse.parserResponse(MLHttpType.ResponseType.JSON,
					res.optString("data"), httpMessage.getClsResult());
		} catch (JSONException e) {
			// A missing key or a wrong value type raises JSONException, which is rethrown as a
			// parse exception.
			throw new MLParserException(e.getMessage());
		}
	}
}
