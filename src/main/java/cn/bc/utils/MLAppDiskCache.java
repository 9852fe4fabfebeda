/*
 * Keeps the app's session data (users, WeChat login, shops, city, addresses, push data, images and
 * a few strings and flags) in the shared cache APP.aCache, each item under its own fixed string
 * key. Every setter writes one entry and the matching getter reads it back, either casting the
 * stored object or reading it as text, so any caller of this class sees what another caller last
 * stored under that key. A getter that casts expects the entry to have been written by its own
 * setter. setUserFromWeiXin is the only method that combines entries, merging WeChat login fields
 * into the cached user before writing it back.
 */
package cn.bc.utils;

import cn.bc.base.APP;

import com.peltevo.model.CityData;
import com.peltevo.model.CustomerAddress;
import com.peltevo.model.CustomerAndAddressData;
import com.peltevo.model.DefaultShopData;
import com.peltevo.model.InfoRealImageData;
import com.peltevo.model.RegisterUserInfo;
import com.peltevo.model.ShopData;
import com.peltevo.model.UserInfo;
import com.peltevo.model.WeiXin;

//此类为缓存的统一管理类,数据存放在APP.aCache中
public class MLAppDiskCache {

	public static void setUser(UserInfo data) {
		// Replaces any cached user as a whole, including the fields that setUserFromWeiXin leaves
		// untouched.
		APP.aCache.put("ACACHE_CM_USER", data);
	}

	public static UserInfo getUser() {
		// Yields null when no user is cached, which setUserFromWeiXin checks before starting a
		// fresh UserInfo; an entry of another type under this key would make the cast throw.
		return (UserInfo) APP.aCache.getAsObject("ACACHE_CM_USER");
	}

	// 注册用户信息,存入缓存
	public static void setRegisterUser(RegisterUserInfo data) {
		APP.aCache.put("ACACHE_CM_REGISTER_USER", data);
	}

	public static RegisterUserInfo getRegisterUser() {
		return (RegisterUserInfo) APP.aCache.getAsObject("ACACHE_CM_REGISTER_USER");
	}

	// 默认店铺,存入缓存
	public static void setDefaultShop(DefaultShopData data) {
		APP.aCache.put("ACACHE_CM_DEFAULT_SHOP", data);
	}

	public static DefaultShopData getDefaultShop() {
		return (DefaultShopData) APP.aCache.getAsObject("ACACHE_CM_DEFAULT_SHOP");
	}

	// weixin
	// 微信信息,存入缓存
	public static void setWeiXin(WeiXin weiXin) {
		APP.aCache.put("ACACHE_CM_WECHAT", weiXin);
	}

	/**
	 * A WeChat login answers the user's ids and shop as WeiXin, while the screens read them from
	 * the cached user: they are copied into it, keeping a cached phone and password. A password
	 * emptied by a logout becomes null, so that the next start repeats this WeChat login.
	 */
	public static void setUserFromWeiXin(WeiXin weiXin) {
		// When a user exists the cache is read twice. When none exists, every field not copied
		// below stays at its UserInfo default.
		UserInfo user = getUser() == null ? new UserInfo() : getUser();
		user.userid = weiXin.userid;
		user.defaultuserid = weiXin.defaultuserid;
		user.shop_short_name = weiXin.shop_short_name;
		user.name = weiXin.name;
		user.shop_cust_id = weiXin.shop_cust_id;
		// "".equals is null-safe: a null password stays null, and any non-empty password is kept
		// unchanged.
		if ("".equals(user.pwd)) {
			user.pwd = null;
		}
		// Stores the merged user under the user key, replacing the previous entry.
		setUser(user);
	}

	public static WeiXin getWeiXin() {
		return (WeiXin) APP.aCache.getAsObject("ACACHE_CM_WECHAT");
	}

	// push
	public static void setPushInfo(String data) {
		APP.aCache.put("ACACHE_CM_PUSH", data);
	}

	public static String getPushInfo() {
		return (String) APP.aCache.getAsObject("ACACHE_CM_PUSH");
	}

	// message
	public static void setPushMessage(String data) {
		APP.aCache.put("ACACHE_CM_PUSH_MESSAGE", data);
	}

	public static String getPushMessage() {
		return (String) APP.aCache.getAsObject("ACACHE_CM_PUSH_MESSAGE");
	}

