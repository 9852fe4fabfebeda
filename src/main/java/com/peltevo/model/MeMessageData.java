/*
 * Serializable Gson model for one message list item: id, title, creation time, summary, image path
 * and link.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 消息系统的列表接口的数据模型
 */
public class MeMessageData implements java.io.Serializable{

    @Expose
    public String id;

    @Expose
    public String title;

    @Expose
    public String created;

    @Expose
    public String zhaiyao;

    @Expose
    public String imgpath;

    @Expose
    public String url;


}
