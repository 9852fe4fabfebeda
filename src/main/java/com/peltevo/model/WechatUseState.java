/*
 * Serializable pair of a WeChat union id and its binding-status string.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WechatUseState implements Serializable {
	/** 微信唯一标识 */
	@Expose public String wechatunionid;
	/** 0 代表要绑定 1 不需要绑定*/
	@Expose public String status;
}
