/*
 * Home screen fragment holding an advertisement slider, a shop title and shortcut buttons.
 * Building the view requests ad images from the server and fills the slider with one ImageView per
 * image. A cached shop is re-posted as a sticky type-10 event that this fragment receives itself;
 * the handler updates the title and re-requests the ads. Shortcuts either post sticky events with
 * no payload or open an activity, and three of them refuse to proceed while the title still shows
 * the placeholder "店铺".
 */
package com.peltevo.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cn.ml.base.utils.photo.MLPicAllData;
import cn.ml.base.widget.slider1.AbSlidingPlayView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.me.MeBindShopAty;
import com.peltevo.me.MeOrdersClassAty;
import com.peltevo.model.HomeAdData;
import com.peltevo.model.ShopData;
import com.peltevo.nmagent.R;
import com.peltevo.nmagent.ShopAty;
import com.peltevo.ordercart.SelectCustomerAty;
import com.peltevo.services.HousesService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeMainFrag extends BaseFrag {

    /**
     * Root view built once and reused on later onCreateView calls.
     */
    private View view;
    private AlertDialog dialog;

    @ViewInject(R.id.main_slide)
    private AbSlidingPlayView mSlider; //广告轮播
    /**
     * Two indicator images handed to the slider's page line.
     */
    private Bitmap mSliderShow;
    private Bitmap mSliderHide;
    private MLPicAllData mDataPic; //广告轮播数据集合
    private HomeAdData mHomeAdData;
    /**
     * Replaced wholesale by each ad response. It starts as an empty list so that initSlide has
     * something to check before any response.
     */
    private List<HomeAdData.AdImage> adImages = new ArrayList<>();

    @ViewInject(R.id.titlebar_tv_left)
    private TextView mShop;

    private ImageView mAlertImage;
    private ImageView mClose;
    /**
     * Last shop received through a type-10 event. Only its name is used here, since requestAd
     * reads the IDs from the disk cache.
     */
    private ShopData mShopData;

    public HomeMainFrag() {
        super();
    }

    /**
     * registerSticky delivers any sticky event already posted, so a shop chosen earlier reaches
     * onEvent at once, before the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once; afterwards the cached view is detached from its old parent, because a
        // view that already has a parent cannot be added again.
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

    /**
     * 获取当前数据源
     */
    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.home_main_frag, null);
        //注解框架
        ViewUtils.inject(this, view);
        // Ads are requested before the slider indicators are set; initSlide runs only from the
        // response handler.
        requestAd();
        //设置广告轮播
        mSliderShow = BitmapFactory.decodeResource(this.getResources(), R.mipmap.banner_fanye1);
        mSliderHide = BitmapFactory.decodeResource(this.getResources(), R.mipmap.banner_fanye2);
        mSlider.setPageLineImage(mSliderShow, mSliderHide);
        // With a cached shop, the sticky type-10 post comes back to onEvent, which sets the title
        // and requests ads a second time. Otherwise the title falls back to the user's short shop
        // name or the placeholder "店铺" that the click guards below test for.
        ShopData mData = MLAppDiskCache.getShop();
        if (mData != null) {
            EventBus.getDefault().postSticky(new MLEventBusModel(10, mData));
        } else {
            if (!MLStrUtil.isEmpty(MLAppDiskCache.getUser().shop_short_name)) {
                mShop.setText(MLAppDiskCache.getUser().shop_short_name);
            } else {
                mShop.setText("店铺");
            }
        }

    }

    /**
     * 绑定门店弹框
     */
    private void registerDialog() {
        // The only button opens MeBindShopAty, and the dialog cannot be dismissed by touching
        // outside it.
        AlertDialog alertDialog = MLDialogUtils.getAlertDialog(getContext()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAct(getFragment(), MeBindShopAty.class);
                dialog.dismiss();
            }
        }).create();
        alertDialog.setTitle("");
        alertDialog.setMessage("请先去绑定店铺");
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        MLDialogUtils.setDialogTitleColor(alertDialog, R.color.cm_app_color);
    }

    /**
     * 广告轮播
     */
    private void initSlide() {
        // Clearing first keeps a repeated ad response, such as one after a shop change, from
        // stacking new images after the old ones.
        if (mSlider != null) {
            mSlider.removeAllViews();
        }
        // With no images the slider is left empty, but playback is still started below.
        if (adImages != null && adImages.size() > 0) {
            mDataPic = new MLPicAllData();
            for (HomeAdData.AdImage data : adImages) {
                ImageView image = getImageView();
                // Glide loads each image's ADDRESS asynchronously into its ImageView with a
                // cross-fade, while the view itself is added to the slider right away.
                Glide.with(getContext()).load(data.ADDRESS).crossFade().into(image);
                if (image != null && mSlider != null) {
                    mSlider.addView(image);
                }
            }
        }
        mSlider.startPlay();
    }


    /**
     * EventBus回调粘性
     */
    public void onEvent(MLEventBusModel data) {
        // Type 10 carries a ShopData in obj[0]. A sticky event comes from onCreate before the view
        // is injected; initView sets the title then.
        if (data.type == 10) {
            // obj[0] must be a ShopData for type 10, or this cast throws ClassCastException.
            mShopData = (ShopData) data.obj[0];
            if (mShop != null) {
                mShop.setText(mShopData.SHOPNAME);
            }
            // Reloads the ads; their IDs come from MLAppDiskCache, not from mShopData.
            requestAd();
        }
    }

    public ImageView getImageView() {
        ImageView image = new ImageView(getActivity());
        // Fills the slider page; FIT_XY stretches each image to the page without keeping its
        // aspect ratio.
        image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        return image;
    }

    @OnClick(R.id.titlebar_ll_left)
    public void cityOnClick(View view) {
        startAct(getFragment(), ShopAty.class);
    }


    /**
     * 商品库存
     */
    @OnClick(R.id.ll_home_main_goodstock)
    private void toGoodStock(View v) {
        // Posts a sticky event of type 28 with no payload; handling is left to whichever
        // subscriber checks for that type.
        EventBus.getDefault().postSticky(new MLEventBusModel(28));
    }

    /**
     * 开单客户点击事件
     */
    @OnClick(R.id.ll_home_main_recordsheet)
    private void toOrderCustomer(View v) {
        // An empty title or the placeholder "店铺" means no shop is chosen, so the user is told to
        // pick one. A shop whose name is exactly "店铺" is blocked as well.
        if (MLStrUtil.isEmpty(mShop.getText().toString())||
                MLStrUtil.compare(mShop.getText().toString(),"店铺")){
            showMessage(getContext(), "请选择店铺");
            return;
        }
        startAct(getFragment(), SelectCustomerAty.class);
    }

    /**
     * 订单购物车点击事件
     */
    @OnClick(R.id.ll_home_main_order_cart)
    private void toOrderCart(View v) {
        // Posts a sticky event of type 31 with no payload, in the same way as the stock shortcut.
        EventBus.getDefault().postSticky(new MLEventBusModel(31));
    }

    /**
     * 全部订单点击事件
     */
    @OnClick(R.id.ll_home_main_allordered)
    private void toAllOrderClassOnClick(View view) {
        // Same shop guard as for opening a customer order.
        if (MLStrUtil.isEmpty(mShop.getText().toString())||
                MLStrUtil.compare(mShop.getText().toString(),"店铺")){
            showMessage(getContext(), "请选择店铺");
            return;
        }
        startAct(getFragment(), MeOrdersClassAty.class);

    }

    /**
     * Second entry point to the same order-class screen, with the same shop guard.
     */
    @OnClick(R.id.ll_home_main_order)
    private void toAllOrderOnClick2(View view) {
        if (MLStrUtil.isEmpty(mShop.getText().toString())||
                MLStrUtil.compare(mShop.getText().toString(),"店铺")){
            showMessage(getContext(), "请选择店铺");
            return;
        }
        startAct(getFragment(), MeOrdersClassAty.class);

    }

    /**
     * 请求广告
     */
    private void requestAd() {
        Map<String, String> map = new HashMap<>();

        // Prefers the cached shop's IDs and falls back to the user's defaults.
        if (MLAppDiskCache.getShop()!=null){
            map.put("SHOP_CUST_ID",MLAppDiskCache.getShop().SHOP_CUST_ID);
            map.put("USERID",MLAppDiskCache.getShop().USERID);
        }else {
            map.put("SHOP_CUST_ID",MLAppDiskCache.getUser().shop_cust_id);
            map.put("USERID",MLAppDiskCache.getUser().defaultuserid);
        }
        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.REQUEST_AD, map, HomeAdData.class,
                HousesService.getInstance());
        // Only a success handler is given, so only a successful response rebuilds the slider.
        loadData(getContext(),null, message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object data) {
                mHomeAdData = (HomeAdData) data;
                // imagesurl replaces the whole list, and initSlide then rebuilds every slide from
                // it.
                adImages = mHomeAdData.imagesurl;
                initSlide();

            }
        });
    }


}
