/*
 * Serializable Gson model for one coupon in the personal centre. Money, status and dates all
 * arrive as exposed strings and are not parsed here.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 个人中心，优惠券接口数据模型
 */
public class MeCouponsData implements java.io.Serializable{

    @Expose
    public String COUPON_ID;//优惠券id

    @Expose
    public String USED_MONEY;//已使用金额

    @Expose
    public String YXBZ;//是否可用(0-可用,1-作废)

    @Expose
    public String USER_ID;//所属用户id

    @Expose
    public String TOTAL_MONEY;//优惠券金额

    @Expose
    public String PROVIDE_TIME;//发放日期

    @Expose
    public String CUTOFF_DATE;//截至日期

    @Expose
    public String IMAGE_URL;//图片链接
}
