/*
 * Serializable WeChat login record with user and shop ids; wechatunionid lacks @Expose, so a Gson
 * requiring that annotation omits it.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WeiXin implements Serializable {
	
	@Expose public String uuid;
	/**
	 * 用户id
	 */
	@Expose public String userid;
	@Expose public String name;
	/** 跟userid一样 */
	@Expose public String defaultuserid;
	/** 店铺名称 */
	@Expose public String shop_short_name;
	/** 微信唯一标识 */
	public String wechatunionid;
	/** 店铺id */
	@Expose public String shop_cust_id;
}
