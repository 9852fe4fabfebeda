/*
 * Shows the order cart built from the shared ShopCart list, along with the chosen shop and
 * customer address, and submits it as one order. onCreate takes the cart list and registers for
 * bus events. initView injects the views, builds the expandable list, and posts the cached shop
 * (type 10) and customer/address pair (type 24), which come back through onEvent to fill the
 * header. The click handlers open the shop, customer and goods screens, and most of them first
 * require a cached shop. Submitting turns every batch of every cart item into a line in LinesDatas
 * and sends it with the cached ids; on a "true" reply it empties the cart and the cached choices.
 */
package com.peltevo.ordercart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bc.base.BaseFrag;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.MLStrUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.adapter.OrdersMainAdapter;
import com.peltevo.adapter.OrdersMainAdapter2;
import com.peltevo.model.CustomerAddress;
import com.peltevo.model.CustomerAndAddressData;
import com.peltevo.model.GoodParamsLinesData;
import com.peltevo.model.GoodsStockBatchData;
import com.peltevo.model.GoodsStockData;
import com.peltevo.model.ShopData;
import com.peltevo.nmagent.R;
import com.peltevo.nmagent.ShopAty;
import com.peltevo.services.OrderService;
import com.peltevo.utils.ShopCart;
import com.peltevo.utils.ShoppingCartBiz;
import com.peltevo.widget.MLNoScrollExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 底部的主订单页面
 */
public class OrdersMainFrag2 extends BaseFrag {
    /**
     * Shows the chosen shop's SHOPNAME and opens the shop screen when tapped; it is reset to "店铺"
     * after a successful submit.
     */
    @ViewInject(R.id.titlebar_tv_left)
    private TextView mShop;
    // 可编辑的ExpandableListView
    @ViewInject(R.id.orders_lv_parent)
    private MLNoScrollExpandableListView mOrdersList;

    /**
     * This panel and mBtnAddCustomer are always toggled together, so exactly one of them is
     * visible: the add button when no customer is chosen, this panel when one is.
     */
    @ViewInject(R.id.order_rl_add_customers)
    private RelativeLayout mRlAddCustomer;

    @ViewInject(R.id.order_btn_add_customers)
    private TextView mBtnAddCustomer;

    // 客户和地址
    @ViewInject(R.id.order_tv_company)
    private TextView mTvCutCompany;

    // 地址
    @ViewInject(R.id.order_tv_customer_address)
    private TextView mTvCutAddress;

    // 地址Name
    @ViewInject(R.id.order_tv_customer_name)
    private TextView mTvCutName;

    // 底部的计算总价格的TextView
    @ViewInject(R.id.order_total_price)
    private TextView tvCountMoney;

    // 全选的ImageView
    @ViewInject(R.id.iv_SelectAll)
    private ImageView ivSelectAll;

    // 私有视图
    private View view;

    private OrdersMainAdapter2 mAdapter2;
    private OrdersMainAdapter mAdapter;
    public static boolean needEdit = false;
    // 有没有需要编辑的
    public static boolean editGoods = false;

    /**
     * Set only by a type 24 event in onEvent and read by initCustomerAndAddress to fill the
     * customer name and address texts.
     */
    private CustomerAndAddressData parentCustomerAndAddressData;
    private CustomerAddress childCustomerAddressData;


    /**
     * The list taken from ShopCart in onCreate; this same list is handed to OrdersMainAdapter2, so
     * clearing it after submit empties the view on the next notifyDataSetChanged.
     */
    private List<GoodsStockData> goodStockDatas;

    /**
     * 店铺
     */
    private ShopData mShopData;

    private int position;
    private boolean isRefresh = true;
    private int nowPage = 1;


    /**
     * Registers before the view is built, so the events posted in initView are delivered to onEvent
     * right away. Not sticky: a replayed event would reach onEvent before the views are injected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        goodStockDatas = ShopCart.getInstance(getContext()).getDatas();
    }

    /**
     * Calls refresh() on every cart item, then re-expands the groups and redraws. It relies on
     * onCreateView having run first, because that is where mAdapter2 is created.
     */
    @Override
    public void onResume() {
        if (!MLStrUtil.isEmpty(goodStockDatas)) {
            for (GoodsStockData data : goodStockDatas) {
                data.refresh();
            }
        }
        expanGroup();
        mAdapter2.notifyDataSetChanged();
        super.onResume();

    }

