/*
 * Lists the shops bound to the cached user, page by page, and lets the user pick one as the
 * current shop. requestShops sends the user id and nowPage. Its success callback replaces the
 * adapter rows when isRefresh is true and appends them otherwise, then decides whether bottom
 * pulls stay enabled. The swipe listener and onResume set isRefresh and nowPage before each
 * request, so those two fields must be set before requestShops runs. Tapping a shop caches it,
 * posts it as a sticky event with code 10 and closes the screen, while the text button opens
 * MeBindShopAty2 to bind another shop.
 */
package com.peltevo.me;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultError;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.MLStrUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.adapter.ShopAdapter;
import com.peltevo.model.ShopData;
import com.peltevo.nmagent.R;
import com.peltevo.services.MeService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***********
 * 绑定店铺
 */
public class MeBindShopAty extends BaseAct {

    @ViewInject(R.id.bind_shops_list)
    private ListView mShopList;
    @ViewInject(R.id.bind_shop_swiprLayout)
    private SwipyRefreshLayout mSwipyLayout;

    /**
     * Filled only from requestShops responses; it keeps every row shown across pages.
     */
    private ShopAdapter mAdapter;

    /**
     * True means the next response replaces the list with page 1, false means it is appended to
     * the rows already shown.
     */
    private boolean isRefresh = true;
    /**
     * Page number starting at 1, sent as NOWPAGE; a bottom pull raises it and a failed bottom pull
     * lowers it again.
     */
    private int nowPage = 1;

    /**
     * Holds only the most recent page returned, not the whole list on screen.
     */
    private List<ShopData> shopDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_bind_shop_aty);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the list reloads from page 1 after a shop is
        // bound in MeBindShopAty2.
        isRefresh = true;
        nowPage = 1;
        requestShops();
    }

    private void initView() {
        requestShops();

        mAdapter = new ShopAdapter(getAty(), R.layout.shop_list_item);
        mShopList.setAdapter(mAdapter);

        mSwipyLayout.setColorSchemeColors(Color.parseColor("#FF6633"));
        mSwipyLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull reloads page 1 and replaces the rows; any other direction asks for
                // the next page and appends it, so with pages 1 and 2 shown a bottom pull requests
                // page 3.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    isRefresh = true;
                    nowPage = 1;
                } else {
                    isRefresh = false;
                    nowPage++;
                }
                requestShops();
            }
        });

        mShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the adapter, so it is the row actually tapped, including rows appended
                // from later pages.
                ShopData shopData = (ShopData) parent.getItemAtPosition(position);
                // The shop is cached before the event is posted, so readers of the cache and
                // receivers of the event see the same shop; postSticky keeps the event for
                // subscribers that register after this screen closes.
                MLAppDiskCache.setShop(shopData);
                EventBus.getDefault().postSticky(new MLEventBusModel(10, shopData));
                finish();
            }
        });
    }


    private void requestShops() {
        Map<String, String> map = new HashMap<>();
        // The unary plus leaves nowPage unchanged, and concatenation with an empty string gives
        // its decimal text, so 3 is sent as "3".
        map.put("NOWPAGE", +nowPage + "");
        map.put("USERID", MLAppDiskCache.getUser().userid);

        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.SHOP,
                map, ShopData.class, MeService.getInstance());
        // Marks the response as a list, which the success callback casts to List<ShopData>.
        message.setResList(true);

        loadData(getAty(), "正在加载,请稍后···", message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object result) {
                shopDatas = (List<ShopData>) result;
                // An empty first page hides the whole swipe layout, including the list; an empty
                // later page keeps the shops shown.
                if (isRefresh && MLStrUtil.isEmpty(shopDatas)) {
                    mSwipyLayout.setVisibility(View.GONE);
                } else {
                    mSwipyLayout.setVisibility(View.VISIBLE);
                }
                if (isRefresh) {
                    mAdapter.setData(shopDatas);
                } else {
                    mAdapter.addData(shopDatas);
                }
                // A page of fewer than 20 shops is taken as the last one, so only top pulls stay
                // enabled; page 2 returning 7 shops turns bottom pulls off, while exactly 20 keeps
                // both directions even if the next page is empty.
                if (shopDatas.size() < 20) {
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                } else {
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                }
                // Stops the spinner whichever direction started the request.
                mSwipyLayout.setRefreshing(false);
            }
        }, new IHttpResultError() {
            @Override
            public void error(MLHttpType.RequestType requestType, Object result) {
                // A failed pull for the next page keeps the page number of the last page shown.
                if (!isRefresh) {
                    nowPage--;
                }
                mSwipyLayout.setRefreshing(false);
            }
        });
    }

    @OnClick(R.id.me_bind_shop_tv)
    private void bindShopTvOnClick(View view) {
        // Opens the binding form; when it closes, onResume here reloads page 1.
        startAct(getAty(), MeBindShopAty2.class);
    }
}
