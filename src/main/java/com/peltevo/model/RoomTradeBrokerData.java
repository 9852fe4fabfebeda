/*
 * Serializable Gson record with a broker's withdrawable point total and two further status
 * strings.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RoomTradeBrokerData implements Serializable{

	/** 可提现积分，0代表不可提现*/
	@Expose public String totalpoints;
	@Expose public String isRealy;
	@Expose public String withdrawYes;
}
