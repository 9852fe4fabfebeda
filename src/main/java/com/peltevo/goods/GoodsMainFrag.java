/*
 * Shows a paged list of goods for the current shop, with search and pull-to-refresh in both
 * directions. Page state (nowPage, isRefresh, searchwords) is set by the swipe listener, the
 * search button or a shop event, and requestGoodsList then sends it along with the shop IDs. Its
 * success handler either replaces or appends to the adapter, and turns bottom paging off when a
 * page comes back short. The shop arrives as a sticky EventBus event of type 10, so the
 * registration in onCreate is paired with unregister in onDestroy.
 */
package com.peltevo.goods;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bc.base.BaseFrag;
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
import com.peltevo.adapter.GoodsMainAdapter;
import com.peltevo.adapter.OrdersAdapter;
import com.peltevo.model.GoodsData;
import com.peltevo.model.ShopData;
import com.peltevo.nmagent.R;
import com.peltevo.nmagent.ShopAty;
import com.peltevo.services.GoodService;
import com.peltevo.widget.CustomPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品首页
 */
public class GoodsMainFrag extends BaseFrag {

    /**
     * Root view kept across onCreateView calls, so the layout, adapter and injected fields are
     * built only once.
     */
    private View view;

    @ViewInject(R.id.titlebar_tv_shop)
    private TextView mShop;

    @ViewInject(R.id.goods_et_text)
    private EditText mEtText;

    @ViewInject(R.id.goods_swiprLayout)
    private SwipyRefreshLayout mSwipyLayout;

    @ViewInject(R.id.goods_lv)
    private ListView mGoodsList;

    private EditText editText;
    private TextView mCusAddress;
    private TextView mCusCompany;
    private TextView mCusName;

    private GoodsMainAdapter mAdapter; //商品列表适配
    private OrdersAdapter mPopAdapter;
    /**
     * Holds only the last page the server returned, not the full list shown by the adapter.
     */
    private List<GoodsData> datas;
    /**
     * One-based page number sent as NOWPAGE. A pull-up moves it forward; a pull-down, a search or
     * a shop change resets it to 1.
     */
    private int nowPage = 1;
    //查询参数
    private String searchwords;
    //默认刷新列表
    private boolean isRefresh = true;
    //下拉弹框
    private CustomPopupWindow mPopWindow;
    private ListView mPopGoodsLv;
    /**
     * Null until a type-10 event arrives; while it is null, requests use the user's default IDs
     * from the disk cache.
     */
    private ShopData mShopData;
    public GoodsMainFrag() {
        this.datas = new ArrayList<>();
    }

