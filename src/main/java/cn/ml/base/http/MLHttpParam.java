/*
 * Name and value of one form field, set only at construction; the value may be null.
 */
package cn.ml.base.http;

/**
 * 请求参数(名称和值)
 */
public class MLHttpParam {
	private String mParamName;
	private String mParamValue;

	public MLHttpParam(String paramName, String paramValue) {
		mParamName = paramName;
		mParamValue = paramValue;
	}

	public String getParamName() {
		return mParamName;
	}

	public String getParamValue() {
		return mParamValue;
	}
}
