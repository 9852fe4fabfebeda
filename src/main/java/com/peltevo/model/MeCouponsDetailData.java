/*
 * Serializable Gson model for one usage record of a coupon: item, amount and date.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 个人中心，优惠券细则接口数据模型
 */
public class MeCouponsDetailData implements java.io.Serializable{

    @Expose
    public String USE_ITEM;//项目名称

    @Expose
    public String USE_MONEY;//使用金额

    @Expose
    public String USE_TIME;//使用日期
}
