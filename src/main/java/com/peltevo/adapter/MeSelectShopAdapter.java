/*
 * Adapter over ShopData whose row binding only runs xUtils injection on the row view; the class
 * declares no annotated fields and sets no data on the row.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.View;

import cn.ml.base.MLAdapterBase;

import com.lidroid.xutils.ViewUtils;
import com.peltevo.model.ShopData;

public class MeSelectShopAdapter extends MLAdapterBase<ShopData> {

    public MeSelectShopAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    protected void setItemData(View itemView, ShopData item, int position) {
        ViewUtils.inject(this, itemView);
    }
}
