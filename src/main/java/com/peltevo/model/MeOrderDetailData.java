/*
 * Serializable Gson model for a deposit order's detail, including room and price data. It also
 * carries a nested list of trace entries, each holding only a creation time. Amounts and status
 * stay as exposed strings.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 *个人中心里的保证金订单的列表数据集合模型
 */
public class MeOrderDetailData implements java.io.Serializable{

    @Expose
    public String address;//buildname,

    @Expose
    public String totalmoney;//total price

    @Expose
    public String deposit;//money

    @Expose
    public String username;//remark

    @Expose
    public String usermobile;//电话号码

    @Expose
    public String projectname;

    @Expose
    public String perprice;//总优惠

    @Expose
    public String jieyongratio;//借用费

    @Expose
    public String orderkid;//楼盘id

    @Expose
    public String userid;

    @Expose
    public String orderstatus;


    @Expose
    public String roomname;

    @Expose
    public String roomarea;

    /**
     * Gson fills this with TraceList items. The field stays null when the key is absent from the
     * JSON.
     */
    @Expose
    public List<TraceList> tracelist;


    /**
     * Inner, non-static class, so each instance is tied to an enclosing MeOrderDetailData.
     */
    public class TraceList implements java.io.Serializable {

        @Expose
        public String created;


    }
}
