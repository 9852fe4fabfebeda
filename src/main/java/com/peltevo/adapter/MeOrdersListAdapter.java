/*
 * Adapter that fills an order summary row from a MeOrdersData item. The total is shown with two
 * decimals, and the time, customer, ship-to and sales rep are shown as given. The static
 * MeOrdersClassAty.ordertype picks the layout. When it is set, the status view shows the order
 * number in grey beside a bare label; otherwise the number view holds the number and the status
 * view a label derived from SO_ZT.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.ml.base.MLAdapterBase;
import cn.ml.base.utils.MLStrUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.me.MeOrdersClassAty;
import com.peltevo.model.MeOrdersData;
import com.peltevo.nmagent.R;

import java.text.DecimalFormat;

public class MeOrdersListAdapter extends MLAdapterBase<MeOrdersData> {


    @ViewInject(R.id.order_tv_time)
    private TextView mTvTime;
    @ViewInject(R.id.orders_tv_totalmoney)
    private TextView mTvTotalMoney;
    @ViewInject(R.id.order_tv_state)
    private TextView mTvState;
    @ViewInject(R.id.order_tv_number)
    private TextView mTvNumber;
    @ViewInject(R.id.order_tv_receive_company)
    private TextView mTvReceiveCompany;
    @ViewInject(R.id.order_tv_receive_address)
    private TextView mTvAddress;
    @ViewInject(R.id.order_tv_sale_people)
    private TextView mTvSale;
    private double order_ze;


    public MeOrdersListAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    protected void setItemData(View itemView, MeOrdersData item, int position) {
        ViewUtils.inject(this, itemView);
        DecimalFormat df = new DecimalFormat("#0.00");
        if(!MLStrUtil.isEmpty(item.ORDER_ZE)){
            // Formats with #0.00, so an ORDER_ZE of "120.5" shows as 120.50; text that is not a
            // number makes parseDouble throw.
            order_ze = Double.parseDouble(item.ORDER_ZE);
            mTvTotalMoney.setText(String.format("总金额: %s",df.format(order_ze)));
        }else mTvTotalMoney.setText("总金额:");

        mTvTime.setText(item.ORDER_TJSJ);
        mTvReceiveCompany.setText(item.CUST_NAME);
        mTvAddress.setText(item.SHIP_TO);
        mTvSale.setText(item.SALES_REP);

        if (!MLStrUtil.isEmpty(MeOrdersClassAty.ordertype)) {
            mTvNumber.setText(String.format("订单号:"));
            mTvState.setText(item.B2B_ORDER_NUMBER);
            mTvState.setTextColor(Color.parseColor("#979797"));
            mTvNumber.setTextColor(Color.parseColor("#979797"));
        } else {
            // Visibility is restored here because the unknown-status branch below hides mTvState.
            // Without this, a view hidden in an earlier call would stay hidden even for a known
            // status.
            mTvNumber.setVisibility(View.VISIBLE);
            mTvState.setVisibility(View.VISIBLE);
            mTvNumber.setText(String.format("订单号: %s", item.B2B_ORDER_NUMBER));
            // Maps SO_ZT codes to labels: 23 is pending review, 5 awaiting shipment, 6 shipped, 7
            // signed for and 8 voided. Any other code, for example "9", hides the status view.
            if (MLStrUtil.compare(item.SO_ZT, "23")) {
                mTvState.setText("待审核");
            } else if (MLStrUtil.compare(item.SO_ZT, "5")) {
                mTvState.setText("待发货");
            } else if (MLStrUtil.compare(item.SO_ZT, "6")) {
                mTvState.setText("已发货");
            } else if (MLStrUtil.compare(item.SO_ZT, "7")) {
                mTvState.setText("已签收");
            } else if (MLStrUtil.compare(item.SO_ZT, "8")) {
                mTvState.setText("作废订单");
            } else {
                mTvState.setVisibility(View.INVISIBLE);
            }
        }
    }
}
