/*
 * Checked exception for failed server requests; it logs each detail message when created and
 * returns a fixed fallback text when the message is empty.
 */
package cn.ml.base.exception;

import android.util.Log;

import cn.ml.base.utils.MLStrUtil;

public class MLHttpException extends Exception{
	private static final long serialVersionUID = -2199603193956026137L;

	public MLHttpException(String detailMessage) {
		super(detailMessage);
		Log.i("MLHttpException", "MLHttpException:" + detailMessage);
	}
	
	@Override
	public String getMessage() {
		return MLStrUtil.isEmpty(super.getMessage()) ? "请求服务器异常" : super.getMessage();
	}
}
