/*
 * Serializable user record; phone and pwd carry no @Expose, so a Gson instance that requires the
 * annotation skips them.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 用户model */
public class UserInfo implements Serializable{

	@Expose public String userid;
	@Expose public String defaultuserid;
	@Expose public String shop_short_name;
	@Expose public String name;
	@Expose public String shop_cust_id ;
	public String phone;
	public String pwd;
	
}
