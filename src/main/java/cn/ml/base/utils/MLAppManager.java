package cn.ml.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈: the app's live activities, in the order they were created.
 */
public class MLAppManager {
	private static final MLAppManager INSTANCE = new MLAppManager();
	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static MLAppManager getAppManager() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	/** Removes the activity from the stack and finishes it unless it is already finishing. */
	public void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		mActivities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Finishes every activity tracked at this moment and empties the stack. An activity that was
	 * just started is not tracked until its onCreate runs, so it survives. The process keeps running.
	 */
	public void AppExit(Context context) {
		List<Activity> activities = new ArrayList<Activity>(mActivities);
		mActivities.clear();
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Starts cls from act, with obj (when not null) as the Serializable extra "Data"; for a result
	 * when requestCode is not -1.
	 */
	public static void startActivity(Activity act, Class cls, Object obj, int requestCode) {
		Intent intent = intentFor(act, cls, obj);
		if (requestCode != -1) {
			act.startActivityForResult(intent, requestCode);
		} else {
			act.startActivity(intent);
		}
	}

	/** An intent for cls with obj (when not null) as the Serializable extra "Data". */
	public static Intent intentFor(Context context, Class cls, Object obj) {
		Intent intent = new Intent(context, cls);
		if (obj != null) {
			intent.putExtra("Data", (Serializable) obj);
		}
		return intent;
	}
}
