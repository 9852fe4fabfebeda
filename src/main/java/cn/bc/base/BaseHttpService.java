/*
 * Sends the app's HTTP requests and turns the server's JSON envelopes into parsed result objects,
 * with a memory cache and a database-backed response cache in front. Service subclasses call
 * getCommentResponse or getCommentResponses. Those go through the cache-aware post, then
 * postString for the network, then getResponseInputStream to read a 200 body. The static
 * sHttpCache is shared by every instance and is keyed by the MD5 of a message's encrypted
 * parameters, which is also the key of the disk rows. A server code of 30000 makes the parsers log
 * in again with the stored account or WeChat id and repeat the same request.
 */
package cn.bc.base;

import android.content.Context;
import android.util.Log;

import cn.bc.http.CookieManage;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpResponseDiskCahe;
import cn.bc.http.MLHttpResponseModel;
import cn.bc.http.MLHttpType;
import cn.bc.http.MLHttpUrl;
import cn.bc.http.ZMParserResponse;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.exception.MLHttpException;
import cn.ml.base.exception.MLParserException;
import cn.ml.base.http.MLHttpCache;
import cn.ml.base.http.MLHttpCacheEntity;
import cn.ml.base.http.MLHttpParam;
import cn.ml.base.http.MyHttpClient;
import cn.ml.base.utils.MLDBUtils;
import cn.ml.base.utils.MLJsonParser;
import cn.ml.base.utils.MLLogUtil;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLToolUtil;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.peltevo.model.UserInfo;
import com.peltevo.model.WeiXin;
import com.peltevo.services.CmService;
import com.peltevo.services.WechatService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP接口服务基类
 * 
 */
public class BaseHttpService {

	/** 内存缓存 */
	public final static MLHttpCache sHttpCache = new MLHttpCache();

	/**
	 * 公用post请求方法
	 * 
	 * @param httpMessage
	 *            POST消息对象
	 * @return
	 * @throws MLParserException
	 * @throws MLHttpException
	 */
	protected <T> String post(MLHttpRequestMessage httpMessage, Class<T> cls)
			throws MLParserException, MLHttpException {
		// Defaults the response type to JSON; the returned string is either the raw server body or
		// a cache hit.
		return post(httpMessage, cls, MLHttpType.ResponseType.JSON);
	}

	/**
	 * Returns a cached body when a valid one exists; otherwise posts to the server and refreshes
	 * the caches. Example with disk caching on and repeat off: a fresh disk row is returned at
	 * once with no network call. With repeat on, the disk lookup yields null, so the request
	 * always goes to the network and the fresh body is compared with the stored one.
	 */
	protected <T> String post(MLHttpRequestMessage httpMessage, Class<T> cls,
			MLHttpType.ResponseType responseType) throws MLParserException,
			MLHttpException {
		String ret = null;
		boolean configMemoryHttpCache = httpMessage.isConfigMemoryHttpCache();
		long memoryExpiry = httpMessage.getConfigMemoryHttpCacheExpiry();
		boolean configDiskHttpCache = httpMessage.isConfigDiskHttpCache();
		boolean configDiskHttpCacheRepeat = httpMessage
				.isConfigDiskHttpCacheRepeat();
		long diskExpiry = httpMessage.getConfigDiskHttpCacheExpiry();
		String url = MLHttpUrl.getUrl(httpMessage.getHttpType());
		// Memory and disk entries share this key, so two messages with the same encrypted
		// parameters hit the same cache entries.
		String key = MLToolUtil.MD5(httpMessage.getParamsEncrypt());

		// Memory is checked even when only disk caching is on, because a network result for a
		// disk-cached request is also put into memory further down.
		if (configMemoryHttpCache || configDiskHttpCache) {
			ret = getResponseFromMemory(key, httpMessage, memoryExpiry);
		}
		if (MLStrUtil.isEmpty(ret)) {
			if (configDiskHttpCache) {
				String retDiskCache = getResponseFromDisk(
						configDiskHttpCacheRepeat, diskExpiry, key,
						httpMessage, cls, responseType);
				// Only a non-repeat hit returns early. In every other case ret takes the disk
				// value, which getResponseFromDisk leaves null in repeat mode.
				if (!MLStrUtil.isEmpty(retDiskCache)
						&& !configDiskHttpCacheRepeat) {
					return retDiskCache;
				}
				ret = retDiskCache;
			}
		}
		if (MLStrUtil.isEmpty(ret)) {
			ret = postString(url, httpMessage);
			// A request without memory caching drops any older memory entry under the same key, so
			// a later lookup cannot return an outdated body.
			if (configMemoryHttpCache) {
				sHttpCache.put(key, ret, memoryExpiry);
			} else {
				sHttpCache.remove(key);
			}

			if (configDiskHttpCache) {
				boolean flag = compareDiskCache(ret, key);

				// When the new body matches the stored one, the call ends with an MLHttpException
				// whose message is "SUCCESS" instead of returning the body, so callers see that
				// message when nothing changed. The memory update above has already happened, but
				// the database row is not rewritten.
				if (flag) {
					throw new MLHttpException("SUCCESS");
				}
				// Puts the body in memory with the disk expiry, replacing any entry set just
				// above, so the next call finds it through the memory check. The database row is
				// then inserted or updated under the same key.
				sHttpCache.put(key, ret, diskExpiry);
				MLHttpCacheEntity entity = new MLHttpCacheEntity(key, ret,
						diskExpiry);
				MLDBUtils.saveOrUpdate(entity);
			}
		}

		return ret;
	}

