package cn.ml.base;

import android.app.Application;
import android.content.Context;

import cn.ml.base.utils.ACache;
import cn.ml.base.utils.MLImageCache;

import com.lidroid.xutils.DbUtils;

public class MLApplication extends Application {
	/** 磁盘缓存: one file per key under the files dir, kept across restarts. */
	public static ACache aCache;
	/** 图片地址缓存, saved into aCache by BaseAct.onDestroy. */
	public static MLImageCache IMAGE_CACHE;
	/** 应用数据库 */
	public static DbUtils db;
	private static Context sAppContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Every static is set again here, so a new Application instance (as each Robolectric test
		// creates) never sees the previous one's stores.
		sAppContext = this;
		aCache = new ACache(this);
		IMAGE_CACHE = new MLImageCache();
		db = DbUtils.create(this, "nmagent.db");
	}

	/** The running application; null before onCreate. */
	public static Context getAppContext() {
		return sAppContext;
	}
}
