package cn.ml.base.utils;

import android.util.Log;

import cn.ml.base.MLApplication;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * MLApplication.db calls that log a DbException instead of throwing it.
 */
public class MLDBUtils {
	public static void saveOrUpdate(Object entity) {
		try {
			MLApplication.db.saveOrUpdate(entity);
		} catch (DbException e) {
			Log.e("MLDBUtils", "saveOrUpdate failed", e);
		}
	}

	/** The first row the selector finds, or null when none or on a database error. */
	public static Object getFirst(Selector selector) {
		try {
			return MLApplication.db.findFirst(selector);
		} catch (DbException e) {
			Log.e("MLDBUtils", "findFirst failed", e);
			return null;
		}
	}
}