	/**
	 * 远程请求数据比较磁盘缓存
	 * 
	 * @param ret
	 * @param key
	 * @return
	 */
	private boolean compareDiskCache(String ret, String key) {
		// Returns true only when a stored row exists, has not expired, and its "res" object equals
		// the new body's "res" object. Other fields of the envelope are left out of the
		// comparison.
		MLHttpCacheEntity diskCache = (MLHttpCacheEntity) MLDBUtils
				.getFirst(Selector.from(MLHttpCacheEntity.class).where(
						WhereBuilder.b("key", "=", key)));
		String retDiskCache = null;
		if (diskCache != null) {
			long newTime = System.currentTimeMillis() / 1000;
			// Expiry is compared with the current time in whole seconds; an expiry of 0 means the
			// row never expires.
			if (newTime <= diskCache.expiry || diskCache.expiry == 0) {
				retDiskCache = diskCache.value;
				// If either body is not JSON, or has a "res" that is not an object, parsing fails
				// and the method returns false, so the caller stores the new body.
				try {
					if (ret != null) {
						if (!new JSONObject(ret).isNull("res")) {
							ret = new JSONObject(ret).getJSONObject("res")
									.toString();
						}
					}
					if (retDiskCache != null) {
						if (!new JSONObject(retDiskCache).isNull("res")) {
							retDiskCache = new JSONObject(retDiskCache)
									.getJSONObject("res").toString();
						}
					}
				} catch (Exception e) {
					return false;
				}
				return MLStrUtil.compare(ret, retDiskCache);
			}
		}
		return false;
	}

	/**
	 * 内存缓存取值
	 * 
	 * @param key
	 * @param httpMessage
	 * @param memoryExpiry
	 * @return
	 * @throws MLHttpException
	 * @throws MLParserException
	 */
	private String getResponseFromMemory(String key,
			MLHttpRequestMessage httpMessage, long memoryExpiry)
			throws MLHttpException, MLParserException {
		return sHttpCache.get(key);
	}

	/**
	 * 磁盘缓存取值
	 * 
	 * @param configDiskHttpCacheRepeat
	 * @param diskExpiry
	 * @param key
	 * @param httpMessage
	 * @return
	 * @throws MLParserException
	 * @throws MLHttpException
	 */
	private <T> String getResponseFromDisk(boolean configDiskHttpCacheRepeat,
			long diskExpiry, String key, MLHttpRequestMessage httpMessage,
			Class<T> cls, MLHttpType.ResponseType responseType)
			throws MLParserException, MLHttpException {
		String ret = null;
		MLHttpCacheEntity diskCache = (MLHttpCacheEntity) MLDBUtils
				.getFirst(Selector.from(MLHttpCacheEntity.class).where(
						WhereBuilder.b("key", "=", key)));
		String retDiskCache = null;
		if (diskCache != null) {
			long newTime = System.currentTimeMillis() / 1000;

			// Same expiry rule as compareDiskCache: seconds since the epoch, with 0 meaning no
			// expiry. An expired row is treated as absent.
			if (newTime <= diskCache.expiry || diskCache.expiry == 0) {
				retDiskCache = diskCache.value;
			}
		}
		// Only the non-repeat case returns the stored body. In repeat mode the result stays null,
		// so post falls through to the network.
		if (!MLStrUtil.isEmpty(retDiskCache) && !configDiskHttpCacheRepeat) {
			ret = retDiskCache;
		} else if (!MLStrUtil.isEmpty(retDiskCache)
				&& configDiskHttpCacheRepeat) {
			Object data = MLHttpResponseDiskCahe.getData(httpMessage,
					retDiskCache);
			if (data != null) {
				new MLHttpResponseModel(httpMessage.getHttpType(), data);
			}
		}

		return ret;
	}

