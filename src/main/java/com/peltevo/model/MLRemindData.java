/*
 * Serializable Gson model for one sent-notice row: an order number and the reply text.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 列表-发出通知界面的, 每行的数据模型
 */
public class MLRemindData implements java.io.Serializable{
    @Expose
    public String tradeno;

    @Expose
    public String respone;//回复内容


}
