/*
 * Serializable SMS-code response; ForgetAty reads ISEXISTUSER to decide whether to start its
 * countdown.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SmsData implements Serializable {

	@Expose public String VCODE;
	@Expose public String MESSAGE;
	@Expose public String ISEXISTUSER;
}
