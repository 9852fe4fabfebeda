/*
 * Keeps the cart's GoodsStockData rows in an in-memory list mirrored to the app database, keyed by
 * RNO. init loads the stored rows and rebuilds each one from its JSON form. add, update and delete
 * change the list and the database together, calling toJSon before each write. init must run
 * before update, delete or getDatas, or the list is still null.
 */
package com.peltevo.utils;

import android.content.Context;

import cn.ml.base.MLApplication;
import cn.ml.base.utils.MLStrUtil;

import com.lidroid.xutils.exception.DbException;
import com.peltevo.model.GoodsStockData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrdersCartSqlite {
    private Context context;
    private static OrdersCartSqlite ordersCartSqlite;
    private List<GoodsStockData> datas;

    /**
     * The first caller's context is kept for the life of the singleton; contexts passed on later
     * calls are ignored.
     */
    public static OrdersCartSqlite getInstance(Context context) {
        if (ordersCartSqlite == null) {
            ordersCartSqlite = new OrdersCartSqlite(context);
        }
        return ordersCartSqlite;
    }

    public OrdersCartSqlite(Context context) {
        this.context = context;
    }

    public void init() {
        try {
            datas = MLApplication.db.findAll(GoodsStockData.class);
            // No stored rows yet (first launch) reads as null; the check below makes the list.
            if (datas != null) {
                for (GoodsStockData data : datas) {
                    data.parseFromJson();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (MLStrUtil.isEmpty(datas)) {
            datas = new ArrayList<GoodsStockData>();
        }
    }

    public void add(GoodsStockData data) {
        // Adds the item only when no row in the list has the same RNO, so adding an item twice
        // keeps one row. The object kept is the one passed in first.
        if (!MLStrUtil.isEmpty(datas)) {
            boolean hashinList = false;
            for (GoodsStockData mData : datas) {
                if (MLStrUtil.compare(mData.RNO, data.RNO)) {
                    hashinList = true;
                    break;
                }
            }

            if (!hashinList) {
                data.toJSon();
                datas.add(data);
                try {
                    MLApplication.db.save(data);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        } else {
            data.toJSon();
            datas.add(data);
            try {
                MLApplication.db.save(data);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void update(String id) {
        for (GoodsStockData g : datas) {
            if (MLStrUtil.compare(g.RNO, id)) {
                g.toJSon();
                try {
                    // Only the first row with a matching RNO is rewritten; an unknown id changes
                    // nothing.
                    MLApplication.db.saveOrUpdate(g);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void delete(String id) {
        Iterator<GoodsStockData> iterator = datas.iterator();
        while (iterator.hasNext()) {
            GoodsStockData data = iterator.next();
            if (MLStrUtil.compare(data.RNO, id)) {
                // The row is removed from memory first. A failed database delete is only printed
                // and does not put the row back.
                iterator.remove();
                try {
                    MLApplication.db.delete(data);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                break;
            }
        }

    }

    public List<GoodsStockData> getDatas() {
        return datas;
    }

}
