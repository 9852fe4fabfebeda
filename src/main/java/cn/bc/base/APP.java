/*
 * Application subclass that, at process start, stores itself in static fields and then starts push
 * messaging, the crash handler, the map SDK, sharing and the Fresco image pipeline, in that order.
 * Its public static location, city, trade-number and nick fields hold process-wide state for other
 * code.
 */
package cn.bc.base;

import android.content.Context;

import cn.bc.utils.MLCrashHandler;
import cn.jpush.android.api.JPushInterface;
import cn.ml.base.MLApplication;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;

public class APP extends MLApplication {
	public static String latitude="";
	public static String longitude="";
	public static String City_Name="";
	public static String out_trade_no="";
	public static Context applicationContext;
	public final String PREF_USERNAME = "username";
	private static APP instance;
	public static String currentUserNick = "";
	@Override
	public void onCreate() {
		super.onCreate();
		// instance must be assigned before the map SDK is initialised, because that call receives
		// instance and would get null otherwise.
		instance = this;
		applicationContext = this;
		// 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		MLCrashHandler crashHandler = MLCrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		SDKInitializer.initialize(instance);
		initBugly();
		ShareSDK.initSDK(this);
		Fresco.initialize(this);
	}
	private void initBugly() {
	}
	
	public static APP getInstance() {
		return instance;
	}
	
	
}
