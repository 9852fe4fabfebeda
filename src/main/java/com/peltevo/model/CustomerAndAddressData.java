/*
 * Serializable Gson model for one customer row, with its contact addresses nested as a list of
 * CustomerAddress.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 客户列表 的数据模型  (含客户联系人和电话接口的数据模型)
 */
public class CustomerAndAddressData implements java.io.Serializable{

    @Expose
    public String CUSTOMERTYPE;

    @Expose
    public String IS_JYPC;

    @Expose
    public String CUSTOMERNAME;

    @Expose
    public String CUSTOMERID;

    @Expose
    public String RNO;

    @Expose
    public String TOTAL;

    @Expose
    public String STATUS;

    @Expose
    public String ZSYXQ;

    @Expose
    public String SALES_CHANNEL;

    /**
     * Gson matches JSON keys to field names here, so the key must be spelled adress for this list
     * to be filled.
     */
    @Expose
    public List<CustomerAddress> adress;

}
