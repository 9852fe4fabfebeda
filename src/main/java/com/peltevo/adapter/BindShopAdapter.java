/*
 * Adapter that shows ShopData items in a list. It rebinds its annotated TextViews to each row view
 * and writes the shop name into the row.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.ml.base.MLAdapterBase;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.model.ShopData;
import com.peltevo.nmagent.R;

public class BindShopAdapter extends MLAdapterBase<ShopData> {

    @ViewInject(R.id.shop_tv_name)
    private TextView mShopName;
    @ViewInject(R.id.shop_tv_adress)
    private TextView mShopAddress;

    public BindShopAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    protected void setItemData(View itemView, ShopData item, int position) {
        // Rebinds the shared fields to this row's views first, so the text set below lands in the
        // current row.
        ViewUtils.inject(this, itemView);
        mShopName.setText(item.SHOPNAME);
    }
}
