/*
 * Serializable Gson model for one product row on the order detail screen. All values, including
 * prices, quantities and the DT_ID flag, are exposed strings that callers must parse themselves.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 订单详情界面，要查的产品的列表数据模型
 */
public class GoodsData implements java.io.Serializable{


    @Expose
    public String RNO ;

    @Expose
    public String T_SPEC;//规格

    @Expose
    public String LIMITPRICE;//实际的成交价

    @Expose
    public String GUIDEPRICE;//限价

    @Expose
    public String FL_NAME;//达到的返利

    @Expose
    public String TOTAL;

    @Expose
    public String ITEM_CODE;

    @Expose
    public String QUANTITY;//订单数量

    @Expose
    public String TYM;//货名

    @Expose
    public String T_CHANGE_RATE;//倍率

    @Expose
    public String IMAGEURL;//产品图片的链接地址

    @Expose
    public String BZDW_MC;//产商

    @Expose
    public String DT_ID;//是否是滴滴购商品 1是0否

    @Expose
    public String T_MEASURE_SPEC;//单位

    @Expose
    public String T_FACTORY;//生产厂家

    @Expose
    public String GGMX;//商品明细

    /**
     * Explicit no-arg constructor. Gson can use it to create instances, leaving every field null.
     */
    public GoodsData() {
    }

}
