/*
 * Keeps one process-wide shopping cart of GoodsStockData items in memory and mirrors its changes
 * to the database in MLApplication.db. init loads every stored item, asks each to parse its JSON
 * form and refresh itself, and falls back to an empty list. Items are matched by ITEM_CODE. A
 * batch under an item is put into or taken out of the cart by flipping its isShow flag, not by
 * adding or removing it. Each save calls toJSon first so the stored JSON matches the fields.
 * Database errors are printed and not rethrown.
 */
package com.peltevo.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.MLApplication;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLToastUtils;

import com.lidroid.xutils.exception.DbException;
import com.peltevo.model.GoodsStockBatchData;
import com.peltevo.model.GoodsStockData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopCart {
    /**
     * Created lazily by getInstance; its context is used for every toast the cart shows.
     */
    private static ShopCart shopCart;
    private Context context;
    private List<GoodsStockData> datas;

    private ShopCart(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * The context of the first call is the one kept, and contexts passed on later calls are
     * ignored.
     */
    public static ShopCart getInstance(Context context) {
        if (shopCart == null) {
            synchronized (ShopCart.class) {
                if (shopCart == null) {
                    shopCart = new ShopCart(context);
                }
            }
        }
        return shopCart;
    }

    /**
     * 初始化
     */
    public void init() {
        try {
            // The stored rows replace whatever list was held before.
            datas = MLApplication.db.findAll(GoodsStockData.class);
            for (GoodsStockData data : datas) {
                data.parseFromJson();
                data.refresh();//刷新状态
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If loading threw or found no rows, a fresh list is put in place so later add calls have
        // a list to append to.
        if (MLStrUtil.isEmpty(datas)) {
            datas = new ArrayList<>();
        }
    }

    /**
     * Linear search that returns the first item whose ITEM_CODE equals id, or null. It calls
     * equals on the stored code, so a stored item with a null ITEM_CODE throws here.
     */
    private GoodsStockData getShopCartItem(String id) {
        if (!MLStrUtil.isEmpty(datas)) {
            for (GoodsStockData mData : datas) {
                if (mData.ITEM_CODE.equals(id)) {
                    return mData;
                }
            }
        }
        return null;
    }

    /**
     * Adds a whole item only if no cart item has the same ITEM_CODE. A duplicate shows a toast and
     * leaves the cart and database unchanged.
     */
    public void add(GoodsStockData data) {
        if (!MLStrUtil.isEmpty(datas)) {
            boolean hashinlist = false;
            for (GoodsStockData mData : datas) {
                if (MLStrUtil.compare(mData.ITEM_CODE, data.ITEM_CODE)) {
                    hashinlist = true;//存在于购物车
                    Toast.makeText(context, "此商品已经添加过了", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            if (!hashinlist) {
                addList(data);
            }
        } else {
            addList(data);
        }
    }

    /**
     * Shows in the cart the batch whose LOTS2 equals lots2. An item already in the cart is reused
     * and edited in place. When the parent customer address has IS_JYPC "Y", any batch already
     * shown blocks the add; otherwise only the same lots2 does. Example: cached batches A (shown)
     * and B (hidden); adding B is refused under "Y" and accepted otherwise.
     */
    public void add(GoodsStockData data, String itemCode, String lots2) {

        GoodsStockData cacheData = getShopCartItem(itemCode);
        boolean hasInShopCart = cacheData != null;

        if (cacheData != null) {//缓存中已经有该商品

            if (MLAppDiskCache.getParentCustomerAddress().IS_JYPC.equals("Y")) {
                //只允许一个批号
                for (GoodsStockBatchData mData : cacheData.BATCH) {
                    Log.i("itemCode", "mDataCode:  " + mData.itemId);
                    Log.i("itemCode", "mData.isShow==  " + mData.isShow);
                    if (mData.isShow) {
                        MLToastUtils.showMessageSuccess(context, "该店铺不允许多个批号!");
                        return;
                    }
                }
            } else {
                for (GoodsStockBatchData mData : cacheData.BATCH) {
                    if (mData.LOTS2.equals(lots2) && mData.isShow) {
                        MLToastUtils.showMessageSuccess(context, "该批次商品已经添加过了");
                        return;
                    }
                }
            }
        } else {
            // For a new item the caller's own object is stored, so the batch edits below change
            // the caller's data too.
            cacheData = data;
        }

        // Every batch with a matching LOTS2 gets its price from GUIDEPRICE and a count of "0", and
        // is linked back to the item. If none matches, nothing is marked, yet the item is still
        // saved and, if new, appended.
        for (GoodsStockBatchData mData : cacheData.BATCH) {
            if (mData.LOTS2.equals(lots2)) {
                mData.price = mData.GUIDEPRICE;
                mData.count = "0";
                mData.isShow = true;
                mData.itemId = data.ITEM_CODE;
                mData.fl_name = data.FL_NAME;

                MLToastUtils.showMessageSuccess(context, "添加成功");
            }
        }
        // Cached items are already in datas and were changed in place, so only new ones are
        // appended.
        if (!hasInShopCart) {
            datas.add(cacheData);
        }
        saveOrUpDate(cacheData);
    }

    /**
     * Hides the first batch with a matching LOTS2. The item itself stays in the list and in the
     * database.
     */
    public void delete(GoodsStockData data, String lots2) {
        GoodsStockData cacheData = getShopCartItem(data.ITEM_CODE);
        if (cacheData != null) {
            for (GoodsStockBatchData mData : cacheData.BATCH) {
                if (mData.LOTS2.equals(lots2)) {
                    mData.isShow = false;
                    break;
                }
            }
            saveOrUpDate(cacheData);
        }
    }

    /**
     * Adds an item with all of its batches shown. It is refused with a message when the ITEM_CODE
     * is already present.
     */
    public void addAll(GoodsStockData data) {
        GoodsStockData cacheData = getShopCartItem(data.ITEM_CODE);
        boolean hasInShopCart = cacheData != null;
        if (hasInShopCart) {
            MLToastUtils.showMessage(context, "此商品已经添加过了");
        } else {
            if (cacheData == null) {
                cacheData = data;
            }
            for (GoodsStockBatchData mData : cacheData.BATCH) {
                mData.isShow = true;
            }
            // The item is written to the database before it is appended to the list.
            saveOrUpDate(cacheData);
            datas.add(cacheData);
        }
    }

    /**
     * 添加到列表
     */
    private void addList(GoodsStockData data) {
        datas.add(data);
        saveOrUpDate(data);
    }

    /**
     * toJSon packs the fields into the stored JSON form, which init later turns back with
     * parseFromJson.
     */
    private void saveOrUpDate(GoodsStockData data) {
        data.toJSon();
        try {
            MLApplication.db.saveOrUpdate(data);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新
     */
    public void update(String id) {
        // Re-saves the first item with this id after callers have edited it in place. An unknown
        // id does nothing.
        for (GoodsStockData mData : datas) {
            if (MLStrUtil.compare(mData.ITEM_CODE, id)) {
                mData.toJSon();
                try {
                    MLApplication.db.saveOrUpdate(mData);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 删除
     */
    public void delete(String id) {
        // The explicit iterator lets the matching item be removed during the loop without a
        // ConcurrentModificationException. The database row is deleted afterwards.
        for (Iterator<GoodsStockData> it = datas.iterator(); it.hasNext(); ) {
            GoodsStockData data = it.next();
            if (MLStrUtil.compare(data.ITEM_CODE, id)) {
                it.remove();
                try {
                    MLApplication.db.delete(data);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Removes every stored GoodsStockData row from the table. datas is not modified here.
     */
    public void deleteAll() {
        try {
            MLApplication.db.deleteAll(GoodsStockData.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, not a copy, so edits made by callers change the cart.
     */
    public List<GoodsStockData> getDatas() {
        return datas;
    }

}
