/*
 * Serializable study-material entry with title, project, file and download URLs, creation time,
 * type id and file name, all exposed to Gson.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class StudyData implements Serializable{

	@Expose
	public String kid;
	@Expose
	public String title;
	@Expose
	public String projectname;
	@Expose
	public String file_url;
	@Expose
	public String down_url;
	@Expose
	public String created;
	@Expose
	public String type_id;
	@Expose
	public String filename;
}
