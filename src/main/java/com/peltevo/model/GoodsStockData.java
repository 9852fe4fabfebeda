/*
 * Product search result model that doubles as an xUtils database table keyed by ITEM_CODE. The
 * batch list is not a column, so toJSon must run before saving to copy BATCH into
 * childDetailJsonStr. parseFromJson must run after loading to rebuild BATCH from that string.
 * refresh then filters the batches into showItems by their isShow flag, and getChild looks up one
 * batch by its LOTS value.
 */
package com.peltevo.model;

import cn.ml.base.utils.MLStrUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏，搜索到已产品信息的数据模型
 */
@Table(name = "goodsStockData")
public class GoodsStockData implements Serializable {

    /**
     * Primary key of the goodsStockData table and the product's identifier in the JSON.
     */
    @Id
    @Expose
    public String ITEM_CODE;//产品id
    @Expose
    public String T_FACTORY;//生产厂家
    @Expose
    public String T_CHANGE_RATE;//最小包装,
    @Expose
    public String T_SPEC;//产品批号,
    @Expose
    public String RNO;//配送商名,
    @Expose
    public String TYM;//产品名称,
    @Expose
    public String BZDW_MC;//销售单位名,
    @Expose
    public String IMAGEURL;// 产品图片,
    @Expose
    public String TOTAL;//总条数,
    @Expose
    public String UOM_CODE;//商品单位编码,
    @Expose
    public String T_MEASURE_SPEC;//商品单位
    @Expose
    public String FL_NAME;//返利百分比
    @Expose
    public String GGMX;
    @Expose
    public String TAR_SPBH;
    @Expose
    public String SHOP_CUST_ID;//配送商id
    @Expose
    public String T_PACK;//jps
    @Transient
    @Expose
    public List<GoodsStockBatchData> BATCH;
    private boolean isEditing;
    private boolean isGroupSelected;

    /**
     * Starts empty and is never stored. Only refresh fills it.
     */
    @Transient
    public List<GoodsStockBatchData> showItems = new ArrayList<>();

    public boolean isEditing() {
        return isEditing;
    }

    public void setIsEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public boolean isGroupSelected() {
        return isGroupSelected;
    }

    public void setIsGroupSelected(boolean isGroupSelected) {
        this.isGroupSelected = isGroupSelected;
    }


    // 把批次列表序列化到 childDetailJsonStr，以便存库
    public void toJSon() {
        // Serializes BATCH as a JSON array. If BATCH is null, Gson writes the text null.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        childDetailJsonStr = gson.toJson(BATCH);
    }

    /**
     * Column that holds the batch list as JSON between toJSon and parseFromJson.
     */
    public String childDetailJsonStr;

    public void refresh() {
        // Works only when MLStrUtil.isEmpty reports BATCH as non-empty. Otherwise showItems keeps
        // its earlier contents and is not cleared.
        if (!MLStrUtil.isEmpty(BATCH)) {
            showItems.clear();
            // Keeps BATCH order. For example, batches A, B and C with only B and C shown give
            // showItems [B, C].
            for (GoodsStockBatchData childDetail : BATCH) {
                if (childDetail.isShow) {
                    showItems.add(childDetail);
                }
            }
        }

    }

    public GoodsStockBatchData getChild(String childName) {
        if (!MLStrUtil.isEmpty(BATCH)) {
            for (GoodsStockBatchData childDetail : BATCH) {
                // Compares against LOTS, not LOTS2. The first match wins, and null is returned
                // when nothing matches or BATCH is empty.
                if (childDetail.LOTS.equals(childName)) {
                    return childDetail;
                }
            }
        }
        return null;
    }

    public void parseFromJson() {
        try {
            List<GoodsStockBatchData> batches = new ArrayList<>();
            Type type = new TypeToken<ArrayList<GoodsStockBatchData>>() {
            }.getType();
            Gson gson = new Gson();
            // A null childDetailJsonStr makes Gson return null, which leaves BATCH null.
            batches = gson.fromJson(childDetailJsonStr, type);
            BATCH = batches;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Prints RNO, TYM and the batch list, which uses each batch's own toString.
        return "GoodsStockData" +
                "{" +
                "RNO='" + RNO + '\'' +
                ", TYM='" + TYM + '\'' +
                ", BATCH=" + BATCH +
                '}';
    }
}
