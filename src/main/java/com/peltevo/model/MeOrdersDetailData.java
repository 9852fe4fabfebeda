package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 配送商订单详情产品列表数据模型
 */
public class MeOrdersDetailData implements Serializable {

    /**
     * Every quantity, rate and amount field below is a raw string. Parse before arithmetic, and
     * expect the number format the server sends.
     */
    @Expose
    public String T_CHANGE_RATE;//最小包装,

    @Expose
    public String T_FACTORY;//生产厂家,

    @Expose
    public String TAR_SPBH;//变更前商品编号（供应商商品编号）

    @Expose
    public String JS;//小计解析1#

    @Expose
    public String KOULV;//扣率(%)解析2#

    @Expose
    public String GGMX;//规格明细,

    @Expose
    public String T_APPROVE_DOC;//批准文号,

    @Expose
    public String XQ;//下期,

    @Expose
    public String SHHJE;//设置含税计额(直接替换解析1要算出驳回)#

    @Expose
    public String ORDER_QTY;//订单数量,

    @Expose
    public String T_PACK;//jps,

    @Expose
    public String ITEM_CODE;//商品编号,

    /**
     * UNIT_PRICE_ZKQ is the price before discount and UNIT_PRICE the price after. Both are
     * strings.
     */
    @Expose
    public String UNIT_PRICE_ZKQ;//折扣前单价

    @Expose
    public String T_SPEC;//货品属性,

    @Expose
    public String LINE_QTY;//数量（买多少送多少）

    @Expose
    public String ITEM_PH;//产品批号,

    @Expose
    public String ORDER_LINE_ID;

    @Expose
    public String KAIPJ;//原价解析2#

    @Expose
    public String LINE_HSJE;//总金额

    @Expose
    public String B2B_ORDER_NUMBER;//订单编号

    @Expose
    public String UNIT_PRICE;//单价(折扣后的价格)

    @Expose
    public String T_ITEM_NAME;//产品名称

    /**
     * FST_QTY and LINE_QTY together describe a buy-and-get deal, and both are strings.
     */
    @Expose
    public String FST_QTY;//买多少,

    @Expose
    public String FANLV;//返利% 折扣 返现

    @Expose
    public String TOTAL;//总条数,

    @Expose
    public String JE;//金额解析2#

    @Expose
    public String RNO;//配送商名,
}
