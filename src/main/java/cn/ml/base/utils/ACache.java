package cn.ml.base.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk store of Serializable values (Strings and Booleans included) by key. Each key is one file,
 * named by the MD5 of the key, under the app's files dir, so values survive a restart.
 */
public class ACache {
	private final File mDir;

	public ACache(Context context) {
		mDir = new File(context.getFilesDir(), "ACache");
		mDir.mkdirs();
	}

	/** Stores value under key; a null value removes the key. */
	public synchronized void put(String key, Serializable value) {
		File file = fileOf(key);
		if (value == null) {
			file.delete();
			return;
		}
		File tmp = new File(mDir, file.getName() + ".tmp");
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(tmp));
			out.writeObject(value);
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				file.delete();
				tmp.renameTo(file);
			}
		} catch (Exception e) {
			Log.e("ACache", "put " + key + " failed", e);
			tmp.delete();
		} finally {
			close(out);
		}
	}

	/** The value stored under key, or null when there is none or it can no longer be read. */
	public synchronized Object getAsObject(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			Log.e("ACache", "read " + key + " failed", e);
			return null;
		} finally {
			close(in);
		}
	}

	/** The stored value as text, or null when there is none. */
	public String getAsString(String key) {
		Object value = getAsObject(key);
		return value == null ? null : value.toString();
	}

	private File fileOf(String key) {
		return new File(mDir, MLToolUtil.MD5(key));
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// nothing left to do
			}
		}
	}
}
