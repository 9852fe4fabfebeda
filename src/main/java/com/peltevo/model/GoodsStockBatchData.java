/*
 * Serializable model for one stock batch of a product. Gson fills its exposed server fields. The
 * remaining fields hold local selection and editing state that the screen sets itself.
 */
package com.peltevo.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 搜索栏，搜索到的最底下的批次信息列表数据模型
 */
public  class GoodsStockBatchData implements Serializable {

    @Expose
    public String LOTS;
    @Expose
    public String LOTS2;//批次
    @Expose
    public String LIMITPRICE;//最大执行价
    @Expose
    public String GUIDEPRICE;//最小原价
    @Expose
    public String EXPIRYDATE;//效期
    @Expose
    public String QUANTITY;//库存量
    @Expose
    public String HW;//货位
    @Expose
    public String HWBS;//货位编号
    @Expose
    public String SCRQ;//生产日期

    public boolean isShow;
    public String count;
    public String price;
    /**
     * Defaults to 0 and is the only numeric field. Every other value here is text.
     */
    public double minCount=0;
    public String fl_name;
    private boolean isChildSelected;
    private boolean isEditing;
    public String itemId;

    public String getFl_name() {
        return fl_name;
    }

    public void setFl_name(String fl_name) {
        this.fl_name = fl_name;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }


    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Setter for the private isEditing flag, which is read back through isEditing().
     */
    public void setIsEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public boolean isChildSelected() {
        return isChildSelected;
    }

    public void setIsChildSelected(boolean isChildSelected) {
        this.isChildSelected = isChildSelected;
    }

    @Override
    public String toString() {
        // Prints only LOTS, count, price and itemId, each on its own line. The other batch fields
        // are omitted.
        return "BatchData" +
                "{\n" +
                ", LOTS='" + LOTS + "\n" +
                ", count='" + count + "\n" +
                ", price='" + price + "\n" +
                ", itemId='" + itemId + "\n" +
                '}'
                ;
    }
}
