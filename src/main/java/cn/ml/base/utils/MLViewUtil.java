package cn.ml.base.utils;

import android.content.Context;

public class MLViewUtil {
	/** dp to pixels at the display's density, rounded. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
