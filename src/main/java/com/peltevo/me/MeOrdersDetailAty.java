/*
 * Shows the header of one order received as intent data and pages through that order's line items.
 * onCreate reads the MeOrdersData, and initView fills the header through initGoodTitle and sets up
 * the adapter and swipe handler. requestOrderDetail then fetches the first page by
 * B2B_ORDER_NUMBER. Paging mirrors the order list: a top pull resets to page 1 and replaces the
 * rows, a bottom pull fetches the next page and appends, and a bottom pull is allowed only after a
 * full page of 20. How the header shows the number and state depends on the static
 * MeOrdersClassAty.ordertype.
 */
package com.peltevo.me;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.ml.base.utils.MLStrUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.adapter.MeOrderDetailAdapter;
import com.peltevo.model.MeOrdersData;
import com.peltevo.model.MeOrdersDetailData;
import com.peltevo.nmagent.R;
import com.peltevo.services.HousesService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:我的订单详情
 */
public class MeOrdersDetailAty extends BaseAct {

    /**
     * Must be non-null, because initGoodTitle and requestOrderDetail both read its fields
     * directly.
     */
    private MeOrdersData meOrdersData;
    private MeOrderDetailAdapter mAdapter;
    @ViewInject(R.id.me_order_detail_lv)
    private ListView mlv;
    @ViewInject(R.id.me_detail_swiprLayout)
    private SwipyRefreshLayout mSwipylayout;
    @ViewInject(R.id.good_detail_title)
    private TextView mTitle;
    @ViewInject(R.id.order_tv_time)
    private TextView mTvTime;//时间
    @ViewInject(R.id.orders_tv_totalmoney)
    private TextView mTvTotalMoney;//金额
    @ViewInject(R.id.order_tv_number)
    private TextView mTvNumber;//订单号
    @ViewInject(R.id.order_tv_receive_company)
    private TextView mTvReceiveCompany;// 收货单位
    @ViewInject(R.id.order_tv_receive_address)
    private TextView mTvAddress;// 收货地址
    @ViewInject(R.id.order_tv_sale_people)
    private TextView mTvSale;// 销售员
    @ViewInject(R.id.order_tv_state)
    private TextView mTvState;//订单状态
    @ViewInject(R.id.order_tv_remark)
    private TextView mTvRemark;//备注

    private int nowPage = 1;
    private boolean isRefresh = true;
    /**
     * Parsed from ORDER_ZE and used only to format the total.
     */
    private double order_ze;
    private String orderNumber;
    private List<MeOrdersDetailData> datas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_order_detail_aty);
        ViewUtils.inject(this);
        // The intent data is cast to MeOrdersData, which is the type the order list passes.
        meOrdersData = (MeOrdersData) getIntentData();
        // initView creates mAdapter before the request whose callback fills it is made.
        initView();
        requestOrderDetail();

    }

    private void initView() {
        initGoodTitle();
        mAdapter = new MeOrderDetailAdapter(getAty(), R.layout.me_order_detail_item);
        mlv.setAdapter(mAdapter);
        mSwipylayout.setColorSchemeColors(Color.parseColor("#FF6633"));
        mSwipylayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    isRefresh = true;
                    nowPage = 1;
                } else {
                    isRefresh = false;
                    nowPage++;
                }
                requestOrderDetail();
            }
        });

    }

    private void initGoodTitle() {
        // Two decimals and at least one integer digit. For example, "12.5" becomes "12.50" and
        // ".5" becomes "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        if (!MLStrUtil.isEmpty(meOrdersData.ORDER_ZE)) {
            // Double.parseDouble throws NumberFormatException for non-empty text that is not a
            // number.
            order_ze = Double.parseDouble(meOrdersData.ORDER_ZE);
            mTvTotalMoney.setText(String.format("总金额: %s", df.format(order_ze)));
        } else {
            mTvTotalMoney.setText("总金额:");
        }
        mTvTime.setText(meOrdersData.ORDER_TJSJ);
        mTvReceiveCompany.setText(meOrdersData.CUST_NAME);
        mTvAddress.setText(meOrdersData.SHIP_TO);
        mTvSale.setText(meOrdersData.SALES_REP);
        if (!MLStrUtil.isEmpty(meOrdersData.BZ)) {
            mTvRemark.setText(String.format("备注: %s", meOrdersData.BZ));
        } else {
            mTvRemark.setText("备注:");
        }
        // When the list was filtered by type, the number row is hidden and the state view shows
        // the order number in grey. Otherwise the number row shows the number and SO_ZT is mapped
        // to a label. An SO_ZT outside 23, 5, 6, 7 and 8 leaves the state text as the layout sets
        // it.
        if (!MLStrUtil.isEmpty(MeOrdersClassAty.ordertype)) {
            mTvNumber.setVisibility(View.GONE);
            mTvState.setText(String.format("订单号: %s", meOrdersData.B2B_ORDER_NUMBER));
            mTvState.setTextColor(Color.parseColor("#979797"));
        } else {
            mTvNumber.setVisibility(View.VISIBLE);
            mTvNumber.setText(String.format("订单号: %s", meOrdersData.B2B_ORDER_NUMBER));
            if (MLStrUtil.compare(meOrdersData.SO_ZT, "23")) {
                mTvState.setText("待审核");
            } else if (MLStrUtil.compare(meOrdersData.SO_ZT, "5")) {
                mTvState.setText("待发货");
            } else if (MLStrUtil.compare(meOrdersData.SO_ZT, "6")) {
                mTvState.setText("已发货");
            } else if (MLStrUtil.compare(meOrdersData.SO_ZT, "7")) {
                mTvState.setText("已签收");
            } else if (MLStrUtil.compare(meOrdersData.SO_ZT, "8")) {
                mTvState.setText("作废订单");
            }
        }
    }

    /**
     * 获得订单详细
     */
    private void requestOrderDetail() {
        Map<String, String> map = new HashMap<>();
        // Line items are fetched per order number, one page at a time.
        map.put("B2B_ORDER_NUMBER", meOrdersData.B2B_ORDER_NUMBER);
        map.put("NOWPAGE", "" + nowPage);
        // GET_CUSTOMER_ORDERS_LINES is parsed as a list of MeOrdersDetailData because setResList
        // is set to true.
        MLHttpRequestMessage ml = new MLHttpRequestMessage(MLHttpType.RequestType.GET_CUSTOMER_ORDERS_LINES, map, MeOrdersDetailData.class, HousesService.getInstance());
        ml.setResList(true);
        loadData(this, "正在加载,请稍后···", ml, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object obj) {
                datas = (List<MeOrdersDetailData>) obj;
                Log.i("meExpand", "拓展:" + datas);
                // Replaces the rows after a top pull or the first load, and appends them after a
                // bottom pull.
                if (isRefresh) {
                    mAdapter.setData(datas);
                } else {
                    mAdapter.addData(datas);
                }
                // Fewer than 20 lines means no further page, so only a top pull remains. For
                // example, 5 lines give TOP and 20 give BOTH.
                if (datas.size() < 20) {
                    mSwipylayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                } else {
                    mSwipylayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                }
                mSwipylayout.setRefreshing(false);

            }
        });

    }

}
