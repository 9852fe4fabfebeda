/*
 * Serializable shop record with id, name, contact, phone, address and owning user id, all as
 * Gson-exposed strings.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShopData implements Serializable {

	@Expose public String SHOP_CUST_ID;//店铺编号
	@Expose public String SHOPNAME;//店铺名称
	@Expose public String LINKNAME; //联系人名称
	@Expose public String PHONE;    //电话
	@Expose public String SHOPADDRESS; //店铺地址
	@Expose public String USERID; //用户id
}
