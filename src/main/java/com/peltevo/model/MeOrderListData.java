/*
 * Serializable Gson model for one deposit order in the personal centre list. Every field is an
 * exposed string, so status codes, prices, dates and pay method values are compared as text.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 *个人中心里的保证金订单的列表接口数据模型
 */
public class MeOrderListData implements java.io.Serializable{

    /**
     * Kept as text, so callers compare it with strings such as "0", not with numbers.
     */
    @Expose
    public String orderstatus;//“0”:成功   “1”：订单编号不存在   “2”：保存失败   “3”：参数不完整

    @Expose
    public String mobile;//证件号

    @Expose
    public String customerkid;//客户id

    @Expose
    public String roomname;//房间号

    @Expose
    public String roomid;//楼盘id

    @Expose
    public String projectname;//项目名称

    @Expose
    public String username;//客户名

    @Expose
    public String totalprice;//总价

    @Expose
    public String deposit;//金额

    @Expose
    public String fulldate;//保留日期

    @Expose
    public String isagree;//签署协议

    @Expose
    public String tradeno;//订单编号

    @Expose
    public String newcreated;//创建时间

    /**
     * String code compared as text. The values 1 and 2 select the payment channel.
     */
    @Expose
    public String paymethod;//支付方式 1：微信支付 2：支付宝支付

    @Expose
    public String renchou;

    @Expose
    public String payuser;

    @Expose
    public String kid;

    @Expose
    public String is_authorize;

    @Expose
    public String fullproof;

    @Expose
    public String authflag;


}
