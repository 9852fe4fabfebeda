/*
 * Row of the ml_http_cache table for xUtils DbUtils, with key as the primary key. The no-argument
 * constructor lets the library build rows when reading.
 */
package cn.ml.base.http;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 请求缓存: key为参数的MD5, expiry为过期时间(秒), 0为不过期
 */
@Table(name = "ml_http_cache")
public class MLHttpCacheEntity {
	@Id
	public String key;
	public String value;
	public long expiry;

	public MLHttpCacheEntity() {
	}

	public MLHttpCacheEntity(String key, String value, long expiry) {
		this.key = key;
		this.value = value;
		this.expiry = expiry;
	}
}
