/*
 * Fragment for the "me" tab: it shows the cached user's name, loads profile details for the
 * avatar, and opens the order, coupon, settings and profile screens. The root view is inflated
 * once and reused, so later onCreateView calls only detach it from its old parent and return it.
 * The profile screen is started with request code 4, and the details are reloaded only when it
 * returns result code 4. Each order entry passes a status code string to the orders screen, while
 * the all-orders entry passes none.
 */
package com.peltevo.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bc.base.BaseFrag;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.http.MLHttpUrl;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.widget.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.model.MeDetailData;
import com.peltevo.nmagent.R;
import com.peltevo.services.MeService;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 */
public class MeMainFrag extends BaseFrag {
    @ViewInject(R.id.me_tv_all_order)
    private TextView mAllOrder;
    @ViewInject(R.id.me_tv_name)
    private TextView mTvName;
    @ViewInject(R.id.me_iv_head)
    private RoundedImageView mIv;

    /**
     * Kept across onCreateView calls so the layout and injected views are built once.
     */
    private View view;
    private MeDetailData mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            initView(inflater);
        } else {
            // A view still attached to a previous container must be detached before being
            // returned; otherwise adding it to the new container throws.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        return view;
    }

    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.me_main_frag, null);
        ViewUtils.inject(this, view);
        // The name comes from the cache at once; the avatar waits for requestMe.
        mTvName.setText(MLAppDiskCache.getUser().name);
        requestMe();
    }

    private void requestMe() {
        Map<String, String> map = new HashMap<>();
        map.put("brokerid", MLAppDiskCache.getUser().userid);
        final MLHttpRequestMessage message = new MLHttpRequestMessage(
                MLHttpType.RequestType.ME_DETAIL, map, MeDetailData.class,
                MeService.getInstance());
        loadData(getContext(), null, message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object result) {
                mData = (MeDetailData) result;
                // photopath is appended under /images/ on the server. The callback calls
                // getActivity(), so the fragment must still be attached when the response arrives.
                Glide.with(getActivity()).load(MLHttpUrl.getServer() + "/images/" + mData.photopath).into(mIv);
            }
        });
    }

    /**
     * 个人信息
     *
     * @param view
     */
    @OnClick(R.id.me_iv_head)
    public void headOnClikc(View view) {
        // Passes the loaded details, which are null if requestMe has not returned yet, with
        // request code 4 for onActivityResult to match.
        startAct(getFragment(), MePersonalAty.class, mData, 4);
    }


    /**
     * 查看所有订单
     *
     * @param view
     */
    @OnClick(R.id.me_tv_all_order)
    public void allOrderOnClick(View view) {
        startAct(getFragment(), MeOrdersClassAty.class);
    }

    /**
     * Holds the last status code sent; each order handler sets it just before opening the orders
     * screen.
     */
    String orderType;

    /**
     * 无效订单
     *
     * @param view
     */
    @OnClick(R.id.me_tv_void)
    private void voidOnClick(View view) {
        orderType = "8";
        startAct(getFragment(), MeOrdersClassAty.class, orderType);
    }

    /**
     * 完成订单
     *
     * @param view
     */
    @OnClick(R.id.me_tv_complete)
    public void completeOnClick(View view) {
        orderType = "7";
        startAct(getFragment(), MeOrdersClassAty.class, orderType);

    }

    /**
     * 待受理订单
     *
     * @param view
     */
    @OnClick(R.id.me_tv_untreated)
    public void untreatedOnClik(View view) {
        orderType = "6";
        startAct(getFragment(), MeOrdersClassAty.class, orderType);
    }

    /**
     * 待审核订单
     *
     * @param view
     */
    @OnClick(R.id.me_tv_unaudited)
    public void unauditedOnClik(View view) {
        orderType = "23";
        startAct(getFragment(), MeOrdersClassAty.class, orderType);
    }

    /**
     * 待发货订单
     *
     * @param view
     */
    @OnClick(R.id.me_tv_delivery)
    public void deliveryOnClikc(View view) {
        orderType = "5";
        startAct(getFragment(), MeOrdersClassAty.class, orderType);
    }

    /**
     * 我的优惠券
     *
     * @param view
     */
    @OnClick(R.id.me_tv_coupons)
    public void couponsOnClikc(View view) {
        startAct(getFragment(), MeCouponsAty.class);

    }


    /**
     * 设置
     *
     * @param view
     */
    @OnClick(R.id.me_tv_seting)
    public void setingOnClick(View view) {
        startAct(getFragment(), MeSetingAty.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 4. Any other result leaves the avatar
        // unchanged.
        if (requestCode == 4 && resultCode == 4) {
            requestMe();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