    /**
     * expandablelistview所有的group默认展开
     */
    public void expanGroup() {
        // Expands groups 0 to groupCount-1 with animation; with zero groups nothing happens.
        int groupCount = mAdapter2.getGroupCount();
        if (groupCount > 0) {
            for (int i = 0; i < groupCount; i++) {
                mOrdersList.expandGroup(i, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The inflated view is kept in the field for the fragment's life, so initView and its event
     * posts run only on the first call. Later calls return the same view, with its state, after
     * detaching it from the old parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            initView(inflater);
        } else {
            //需要先从父控件中移除才可以添加过来，否则引发重复加载报异常
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    //初始化View
    private void initView(LayoutInflater inflater) {
        // Inflated with no root so the view has no parent yet and can be attached to whatever
        // container the fragment is given.
        view = inflater.inflate(R.layout.order_main_frag22, null);
        ViewUtils.inject(this, view);
        // 商品列表初始化
        initOrdersList();


        ShopData mData = MLAppDiskCache.getShop();
        if (mData != null) {
            // Because the fragment is already registered, this reaches onEvent at once and sets
            // mShopData; being sticky, it is also kept for subscribers that register later.
            EventBus.getDefault().postSticky(new MLEventBusModel(10, mData));
            mShop.setText(mData.SHOPNAME);
        }

        CustomerAndAddressData parent = MLAppDiskCache.getParentCustomerAddress();
        CustomerAddress child = MLAppDiskCache.getChildCustomerAddress();
        if (parent != null && child != null) {
            // Both parts are needed: onEvent casts obj[0] to CustomerAndAddressData and obj[1] to
            // CustomerAddress.
            EventBus.getDefault().postSticky(new MLEventBusModel(24, parent, child));
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * 商品列表初始化
     */
    private void initOrdersList() {
        mAdapter2 = new OrdersMainAdapter2(getContext(), goodStockDatas);
        mOrdersList.setAdapter(mAdapter2);
        mOrdersList.setItemsCanFocus(true);

        mOrdersList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the group click keeps the groups opened by expanGroup from being
                // collapsed by a tap.
                return true;
            }
        });

        // The adapter reports selection changes here: the money string goes to the total price
        // text and the select-all flag to the select-all icon; selectCount is not used.
        mAdapter2.setOnShoppingCartChangeListener(new OrdersMainAdapter2.OnShoppingCartChangeListener() {
            @Override
            public void onDataChange(String selectCount, String selectMoney) {
                tvCountMoney.setText(selectMoney);
            }

            @Override
            public void onSelectItem(boolean isSelectedAll) {
                ShoppingCartBiz.checkItem(isSelectedAll, ivSelectAll);
            }
        });
        // 全选
        View.OnClickListener listener = mAdapter2.getAdapterListener();
        // A tap on the select-all icon is handled by the adapter's own listener; if the adapter
        // returns none, the icon gets no click action.
        if (listener != null) {
            ivSelectAll.setOnClickListener(mAdapter2.getAdapterListener());
        }
    }

    /**
     * Runs after a type 24 event has set both fields. The usual path is the else branch, which
     * shows the panel with the parent's CUSTOMERNAME and the child's ADDRESS; the first branch
     * shows the add button but still fills the texts from the disk cache.
     */
    private void initCustomerAndAddress() {
        if (childCustomerAddressData == null && parentCustomerAndAddressData == null) {
            mBtnAddCustomer.setVisibility(View.VISIBLE);
            mRlAddCustomer.setVisibility(View.GONE);

            mTvCutCompany.setText(MLAppDiskCache.getParentCustomerAddress().CUSTOMERNAME);
            mTvCutAddress.setText(MLAppDiskCache.getChildCustomerAddress().ADDRESS);

        } else {
            mBtnAddCustomer.setVisibility(View.GONE);
            mRlAddCustomer.setVisibility(View.VISIBLE);

            mTvCutCompany.setText(parentCustomerAndAddressData.CUSTOMERNAME);
            mTvCutAddress.setText(childCustomerAddressData.ADDRESS);

        }
    }


    /**
     * EventBus delivers MLEventBusModel posts to this method by its name. Only types 24 (customer
     * and address) and 10 (shop) are handled, and any other type is ignored.
     */
    public void onEvent(MLEventBusModel data) {
        // 客户及收货地址选择
        if (data.type == 24) {
            parentCustomerAndAddressData = (CustomerAndAddressData) data.obj[0];
            childCustomerAddressData = (CustomerAddress) data.obj[1];
            Log.i("cusaddress", "parent:" + parentCustomerAndAddressData.CUSTOMERNAME);
            Log.i("cusaddress", "child:" + childCustomerAddressData.ADDRESS);
            initCustomerAndAddress();
        }

        // 店铺
        if (data.type == 10) {
            ShopData shop = (ShopData) data.obj[0];
            mShopData = shop;
        }

    }

    /**
     * 店铺选择
     */
    @OnClick(R.id.titlebar_tv_left)
    public void shopOnClick(View view) {
        startAct(getFragment(), ShopAty.class);
    }

    /**
     * 添加订单中的客户，点击跳转到选择客户的页面
     */
    @OnClick(R.id.order_btn_add_customers)
    public void selectCustomerOnClick(View view) {
        // A shop must be cached first, because the customer list is requested with the shop's ids
        // when one exists.
        if (MLAppDiskCache.getShop() == null)
            showMessage(getContext(), "请先选择商铺！");
        else
            startAct(getFragment(), SelectCustomerAty.class);


    }

    @OnClick(R.id.order_tv_change_address)
    private void changeCustomerOnclick(View view) {
        // Unlike selectCustomerOnClick, this opens the customer screen with no shop check.
        startAct(getFragment(), SelectCustomerAty.class);
    }

    /**
     * 添加商品，进入该页面的先决条件是已经选择了商铺
     */
    @OnClick(R.id.order_imgbtn_add_commodity)
    public void addGoodsOnClick(View view) {
        if (MLAppDiskCache.getShop() == null)
            showMessage(getContext(), "请选择商铺！");
        else
            startAct(getFragment(), OrdersAddGoodsStockAty.class);
    }

    /**
     * 提交订单，调用提交订单的接口
     */
    @OnClick(R.id.orders_lay_submit)
    public void submitOnClick(View view) {
        // The checks run in order, and the first that fails shows its message and stops; setLines
        // runs only when a shop, a customer and at least one cart item are present.
        if (MLAppDiskCache.getShop() == null) {
            showMessage(getContext(), "请选择店铺铺！");
        } else if (MLAppDiskCache.getParentCustomerAddress() == null) {
            showMessage(getContext(), "请选择客户及收货地址！");
        } else if (MLStrUtil.isEmpty(goodStockDatas)) {
            showMessage(getContext(), "请选择药品！");
        } else {
            setLines();
        }
    }

   /**
    * Reused across submissions: setLines clears and refills it, and requestCommitOrders sends it,
    * so lines from an earlier attempt never carry over.
    */
   List<GoodParamsLinesData> LinesDatas = new ArrayList<>();
    private void setLines() {
        LinesDatas.clear();
        // Each batch in an item's showItems becomes one line: for example, item A with 2 batches
        // and item B with 1 give 3 lines, and an item with empty showItems adds none.
        for (GoodsStockData stockData : goodStockDatas) {
            Log.i("linesdata",stockData.TYM);
            for(GoodsStockBatchData batchData : stockData.showItems){
                GoodParamsLinesData lines = new GoodParamsLinesData();
                lines.setORDER_QTY(batchData.count);
                lines.setGUIDEPRICE(batchData.price);
                lines.setEXPIRYDATE(batchData.EXPIRYDATE);
                lines.setITEM_CODE(batchData.itemId);
                lines.setFL_NAME(batchData.fl_name);
                lines.setLIMITPRICE(batchData.LIMITPRICE);
                lines.setLOTS(batchData.LOTS);
                lines.setQUANTITY(batchData.QUANTITY);
                LinesDatas.add(lines);
            }

        }
        for(GoodParamsLinesData data : LinesDatas){
            Log.i("linesdata",data.toString());
        }
        Log.i("linesdata","USERID:   "+MLAppDiskCache.getShop().USERID);
        Log.i("linesdata","SHOP_CUST_ID:   "+MLAppDiskCache.getShop().SHOP_CUST_ID);
        Log.i("linesdata","U_CUST_ID:   "+MLAppDiskCache.getParentCustomerAddress().CUSTOMERID);
        Log.i("linesdata","ADDRESSID:   "+MLAppDiskCache.getChildCustomerAddress().ADDRESSID);
        // Called only after LinesDatas is filled, since the request sends that list as LINES.
        requestCommitOrders();

    }


    /**
     * Sends the ids from the cached shop, customer and address with the order lines. The reply is
     * read as a String, and no loading message is passed.
     */
    public void requestCommitOrders() {
        Map<String, Object> map = new HashMap<>();
        map.put("USERID", MLAppDiskCache.getShop().USERID);
        map.put("SHOP_CUST_ID", MLAppDiskCache.getShop().SHOP_CUST_ID);
        map.put("U_CUST_ID", MLAppDiskCache.getParentCustomerAddress().CUSTOMERID);
        map.put("ADDRESSID", MLAppDiskCache.getChildCustomerAddress().ADDRESSID);
        map.put("LINES", LinesDatas);
        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.COMMIT_CUSTOMER_ORDERS, map, String.class, OrderService.getInstance());
        loadData(getContext(), null, message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object obj) {
                // Any reply but "true" means the order was refused: the cart and the choices stay.
                if (!MLStrUtil.compare(obj.toString(), "true")) {
                    return;
                }
                showMessage(getContext(), "提交成功");
                //提交成功后，购物车的各项数据都清零
                for (GoodsStockData d : new ArrayList<>(goodStockDatas)) {
                    ShopCart.getInstance(getContext()).delete(d.ITEM_CODE);
                }
                // Clearing here makes the adapter show an empty cart whatever the deletes did to
                // this list.
                goodStockDatas.clear();
                // Dropping the cached choices means the submit and add checks fail until a new
                // shop and customer are picked.
                MLAppDiskCache.setShop(null);
                MLAppDiskCache.setParentCustomerAddress(null);
                MLAppDiskCache.setChildCustomerAddress(null);
                mRlAddCustomer.setVisibility(View.GONE);
                mBtnAddCustomer.setVisibility(View.VISIBLE);
                mShop.setText("店铺");
                mAdapter2.notifyDataSetChanged();

            }
        });
    }


}
