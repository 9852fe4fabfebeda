/*
 * Carries one request: its type, its parameter map, the expected result class and the service that
 * sends it. The success and error callbacks are set on it before it is sent. Parameters go out
 * either as form fields or as one AES-encrypted JSON string, and the outcome is stored in obj.
 * Every cache setting reports off or zero.
 */
package cn.bc.http;

import android.content.Context;

import cn.bc.utils.AES;
import cn.ml.base.http.MLHttpParam;

import com.google.gson.Gson;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 接口请求消息: 类型, 参数, 返回类型, 服务和回调
 */
public class MLHttpRequestMessage {

	/** 参数加密的密钥 */
	private static final String PARAMS_KEY = "YOUR_16B_AES_KEY";
	private static final Gson GSON = new Gson();

	public Context mContext;
	/** 请求结果(解析后的数据或 MLHttpError) */
	public Object obj;

	private MLHttpType.RequestType mHttpType;
	private Map<String, Object> mParams;
	private Class<?> mClsResult;
	private IWebService mWebService;
	private IHttpResultSuccess mHttpResultSuccess;
	private IHttpResultError mHttpResultError;
	private boolean mResList;
	private Map<String, Object> mOtherParmas;

	@SuppressWarnings("unchecked")
	public MLHttpRequestMessage(MLHttpType.RequestType httpType,
			Map<String, ?> params, Class<?> clsResult, IWebService webService) {
		mHttpType = httpType;
		// 保持引用: 服务里还会往参数里加值
		mParams = (Map<String, Object>) params;
		mClsResult = clsResult;
		mWebService = webService;
	}

	public MLHttpType.RequestType getHttpType() {
		return mHttpType;
	}

	public Map<String, Object> getStringParams() {
		return mParams;
	}

	public Class<?> getClsResult() {
		return mClsResult;
	}

	public IWebService getWebService() {
		return mWebService;
	}

	public IHttpResultSuccess getHttpResultSuccess() {
		return mHttpResultSuccess;
	}

	public void setHttpResultSuccess(IHttpResultSuccess httpResultSuccess) {
		mHttpResultSuccess = httpResultSuccess;
	}

	public IHttpResultError getHttpResultError() {
		return mHttpResultError;
	}

	public void setHttpResultError(IHttpResultError httpResultError) {
		mHttpResultError = httpResultError;
	}

	/** 返回的 data 是否为列表 */
	public boolean isResList() {
		return mResList;
	}

	public void setResList(boolean resList) {
		mResList = resList;
	}

	/** 不发给接口的附加参数(如要上传的图片路径) */
	public void setOtherParmas(Map<String, Object> otherParmas) {
		mOtherParmas = otherParmas;
	}

	public Object getOtherParmas(String key) {
		// With no extra map set, every key gives null.
		return mOtherParmas == null ? null : mOtherParmas.get(key);
	}

	/** 表单参数: 字符串原样, 其他值转成json */
	public List<MLHttpParam> getPostParamList() {
		List<MLHttpParam> list = new ArrayList<MLHttpParam>();
		// mParams must not be null. The map is read at call time, so entries added after
		// construction are included.
		for (Map.Entry<String, Object> entry : mParams.entrySet()) {
			Object value = entry.getValue();
			// Strings and nulls go as they are and other values become JSON: an Integer 5 becomes
			// "5" and a list of 1 and 2 becomes "[1,2]".
			String str = value == null || value instanceof String ? (String) value
					: GSON.toJson(value);
			list.add(new MLHttpParam(entry.getKey(), str));
		}
		return list;
	}

	/** 加密后的请求体: 参数json经AES加密再Base64 */
	public String getParamsEncrypt() {
		try {
			// The whole map is serialized at once, so String values are quoted inside the JSON,
			// unlike in the form list.
			return AES.encrypt(GSON.toJson(mParams), PARAMS_KEY);
		} catch (GeneralSecurityException e) {
			// A crypto failure, such as a key length AES rejects, surfaces as an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * These caching flags and expiries are fixed at off and 0 for every message.
	 */
	public boolean isConfigMemoryHttpCache() {
		return false;
	}

	public long getConfigMemoryHttpCacheExpiry() {
		return 0;
	}

	public boolean isConfigDiskHttpCache() {
		return false;
	}

	public boolean isConfigDiskHttpCacheRepeat() {
		return false;
	}

	public long getConfigDiskHttpCacheExpiry() {
		return 0;
	}
}
