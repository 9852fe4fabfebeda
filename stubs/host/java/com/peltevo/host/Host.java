/*
 * Stand-in for the Android device's launcher and activity manager: Robolectric is the Android host here.
 * It starts the app's launcher activity, runs the main looper while the app's requests go on, starts
 * each activity the app asks for in turn, hands results back to the caller, and lets a user's touches
 * and typing be replayed on the screen that shows. AppLauncher and the tests drive the app through it.
 */
package com.peltevo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class Host {

	/** Empty TabHost shadows, so that the real TabHost draws its tab indicators. */
	@Implements(TabHost.class)
	public static class PlainTabHost extends ShadowViewGroup {
		@Implements(TabHost.TabSpec.class)
		public static class PlainTabSpec {
		}
	}

	private final ThreadPoolExecutor background = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Requests to apps outside this one (album, camera, crop), for the host to answer. */
	private final List<Intent> asked = new ArrayList<>();
	private int toastsSeen;

	public Host() {
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity as the device's launcher does, and whatever it goes on to. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		ComponentName launcher = app().getPackageManager().resolveActivity(main, 0).getComponentInfo()
				.getComponentName();
		return start(main.setComponent(launcher));
	}

	/** Starts an activity by intent, as the host does for a screen that nothing in the app opens. */
	public Activity start(Intent intent) {
		push(intent);
		settle();
		return top();
	}

	/** The activity that shows, or null when the app has no screen left. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the main looper until the app's background requests are answered and no screen is pending:
	 * 12 quiet steps of 50 ms, so that a screen the app starts after a short delay (the splash's 500 ms) opens too.
	 */
	public void settle() {
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 12 && System.currentTimeMillis() < end) {
			boolean busy = background.getActiveCount() > 0 || !background.getQueue().isEmpty();
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			busy |= follow();
			quiet = busy ? 0 : quiet + 1;
			if (busy) {
				sleep(20);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts each activity the app asked for and drops the finished ones; true when anything changed. */
	private boolean follow() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				stack.remove(i);
				if (i > 0) {
					handBack(c, stack.get(i - 1).get());
				}
				c.pause().stop().destroy();
				if (i == stack.size() && i > 0) {
					stack.get(i - 1).restart().start().resume();
				}
				changed = true;
			}
		}
		Intent next;
		while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				asked.add(next);
				continue;
			}
			if (!stack.isEmpty() && !top().isFinishing()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			push(next);
			changed = true;
		}
		return changed;
	}

	/** The latest unanswered request of the app to an outside app with this action, or null. */
	public Intent asked(String action) {
		for (int i = asked.size() - 1; i >= 0; i--) {
			if (action.equals(asked.get(i).getAction())) {
				return asked.get(i);
			}
		}
		return null;
	}

	/** Answers a request to an outside app as that app would: its result goes to the screen that asked. */
	public void answer(Intent request, int resultCode, Intent data) {
		asked.remove(request);
		shadowOf(top()).receiveResult(request, resultCode, data);
		settle();
	}

	private void handBack(ActivityController<? extends Activity> finished, Activity caller) {
		try {
			shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished.get()).getResultCode(),
					shadowOf(finished.get()).getResultIntent());
		} catch (RuntimeException notForResult) {
			// started without asking for a result
		}
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no activity " + intent, e);
		}
	}

	/** Root views of every window that shows, bottom first: the activity, then dialogs and pop-ups. */
	public List<View> windows() {
		List<View> roots = new ArrayList<>();
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		for (String name : wm.getViewRootNames()) {
			View root = wm.getRootView(name);
			Activity owner = ownerOf(root);
			if (root != null && root.isShown() && (owner == null || owner == top())) {
				roots.add(root);
			}
		}
		// the screens below the top one stay in the window list while they are stopped: leave them out
		for (int i = 0; i < stack.size() - 1; i++) {
			roots.remove(stack.get(i).get().getWindow().getDecorView());
		}
		return roots;
	}

	/** The activity whose dialog or pop-up this window is; null for a screen's own window. */
	private static Activity ownerOf(View root) {
		Context c = root == null ? null : root.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	/** The view named by its id ("login_btn_login", "android:button1") or by its text, in the topmost window that has it. */
	public View find(String name) {
		List<View> roots = windows();
		int id = idOf(name);
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = id != 0 ? roots.get(i).findViewById(id) : null;
			if (v == null || !v.isShown()) {
				v = byText(roots.get(i), name);
			}
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view shows as " + name);
	}

	private int idOf(String name) {
		boolean android = name.startsWith("android:");
		String plain = android ? name.substring(8) : name;
		return app().getResources().getIdentifier(plain, "id", android ? "android" : app().getPackageName());
	}

	private static View byText(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = byText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void type(String name, String text) {
		EditText et = (EditText) find(name);
		et.requestFocus();
		et.setText(text);
		settle();
	}

	/** Clicks the view; a list row's text clicks that row, unless a clickable view in the row takes the tap. */
	public void click(String name) {
		View v = find(name);
		View row = v;
		for (ViewParent p = v.getParent(); p instanceof View && !row.isClickable(); row = (View) p, p = p.getParent()) {
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(row);
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				settle();
				return;
			}
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	public void longClick(String name) {
		View v = find(name);
		View row = v;
		for (ViewParent p = v.getParent(); p instanceof View; row = (View) p, p = p.getParent()) {
			if (p instanceof AdapterView && ((AdapterView<?>) p).getOnItemLongClickListener() != null) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(row);
				list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
				settle();
				return;
			}
		}
		while (!v.isLongClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performLongClick();
		settle();
	}

	/** Presses the back key on the topmost window. */
	public void back() {
		List<View> roots = windows();
		View root = roots.get(roots.size() - 1);
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Toast texts shown since the last call. */
	public List<String> newToasts() {
		List<String> texts = new ArrayList<>();
		List<Toast> shown = shadowOf(app()).getShownToasts();
		for (int i = toastsSeen; i < shown.size(); i++) {
			texts.add(textOf(shown.get(i)));
		}
		toastsSeen = shown.size();
		return texts;
	}

	private static String textOf(Toast toast) {
		String text = ReflectionHelpers.getField(shadowOf(toast), "text");
		return text != null ? text : String.valueOf(toast.getView());
	}

	/** The visible texts of every window that shows, top window last. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		for (View root : windows()) {
			collect(root, out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0 && !(v instanceof EditText && ((TextView) v).getInputType()
					== (android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD))) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws every window that shows, at the screen's size, into a PNG file. */
	public void screenshot(File file) throws Exception {
		List<View> roots = windows();
		if (roots.isEmpty()) {
			return;
		}
		View base = roots.get(0);
		int w = app().getResources().getDisplayMetrics().widthPixels;
		int h = app().getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		for (View root : roots) {
			if (root != base) {
				canvas.drawColor(0x66000000);
			}
			int[] at = new int[2];
			root.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(root == base ? 0 : (w - root.getWidth()) / 2f, root == base ? 0 : (h - root.getHeight()) / 2f);
			root.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
