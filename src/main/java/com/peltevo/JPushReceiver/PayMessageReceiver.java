/*
 * Handles a broadcast whose "pay" extra holds JSON with tradeno and response fields. It acts only
 * when tradeno equals the order id cached on disk. It uses the cached socket value to skip a
 * tradeno it has already handled.
 */
package com.peltevo.JPushReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLToastUtils;

import com.peltevo.me.MeOrdersClassAty;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMessageReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("socket", "广播接收到：" + intent.getStringExtra("pay"));
		Log.d("socket", "本地订单号：" + MLAppDiskCache.getOrderKid());
		Log.d("socket", "socke本地编号：" + MLAppDiskCache.getSocket());
		// NEW_TASK is required to start an activity from a receiver's context.
		Intent i = new Intent(context, MeOrdersClassAty.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			JSONObject jsonObject = new JSONObject(intent.getStringExtra("pay"));
			String tradeno = jsonObject.getString("tradeno");
			String response = jsonObject.getString("response");//结果
			Log.d("socket", "socket-tradeno：" + tradeno);
			Log.d("socket", "socket-response：" + response);
			String cache = MLAppDiskCache.getSocket();//订单号
			// Example: with cached order "A1", an empty socket cache and the payload
			// {"tradeno":"A1","response":"ok"}, it stores "A1", shows a toast, posts sticky event
			// 29 and opens the orders screen. The same payload sent again matches the socket cache
			// and is ignored.
			if(MLStrUtil.compare(tradeno, MLAppDiskCache.getOrderKid())){
				if (MLStrUtil.isEmpty(cache)) {
					if(MLStrUtil.compare(response, "ok")){
						MLAppDiskCache.setSocket(tradeno);
						MLToastUtils.showMessageSuccess(context, "客户支付成功,请查看");
						EventBus.getDefault().postSticky(new MLEventBusModel(29));
						context.startActivity(i);
					}else{
						MLToastUtils.showMessageError(context, "支付失败");
					}
				} else {
					if(!MLStrUtil.compare(tradeno, MLAppDiskCache.getSocket())){
						if(MLStrUtil.compare(response, "ok")){
							MLAppDiskCache.setSocket(tradeno);
							MLToastUtils.showMessageSuccess(context, "客户支付成功,请查看");
							EventBus.getDefault().postSticky(new MLEventBusModel(29));
							context.startActivity(i);
						}else{
							MLToastUtils.showMessageError(context, "支付失败");
						}
					}
				}
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing field ends up here, and the broadcast is otherwise
			// ignored.
			e.printStackTrace();
		}
		
		
	}
}
