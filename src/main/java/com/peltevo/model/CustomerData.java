package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 我的客户界面 客户列表的接口数据模型
 */
public class CustomerData implements java.io.Serializable {

    @Expose
    public String id;//-->id

    @Expose
    public String name;//-->名称

    @Expose
    public String mobile;//-->电话

    @Expose
    public String phone;//-->电话

    @Expose
    public String areaname;//-->所在楼盘

    @Expose
    public String sex;//-->性别

    @Expose
    public String needhousetype;//-->面积

    @Expose
    public String usetype;//-->使用类型

    @Expose
    public String feature_titles;//-->客户风格

    @Expose
    public String averagename;//-->感兴趣的均价

    @Expose
    public String remarks;//-->备注

    @Expose
    public String housetypename;//-->户型

    /**
     * authflag and is_authorize hold the strings "1" or "0", not booleans, so tests must compare
     * text.
     */
    @Expose
    public String authflag;//-->是否已认证 "1":认证 "0":未认证

    @Expose
    public String is_authorize;//是否已授权过。1：已授权过，0：没有授权过

}
