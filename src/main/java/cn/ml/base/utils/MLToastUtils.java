package cn.ml.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. The message is a string resource id when it is an Integer, else its toString.
 */
public class MLToastUtils {

	public static void showMessage(Context context, Object obj) {
		Toast.makeText(context, text(context, obj), Toast.LENGTH_SHORT).show();
	}

	public static void showMessageSuccess(Context context, Object obj) {
		showMessage(context, obj);
	}

	public static void showMessageError(Context context, Object obj) {
		showMessage(context, obj);
	}

	public static void showMessageWarning(Context context, Object obj) {
		showMessage(context, obj);
	}

	public static void showMessageSmile(Context context, Object obj) {
		showMessage(context, obj);
	}

	static String text(Context context, Object obj) {
		if (obj instanceof Integer) {
			return context.getString((Integer) obj);
		}
		return String.valueOf(obj);
	}
}
