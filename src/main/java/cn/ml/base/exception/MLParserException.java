/*
 * Checked exception for unreadable response data. It logs its message when built and reports a
 * fixed default text when the message is null or empty.
 */
package cn.ml.base.exception;

import android.util.Log;

import cn.ml.base.utils.MLStrUtil;

public class MLParserException extends Exception{
	private static final long serialVersionUID = 4803216957436192648L;

	public MLParserException(String detailMessage) {
		super(detailMessage);
		Log.i("MLParserException", "MLParserException:" + detailMessage);
	}
	
	@Override
	public String getMessage() {
		return MLStrUtil.isEmpty(super.getMessage()) ? "数据解析异常" : super.getMessage();
	}
}
