package com.peltevo.model;

import com.google.gson.annotations.Expose;

public class MeOrdersData implements java.io.Serializable{

    @Expose
    public String RNO;//配送商名#

    @Expose
    public String SHOP_CUST_ID;//配送商id#

    @Expose
    public String B2B_ORDER_NUMBER;//订单号#

    @Expose
    public String DLV_DATE;//配送日期#

    @Expose
    public String CUST_NAME;//客户名称#

    @Expose
    public String CUST_ID;//客户code

    @Expose
    public String SALES_REP;//业务员code

    /**
     * SO_ZT is a single letter compared as text. A value outside O, E, X and C has no listed
     * meaning.
     */
    @Expose
    public String SO_ZT;//状态 O生效，E终止，X 作废（锁定），C关闭

    /**
     * BZ is "0" or "1" as text, not a boolean.
     */
    @Expose
    public String BZ;//二维码，是否有进货单 0/1

    @Expose
    public String TOTAL;//进货单数量

    @Expose
    public String  SHIP_TO;//页面没有，数据需要

    @Expose
    public String FKFS;//数据就在网页上没地方取，数据需要

    @Expose
    public String ORDER_TJSJ;//数据就在网页上没地方取，数据需要

    @Expose
    public String ZJS;//数据就在网页上没地方取，数据需要

    @Expose
    public String ZML;//数据就在网页上没地方取，数据需要

    @Expose
    public String ORDER_ZE;//订单总额

}
