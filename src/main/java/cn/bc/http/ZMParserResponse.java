/*
 * Turns response JSON text into objects of a requested class, using a Gson that reads only
 * @Expose-marked fields. Gson parse failures are wrapped in MLParserException.
 */
package cn.bc.http;

import cn.ml.base.exception.MLParserException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 返回数据解析: 只取带 @Expose 的字段
 */
public class ZMParserResponse {

	private static final Gson GSON = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation().create();

	/**
	 * 解析单个对象; String 或空类型时原样返回
	 */
	@SuppressWarnings("unchecked")
	public static <T> T parserResponse(MLHttpType.ResponseType type,
			String data, Class<T> cls) throws MLParserException {
		// The response type argument plays no part; a null or String class returns the text
		// unparsed.
		if (cls == null || cls == String.class) {
			return (T) data;
		}
		try {
			// Gson returns null for null or empty text.
			return GSON.fromJson(data, cls);
		} catch (JsonParseException e) {
			throw new MLParserException(e.getMessage());
		}
	}

	/**
	 * 解析列表; 空类型时为 null
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> parserListResponse(MLHttpType.ResponseType type,
			String data, Class<T> cls) throws MLParserException {
		if (cls == null) {
			return null;
		}
		try {
			// getParameterized builds List<cls>, so elements become cls rather than Gson's default
			// maps.
			return (List<T>) GSON.fromJson(data,
					TypeToken.getParameterized(List.class, cls).getType());
		} catch (JsonParseException e) {
			throw new MLParserException(e.getMessage());
		}
	}
}
