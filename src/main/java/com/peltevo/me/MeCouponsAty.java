/*
 * Shows the cached user's coupons as a paged list and opens a coupon's detail screen when one is
 * tapped. requestCouponsList sends the user id and nowPage, and its success callback replaces or
 * appends adapter rows according to isRefresh, then enables bottom pulls only after a full page.
 * The swipe listener sets isRefresh and nowPage before each request, so the callback knows which
 * kind of load it is finishing.
 */
package com.peltevo.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.adapter.MeCouponsAdapter;
import com.peltevo.model.MeCouponsData;
import com.peltevo.nmagent.R;
import com.peltevo.services.GoodService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***********
 * 优惠劵
 */
public class MeCouponsAty extends BaseAct {

    @ViewInject(R.id.coupons_lv)
    private ListView lv;
    private MeCouponsAdapter mAdapter;
    @ViewInject(R.id.me_coupons_swiprLayout)
    private SwipyRefreshLayout mSwipyLayout;

    private int nowPage = 1;//当前页数
    private boolean isRefresh = true;// true：刷新  false： 加载更多

    /**
     * Holds only the latest page received; the adapter keeps every row shown.
     */
    private List<MeCouponsData> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_coupons_aty);
        ViewUtils.inject(this);

        initView();
    }

    private void initView() {

        requestCouponsList();//请求数据
        mSwipyLayout.setColorSchemeColors(Color.parseColor("#FF6633"));
        mSwipyLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull reloads page 1 and replaces the list; a bottom pull appends the next
                // page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    isRefresh = true;
                    nowPage = 1;
                } else {
                    isRefresh = false;
                    // For example, with page 2 on screen a bottom pull requests page 3, and its
                    // coupons are added after the existing rows.
                    nowPage++;
                }
                requestCouponsList();
            }
        });

        mAdapter = new MeCouponsAdapter(getAty(), R.layout.me_coupons_item);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the list's adapter, so rows from appended pages resolve to
                // the right coupon; only its COUPON_ID is passed on to MeCouponsDetailAty.
                MeCouponsData data = (MeCouponsData) parent.getAdapter().getItem(position);
                startAct(getAty(), MeCouponsDetailAty.class, data.COUPON_ID);
            }
        });
    }

    //请求优惠劵列表数据
    private void requestCouponsList() {
        Map<String, String> map = new HashMap<>();
        map.put("USER_ID", MLAppDiskCache.getUser().userid);
        // Page number as decimal text, so page 2 is sent as "2".
        map.put("NOWPAGE", "" + nowPage);

        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.ME_COUPONS_LIST,
                map, MeCouponsData.class, GoodService.getInstance());
        message.setResList(true);

        loadData(getAty(), "正在加载,请稍后···", message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object result) {
                // The cast relies on the list flag and the MeCouponsData class given to the
                // request.
                datas = (List<MeCouponsData>) result;

                if (isRefresh) {
                    mAdapter.setData(datas);
                } else {
                    mAdapter.addData(datas);
                }
                // Fewer than 20 coupons marks the last page and turns bottom pulls off; page 1
                // with 20 coupons keeps both directions, while page 2 with 5 leaves top pulls
                // only.
                if (datas.size() < 20) {
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                } else {
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                }
                // Stops the spinner after either kind of load.
                mSwipyLayout.setRefreshing(false);
            }
        });
    }


}
