/*
 * Serializable Gson model for one customer contact entry: address id, address, contact name and
 * phone.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 客户联系人和电话 的数据模型
 */
public class CustomerAddress implements java.io.Serializable{

    @Expose
    public String ADDRESSID;

    @Expose
    public String ADDRESS;

    @Expose
    public String LINKER;

    @Expose
    public String LINKPHONE;


    @Override
    public String toString() {
        // Prints only ADDRESSID and ADDRESS. LINKER and LINKPHONE are left out of the text.
        return "CustomerAddress{" +
                "ADDRESSID='" + ADDRESSID + '\'' +
                ", ADDRESS='" + ADDRESS + '\'' +
                '}';
    }
}
