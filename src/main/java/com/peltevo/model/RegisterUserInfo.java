/*
 * Serializable record of a registered user's id, mobile number and URL, exposed to Gson.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RegisterUserInfo implements Serializable {

	@Expose
	public String	USERID;
	@Expose
	public String	MOBILE;
	@Expose
	public String	URL;
}