	/**
	 * 公用get请求方法
	 * 
	 * @param httpMessage
	 * @return
	 * @throws MLHttpException
	 * @throws MLParserException
	 */
	protected InputStream get(MLHttpRequestMessage httpMessage)
			throws MLHttpException, MLParserException {
		// The returned stream is null whenever the server answers with a status other than 200.
		String url = MLHttpUrl.getUrl(httpMessage.getHttpType());
		InputStream ret = this.get(url, httpMessage);
		return ret;
	}

	/**
	 * Sends the parameters as a UTF-8 form body. Unlike postString it sets no cookies, and it logs
	 * only parameter names.
	 */
	protected String post(String url, MLHttpRequestMessage httpMessage)
			throws MLHttpException, MLParserException {
		if (!MLToolUtil.isNetworkConnected()) {
			throw new MLHttpException("网络未连接,请重试!");
		}
		String ret = null;
		InputStream is = null;
		HttpPost request = new HttpPost(url);

		MLLogUtil.d("request", "begin================================================");
		MLLogUtil.d("request", String.format("请求的url：%s", url));

		// 建立参数
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		for (MLHttpParam param : httpMessage.getPostParamList()) {
			MLLogUtil.d("request", String.format("请求的参数{%s}", param.getParamName()));
			nameValuePairs.add(new BasicNameValuePair(param.getParamName(),
					param.getParamValue()));
		}

		HttpResponse response = null;
		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			response = MyHttpClient.getNewInstance(APP.getInstance()).execute(
					request);

		} catch (Exception e) {
			// Any failure while building or executing the request is rethrown as MLHttpException
			// carrying the original message.
			throw new MLHttpException(e != null ? e.getMessage() : null);
		}

