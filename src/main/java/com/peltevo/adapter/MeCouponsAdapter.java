/*
 * Adapter that fills a coupon row from a MeCouponsData item. After rebinding the annotated views
 * to the row, it logs the image URL and loads the image with Glide. It then writes the issue time,
 * total amount and used amount as labelled text.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ml.base.MLAdapterBase;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.model.MeCouponsData;
import com.peltevo.nmagent.R;

public class MeCouponsAdapter extends MLAdapterBase<MeCouponsData> {

    @ViewInject(R.id.me_coupons_img)
    private ImageView mIv;
    @ViewInject(R.id.me_coupons_provide_time)
    private TextView mProvideTime;
    @ViewInject(R.id.me_coupons_total_money)
    private TextView mTotalMoney;
    @ViewInject(R.id.me_coupons_used_money)
    private TextView mUsedMoney;

    public MeCouponsAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    protected void setItemData(View itemView, MeCouponsData item, int position) {
        ViewUtils.inject(this, itemView);
        // Logs the URL at info level under the tag image, once for every row bind.
        Log.i("image","图片:   "+item.IMAGE_URL);
        // The goodicon drawable stays in place while IMAGE_URL loads and is then replaced with a
        // cross-fade.
        Glide.with(mContext).load(item.IMAGE_URL).placeholder(R.drawable.goodicon).crossFade().into(mIv);
        mProvideTime.setText(String.format("发放时间: %s", item.PROVIDE_TIME));
        mTotalMoney.setText(String.format("金额: %s", item.TOTAL_MONEY));
        mUsedMoney.setText(String.format("已使用金额: %s", item.USED_MONEY));
    }
}
