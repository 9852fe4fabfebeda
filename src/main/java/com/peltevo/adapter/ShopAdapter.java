/*
 * Fills each shop row with the item's SHOPNAME and SHOPADDRESS.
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

public class ShopAdapter extends MLAdapterBase<ShopData> {
    public ShopAdapter(Context context, int viewId) {
        super(context, viewId);
    }

    /**
     * ViewUtils.inject fills these fields from the row being bound, so they point at that row's
     * views only during setItemData.
     */
    @ViewInject(R.id.shop_tv_name)
    private TextView mShopName;
    @ViewInject(R.id.shop_tv_adress)
    private TextView mShopAddress;

    @Override
    protected void setItemData(View convertView, ShopData item, int position) {
        // Runs on every bind, new or recycled, because the fields must be re-pointed at this
        // convertView before any text is set.
        ViewUtils.inject(this, convertView);
        mShopAddress.setText(item.SHOPADDRESS);
        mShopName.setText(item.SHOPNAME);
    }
}
