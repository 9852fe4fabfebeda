/*
 * Serializable share entry whose eight string fields are all marked for Gson, including title,
 * summary, link and content.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 分享model */
public class ShareData  implements Serializable{

	@Expose public String id;
	@Expose public String kid;
	@Expose public String title;
	@Expose public String summary;
	@Expose public String link;
	@Expose public String status;
	@Expose public String updateTime;
	@Expose public String content;
}
