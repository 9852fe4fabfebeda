/*
 * Serializable Gson model for one distributor entry on the home screen. It holds the distributor
 * and salesperson ids plus a list of ad images, each with one ADDRESS string.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 首页中间的配送商列表的数据模型
 */
public class HomeAdData implements java.io.Serializable{
    @Expose
    public String name;//客户名称，配送商
    @Expose
    public String shop_cust_id;//客户id，配送商
    @Expose
    public String userid;//业务员id
    @Expose
    public String defaultuserid;//业务员Id
    @Expose
    public String shop_short_name;//客户简称，配送商
    /**
     * Each element is an inner AdImage holding one image address.
     */
    @Expose
    public List<AdImage> imagesurl;

    public class AdImage implements java.io.Serializable{
        @Expose
        public String ADDRESS;
    }

    

}
