/*
 * Shows the shop cart's goods in an always-expanded grouped list, lets the user pick a shop and a
 * customer, and turns the cart into an order that is posted to the server. The single view is
 * built once in initView, which replays the cached shop (type 10) and customer (type 24) as sticky
 * bus events; onEvent turns them into the title and customer panel. onResume reloads the cart,
 * reparses every item and re-expands all groups. Submitting runs submitOnClick, then setLines to
 * check each batch and fill LinesDatas and totalnum, then commitDialog2 for the total and remark,
 * then requestCommitOrders, whose "true" reply empties everything through clear.
 */
package com.peltevo.ordercart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bc.base.BaseFrag;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.MLDialogUtils;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.widget.dialog.MLSweetDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.adapter.OrdersMainAdapter;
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
import com.peltevo.widget.MLNoScrollExpandableListView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersMainFrag extends BaseFrag {
    @ViewInject(R.id.orders_lv_parent)
    private MLNoScrollExpandableListView mOrdersList;
    @ViewInject(R.id.titlebar_tv_left)
    private TextView mShop;
    @ViewInject(R.id.order_btn_add_customers)
    private TextView mBtnAddCustomer;
    @ViewInject(R.id.order_rl_add_customers)
    private RelativeLayout mRlAddCustomer;
    @ViewInject(R.id.order_tv_customer_name)
    private TextView mTvCutName;
    @ViewInject(R.id.order_tv_company)
    private TextView mTvCutCompany;
    @ViewInject(R.id.order_tv_customer_address)
    private TextView mTvCutAddress;
    /**
     * Selected delivery address and its owning customer, set only by a type 24 event;
     * requestCommitOrders reads ADDRESSID from the first and CUSTOMERID from the second.
     */
    private CustomerAddress childCustomerAddressData;
    private CustomerAndAddressData parentCustomerAndAddressData;
    private OrdersMainAdapter mAdapter;
    private ShopData mShopData;
    /**
     * Cart contents from ShopCart; the adapter built in initOrdersList is given this list, and
     * clear empties it in place.
     */
    private List<GoodsStockData> goodStockDatas;
    private double mTotalAmount;
    private View view;
    /**
     * Order lines rebuilt from scratch by each setLines call and sent as LINES; a validation
     * failure leaves it holding only the lines checked before the failing batch.
     */
    List<GoodParamsLinesData> LinesDatas = new ArrayList<>();
    /**
     * Two fixed decimals with at least one integer digit, so 56 shows as "56.00" and 0.5 as
     * "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain registration: a replayed sticky event would reach onEvent before the views are
        // injected. initView restores the cached shop and customer itself, and its sticky posts
        // reach this fragment through onEvent.
        EventBus.getDefault().register(this);
        goodStockDatas = ShopCart.getInstance(getContext()).getDatas();

    }

    @Override
    public void onResume() {
        // Reread here, not only in onCreate, so goods added on other screens show once the user
        // returns. mAdapter exists by now because onCreateView runs before onResume.
        goodStockDatas = ShopCart.getInstance(getContext()).getDatas();
        if (!MLStrUtil.isEmpty(goodStockDatas)) {
            for (GoodsStockData data : goodStockDatas) {
                data.parseFromJson();
                data.refresh();
            }
        }
        mAdapter.notifyDataSetChanged();
        // Group clicks are swallowed in initOrdersList, so the user cannot open a group; every
        // group must be expanded in code after each refresh.
        expanGroup();
        super.onResume();
    }

    public void expanGroup() {
        // With three groups, for example, groups 0, 1 and 2 are expanded; zero groups does
        // nothing.
        int groupCount = mAdapter.getGroupCount();
        if (groupCount > 0) {
            for (int i = 0; i < groupCount; i++) {
                mOrdersList.expandGroup(i, true);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate; without it the bus keeps delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the fragment's view is recreated. A
        // view that still has a parent cannot be added to a new one, so it is first detached from
        // the old container.
        if (view == null) {
            initView(inflater);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;

    }

    private void initView(LayoutInflater inflater) {
        // Injection must come before initOrdersList, because that method uses the injected list
        // view. Because onCreate already registered, the sticky posts below reach onEvent at once
        // and fill the title and customer panel.
        view = inflater.inflate(R.layout.order_main_frag, null);
        ViewUtils.inject(this, view);
        initOrdersList();
        ShopData mData = MLAppDiskCache.getShop();
        if (mData != null) {
            EventBus.getDefault().postSticky(new MLEventBusModel(10, mData));
        } else {
            // With no cached shop, the title falls back to the user's short shop name or to the
            // default title string; selectCustomerOnClick and submitOnClick treat that default as
            // no shop chosen.
            if (!MLStrUtil.isEmpty(MLAppDiskCache.getUser().shop_short_name)) {
                mShop.setText(MLAppDiskCache.getUser().shop_short_name);
            } else {
                mShop.setText("店铺");
            }
        }
        CustomerAndAddressData parent = MLAppDiskCache.getParentCustomerAddress();
        CustomerAddress child = MLAppDiskCache.getChildCustomerAddress();
        // The customer panel is restored only when both the customer and its address are cached.
        if (parent != null && child != null) {
            EventBus.getDefault().postSticky(new MLEventBusModel
                    (24, parent, child));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initOrdersList() {
        // Called again on each type 12 event: it builds a fresh adapter over the current
        // goodStockDatas and reinstalls the click listener.
        mAdapter = new OrdersMainAdapter(getContext(), goodStockDatas);
        mOrdersList.setAdapter(mAdapter);
        mOrdersList.setItemsCanFocus(true);
        // groups stay expanded: swallow group clicks
        mOrdersList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }

    private void initCustomerAndAddress() {
        // Shows the customer panel, taking the company name from the customer and the address text
        // from the chosen address; otherwise only the add-customer button is shown.
        if (childCustomerAddressData != null || parentCustomerAndAddressData != null) {
            mBtnAddCustomer.setVisibility(View.GONE);
            mRlAddCustomer.setVisibility(View.VISIBLE);
            mTvCutCompany.setText(parentCustomerAndAddressData.CUSTOMERNAME);
            mTvCutAddress.setText(childCustomerAddressData.ADDRESS);
        } else {
            mBtnAddCustomer.setVisibility(View.VISIBLE);
            mRlAddCustomer.setVisibility(View.GONE);
        }
    }

    private void initCustomerAndAddress2() {
        // Same panel switch as initCustomerAndAddress, but the address shown is the first entry in
        // the customer's own address list.
        if (parentCustomerAndAddressData != null) {
            mBtnAddCustomer.setVisibility(View.GONE);
            mRlAddCustomer.setVisibility(View.VISIBLE);
            mTvCutCompany.setText(parentCustomerAndAddressData.CUSTOMERNAME);
            mTvCutAddress.setText(parentCustomerAndAddressData.adress.get(0).ADDRESS);
        } else {
            mBtnAddCustomer.setVisibility(View.VISIBLE);
            mRlAddCustomer.setVisibility(View.GONE);
        }
    }

    public void onEvent(MLEventBusModel data) {
        // 24: customer changed, 10: shop changed, 12: cart refreshed
        if (data.type == 24) {
            parentCustomerAndAddressData = (CustomerAndAddressData) data.obj[0];
            childCustomerAddressData = (CustomerAddress) data.obj[1];
            initCustomerAndAddress();
        }
        if (data.type == 10) {
            ShopData shop = (ShopData) data.obj[0];
            mShopData = shop;
            mShop.setText(mShopData.SHOPNAME);
        }
        if (data.type == 12) {
            // A type 12 event rebuilds the adapter rather than only notifying it, so it picks up
            // the list object ShopCart returns now.
            goodStockDatas = ShopCart.getInstance(getContext()).getDatas();
            initOrdersList();
        }

    }

    @OnClick(R.id.titlebar_tv_left)
    public void shopOnClick(View view) {
        startAct(getFragment(), ShopAty.class);

    }

    @OnClick(R.id.order_btn_add_customers)
    public void selectCustomerOnClick(View view) {
        // A blank title or the default title means no shop is chosen, and the customer picker is
        // not opened.
        if (!MLStrUtil.isEmpty(mShop.getText().toString()) && !MLStrUtil.compare(mShop.getText().toString(), "店铺"))
            startAct(getFragment(), SelectCustomerAty.class);
        else {
            showMessage(getContext(), "请选择店铺");
        }
    }

    @OnClick(R.id.order_iv_change_customer)
    private void changeCustomerOnclick(View view) {
        startAct(getFragment(), SelectCustomerAty.class);
    }

    @OnClick(R.id.order_rl_add_goods)
    public void addGoodsOnClick(View view) {
        // The address text is the gate: it is empty until a customer is chosen and clear blanks it
        // again, so goods can only be added after a customer is picked.
        if (MLStrUtil.isEmpty(mTvCutAddress.getText().toString())) {
            showMessage(getContext(), "请选择客户");
        } else {
            startAct(getFragment(), OrdersAddGoodsStockAty.class);
        }
    }

    @OnClick(R.id.order_ll_clear_order)
    private void clearOrderOnClick(View view) {
        // Only asks for confirmation when the cart has goods; confirming runs clear.
        if (MLStrUtil.isEmpty(goodStockDatas)) {
            showMessage(getContext(), "商品数量为空");
        } else {

            MLDialogUtils.getDialogCommit(getContext(), "", "确定清空订单吗?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clear();
                    dialog.dismiss();


                }
            }, null, null);
        }
    }

    /**
     * Order total built by setLines as the sum of price times count over every batch line, shown
     * in commitDialog2.
     */
    double totalnum;
    @OnClick(R.id.order_ll_commit)
    public void submitOnClick(View view) {
        // Checked in order: shop chosen, customer and address both cached on disk, cart not empty.
        // Only when all pass does setLines run.
        if (!MLStrUtil.isEmpty(mShop.getText().toString()) && !MLStrUtil.compare(mShop.getText().toString(), "店铺")) {
            if (MLAppDiskCache.getParentCustomerAddress() != null && MLAppDiskCache.getChildCustomerAddress() != null) {
                if (MLStrUtil.isEmpty(goodStockDatas)) {
                    showMessage(getContext(), "请选择商品！");
                } else {
                    setLines();
                }


            } else {
                showMessage(getContext(), "请选择客户及发货地址！");
            }
        } else {
            showMessage(getContext(), "请选择店铺!");
        }

    }

    int goodsnum;

    private void setLines() {
        LinesDatas.clear();
        totalnum = 0;
        try {
            for (GoodsStockData stockData : goodStockDatas) {
                // Each goods entry may hold several batches in showItems; each batch becomes one
                // order line.
                for (GoodsStockBatchData batchData : stockData.showItems) {
                    Log.i("Itemcode", "itemcode" + batchData.itemId);
                    GoodParamsLinesData lines = new GoodParamsLinesData();

                    // Checks run in this order and stop at the first failure, naming the goods in
                    // the message: count not above stock, count above zero, price present and not
                    // "0", price not below LIMITPRICE, batch number present. No dialog opens after
                    // a failure.
                    if (Double.parseDouble(batchData.count) > Double.parseDouble(batchData.QUANTITY)) {
                        showMessage(getContext(), stockData.TYM + "数量不能超过库存量!");
                        return;
                    }
                    if (Double.parseDouble(batchData.count) <= 0) {
                        showMessage(getContext(), stockData.TYM + "数量不能为0!");
                        return;
                    }

                    lines.setORDER_QTY(batchData.count);
                    if (MLStrUtil.isEmpty(batchData.price) || MLStrUtil.compare(batchData.price, "0")) {
                        showMessage(getContext(), stockData.TYM + "价格不可为空或为0!");
                        return;
                    }

                    if (Double.parseDouble(batchData.price) < Double.parseDouble(batchData.LIMITPRICE)) {
                        showMessage(getContext(), stockData.TYM + "价格不可低于限价!");
                        return;
                    }
                    lines.setGUIDEPRICE(batchData.price);
                    if (MLStrUtil.isEmpty(batchData.LOTS2)){
                        showMessage(getContext(), stockData.TYM + "批号不能为空");
                        return;
                    }
                    lines.setLOTS(batchData.LOTS2);
                    // Example: a batch at price "12.5" with count "4" adds 50, and another at "3"
                    // with count "2" adds 6, giving totalnum 56, shown as "56.00".
                    double num = Double.parseDouble(batchData.price) * Double.parseDouble(batchData.count);

                    totalnum += num;
                    lines.setEXPIRYDATE(batchData.EXPIRYDATE);
                    lines.setITEM_CODE(batchData.getItemId());
                    lines.setFL_NAME(batchData.getFl_name());
                    lines.setLIMITPRICE(batchData.LIMITPRICE);
                    lines.setQUANTITY(batchData.QUANTITY);
                    lines.setHW(batchData.HW);
                    lines.setHWBS(batchData.HWBS);
                    lines.setSCRQ(batchData.SCRQ);

                    LinesDatas.add(lines);

                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showMessage(getContext(), "商品价格或数量有误!");
            return;
        }


        commitDialog2();

    }

    private void commitDialog2() {
        View view = View.inflate(getContext(), R.layout.alert_dialog_view, null);
        final MLSweetDialog dialog = new MLSweetDialog(getContext(), view);
        TextView orderMoney = (TextView) view.findViewById(R.id.dialog_tv_order_money);
        TextView sure = (TextView) view.findViewById(R.id.dialog_tv_sure);
        TextView cancle = (TextView) view.findViewById(R.id.dialog_tv_cancle);
        final EditText remark = (EditText) view.findViewById(R.id.dialog_et_remark);
        // The remark is read only when the confirm button is pressed, so text typed up to that
        // moment is sent.
        orderMoney.setText(String.format("商品总额: %s", "" + df.format(totalnum)));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCommitOrders(remark.getText().toString());
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void requestCommitOrders(String remark) {
        Map<String, Object> map = new HashMap<>();
        // The user and shop-customer IDs come from the cached shop when one is chosen, otherwise
        // from the user's defaults.
        if (MLAppDiskCache.getShop() == null) {
            map.put("USERID", MLAppDiskCache.getUser().defaultuserid);
            map.put("SHOP_CUST_ID", MLAppDiskCache.getUser().shop_cust_id);
        } else {
            map.put("USERID", MLAppDiskCache.getShop().USERID);
            map.put("SHOP_CUST_ID", MLAppDiskCache.getShop().SHOP_CUST_ID);
        }
        map.put("ADDRESSID", childCustomerAddressData.ADDRESSID);
        map.put("U_CUST_ID", parentCustomerAndAddressData.CUSTOMERID);
        map.put("BZ", remark);
        map.put("LINES", LinesDatas);
        for (GoodParamsLinesData data : LinesDatas) {
            Log.i("linesdata", data.toString());
        }
        // The reply is read as a String, which success compares against "true".
        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.COMMIT_CUSTOMER_ORDERS,
                map, String.class, OrderService.getInstance());
        loadData(getContext(), null, message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object data) {
                // Only a reply of "true" means the order was taken: then the cart and customer are
                // cleared; any other reply keeps them for another try.
                if (MLStrUtil.compare(data.toString(), "true")) {
                    showMessageSmile(getContext(), "提交成功");
                    clear();
                } else {
                    showMessage(getContext(), "提交失败");
                }
            }
        });
    }

    private void clear() {
        // Empties the in-memory list and the stored cart, and forgets the cached customer and
        // address, so submitOnClick fails its customer check until a new one is picked. The
        // blanked address text also makes addGoodsOnClick ask for a customer again.
        goodStockDatas.clear();
        ShopCart.getInstance(getContext()).deleteAll();
        MLAppDiskCache.setParentCustomerAddress(null);
        MLAppDiskCache.setChildCustomerAddress(null);
        mRlAddCustomer.setVisibility(View.GONE);
        mBtnAddCustomer.setVisibility(View.VISIBLE);
        mTvCutCompany.setText("");
        mTvCutAddress.setText("");
        mAdapter.notifyDataSetChanged();
    }
}
