/*
 * Adapter that fills a coupon usage row from a MeCouponsDetailData item. It rebinds the three
 * annotated TextViews to the row and writes the used item, amount and time, each after a Chinese
 * label.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.ml.base.MLAdapterBase;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.model.MeCouponsDetailData;
import com.peltevo.nmagent.R;

public class MeCouponsDetailAdapter extends MLAdapterBase<MeCouponsDetailData> {

    @ViewInject(R.id.me_coupons_buy_goods_name)
    private TextView mBuyGoodsName;
    @ViewInject(R.id.me_coupons_use_money)
    private TextView mUseMoney;
    @ViewInject(R.id.me_coupons_use_time)
    private TextView mUsedTime;

    public MeCouponsDetailAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    protected void setItemData(View itemView, MeCouponsDetailData item, int position) {
        ViewUtils.inject(this, itemView);
        // Each value goes through String.format with %s, so a null field appears as the text null
        // after its label.
        mBuyGoodsName.setText(String.format("使用事项: %s", item.USE_ITEM));
        mUseMoney.setText(String.format("使用金额: %s", item.USE_MONEY));
        mUsedTime.setText(String.format("使用时间: %s", item.USE_TIME));
    }
}