		is = getResponseInputStream(response);
		ret = MLJsonParser.getStringFromInputStream(is);
		MLLogUtil.d("request", String.format("请求的结果：%s", ret));
		MLLogUtil.d("request", "end================================================");
		return ret;
	}

	/**
	 * Sends the encrypted parameter string as the raw UTF-8 body; post uses this path for every
	 * request it does not answer from cache. Stored cookies are attached before the call and the
	 * client's cookies are saved after it, so session state carries over to the next request.
	 */
	protected String postString(String url, MLHttpRequestMessage httpMessage)
			throws MLHttpException, MLParserException {
		if (!MLToolUtil.isNetworkConnected()) {
			throw new MLHttpException("网络未连接,请重试!");
		}
		String ret = null;
		InputStream is = null;
		HttpPost request = new HttpPost(url);
		String rquestParam = null;

		rquestParam = httpMessage.getParamsEncrypt();
		Log.i("rquestParam=", "gson后长度:"
				+ (rquestParam == null ? 0 : rquestParam.length()));

		HttpResponse response = null;
		try {
			CookieManage.setCookie(request);
			request.addHeader("User-Agent", "android");

			StringEntity entity = new StringEntity(
					rquestParam, "UTF-8");
			request.setEntity(entity);

			final DefaultHttpClient httpClient = MyHttpClient
					.getNewInstance(APP.getInstance());

			response = httpClient.execute(request);
			// Reads the cookie store of the same client instance that executed the request, since
			// that instance holds this response's cookies.
			CookieManage.add(httpClient.getCookieStore().getCookies());

			is = getResponseInputStream(response);

			ret = MLJsonParser.getStringFromInputStream(is);
			Log.i("ret===", "接口返回ret:" + ret);
		} catch (Exception e) {
			// Every failure in this block, including reading the body, reaches the caller as one
			// fixed message; the original message goes only to the debug log.
			MLLogUtil.d("ERROR", e == null ? "" : ("" + e.getMessage()));
			throw new MLHttpException(
					"网络不稳定！");
		}

		MLLogUtil.d("request",
				"begin================================================");
		MLLogUtil.d("request", String.format("请求的url：%s", url));
		MLLogUtil.d("request",
				String.format("请求的cookie：%s", CookieManage.getCookie()));
		MLLogUtil.d("request",
				String.format("请求的参数长度：%d",
						rquestParam == null ? 0 : rquestParam.length()));
		MLLogUtil.d("request", String.format("请求的结果：%s", ret));
		MLLogUtil.d("request", "end================================================");
		return ret;
	}

	protected InputStream get(String url, MLHttpRequestMessage httpMessage)
			throws MLHttpException, MLParserException {
		InputStream is = null;
		MLLogUtil.d("", "begin================================================");
		MLLogUtil.d("", String.format("请求的url：%s", url));

		HttpResponse response = null;
		String urlparams = "";
		// Parameters are joined as name=value pairs separated by '&' and are not URL-encoded here.
		// Example: a=1 and b=2 give url?a=1&b=2; with no parameters the URL is left unchanged.
		for (MLHttpParam param : httpMessage.getPostParamList()) {
			MLLogUtil.d("", String.format("请求的参数{%s:%s}", param.getParamName(),
					param.getParamValue()));
			urlparams += (urlparams.isEmpty() ? "" : "&") + (param.getParamName() + "=" + param.getParamValue());
		}

		if (!(urlparams == null || urlparams.equalsIgnoreCase(""))) {
			url = String.format("%s?%s", url, urlparams);
		}
		HttpGet request = new HttpGet(url);

		try {
			response = MyHttpClient.getNewInstance(APP.getInstance()).execute(
					request);
		} catch (Exception e) {
			throw new MLHttpException(e != null ? e.getMessage() : null);
		}
		is = getResponseInputStream(response);
		return is;
	}

	/**
	 * Uploads every path that exists on disk as a part named "file", plus an "is300" field set to
	 * "0", then returns the strings in the response's res.data array. Paths that don't exist are
	 * skipped without error, so a list of only missing paths still sends a request carrying just
	 * the "is300" field.
	 */
	protected List<String> postAttach(String url, List<String> postParams)
			throws MLHttpException, MLParserException {
		HttpPost request = new HttpPost(url);
		InputStream is = null;
		String ret = null;
		List<String> id = new ArrayList<String>();
		HttpResponse response = null;
		MLLogUtil.d("", "begin====上传文件==============================");
		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			for (String param : postParams) {
				File file = new File(param);
				if (file.exists()) {
					entity.addPart("file", new FileBody(new File(param)));
					MLLogUtil.d("文件", param);
				}
			}
			ContentBody contentBody = new StringBody("0",
					Charset.forName("UTF-8"));
			entity.addPart("is300", contentBody);
			request.setEntity(entity);
			response = MyHttpClient.getNewInstance(APP.getInstance()).execute(
					request);
		} catch (Exception e) {
			throw new MLHttpException(e != null ? e.getMessage() : null);
		}

		ret = MLJsonParser.getStringFromInputStream(getResponseInputStream(response));
		MLLogUtil.d("", String.format("请求的结果：%s", ret));
		MLLogUtil.d("", "end================================================");
		try {
			JSONObject jb = new JSONObject(ret);
			JSONArray array = jb.getJSONObject("res").getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				id.add((String) array.get(i));
			}
		} catch (JSONException e) {
			// A body that is not JSON, or has no res.data array, ends in this message.
			throw new MLHttpException("请检查图片是否正确");
		}
		return id;
	}

	/**
	 * 普通连接请求
	 * 
	 * @param response
	 * @return
	 * @throws MLHttpException
	 */
	private InputStream getISFromRespone(HttpResponse response)
			throws MLHttpException {
		InputStream is = null;
		try {
			is = response.getEntity().getContent();
			// Wraps the entity's content stream in a buffer; nothing here closes it, so it stays
			// open for the caller to read.
			return new BufferedInputStream(is);
		} catch (Exception e) {
			throw new MLHttpException(e != null ? e.getMessage() : null);
		}
	}

	/**
	 * 获取正确的返回的输入流
	 * 
	 * @param response
	 * @return
	 * @throws MLHttpException
	 */
	private InputStream getResponseInputStream(HttpResponse response)
			throws MLHttpException {
		InputStream is = null;
		try {
			if (response != null) {
				int responseCode = response.getStatusLine().getStatusCode();
				Log.i("JBJSONCODE", "接口返回响应码responseCode:" + responseCode);
				// Only status 200 yields a stream. Any other status returns null rather than
				// throwing, so callers receive null for error statuses.
				switch (responseCode) {
				case HttpStatus.SC_OK: // 正确连接
					is = getISFromRespone(response);
					break;
				default: // 错误连接
					break;
				}
			}
		} catch (Exception e) {
			throw new MLHttpException(e != null ? e.getMessage() : null);
		}
		return is;
	}

	/**
	 * 服务器返回解析
	 * 
	 * @param httpMessage
	 * @return
	 * @throws MLParserException
	 * @throws MLHttpException
	 */
	protected <T> Object getCommentResponse(MLHttpRequestMessage httpMessage)
			throws MLParserException, MLHttpException {
		Object result = null;
		// Expects an envelope with "state" and a "res" object holding "code", "msg" and "data".
		// Example: state 1 and code 40000 with data present returns the parsed object or list; the
		// same with data null returns the Integer 40000. A state other than 1 fails with the
		// top-level msg.
		String ret = post(httpMessage, httpMessage.getClsResult());
		Log.i("JBJSON", "接口返回json:" + ret);
		try {
			JSONObject jb = new JSONObject(ret);
			if (jb.getInt("state") == 1) {
				int ret_state = jb.getJSONObject("res").getInt("code");
				if (ret_state == 40000) { // 正确
					if (!jb.getJSONObject("res").isNull("data")) {
						// isResList decides the parse. If set, data is read as an array and parsed
						// into a list; otherwise it is read as a string and parsed into one object
						// of getClsResult.
						if (httpMessage.isResList()) {
							String ret_data = jb.getJSONObject("res")
									.getJSONArray("data").toString();
							Log.i("JBJSON", "接口返回listdata:" + ret_data);
							result = ZMParserResponse.parserListResponse(
									MLHttpType.ResponseType.JSON, ret_data,
									httpMessage.getClsResult());
						} else {
							String ret_data = jb.getJSONObject("res").optString(
									"data");
							Log.i("JBJSON", "接口返回data:" + ret_data);
							result = ZMParserResponse.parserResponse(
									MLHttpType.ResponseType.JSON, ret_data,
									httpMessage.getClsResult());
						}
					} else {
						result = ret_state;
						Log.i("JBJSON", "data为空-->>>>");
					}
				} else {
					// Code 30000 triggers a re-login with the stored account and then a recursive
					// retry of the same message. The retry runs only when the re-login is accepted
					// (tag 40000); no stored account, or a refused re-login, ends in an error.
					if (ret_state == 30000) { // 重新登录后重试请求
						int tag = getLoginParams(httpMessage.mContext);
						if (tag != 40000) { // 重新登录未成功时不再重试
							Log.i("MLHttpException=",
									"cook超时:" + jb.getJSONObject("res")
											.getString("msg"));
							throw new MLHttpException(jb.getJSONObject("res")
									.optString("msg"));
						}
						result = getCommentResponse(httpMessage);
					} else {
						Log.i("MLHttpException=",
								"接口异常:" + jb.getJSONObject("res").getString(
										"msg"));
						// Any code other than 40000 and 30000 fails with the server's res.msg.
						throw new MLHttpException(jb.getJSONObject("res")
								.optString("msg"));
					}

				}
			} else {
				Log.i("MLHttpException=", "服务器异常:" + jb.getString("msg"));
				throw new MLHttpException(jb.optString("msg"));
			}
		} catch (Exception e) {
			// This catch also receives the MLHttpExceptions thrown above, so their messages are
			// kept, wrapped in a new exception.
			Log.i("MLHttpException=", "e:" + e.getMessage());
			throw new MLHttpException(e.getMessage());
		}
		return result;
	}

	/**
	 * 登陆参数
	 * 
	 * @param context
	 * @return
	 * @throws MLParserException
	 * @throws MLHttpException
	 * @throws JSONException
	 */
	private int getLoginParams(Context context) throws MLParserException,
			MLHttpException, JSONException {
		// Returns 0 when no user is stored. Otherwise it returns the res.tag of a LOGIN request
		// sent with the stored MOBILE and PWD values; the caller retries only for tag 40000.
		int tag = 0;
		final UserInfo info = MLAppDiskCache.getUser();
		if (info != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("MOBILE", info.name);
			map.put("PWD", info.pwd);
			MLHttpRequestMessage httpMessage = new MLHttpRequestMessage(
					MLHttpType.RequestType.LOGIN, map, UserInfo.class,
					CmService.getInstance());
			// The login goes through the same cache-aware post as any other request, so the login
			// message's own cache settings apply.
			String ret = post(httpMessage, httpMessage.getClsResult());
			try {
				JSONObject jb = new JSONObject(ret);
				if (jb.getInt("state") == 1) {
					// A state other than 1 fails with the server's msg, and JSON errors are
					// rethrown as MLHttpException too.
					tag = jb.getJSONObject("res").getInt("tag");
				} else {
					throw new MLHttpException(jb.optString("msg"));
				}
			} catch (Exception e) {
				throw new MLHttpException(e.getMessage());
			}
		}
		return tag;
	}

	/**
	 * 服务器返回解析
	 * 
	 * @param httpMessage
	 * @return
	 * @throws MLParserException
	 * @throws MLHttpException
	 */
	protected <T> Object getCommentResponses(MLHttpRequestMessage httpMessage)
			throws MLParserException, MLHttpException {
		// Same envelope handling as getCommentResponse, except that code 30000 logs in again
		// through the stored WeChat union id instead of the stored phone and password. Outcomes
		// are not logged here.
		String ret = post(httpMessage, httpMessage.getClsResult());

		try {
			JSONObject jb = new JSONObject(ret);
			Log.i("JSON", "微信接口返回" + jb);
			if (jb.getInt("state") == 1) {
				Object result = null;
				int ret_state = jb.getJSONObject("res").getInt("code");
				if (ret_state == 40000) { // 正确
					if (!jb.getJSONObject("res").isNull("data")) {
						if (httpMessage.isResList()) {
							String ret_data = jb.getJSONObject("res")
									.getJSONArray("data").toString();
							Log.i("JSON==", "接口返回datas:" + ret_data);
							result = ZMParserResponse.parserListResponse(
									MLHttpType.ResponseType.JSON, ret_data,
									httpMessage.getClsResult());
						} else {
							String ret_data = jb.getJSONObject("res").optString(
									"data");
							result = ZMParserResponse.parserResponse(
									MLHttpType.ResponseType.JSON, ret_data,
									httpMessage.getClsResult());
						}
					} else {
						result = ret_state;
					}
				} else {
					if (ret_state == 30000) { // 重新登录后重试请求
						int tag = getLoginParamss(httpMessage.mContext);
						if (tag != 40000) { // 重新登录未成功时不再重试
							throw new MLHttpException(jb.getJSONObject("res")
									.optString("msg"));
						}
						result = getCommentResponses(httpMessage);
					} else {
						throw new MLHttpException(jb.getJSONObject("res")
								.optString("msg"));
					}

				}
				return result;
			} else {
				throw new MLHttpException(jb.optString("msg"));
			}
		} catch (Exception e) {
			throw new MLHttpException(e.getMessage());
		}
	}

	/**
	 * 登陆参数
	 * 
	 * @param context
	 * @return
	 * @throws MLParserException
	 * @throws MLHttpException
	 * @throws JSONException
	 */
	private int getLoginParamss(Context context) throws MLParserException,
			MLHttpException, JSONException {
		// Returns 0 when no WeChat record is stored. Otherwise it sends USER_LOGINBYWECHAT with
		// WECHATUNIONID and returns res.tag, with the same error handling as getLoginParams.
		int tag = 0;
		final WeiXin weiXin = MLAppDiskCache.getWeiXin();
		if (weiXin != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("WECHATUNIONID", weiXin.wechatunionid);
			MLHttpRequestMessage httpMessage = new MLHttpRequestMessage(
					MLHttpType.RequestType.USER_LOGINBYWECHAT, map, WeiXin.class,
					WechatService.getInstance());
			String ret = post(httpMessage, httpMessage.getClsResult());
			try {
				JSONObject jb = new JSONObject(ret);
				if (jb.getInt("state") == 1) {
					tag = jb.getJSONObject("res").getInt("tag");
				} else {
					throw new MLHttpException(jb.optString("msg"));
				}
			} catch (Exception e) {
				throw new MLHttpException(e.getMessage());
			}
		}
		return tag;
	}

}
