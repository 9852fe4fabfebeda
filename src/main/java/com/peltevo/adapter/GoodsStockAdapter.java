/*
 * Adapter over GoodsStockData whose row binding consists only of xUtils injection. The five
 * annotated TextViews are pointed at the given row view, and no text is written to them here.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.ml.base.MLAdapterBase;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.model.GoodsStockData;
import com.peltevo.nmagent.R;

public class GoodsStockAdapter extends MLAdapterBase<GoodsStockData> {

    @ViewInject(R.id.goods_tv_name)
    private TextView mGoodName;
    @ViewInject(R.id.goods_tv_lots)
    private TextView mLots;
    @ViewInject(R.id.goods_tv_total)
    private TextView mTotal;
    @ViewInject(R.id.goods_tv_prices)
    private TextView mMinPrices;
    @ViewInject(R.id.goods_tv_inventory)
    private TextView mInventory;

    public GoodsStockAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    protected void setItemData(View itemView, GoodsStockData item, int position) {
        // After this call the fields refer to the current row's views, so any text set for the row
        // must come after it.
        ViewUtils.inject(this, itemView);
    }
}
