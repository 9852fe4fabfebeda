/*
 * Shows a paged list of usage records for one coupon, whose id arrives as the intent data.
 * onCreate injects the views and reads the id, and initView starts the first request and wires
 * pull-to-refresh only when that id is non-empty. A pull from the top resets to page 1 and
 * replaces the list, while a pull from the bottom advances nowPage and appends.
 * requestCouponsDetail sends COUPON_ID and NOWPAGE, and its callback uses isRefresh to replace or
 * append, then uses the page size to decide whether bottom loading stays enabled.
 */
package com.peltevo.me;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.ml.base.utils.MLStrUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.adapter.MeCouponsDetailAdapter;
import com.peltevo.model.MeCouponsDetailData;
import com.peltevo.nmagent.R;
import com.peltevo.services.GoodService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券使用详情
 */
public class MeCouponsDetailAty extends BaseAct{
    @ViewInject(R.id.coupons_detail_lv) private ListView lv ;
    @ViewInject(R.id.me_coupons_detail_swiprLayout) private SwipyRefreshLayout mSwipyLayout ;
    private MeCouponsDetailAdapter mAdapter ;
    /** 优惠券id*/
    private String couponsId ;
    /** 当前页码*/
    private int nowPage = 1;
    /** 是否刷新*/
    private boolean isRefresh = true ;
    /**
     * Holds only the page most recently returned; the adapter keeps the accumulated rows.
     */
    private List<MeCouponsDetailData> datas = new ArrayList<>() ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_coupons_detail_aty);
        ViewUtils.inject(this);
        couponsId = (String) getIntentData() ;
        initView();
    }

    private void initView() {
        if (!MLStrUtil.isEmpty(couponsId)){
            // The success callback uses mAdapter, which is assigned at the end of this block, so
            // the response must be delivered after initView returns.
            requestCouponsDetail();
            mSwipyLayout.setColorSchemeColors(Color.parseColor("#FF6633"));
            mSwipyLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                    // A top pull replaces the list starting from page 1. Any other direction
                    // appends: with pages 1 and 2 shown, nowPage becomes 3.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        isRefresh = true ;
                        nowPage = 1 ;
                    } else {
                        isRefresh = false ;
                        nowPage++ ;
                    }
                    requestCouponsDetail();
                }
            });
            mAdapter = new MeCouponsDetailAdapter(getAty(),R.layout.me_coupons_detail_item) ;
            lv.setAdapter(mAdapter);
        }

    }

    private void requestCouponsDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("COUPON_ID", couponsId) ;
        map.put("NOWPAGE", "" + nowPage) ;
        final MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.ME_COUPONS_USERECORD, map, MeCouponsDetailData.class, GoodService.getInstance());
        // Marks the response as a list, matching the List cast in the callback below.
        message.setResList(true);
        loadData(getAty(), "正在加载,请稍后···", message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object result) {
                datas = (List<MeCouponsDetailData>) result;
                if (isRefresh){
                    mAdapter.setData(datas);
                }else {
                    mAdapter.addData(datas);
                }
                // A page shorter than 20 rows is taken as the last one, so only pull-down stays
                // enabled. For example, 20 rows keeps BOTH so a bottom pull fetches the next page,
                // while 7 rows turns bottom loading off.
                if (datas.size() < 20){
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                }else {
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                }
                // Stops the spinner whichever direction started the load.
                mSwipyLayout.setRefreshing(false);
            }
        });

    }
}
