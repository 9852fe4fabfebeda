/*
 * Adapter that fills an order line row from a MeOrdersDetailData item. After xUtils rebinds the
 * nine annotated TextViews to the row, the amount and unit price are parsed and printed with two
 * decimals when present. The batch number falls back to a bare label, and the other fields are
 * written as given.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.ml.base.MLAdapterBase;
import cn.ml.base.utils.MLStrUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.model.MeOrdersDetailData;
import com.peltevo.nmagent.R;

import java.text.DecimalFormat;

public class MeOrderDetailAdapter extends MLAdapterBase<MeOrdersDetailData> {

    @ViewInject(R.id.order_detail_tv_good_name)
    private TextView mTvName;
    @ViewInject(R.id.order_detail_tv_manufactor)
    private TextView mTvFactor;
    @ViewInject(R.id.order_detail_tv_batch_number)
    private TextView mTvBatch;
    @ViewInject(R.id.order_detail_tv_spec)
    private TextView mTvSpec;
    @ViewInject(R.id.order_detail_tv_count)
    private TextView mTvCount;
    @ViewInject(R.id.order_detail_tv_price)
    private TextView mTvPrice;
    @ViewInject(R.id.order_detail_tv_total_money)
    private TextView mTvTotalMoney;
    @ViewInject(R.id.order_detail_tv_xiaoqi)
    private TextView mTvXq;
    @ViewInject(R.id.order_detail_tv_fst_and_lineQty)
    private TextView mTvFstAndLineQty;
    /**
     * These hold the last parsed unit price and amount; each row bind overwrites them, and they
     * are only read within that same call.
     */
    private double unit_price;
    private double je;
    private Context mContext;


    public MeOrderDetailAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
        mContext = context;
    }

    @Override
    protected void setItemData(View itemView, MeOrdersDetailData item, int position) {
        ViewUtils.inject(this, itemView);
        // The pattern #0.00 keeps at least one integer digit and exactly two decimals, so "3"
        // becomes 3.00 and "0.5" becomes 0.50.
        DecimalFormat df = new DecimalFormat("#0.00");

        // 总金额
        if(!MLStrUtil.isEmpty(item.JE)){
            // If JE is text that is not a number, Double.parseDouble throws NumberFormatException.
            // When the isEmpty check rejects JE, the else branch prints the raw value unformatted
            // instead.
            je = Double.parseDouble(item.JE);
            mTvTotalMoney.setText(String.format("金额:%s", df.format(je)));
        }else mTvTotalMoney.setText(String.format("金额: %s",item.JE));

        //单价
        if(!MLStrUtil.isEmpty(item.UNIT_PRICE)){
            unit_price = Double.parseDouble(item.UNIT_PRICE);
            mTvPrice.setText(String.format("单价:%s",df.format(unit_price)));
        }else mTvPrice.setText(String.format("单价: %s",item.UNIT_PRICE));

        //批号
        if(!MLStrUtil.isEmpty(item.ITEM_PH)) {
            mTvBatch.setText(String.format("批号:%s", item.ITEM_PH));
        }else mTvBatch.setText("批号:");

        mTvName.setText(item.T_ITEM_NAME);
        mTvFactor.setText(item.T_FACTORY);
        mTvSpec.setText(item.GGMX);
        mTvXq.setText(String.format("效期:%s", item.XQ));
        mTvCount.setText(String.format("数量:%s",item.ORDER_QTY));
        // Both quantities share one TextView, separated by a fixed run of spaces.
        mTvFstAndLineQty.setText(String.format("匹配数量:%s        发运数量:%s", item.FST_QTY, item.LINE_QTY));
    }
}
