/*
 * Binds or unbinds the current user's WeChat account, using WeChat authorization through ShareSDK.
 * The incoming WechatUseState decides which button shows: bind when it has no union id, unbind
 * otherwise. Binding runs as a chain: sqLogin authorizes and reads the union id, handler stores it
 * in a WeiXin object in the disk cache and calls requestWechatIsByBuild, and that call's success
 * runs requestPelteVoWechat to save the id for the user. Listener callbacks only post messages to
 * handler, and the union id passes between them through the wechatunionid field, which is set
 * before the message is sent. Unbinding sends an empty union id, clears the cached WeiXin and
 * closes the screen.
 */
package com.peltevo.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.MLStrUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.model.WechatUseState;
import com.peltevo.model.WeiXin;
import com.peltevo.nmagent.R;
import com.peltevo.services.GoodService;
import com.peltevo.services.MeService;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MeBindWechatAty extends BaseAct {

    /**
     * Message codes sent by the authorization listener to handler, one switch case each.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    /**
     * Supplied by the starting screen through the intent; initView reads it at once, so it must
     * not be null.
     */
    private WechatUseState wechatUseState;
    @ViewInject(R.id.me_bind_btn)
    private Button bindBtn;
    @ViewInject(R.id.me_delete_btn)
    private Button deleteBtn;

    /**
     * Set only after a successful authorization on this screen and null otherwise, which
     * requestRelieveWechat allows for.
     */
    WeiXin weixin;

    /**
     * Created while the activity is constructed, so it uses the looper of that thread, and
     * messages from the ShareSDK listener are handled there, where messages are shown and requests
     * started.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_CANCEL:
                    //取消授权
                    showMessage(getAty(), "授权已经被取消");
                    break;
                case MSG_AUTH_ERROR:
                    //授权失败
                    Throwable throwable = (Throwable) msg.obj;
                    showMessage(getAty(), "授权失败");
                    break;
                case MSG_AUTH_COMPLETE:
                    //授权成功已经获取用户资料
                    weixin = new WeiXin();
                    // Reads the field rather than msg.obj, which holds the Platform; onComplete
                    // sets the field before sending this message.
                    weixin.wechatunionid = wechatunionid;
                    MLAppDiskCache.setWeiXin(weixin);
                    requestWechatIsByBuild(wechatunionid);
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Union id from the latest authorization; onComplete resets it to null before each parse.
     */
    String wechatunionid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_bind_wechat_aty);
        ViewUtils.inject(this);
        wechatUseState = (WechatUseState) getIntentData();
        initView();
    }

    private void initView() {

        // An empty union id, as judged by MLStrUtil.isEmpty, means no WeChat account is bound, so
        // only bind is offered; otherwise only unbind is shown.
        if (MLStrUtil.isEmpty(wechatUseState.wechatunionid)) {
            bindBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.GONE);
        } else {
            bindBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.me_bind_btn)
    private void wechatOnClick(View view) {
        // Looks up the WeChat platform registered with ShareSDK and starts authorization with it.
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        sqLogin(platform);
    }

    /**
     * 微信解绑
     */
    @OnClick(R.id.me_delete_btn)
    private void deleteOnClick(View view) {
        requestRelieveWechat();
    }

    private void sqLogin(Platform platform) {
        //判断指定平台是否已经完成授权
        if (platform.isAuthValid()) {
            // Drops a stored authorization first, so authorize() does not reuse it and the
            // listener receives data from a new one.
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, final int action, final HashMap<String, Object> data) {
                // The exported platform data is JSON; only "unionid" is used. Data without a readable
                // unionid is reported as an authorization error instead of completing.
                String jsonStr = platform.getDb().exportData();
                // Reset so that a value from an earlier authorization cannot pass for this one.
                wechatunionid = null;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Throws when "unionid" is missing (JSONException) or is not a string
                    // (ClassCastException), which leaves the field null.
                    wechatunionid = (String) jsonObj.get("unionid");
                    Log.i("wechatunionid", wechatunionid);
                    Log.i("json", platform.getDb().getUserGender());
                    Log.i("json", platform.getDb().getUserName());//名字
                    Log.i("json", platform.getDb().getUserId());//微信id
                    Log.i("json", platform.getDb().getUserIcon());//头像
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the union id was read before a later line threw, such as one of the log
                    // calls, authorization still completes; only a missing union id is turned into
                    // an error.
                    if (wechatunionid == null) {
                        onError(platform, action, e);
                        return;
                    }
                }
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one.
                Message msg = Message.obtain();
                msg.what = MSG_AUTH_COMPLETE;
                msg.obj = platform;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Message msg = Message.obtain();
                msg.what = MSG_AUTH_ERROR;
                msg.obj = throwable;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // A cancel carries no data, so an empty message is enough.
                handler.sendEmptyMessage(MSG_AUTH_CANCEL);
            }
        });
        platform.SSOSetting(false);//使用SSO授权
        platform.authorize();
    }

    /**
     * Sends the union id to the server; the result is not examined, and any successful response
     * leads straight to binding the id for the user.
     */
    private void requestWechatIsByBuild(final String wechatid) {
        Map<String, String> map = new HashMap<>();
        map.put("WECHATUNIONID", wechatid);

        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.WECHAT_IS_BY_USE,
                map, String.class, MeService.getInstance());

        loadData(getAty(), message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object result) {
                requestPelteVoWechat(wechatid);
                Log.i("json", "==绑定判断==");


            }
        });
    }

    private void requestPelteVoWechat(String wechatid) {
        Map<String, String> map = new HashMap<>();
        // Needs a cached user; the user id and union id together make up the bind.
        map.put("USERID", MLAppDiskCache.getUser().userid);
        map.put("WECHATUNIONID", wechatid);
        Log.i("json", "==绑定成功前 wechatid:" + wechatid + "  / userid:" + MLAppDiskCache.getUser().userid);

        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.USER_WECHATUNIONID,
                map, String.class, GoodService.getInstance());

        loadData(getAty(), message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object result) {
                String resultStr = (String) result;
                Log.i("json", "==绑定请求成功==");
                // Only a response matching "true" under MLStrUtil.compare posts event 13, reports
                // success and closes; any other response leaves the screen open with no message.
                if (MLStrUtil.compare("true", resultStr)) {
                    EventBus.getDefault().postSticky(new MLEventBusModel(13));
                    showMessageSuccess(getAty(), "微信绑定成功");
                    finish();
                }
                Log.i("json", "==绑定成功后==");
            }
        });
    }

    private void requestRelieveWechat() {
        Map<String, String> map = new HashMap<>();
        map.put("USERID", MLAppDiskCache.getUser().userid);
        // An empty WECHATUNIONID on the same request type as binding is what makes this an unbind.
        map.put("WECHATUNIONID", "");
        Log.i("json", "==解绑前== userid:" + MLAppDiskCache.getUser().userid);

        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.USER_WECHATUNIONID,
                map, String.class, MeService.getInstance());

        loadData(getAty(), message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object result) {
                // weixin is null unless authorization succeeded on this screen, so it is checked
                // before use; the cached copy is cleared either way.
                if (weixin != null) {
                    weixin.wechatunionid = "";
                }
                MLAppDiskCache.setWeiXin(null);
                // Posts the same sticky event code 13 as a successful bind.
                EventBus.getDefault().postSticky(new MLEventBusModel(13));
                showMessageSuccess(getAty(), "解绑成功");
                finish();
                Log.i("json", "==解绑==");
            }
        });
    }
}
