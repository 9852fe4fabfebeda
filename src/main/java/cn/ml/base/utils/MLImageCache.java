package cn.ml.base.utils;

import android.content.Context;

import cn.ml.base.MLApplication;

import java.util.HashMap;

/**
 * In-memory map of image URLs to local paths, written to MLApplication.aCache on demand.
 */
public class MLImageCache {
	private final HashMap<String, String> mImages = new HashMap<String, String>();

	/** Persists the current map under key in the disk cache. */
	public synchronized void saveDataToDb(Context context, String key) {
		MLApplication.aCache.put(key, new HashMap<String, String>(mImages));
	}
}
