/*
 * Form for binding a shop account: the user picks a shop from the full shop list, enters the shop
 * account and password, and submits them for checking. requestAllShops loads the list once when
 * the screen opens and stores it in shopDatas; the drop-down reads that field each time it opens,
 * and its selection fills shopData. Submitting needs an account, a password and a selected shop
 * before requestCheckShopAndPwd sends them with the cached user id. On success the cached user's
 * shop short name is updated, the shop is posted as a sticky event with code 10 and the screen
 * closes.
 */
package com.peltevo.me;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLViewUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.adapter.BindShopAdapter;
import com.peltevo.model.MeBindShopUserData;
import com.peltevo.model.ShopData;
import com.peltevo.model.UserInfo;
import com.peltevo.nmagent.R;
import com.peltevo.services.MeService;
import com.peltevo.widget.PopListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***********
 * 绑定店铺2
 */
public class MeBindShopAty2 extends BaseAct {

    @ViewInject(R.id.select_tv_shop)
    private TextView mTvSelShop;
    @ViewInject(R.id.shop_et_phone)
    private EditText mEtShopPhone;
    @ViewInject(R.id.shop_et_pwd)
    private EditText mEtShopPwd;

    @ViewInject(R.id.titlebar_tv)
    private TextView mTvShopName;
    private MeBindShopUserData meBindShopUserData;
    /**
     * Shop picked in the drop-down; it stays null until a pick is made, which submitOnClick checks
     * before any request.
     */
    private ShopData shopData;
    private BindShopAdapter mAdapter;

    private boolean isRefresh = true;
    /**
     * Never changed in this class, so requestAllShops always asks for page 1 only.
     */
    private int nowPage = 1;

    /**
     * Starts as an empty list rather than null, so the drop-down can be filled before the response
     * arrives.
     */
    private List<ShopData> shopDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_bind_shop_aty2);
        ViewUtils.inject(this);
        // Created before requestAllShops so it exists when the drop-down first opens; it receives
        // rows only in bindShopOnClick.
        mAdapter = new BindShopAdapter(getAty(), R.layout.bind_shop_list_item);

        requestAllShops();
    }

    private void requestAllShops() {
        Map<String, String> map = new HashMap<>();
        map.put("NOWPAGE", +nowPage + "");
        map.put("SYSPARAM", "");

        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.GET_ALL_SHOPS,
                map, ShopData.class, MeService.getInstance());
        message.setResList(true);

        loadData(getAty(), "正在加载,请稍后···", message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object result) {
                // Replaces the list wholesale; the drop-down picks up the new list the next time
                // it is opened.
                shopDatas = (List<ShopData>) result;
            }
        });
    }

    @OnClick(R.id.select_tv_shop)
    private void bindShopOnClick(View view) {
        // Refills the adapter from the latest shop list on every open of the drop-down; the list
        // is empty while the shops are loading or when their request failed.
        mAdapter.setData(shopDatas);
        PopListView lv = new PopListView(getAty(), mAdapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes shopDatas directly, which lines up with the rows
                        // because the adapter was just filled from that same list.
                        shopData = shopDatas.get(position);
                        // Only the name is shown; the shop itself is kept in shopData for
                        // submission.
                        mTvSelShop.setText(shopData.SHOPNAME);
                    }
                }, (TextView) view);
        // Opens the list just under the selector, offset by 1 dip converted with
        // MLViewUtil.dip2px.
        lv.showAsDropDown(view, 0, MLViewUtil.dip2px(getAty(), 1));
    }

    @OnClick(R.id.bind_shop_btn)
    private void submitOnClick(View view) {
        // Checks run in the order account, password, shop; the first one that fails shows its
        // message and nothing is sent.
        if (MLStrUtil.isEmpty(mEtShopPhone.getText().toString())) {
            showMessage(getAty(), "账号不能为空");
            return;
        }
        if (MLStrUtil.isEmpty(mEtShopPwd.getText().toString())) {
            showMessage(getAty(), "密码不能为空");
            return;
        }
        if (shopData == null) {
            showMessage(getAty(), "请选择要绑定的店铺");
            return;
        }
        requestCheckShopAndPwd();
    }

    private void requestCheckShopAndPwd() {
        Map<String, String> map = new HashMap<>();
        // T_U_ID is left out when no user is cached; the account, password and shop id are always
        // sent.
        if (MLAppDiskCache.getUser() != null){
            map.put("T_U_ID", MLAppDiskCache.getUser().userid);
        }
        map.put("U_ACCOUNT", mEtShopPhone.getText().toString());
        map.put("PWD", mEtShopPwd.getText().toString());
        // shopData cannot be null here, since submitOnClick returns before calling this without a
        // selection.
        map.put("SHOP_CUST_ID", shopData.SHOP_CUST_ID);

        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.CHECK_SHOP_lONIN_INFO,
                map, MeBindShopUserData.class, MeService.getInstance());

        loadData(getAty(), "正在加载,请稍后···", message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object result) {
                // Reaching this callback is treated as a successful bind; the cached user gets the
                // shop's name as shop_short_name and is written back so the cache holds the
                // change, which needs a cached user.
                UserInfo userInfo = MLAppDiskCache.getUser();
                userInfo.shop_short_name = shopData.SHOPNAME;
                MLAppDiskCache.setUser(userInfo);
                // Same sticky event code 10 as choosing a shop in MeBindShopAty, carrying the
                // newly bound shop.
                EventBus.getDefault().postSticky(new MLEventBusModel(10, shopData));
                showMessage(getAty(), "绑定成功");
                finish();
            }
        });
    }
}