	// child customer address
	public static void setChildCustomerAddress(CustomerAddress data) {
		APP.aCache.put("ACACHE_CM_CHILD_CUSTOMER_ADDRESS", data);
	}

	public static CustomerAddress getChildCustomerAddress() {
		return (CustomerAddress) APP.aCache
				.getAsObject("ACACHE_CM_CHILD_CUSTOMER_ADDRESS");
	}

	// shares the cache key with setChildCustomerAddress
	public static void setChildCustomerAddress2(CustomerAddress data) {
		APP.aCache.put("ACACHE_CM_CHILD_CUSTOMER_ADDRESS", data);
	}

	public static CustomerAddress getChildCustomerAddress2() {
		// Returns the same entry as getChildCustomerAddress, whichever of the two setters wrote
		// last.
		return (CustomerAddress) APP.aCache
				.getAsObject("ACACHE_CM_CHILD_CUSTOMER_ADDRESS");
	}

	// parent customer and address
	public static void setParentCustomerAddress(CustomerAndAddressData data) {
		APP.aCache.put("ACACHE_CM_PARENT_CUSTOMER_AND_ADDRESS", data);
	}

	public static CustomerAndAddressData getParentCustomerAddress() {
		return (CustomerAndAddressData) APP.aCache
				.getAsObject("ACACHE_CM_PARENT_CUSTOMER_AND_ADDRESS");
	}

	// shares the cache key with setParentCustomerAddress
	public static void setParentCustomerAddress2(CustomerAndAddressData data) {
		APP.aCache.put("ACACHE_CM_PARENT_CUSTOMER_AND_ADDRESS", data);
	}

	public static CustomerAndAddressData getParentCustomerAddress2() {
		// Reads the same key as getParentCustomerAddress, so both getters always return the same
		// stored value.
		return (CustomerAndAddressData) APP.aCache
				.getAsObject("ACACHE_CM_PARENT_CUSTOMER_AND_ADDRESS");
	}

	// shopMessage
	// 店铺信息,存入缓存
	public static void setShop(ShopData data) {
		APP.aCache.put("ACACHE_CM_SHOP", data);
	}

	public static ShopData getShop() {
		return (ShopData) APP.aCache.getAsObject("ACACHE_CM_SHOP");
	}

	// CITY
	// 城市信息,存入缓存
	public static void setCity(CityData data) {
		APP.aCache.put("ACACHE_CM_CITY", data);
	}

	public static CityData getCity() {
		return (CityData) APP.aCache.getAsObject("ACACHE_CM_CITY");
	}

	// InfoRealName
	// 实名信息图片
	public static void setInfoRealNameImage(InfoRealImageData data) {
		APP.aCache.put("ACACHE_CM_INFO_REAL_NAME_IMAGE_DATA", data);
	}

	public static InfoRealImageData getInfoRealNameImage() {
		return (InfoRealImageData) APP.aCache
				.getAsObject("ACACHE_CM_INFO_REAL_NAME_IMAGE_DATA");
	}

	// me info
	// 图片路径
	public static void setMeInfoImage(String data) {
		APP.aCache.put("ACACHE_CM_ME_INFO_PHOTO", data);
	}

	public static String getMeinfoImage() {
		// Read as text with getAsString instead of being cast, like the trade number and socket
		// strings below.
		return APP.aCache.getAsString("ACACHE_CM_ME_INFO_PHOTO");
	}

	// Private
	public static void setPrivateData(Boolean data) {
		APP.aCache.put("ACACHE_CM_PRIVATE", data);
	}

	public static Boolean getPrivateData() {
		// The Boolean may be null when nothing is stored, and a caller that unboxes it to boolean
		// would then throw NullPointerException.
		return (Boolean) APP.aCache.getAsObject("ACACHE_CM_PRIVATE");
	}

	// TRADENO
	public static void setOrderKid(String data) {
		// Each call overwrites the stored trade number, so only the latest one is kept.
		APP.aCache.put("ACACHE_CM_TRADENO", data);
	}

	public static String getOrderKid() {
		return APP.aCache.getAsString("ACACHE_CM_TRADENO");
	}

	public static void setSocket(String data) {
		APP.aCache.put("ACACHE_CM_SOCKET", data);
	}

	public static String getSocket() {
		return APP.aCache.getAsString("ACACHE_CM_SOCKET");
	}

}
