/*
 * Dispatches JPush broadcasts by action. Registration, custom-message, rich-push and
 * connection-change intents are only logged. Received notifications are sorted by title. Payment
 * notices are cleared, and a "认筹支付成功" notice also posts sticky event 29 when its alert equals the
 * cached order id. A "Login" notice forces logout when its text differs from this device's id. Any
 * other notice may raise a dialog unless the app is in the background. Opened notifications go to
 * the orders screen or the message screen, chosen by the alert text that printBundle extracts.
 */
package com.peltevo.JPushReceiver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import cn.bc.utils.MLAppDiskCache;
import cn.jpush.android.api.JPushInterface;
import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.MLAppManager;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLToastUtils;

import com.peltevo.home.JPushMessageAty;
import com.peltevo.me.MeOrdersClassAty;
import com.peltevo.model.UserInfo;
import com.peltevo.nmagent.LoginAty;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Scratch values for each broadcast: every onReceive sets them before reading them, so nothing
	 * read here carries over between broadcasts.
	 */
	private String friend;
	private String newUuid;
	private String oldUuid;
	private String[] numbers = { "1", "2" };
	

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取IMEI号
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is read for every broadcast, though only the "Login" branch compares
		// against it.
		newUuid = TelephonyMgr.getDeviceId();
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id,JPush用户注册成功 : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {// 通知
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String tag = bundle.getString(JPushInterface.EXTRA_ALERT);
			Log.d(TAG, "TITLE--------------------"+ title);
			Log.d(TAG, "orderID------------------" + MLAppDiskCache.getOrderKid());
			Log.d(TAG, "TAG-orderID--------------" + tag);
			if (MLStrUtil.compare(title, "支付成功")){
				// Payment notices are removed from the notification tray as soon as they arrive.
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				JPushInterface.clearNotificationById(context, notifactionId);
			}else if (MLStrUtil.compare(title, "认筹支付成功")){
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				JPushInterface.clearNotificationById(context, notifactionId);
				// Event 29 is raised only when the alert text equals the order id cached on disk;
				// a notice for any other order is just cleared.
				if(MLStrUtil.compare(tag,MLAppDiskCache.getOrderKid())){
					EventBus.getDefault().postSticky(new MLEventBusModel(29));
				}
			}else if (MLStrUtil.compare(title, "Login")) {// 强制下线的通知
				 int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				 JPushInterface.clearNotificationById(context, notifactionId); 
				 // The alert text is compared with this device's id; if they are equal, nothing
				 // beyond clearing the notice happens.
				 oldUuid = printBundle(bundle);
				 if(!MLStrUtil.compare(newUuid,oldUuid)) {
					 if (MLAppDiskCache.getUser() != null) {
	                       UserInfo info = MLAppDiskCache.getUser();
	                       // Only the stored password is blanked; the rest of the cached user
	                       // record is written back unchanged.
	                       info.pwd = "";
	                       MLAppDiskCache.setUser(info);
	                   }
					 Set<String> str = new HashSet<>();
	                 // An empty tag set and an empty alias unbind this device from tag and alias
	                 // targeted pushes.
	                 JPushInterface.setTags(context, str, null);// 删除标签
	                 JPushInterface.setAlias(context, "", null);// 删除别名
	                 Intent ii = new Intent(context, LoginAty.class);
	                 ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                 MLToastUtils.showMessageSuccess(context, "您的账号已在其他终端登录！");
	                 context.startActivity(ii);
	                 // The login activity is started before the app exits, and it needs NEW_TASK
	                 // because a receiver context has no activity task.
	                 MLAppManager.getAppManager().AppExit(context);
				 } 
			}else {
				friend = printBundle(bundle);
				// These three alert texts get no dialog on arrival; they are handled only when the
				// notification is opened.
				if(MLStrUtil.compare(friend,"添加帮办申请") || MLStrUtil.compare(friend,"对方已同意") || MLStrUtil.compare(friend,"支付通知")){
					
				}else{
					//判断程序后台
						pushMsgDialog(context, bundle);
				}
           }
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			friend = printBundle(bundle);
			if(MLStrUtil.compare(friend,"添加帮办申请")){
				
			}else if(MLStrUtil.compare(friend,"对方已同意")){//跳转到我的订单
				Intent intent2 = new Intent(context, MeOrdersClassAty.class);
		        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        context.startActivity(intent2);
			}else if(MLStrUtil.compare(friend,"支付通知")){
			}else{
				Intent i = new Intent(context, JPushMessageAty.class);
				i.putExtras(bundle);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
		     }
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 取出通知内容或自定义消息内容
	private static String printBundle(Bundle bundle) {
		// Scans every key, and if both the alert and the message extras are present, the one met
		// last in the key set's iteration order wins. Returns an empty string when neither is
		// present.
		String str = "";
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_ALERT)) {
				str = bundle.getString(key);
			} else if (key.equals(JPushInterface.EXTRA_MESSAGE)) {
				str = bundle.getString(key);
			}
		}
		return str.toString();
	}

	private void pushMsgDialog(final Context context, final Bundle bundle) {
		// 判断后台程序
		if (!isBackground(context)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("示例房产顾问");
			builder.setMessage("您有新的消息，请查看");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(context, JPushMessageAty.class);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dia = builder.create();
			// A system-alert window type lets the dialog appear from a receiver context, which has
			// no activity window to attach to.
			dia.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dia.show();
		}

	}

	/**
	 * 判断应用是否在后台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context) {
		boolean isBackground = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Stops at the first process named after this package. Only an importance exactly equal to
		// IMPORTANCE_BACKGROUND counts as background, so a process at 300 (service) or 500 (empty)
		// is reported as foreground.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				/*
				 * BACKGROUND=400 EMPTY=500 FOREGROUND=100
				 * GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
				 */
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					isBackground = true;
					Log.i("isBackground", "后台" + appProcess.processName);
				} else {
					isBackground = false;
					Log.i("isBackground", "前台" + appProcess.processName);
				}
				return isBackground;
			}
		}
		return isBackground;
	}


}
