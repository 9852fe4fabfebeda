/*
 * Bundles an order and the chosen pay method id for the pay popup. It is not Serializable.
 */
package com.peltevo.model;

/**
 * 个人中心中，保证金订单列表可以直接支付的PopupWindow需要的提交数据模型
 */
public class MeOrdersAdapterPayData {

    public MeOrderListData data;
    public String payMethodid;

    /**
     * Stores the references as given. The parameter order is the reverse of the field order.
     */
    public MeOrdersAdapterPayData(String payMethodid, MeOrderListData data) {
        this.data = data;
        this.payMethodid = payMethodid;
    }
}
