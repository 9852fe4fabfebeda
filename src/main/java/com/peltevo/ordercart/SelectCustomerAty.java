/*
 * Lets the user browse and search customers with their addresses as an expandable list, loaded
 * page by page from the server. onCreate fetches page 1 and wires the swipe layout: a pull from
 * the top reloads page 1 and rebuilds the list, while a pull from the bottom fetches the next page
 * and appends it. The search button stores the typed words and restarts from page 1. nowPage and
 * isRefresh are set before each request and decide in the success callback whether the adapter is
 * replaced or extended.
 */
package com.peltevo.ordercart;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.adapter.OrederCustomerListViewAdapter;
import com.peltevo.model.CustomerAddress;
import com.peltevo.model.CustomerAndAddressData;
import com.peltevo.nmagent.R;
import com.peltevo.services.GoodService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCustomerAty extends BaseAct {
    @ViewInject(R.id.expandableListView)
    private ExpandableListView mCustomerAndAddressLv;
    private CustomerAddress childCusAddressData;
    private CustomerAndAddressData parentCusAndAddressData;
    private OrederCustomerListViewAdapter mAdapter;
    @ViewInject(R.id.customer_et_text)
    private EditText mEtText;
    @ViewInject(R.id.customer_swiprLayout)
    private SwipyRefreshLayout mSwipyLayout;
    /**
     * Null until the first search and sent as ZJM. It is kept so that later pages use the same
     * words.
     */
    private String searchwords;
    private int nowPage = 1;
    private boolean isRefresh = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_customer_aty);
        ViewUtils.inject(this);
        requestCustomerAndAddress();
        initSwipy();
    }

    private void initSwipy() {
        mSwipyLayout.setColorSchemeColors(Color.parseColor("#FF6633"));
        mSwipyLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // For example, after page 1 a bottom pull sets isRefresh false and nowPage 2, and
                // a top pull goes back to page 1 in refresh mode.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    isRefresh = true;
                    nowPage = 1;
                } else {
                    isRefresh = false;
                    nowPage += 1;
                }
                requestCustomerAndAddress();
            }
        });
    }


    private List<CustomerAndAddressData> parentDatas = new ArrayList<>();

    /**
     * Builds a new adapter on every refresh, which drops any pages appended before. Group clicks
     * are consumed so every group stays expanded, and child clicks are consumed with no other
     * action here.
     */
    private void initView(List<CustomerAndAddressData> parentData) {
        mAdapter = new OrederCustomerListViewAdapter(this, parentData);
        mCustomerAndAddressLv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mCustomerAndAddressLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        mCustomerAndAddressLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return true;
            }
        });
    }


    private void requestCustomerAndAddress() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("NOWPAGE", nowPage + "");
        map.put("ZJM", searchwords);
        Log.i("searchwords", "searchwords:  " + searchwords);

        // Uses the cached shop's ids when a shop is chosen and otherwise falls back to the user's
        // default ids.
        if (MLAppDiskCache.getShop() == null) {
            map.put("USERID", MLAppDiskCache.getUser().defaultuserid);
            map.put("SHOP_CUST_ID", MLAppDiskCache.getUser().shop_cust_id);
        } else {
            map.put("USERID", MLAppDiskCache.getShop().USERID);
            map.put("SHOP_CUST_ID", MLAppDiskCache.getShop().SHOP_CUST_ID);
        }

        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.CUSTOMER_AND_ADDRESS, map, CustomerAndAddressData.class, GoodService.getInstance());
        // The reply is parsed as a list of CustomerAndAddressData, which is why the success
        // callback casts obj to a List.
        message.setResList(true);
        loadData(getAty(), "正在加载,请稍后···", message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object obj) {
                parentDatas = (List<CustomerAndAddressData>) obj;

                if (isRefresh) {
                    initView(parentDatas);
                    Log.i("searchwords", "1 :  " + searchwords);
                } else {
                    mAdapter.addData(parentDatas);
                    mAdapter.notifyDataSetChanged();
                    Log.i("searchwords", "2:  " + searchwords);
                }
                // Expands every group, including ones just appended, since new groups start
                // collapsed.
                int groupCount = mAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    mCustomerAndAddressLv.expandGroup(i);
                }
                // 不足一页时只允许下拉刷新
                if (parentDatas.size() < 20) {
                    // A page is taken to hold 20 customers: 7 results mark the last page and turn
                    // off the bottom pull, while exactly 20 keep it on; if no more remain, the
                    // next pull returns fewer and turns it off.
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                } else {
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                }
                // Stops the spinner for both pull directions once the page is shown.
                mSwipyLayout.setRefreshing(false);

            }
        });
    }

    @OnClick(R.id.iv_customer_search)
    private void searchCustomerOnClick(View view) {
        // The text is taken as typed; an empty field sends an empty ZJM.
        searchwords = mEtText.getText().toString();
        isRefresh = true;
        nowPage = 1;
        requestCustomerAndAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
