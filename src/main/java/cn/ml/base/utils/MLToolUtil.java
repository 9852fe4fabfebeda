/*
 * Static helpers for hiding the soft keyboard, MD5 hex digests, network state, app version info,
 * and measuring and emptying the app's cache folders. The network and resource lookups use
 * MLApplication's context, so they need its onCreate to have run; the other helpers take a context
 * argument.
 */
package cn.ml.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.ml.base.MLApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MLToolUtil {

	/** 关闭软键盘 of the activity's focused view (or its window when nothing has focus). */
	public static void closeSoftInput(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View view = activity.getCurrentFocus();
		// With no focused view, the decor view still gives a window token to hide the keyboard
		// against; peekDecorView may be null if no window view exists yet.
		if (view == null && activity.getWindow() != null) {
			view = activity.getWindow().peekDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Lower-case hex MD5 of the UTF-8 bytes; null gives null. */
	public static String MD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xff keeps each byte as two digits from 00 to ff, so byte -1 gives
				// "ff" and the result is always 32 characters.
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** True when the system reports an active, connected network. */
	public static boolean isNetworkConnected() {
		// getAppContext is null before MLApplication.onCreate, so a call that early would throw
		// here.
		ConnectivityManager cm = (ConnectivityManager) MLApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getResourceString(int resId) {
		return MLApplication.getAppContext().getString(resId);
	}

	/** versionCode from the manifest; 0 when the package can't be read. */
	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** versionName from the manifest; "" when the package can't be read. */
	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Size of the internal and external cache folders, e.g. "0B", "12.50KB", "3.20MB". */
	public static String getCacheSize(Context context) {
		long size = folderSize(context.getCacheDir());
		// getExternalCacheDir can be null when external storage is unavailable, and folderSize
		// counts that as 0.
		size += folderSize(context.getExternalCacheDir());
		return formatSize(size);
	}

	/** Deletes everything inside the internal and external cache folders. */
	public static void clearAllCache(Context context) {
		// Only the contents are deleted; the cache folders themselves stay.
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long folderSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		// Called on a plain file, it returns the file's length, which ends the recursion.
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles is null for an unreadable directory, which then counts as 0 bytes.
		if (files != null) {
			for (File f : files) {
				size += folderSize(f);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children are deleted first because File.delete fails on a non-empty directory.
				deleteContents(f);
			}
			f.delete();
		}
	}

	private static String formatSize(long size) {
		// Below 1024 bytes the exact count is shown with no decimals, for example "512B".
		if (size < 1024) {
			return size + "B";
		}
		double kb = size / 1024.0;
		if (kb < 1024) {
			// Example: 1536 bytes gives 1.5 KB, shown as "1.50KB"; 1048576 bytes goes on to
			// "1.00MB". Locale.US keeps the decimal point as "." on every device.
			return String.format(Locale.US, "%.2fKB", kb);
		}
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return String.format(Locale.US, "%.2fMB", mb);
		}
		return String.format(Locale.US, "%.2fGB", mb / 1024.0);
	}
}
