/*
 * Runs an HTTP post off the UI thread and hands its outcome to callbacks carried on the request
 * message. loadData puts the context on the message and starts PostMessageTask. That task shows a
 * progress dialog, calls the message's web service in the background and stores either the
 * response or an MLHttpError in the message's obj field. On completion an error goes to the error
 * callback or a toast, while a success is posted through a static Handler that calls the success
 * callback; each path then dismisses the shared progress dialog.
 */
package cn.bc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.bc.http.MLHttpRequestMessage;
import cn.ml.base.R;
import cn.ml.base.http.MLHttpError;
import cn.ml.base.utils.MLDialogUtils;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLToastUtils;
import cn.ml.base.utils.MLToolUtil;

import com.litesuits.android.async.AsyncTask;

public class MLHttpRequestUtils {

	// 使用handle写一个,在UI线程中更新数据
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg != null) {
				MLHttpRequestMessage ret = (MLHttpRequestMessage) msg.obj;
				if (ret != null) {
					ret.getHttpResultSuccess().success(ret.getHttpType(),
							ret.obj);

					// Dismissed after the callback, so the dialog stays up while success handling
					// runs.
					MLDialogUtils.dismissProgressDialog();
				}
			}
		}
	};

	public static void loadData(Context mContext, Object obj, MLHttpRequestMessage httpMessage) {
		// 设置基本信息
		httpMessage.mContext = mContext;
		new PostMessageTask(mContext, obj)
				.execute(httpMessage);
	}

	public static class PostMessageTask extends
			AsyncTask<MLHttpRequestMessage, Void, Object> {

		Context mContext;
		Object message;
		MLHttpRequestMessage _hm;

		public PostMessageTask(Context context, Object message) {
			this.message = message;
			mContext = context;
		}

		public PostMessageTask(String message) {
			this.message = message;
		}

		@Override
		protected void onPreExecute() {
			// A null message skips the dialog, yet the completion paths still call
			// dismissProgressDialog.
			if (message != null) {
				MLDialogUtils.showProgressDialog(
						mContext, message);
			}
		}

		@Override
		protected Object doInBackground(MLHttpRequestMessage... params) {
			Object ret = null;
			MLHttpError err = new MLHttpError();
			try {
				ret = params[0].getWebService().httpPost(
						params[0]);
			} catch (Exception e) {
				// Falling back to the unknown_error string keeps errorMessage non-empty for an
				// exception with no message, which the choice below needs in order to pick the
				// error.
				err.errorMessage = e != null
						&& !MLStrUtil.isEmpty(e.getMessage()) ? e
						.getMessage() : MLToolUtil
						.getResourceString(R.string.unknown_error);
			}

			Object obj = !(MLStrUtil.isEmpty(err.errorMessage)) ? err : ret;
			params[0].obj = obj;
			// Returns the request itself, so onPostExecute receives the callbacks together with
			// the result in obj.
			return params[0];
		}

		@Override
		protected void onPostExecute(Object result) {
			final MLHttpRequestMessage ret = (MLHttpRequestMessage) result;

			if (ret != null && ret.obj != null) {
				if (ret.obj instanceof MLHttpError) {
					MLHttpError err = (MLHttpError) ret.obj;
					// An MLHttpError may also be returned by httpPost itself; one whose message
					// matches SUCCESS ends quietly, with no callback.
					if (MLStrUtil.compare(err.errorMessage, "SUCCESS")) {
						MLDialogUtils.dismissProgressDialog();
					} else {
						// Without an error callback, the error is only toasted and logged.
						if (ret.getHttpResultError() == null) {
							MLToastUtils.showMessage(ret.mContext,
									err.errorMessage);
							Log.i("TAG", "error" + err.errorMessage);
						} else {
							ret.getHttpResultError().error(ret.getHttpType(),
									ret.obj);
						}
						MLDialogUtils.dismissProgressDialog();
					}
				} else {
					Message message = new Message();
					message.obj = ret;
					mHandler.sendMessage(message);
				}

			} else {
				// Reached when httpPost returned null without throwing.
				MLDialogUtils.dismissProgressDialog();
				MLToastUtils.showMessageError(
						ret.mContext, R.string.loading_data_failed);
			}
		}
	}
}
