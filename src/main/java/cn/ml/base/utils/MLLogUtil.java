/*
 * Debug log wrapper; String.valueOf turns a null message into the text "null" before Log.d.
 */
package cn.ml.base.utils;

import android.util.Log;

public class MLLogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
