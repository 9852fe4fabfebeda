/*
 * In-memory string cache, synchronized per call. Each entry holds an absolute expiry in epoch
 * seconds, or 0 for none, and expired entries are removed when read.
 */
package cn.ml.base.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求内存缓存: expiry为过期时间(秒), 0为不过期
 */
public class MLHttpCache {

	private final Map<String, MLHttpCacheEntity> mCache = new HashMap<String, MLHttpCacheEntity>();

	public synchronized void put(String key, String value, long expiry) {
		mCache.put(key, new MLHttpCacheEntity(key, value, expiry));
	}

	/** 没有或已过期时为 null */
	public synchronized String get(String key) {
		MLHttpCacheEntity entity = mCache.get(key);
		if (entity == null) {
			return null;
		}
		// Whole seconds are compared: an entry with expiry 1000 is still returned at 1000.9 s and
		// is removed from 1001 s on.
		if (entity.expiry != 0
				&& System.currentTimeMillis() / 1000 > entity.expiry) {
			mCache.remove(key);
			return null;
		}
		return entity.value;
	}

	public synchronized void remove(String key) {
		mCache.remove(key);
	}
}
