package cn.bc.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.bc.http.IHttpResultError;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.utils.MLHttpRequestUtils;
import cn.ml.base.utils.MLAppManager;
import cn.ml.base.utils.MLToastUtils;

/**
 * Base of the tab fragments: requests, messages and screen starts as BaseAct has them.
 */
public class BaseFrag extends Fragment {

	protected void loadData(Context context, Object message, MLHttpRequestMessage httpMessage,
			IHttpResultSuccess success) {
		loadData(context, message, httpMessage, success, null);
	}

	protected void loadData(Context context, Object message, MLHttpRequestMessage httpMessage,
			IHttpResultSuccess success, IHttpResultError error) {
		// The error callback may be null, as the shorter overloads pass it.
		httpMessage.setHttpResultSuccess(success);
		httpMessage.setHttpResultError(error);
		httpMessage.mContext = context;

		MLHttpRequestUtils.loadData(context, message, httpMessage);
	}

	public void showMessage(Context contex, Object obj) {
		MLToastUtils.showMessage(contex, obj);
	}

	public void showMessageSmile(Context contex, Object obj) {
		MLToastUtils.showMessageSmile(contex, obj);
	}

	protected void startAct(Fragment frag, Class cls) {
		// -1 is passed as the requestCode when no result is wanted.
		startAct(frag, cls, null, -1);
	}

	protected void startAct(Fragment frag, Class cls, Object obj) {
		startAct(frag, cls, obj, -1);
	}

	/**
	 * Starts cls from the fragment's activity with obj (when not null) as the extra "Data"; for a
	 * result to the fragment itself when requestCode is not -1.
	 */
	protected void startAct(Fragment frag, Class cls, Object obj, int requestCode) {
		Intent intent = MLAppManager.intentFor(frag.getActivity(), cls, obj);
		if (requestCode != -1) {
			frag.startActivityForResult(intent, requestCode);
		} else {
			frag.startActivity(intent);
		}
	}

	protected Fragment getFragment() {
		return this;
	}
}
