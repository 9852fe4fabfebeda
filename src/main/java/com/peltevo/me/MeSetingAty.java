/*
 * Settings screen that shows the cache size and app version, opens the about, password,
 * shop-binding and WeChat-binding screens, and logs the user out after a confirmation dialog. The
 * WeChat row is made visible only once a USER_RELIEVE_WECHAT_STATE request returns a non-null
 * state. That request runs on create, on every resume and whenever an EventBus event of type 13
 * arrives, and its result sets the row's label and is the state handed to the binding screen. A
 * ShareSDK authorization path stores the returned unionid in a field and passes control to the
 * main thread through a Handler. From there it asks the server whether that unionid is free before
 * binding it to the current user id and refreshing the state.
 */
package com.peltevo.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.MLAppManager;
import cn.ml.base.utils.MLDialogUtils;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLToolUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.model.UserInfo;
import com.peltevo.model.WechatUseState;
import com.peltevo.model.WeiXin;
import com.peltevo.nmagent.LoginAty;
import com.peltevo.nmagent.R;
import com.peltevo.services.MeService;
import com.peltevo.utils.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MeSetingAty extends BaseAct {
    /**
     * Cached WeChat record read from disk in onCreate; the auth-complete branch replaces it with a
     * new record, and the unbind success path blanks its unionid and writes it back.
     */
    WeiXin weixin;
    private String mUuid;
    @ViewInject(R.id.seting_tv_wechat)
    private TextView mTvSettingWechat;
    @ViewInject(R.id.seting_rl_wechat)
    private RelativeLayout mSetingWechat;
    /**
     * Written by the authorization listener and read later by the handler and both bind requests,
     * so those requests always use whatever the most recent authorization produced.
     */
    String wechatunionid;
    @ViewInject(R.id.seting_tv_cache)
    private TextView mtvCache;
    @ViewInject(R.id.seting_tv_version)
    private TextView mTvVersion;

    /**
     * Null until a state request succeeds and reset to null by a null reply; wechatOnClick and
     * updateView both depend on it.
     */
    private WechatUseState wechatUseState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_seting_main);
        ViewUtils.inject(this);
        // Sticky registration delivers a previously posted event of the matching type right away,
        // which can trigger a state request in addition to the one below.
        EventBus.getDefault().registerSticky(this);
        // onResume follows onCreate, so on first start this request is sent twice.
        requestWechatUseState();
        // A failure reading the cache size or version is only printed, so the screen still opens
        // with those labels unfilled.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        weixin = MLAppDiskCache.getWeiXin();
        mUuid = DeviceUtils.getUniqueId(getAty());



    }

    @Override
    protected void onResume() {
        super.onResume();
        requestWechatUseState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the sticky registration so EventBus stops delivering events to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus routes events here by the onEvent name and the MLEventBusModel parameter type; only
     * type 13 is acted on and every other type is ignored.
     */
    public void onEvent(MLEventBusModel data) {
        switch (data.type) {
            case 13:
                requestWechatUseState();
                break;
        }
    }
    private void init() throws Exception {
        mtvCache.setText(MLToolUtil.getCacheSize(getAty()));
        mTvVersion.setText(MLToolUtil.getVersionName(getAty()));
    }

    @OnClick(R.id.seting_tv_about)
    public void aboutMeOnClick(View view) {
        startAct(getAty(), MeSetingAboutAty.class);
    }
    /**
     * 修改密码
     *
     * @param view
     */
    @OnClick(R.id.seting_tv_changepassword)
    public void changePasswordOnClick(View view) {
        startAct(getAty(), MeSetingChangePasswordAty.class);
    }

    @OnClick(R.id.seting_rl_bindShop)
    private void bindShopOnClikck(View view){
        startAct(getAty(),MeBindShopAty.class);
    }

    /**
     * Posts the current user id with no progress text. A non-null reply is stored, shows the
     * WeChat row and relabels it; a null reply still overwrites the stored state but leaves the
     * row as it was.
     */
    private void requestWechatUseState(){
        Map<String,String> map = new HashMap<String,String>();
        map.put("USERID", MLAppDiskCache.getUser().userid);
        MLHttpRequestMessage message = new MLHttpRequestMessage(
                MLHttpType.RequestType.USER_RELIEVE_WECHAT_STATE, map,
                WechatUseState.class, MeService.getInstance());
        loadData(getAty(), null, message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object o) {
                wechatUseState = (WechatUseState) o;
                if (wechatUseState!=null){
                    mSetingWechat.setVisibility(View.VISIBLE);
                    updateView();
                }

            }
        });
    }
    @OnClick(R.id.seting_tv_exit)
    private void exitAccont(View view) {
        // On confirm, the stored user record is kept but its pwd and shop_cust_id are blanked
        // before it is saved back; then all caches are cleared, the login screen is started and
        // AppExit is called through the app manager.
        MLDialogUtils.getDialog(getAty(), "退出当前账号", "确定退出？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (MLAppDiskCache.getUser() != null) {
                    UserInfo userInfo = MLAppDiskCache.getUser();
                    userInfo.pwd = "";
                    userInfo.shop_cust_id="";
                    MLAppDiskCache.setUser(userInfo);
                }
                MLToolUtil.clearAllCache(getAty());
                startAct(getAty(), LoginAty.class);
                MLAppManager.getAppManager().AppExit(getAty());
            }
        }, null, null);
    }
    @OnClick(R.id.seting_tv_clearcache)
    private void cacheOnClick(View view) throws Exception {
        // After clearing, the size label is read again rather than set to a fixed value, so it
        // shows whatever size the tool now reports.
        MLDialogUtils.getDialog(getAty(), "缓存清理", "确认清理缓存吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MLToolUtil.clearAllCache(getAty());
                showMessage(getAty(), "清理完毕");
                try {
                    mtvCache.setText(MLToolUtil.getCacheSize(getAty()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, null);
    }

    @OnClick(R.id.seting_rl_wechat)
    private void wechatOnClick(View view) {
        // Before the first state reply the click does nothing; afterwards the state object is
        // passed to the binding screen.
        if (wechatUseState!=null){
            startAct(getAty(),MeBindWechatAty.class,wechatUseState);
        }

    }


    /**
     * Drops any still-valid stored authorization first so the user must authorize again, then sets
     * SSOSetting(false) and calls authorize; the listener forwards each outcome to the handler as
     * message code 1, 2 or 3.
     */
    private void sqLogin(Platform plat) {
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // exportData gives the platform's stored data as a JSON string; if unionid is
                // missing or not a string, the exception is printed and wechatunionid keeps its
                // previous value, yet the complete message is still sent.
                String jsonStr = platform.getDb().exportData();
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    wechatunionid = (String) jsonObj.get("unionid");
                    Log.i("wechatunionid", wechatunionid);
                    Log.i("json", platform.getDb().getUserGender());          //获取用户性别，m = 男, f = 女，如果微信没有设置性别,默认返回null
                    Log.i("json", platform.getDb().getUserName());         //获取用户名字
                    Log.i("json", platform.getDb().getUserId());         //获取用户ID
                    Log.i("json", platform.getDb().getUserIcon());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener callback is handed to the handler, which was created with the
                // activity, so the UI work and the requests run on the main thread.
                Message msg = Message.obtain();
                msg.what = MSG_AUTH_COMPLETE;
                msg.obj = platform;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Message message = Message.obtain();
                message.what = MSG_AUTH_ERROR;
                message.obj = throwable;
                handler.sendMessage(message);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                handler.sendEmptyMessage(MSG_AUTH_CANCEL);
            }
        });
        plat.SSOSetting(false);
        plat.authorize();
    }

    /**
     * On completion a new WeiXin record holding the unionid is saved to disk before the
     * free-or-bound check starts; the error branch reads the throwable but shows only a generic
     * message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_AUTH_CANCEL: {
                    showMessage(getAty(), "授权已经被取消");
                }
                break;
                case MSG_AUTH_ERROR: {
                    Throwable throwable = (Throwable) msg.obj;
                    showMessage(getAty(), "授权失败");
                }
                break;
                case MSG_AUTH_COMPLETE: {
                    weixin = new WeiXin();
                    weixin.wechatunionid = wechatunionid;
                    MLAppDiskCache.setWeiXin(weixin);
                    requestWechatIsByBuild();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Message codes shared by the listener and the handler; they only need to be distinct from
     * each other.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;

    private static final int MSG_AUTH_COMPLETE = 3;

    /**
     * 通过微信的unionid 查询此微信是否被绑定
     */
    private  void requestWechatIsByBuild(){
        // The reply is a string; when MLStrUtil.compare matches it to "true" binding proceeds, any
        // other reply shows that this WeChat is bound to another account.
        Map<String,String> map = new HashMap<String,String>();
        map.put("WECHATUNIONID",wechatunionid);
        MLHttpRequestMessage message = new MLHttpRequestMessage(
                MLHttpType.RequestType.WECHAT_IS_BY_USE,
                map,
                String.class, MeService.getInstance());
        loadData(getAty(),message,new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object o) {
                if (MLStrUtil.compare(o.toString(),"true")){
                    requestPelteVoWechat();

                }else{
                    showMessage(getAty(), "此微信已被其他账号绑定了");
                }
            }
        });
    }
    /**
     * Binds the unionid to the current user id. On a "true" reply it requests the state again
     * before showing success, so the row label flips to unbind once that reply arrives; any other
     * reply shows nothing.
     */
    private void requestPelteVoWechat(){
        Map<String,String> map = new HashMap<String,String>();
        map.put("USERID", MLAppDiskCache.getUser().userid);

        map.put("WECHATUNIONID",wechatunionid);
        MLHttpRequestMessage message = new MLHttpRequestMessage(
                MLHttpType.RequestType.USER_WECHATUNIONID,
                map,
               String.class, MeService.getInstance());
        loadData(getAty(),message,new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object o) {
                if (MLStrUtil.compare("true", (String) o)){
                    requestWechatUseState();
                    showMessageSuccess(getAty(),"微信绑定成功");
                }
            }
        });
    }
    /**
     * Unbinding reuses the USER_WECHATUNIONID request with an empty unionid. On a "true" reply the
     * cached WeiXin record's unionid is blanked and saved, then the state is requested again.
     */
    private void requestRelieveWechat(){
        Map<String,String> map = new HashMap<String,String>();
        map.put("USERID", MLAppDiskCache.getUser().userid);
        map.put("WECHATUNIONID","");
        MLHttpRequestMessage message = new MLHttpRequestMessage(
                MLHttpType.RequestType.USER_WECHATUNIONID,
                map,
                String.class, MeService.getInstance());
        loadData(getAty(),message,new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object o) {
                if (MLStrUtil.compare("true", (String) o)){
                    showMessageSuccess(getAty(),"解绑成功");
                    weixin.wechatunionid = "";
                    MLAppDiskCache.setWeiXin(weixin);
                    requestWechatUseState();
                }
            }
        });
    }
    /**
     * A non-empty unionid in the server state means the account is bound, so the row offers
     * unbinding; an empty one offers binding.
     */
    private void updateView(){
        if (!MLStrUtil.isEmpty(wechatUseState.wechatunionid)){
            mTvSettingWechat.setText("解绑微信");
        }else{
            mTvSettingWechat.setText("绑定微信");
        }
    }
}
