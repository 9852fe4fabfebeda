/*
 * Shows a paged list of the customer's orders, optionally filtered by an order-type code that
 * arrives as intent data and also picks the title. onCreate stores that code in the static
 * ordertype and then calls initView, which starts the first request and wires the swipe and
 * row-click handlers. Each request sends the current page, the type and the user or shop ids. The
 * success callback either replaces or appends the adapter's rows, and it allows a bottom pull only
 * after a full page of 20. Tapping a row opens MeOrdersDetailAty with that order, and that screen
 * also reads ordertype from here.
 */
package com.peltevo.me;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.utils.MLStrUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.adapter.MeOrdersListAdapter;
import com.peltevo.model.MeOrdersData;
import com.peltevo.nmagent.R;
import com.peltevo.services.MeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:我的订单
 */
public class MeOrdersClassAty extends BaseAct {


    private MeOrdersListAdapter mAdapter;

    @ViewInject(R.id.me_lv_orders)
    private ListView mlv;

    @ViewInject(R.id.titlebar_tv)
    private TextView title;

    @ViewInject(R.id.friends_swiprLayout)
    private SwipyRefreshLayout mSwipyLayout;

    /**
     * Page index starting at 1. A pull from the top resets it to 1, and a pull from the bottom
     * adds one before the next request.
     */
    private int nowPage = 1;
    /**
     * Read in the request callback to choose between replacing the adapter's rows (true) and
     * appending to them (false).
     */
    private boolean isRefresh = true;
    /**
     * Static so that MeOrdersDetailAty can read it. It keeps the value from the last time this
     * screen was created, and null or empty means all order types.
     */
    public static String ordertype;
    List<MeOrdersData> ordersDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_orders_list);

        ViewUtils.inject(this);
        // A null code gives "全部订单", and codes 5, 6, 7, 8 and 23 map to their labels. Any other
        // value leaves whatever title the layout sets.
        ordertype = (String) getIntentData();
        if (ordertype == null) {
            title.setText("全部订单");
        } else if (MLStrUtil.compare(ordertype, "5")) {
            title.setText("待发货");
        } else if (MLStrUtil.compare(ordertype, "6")) {
            title.setText("已发货");
        } else if (MLStrUtil.compare(ordertype, "7")) {
            title.setText("已签收");
        } else if (MLStrUtil.compare(ordertype, "8")) {
            title.setText("作废订单");
        } else if (MLStrUtil.compare(ordertype, "23")) {
            title.setText("待审核");
        }
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        requestAllOrders();
        mAdapter = new MeOrdersListAdapter(getAty(), R.layout.me_orders_list_item);
        mlv.setAdapter(mAdapter);
        mSwipyLayout.setColorSchemeColors(Color.parseColor("#FF6633"));
        mSwipyLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull restarts at page 1 and replaces the rows, and any other direction
                // loads the next page and appends. For example, after pages 1 and 2 a top pull
                // sends NOWPAGE=1 again.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    isRefresh = true;
                    nowPage = 1;

                } else {
                    isRefresh = false;
                    nowPage++;

                }
                requestAllOrders();
            }
        });
        mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the adapter at the tapped position, and it is passed on
                // only when the adapter returns a non-null item.
                MeOrdersData mData = (MeOrdersData) parent.getAdapter().getItem(position);
                if (mData != null) {
                    startAct(getAty(), MeOrdersDetailAty.class, mData);
                }
            }
        });

    }

    /**
     * 请求所有订单
     */
    private void requestAllOrders() {
        Map<String, String> map = new HashMap<>();
        map.put("NOWPAGE", "" + nowPage);
        // Null or empty codes are both sent as an empty ORDERTYPE.
        if (MLStrUtil.isEmpty(ordertype)) {
            map.put("ORDERTYPE", "");
        } else {
            map.put("ORDERTYPE", ordertype);
        }
        // When a shop is cached, its USERID and SHOP_CUST_ID are sent. Otherwise the cached user's
        // default user id and shop customer id are sent.
        if (MLAppDiskCache.getShop() == null) {
            map.put("USERID", MLAppDiskCache.getUser().defaultuserid);
            map.put("SHOP_CUST_ID", MLAppDiskCache.getUser().shop_cust_id);
        } else {
            map.put("USERID", MLAppDiskCache.getShop().USERID);
            map.put("SHOP_CUST_ID", MLAppDiskCache.getShop().SHOP_CUST_ID);
        }
        MLHttpRequestMessage mlHttpRequestMessage = new MLHttpRequestMessage(MLHttpType.RequestType.GET_CUSTOMER_ORDERS,
                map, MeOrdersData.class, MeService.getInstance());
        // Marks the response as a list, so the callback receives a List of MeOrdersData.
        mlHttpRequestMessage.setResList(true);
        loadData(getAty(), "正在加载,请稍后···", mlHttpRequestMessage, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object obj) {
                // The field holds only the latest page, while the adapter holds the rows
                // accumulated so far.
                ordersDatas = (List<MeOrdersData>) obj;
                for (MeOrdersData d : ordersDatas) {
                    Log.i("MeOrdersData", "订单:" + d.B2B_ORDER_NUMBER + "/时间:" + d.ORDER_TJSJ + "/金额:" + d.ORDER_ZE);
                }
                if (isRefresh) {
                    mAdapter.setData(ordersDatas);
                } else {
                    mAdapter.addData(ordersDatas);
                }
                // Fewer than 20 rows is taken as the last page, so only a top pull stays enabled.
                // For example, 7 rows give TOP and 20 rows give BOTH. A final page of exactly 20
                // leaves the bottom pull on, and the next pull returns fewer rows.
                if (ordersDatas.size() < 20) {
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                } else {
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                }
                // Stops the spinner for whichever pull started this request.
                mSwipyLayout.setRefreshing(false);

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
