/*
 * Serializable Gson model for one bindable sales user: id, account name and display name.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

/**
 * 绑定销售界面的数据集合模型
 */
public class MeBindShopUserData implements java.io.Serializable{

    @Expose
    public String U_ID;//-->id

    @Expose
    public String U_ACCOUNT;//-->账号名

    @Expose
    public String U_NAME;

}