    /**
     * registerSticky also delivers any sticky event already posted. If a shop was chosen earlier,
     * onEvent runs during registration and issues its own request in addition to the one that
     * follows.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化EventBus粘性事件
        //此处需注销,在onDestroy方法中调用
        EventBus.getDefault().registerSticky(this);

        //默认无法加载店铺数据,网络请求商品列表进行刷新
        //如果加载了店铺数据会在EventBus内回调并重新请求
        requestGoodsList();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On the first call the layout is inflated and injected. Later calls reuse it but detach
        // it from its old parent first, because Android refuses to add a view that already has a
        // parent.
        if (view == null) {
            initView(inflater);
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        return view;
    }

    private void initView(LayoutInflater inflater) {


        // Inflated with no parent; the fragment machinery attaches the returned view itself.
        view = inflater.inflate(R.layout.goods_frag_main, null);

        //注解框架
        ViewUtils.inject(this, view);

        mSwipyLayout.setColorSchemeColors(Color.parseColor("#FF6633"));
        //刷新请求
        mSwipyLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull-down starts over at page 1 and replaces the list; a pull-up asks for the
                // next page and appends it. For example, two pull-ups from a fresh list leave
                // nowPage at 3.
                if (direction == SwipyRefreshLayoutDirection.TOP) {//下拉刷新
                    isRefresh = true;
                    nowPage = 1;
                } else {
                    isRefresh = false;
                    nowPage++;
                }
                //刷新请求
                requestGoodsList();
            }
        });

        //商品列表
        mAdapter = new GoodsMainAdapter(getActivity(),R.layout.goods_main_list_item);
        mGoodsList.setAdapter(mAdapter);
        mGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // With a cached shop, the sticky type-10 post reaches this fragment's own onEvent, which
        // sets the title and reloads page 1. Without one, the title falls back to the user's short
        // shop name or the literal "店铺".
        ShopData mData = MLAppDiskCache.getShop();
        if (mData!=null){
            EventBus.getDefault().postSticky(new MLEventBusModel(10,mData));
        }else {
            if (!MLStrUtil.isEmpty(MLAppDiskCache.getUser().shop_short_name)){
                mShop.setText(MLAppDiskCache.getUser().shop_short_name);
            }else{
                mShop.setText("店铺");
            }
        }
    }

    /**
     * 商品列表
     */
    private void requestGoodsList() {

        Map<String, String> map = new HashMap<>();
        // The page number goes as a string; ITEMPARAM stays null until the search button has been
        // pressed once.
        map.put("NOWPAGE", "" + nowPage);
        map.put("ITEMPARAM", searchwords);
        // A shop received through the event wins over the user's default USERID and SHOP_CUST_ID
        // from the disk cache.
        if (mShopData!=null){
            map.put("USERID",mShopData.USERID);
            map.put("SHOP_CUST_ID",mShopData.SHOP_CUST_ID);
            Log.i("shop====","USERID==:"+mShopData.USERID+"  /  SHOP_CUST_ID:"+mShopData.SHOP_CUST_ID);
        }else {
            map.put("USERID",MLAppDiskCache.getUser().defaultuserid);
            map.put("SHOP_CUST_ID",MLAppDiskCache.getUser().shop_cust_id);
        }

        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.GOODS_MAIN_LIST, map, GoodsData.class, GoodService.getInstance());
        // Marks the response as a list, which the success handler casts to List<GoodsData>.
        message.setResList(true);
        loadData(getContext(), "正在加载,请稍后···", message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object data) {
                datas = (List<GoodsData>) data;

                if (isRefresh) {
                    mAdapter.setData(datas);
                } else {
                    mAdapter.addData(datas);
                }
                // A page shorter than 20 items is taken as the last one, so only pull-down stays
                // enabled. For example, a page of 12 hides bottom loading, while a full page of 20
                // allows another pull-up.
                if (datas.size() < 20) {
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                } else {
                    mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                }
                // Ends the spinner whichever direction started the request.
                mSwipyLayout.setRefreshing(false);

            }
        }, new IHttpResultError() {
            @Override
            public void error(MLHttpType.RequestType requestType, Object data) {
                // A failed pull for the next page keeps the page number of the last page shown.
                if (!isRefresh) {
                    nowPage--;
                }
                mSwipyLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 搜索
     */
    @OnClick(R.id.goods_bt_search)
    public void searchOnClick(View view){
        //获取输入参数
        searchwords = mEtText.getText().toString();
        // A new search starts from page 1 and replaces the list rather than appending to it.
        isRefresh = true;
        nowPage = 1;
        //请求接口数据
        requestGoodsList();

    }

    /**
     * 点击店铺选择
     */
    @OnClick(R.id.titlebar_ll_shop)
    public void shopOnClick(View view){
        startAct(getFragment(), ShopAty.class);

    }

    /**
     * EventBus回调粘性
     */
    public void onEvent(MLEventBusModel data) {
        // Type 10 carries a ShopData in obj[0]; other types are ignored here. A sticky event comes
        // from onCreate before the view is injected; initView sets the title then.
        if (data.type == 10){
            mShopData = (ShopData) data.obj[0];
            if (mShop != null) {
                mShop.setText(mShopData.SHOPNAME);
            }
            // A shop change discards the current paging and reloads the first page for the new
            // IDs.
            isRefresh = true;
            nowPage = 1;
            requestGoodsList();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerSticky in onCreate, so the bus stops calling this fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
