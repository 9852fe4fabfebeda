/*
 * Adapter that fills a goods row from a GoodsData item. xUtils injection points the eight
 * annotated fields at the row's views, and Glide loads the product image. The remaining fields are
 * written as plain or labelled text. Every row shares these fields, so each call must rebind them
 * before writing.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ml.base.MLAdapterBase;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.model.GoodsData;
import com.peltevo.nmagent.R;

public class GoodsMainAdapter extends MLAdapterBase<GoodsData> {

    @ViewInject(R.id.goods_iv_icon)
    private ImageView mIv;
    @ViewInject(R.id.goods_tv_name)
    private TextView mName;
    @ViewInject(R.id.goods_tv_spec)
    private TextView mSpec;
    @ViewInject(R.id.goods_tv_manufactor)
    private TextView mManufactor;
    @ViewInject(R.id.goods_tv_quantity)
    private TextView mQuantity;
    @ViewInject(R.id.goods_tv_guide_price)
    private TextView mGuidePrice;
    @ViewInject(R.id.goods_tv_min_price)
    private TextView mMinPrice;
    @ViewInject(R.id.goods_tv_unit2)
    private TextView mUnit;

    public GoodsMainAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    protected void setItemData(View itemView, GoodsData item, int position) {
        // This must run before any setText, because until then the fields still refer to the views
        // of whichever row was bound last.
        ViewUtils.inject(this, itemView);
        // Shows the goodicon drawable until the image at IMAGEURL arrives, then cross-fades the
        // image in.
        Glide.with(mContext).load(item.IMAGEURL).placeholder(R.drawable.goodicon).crossFade().into(mIv);
        mName.setText(item.TYM);
        mSpec.setText(item.GGMX);
        // String.format with %s prints a null BZDW_MC as the text null after the unit label.
        mUnit.setText(String.format("单位: %s", item.BZDW_MC));
        mManufactor.setText(item.T_FACTORY);
        mQuantity.setText(String.format("库存: %s", item.QUANTITY));
        mGuidePrice.setText(String.format("指导价: %s", item.GUIDEPRICE));
        mMinPrice.setText(String.format("限价: %s", item.LIMITPRICE));
    }
}
