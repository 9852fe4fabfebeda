/*
 * Login screen that signs a user in by phone and password or through WeChat authorization. Phone
 * login checks the two fields, posts them to CmService, and on success caches the returned
 * UserInfo with the typed phone and password in MLAppDiskCache, then opens HomeAty and finishes;
 * onCreate refills the fields from that cache on later launches. WeChat login reuses a cached
 * WeiXin record's union id if there is one, otherwise runs a ShareSDK authorization whose listener
 * posts messages to handler, which then sends the union id to WechatService. The push helpers read
 * the cached user, the cached city or the weixin field, so each needs a login to have stored that
 * data first.
 */
package com.peltevo.nmagent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultError;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.jpush.android.api.JPushInterface;
import cn.ml.base.utils.MLStrUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.model.UserInfo;
import com.peltevo.model.WeiXin;
import com.peltevo.services.CmService;
import com.peltevo.services.WechatService;
import com.peltevo.utils.DeviceUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginAty extends BaseAct {

    @ViewInject(R.id.login_et_phone)
    private EditText mEtPhone;
    @ViewInject(R.id.login_et_pwd)
    private EditText mEtPwd;

    /**
     * Result of the last phone login, filled in the success callback of requestLogin.
     */
    private UserInfo data;
    /**
     * Result of the last WeChat login; initWeiXinJPush and requestWeiXinLoginPush dereference it,
     * so they need a successful requestWeiXinLogin first.
     */
    private WeiXin weixin;
    /**
     * Device id computed once in onCreate, sent by both push login requests and saved as push info
     * when they succeed.
     */
    private String mUuid;
    //微信相关
    private String wechatunionid, wechatName, image;// id名字头像

    /**
     * Message codes sent by the authorization listener in sqLogin; handler was created on the
     * activity's thread, so toasts and the login request run there.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    /**
     * 微信登录回调handler
     */
    private Handler handler = new Handler() {

        // COMPLETE reads the wechatunionid field, which onComplete sets before it sends the
        // message; codes not listed here fall through to the superclass.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_CANCEL: {
                    showMessage(getAty(), "授权被取消");
                }
                break;
                case MSG_AUTH_ERROR: {
                    Throwable throwable = (Throwable) msg.obj;
                    showMessage(getAty(), "授权失败");
                }
                break;
                case MSG_AUTH_COMPLETE: {
                    // 通过unionid微信查询用户信息
                    requestWeiXinLogin(wechatunionid);
                }
                break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nmagent_login);
        // The SDK must be initialised before wechatOnClick calls getPlatform, and injection must
        // follow setContentView and precede initInfo, which writes into the injected fields.
        ShareSDK.initSDK(this);
        ViewUtils.inject(this);
        initInfo();
        mUuid = DeviceUtils.getUniqueId(getAty());
        Log.i("uuid==", mUuid);
    }

    /**
     * 初始化数据，用户之前登录填写的数据
     */
    private void initInfo() {
        // The cached user is written by a successful login here or by RegisterAty; with no cache
        // both fields stay empty.
        UserInfo info = MLAppDiskCache.getUser();
        if (info != null) {
            mEtPhone.setText(info.phone);
            mEtPwd.setText(info.pwd);
        }
    }
    /*****************点击事件***************/

    /**
     * 忘记密码
     *
     * @param view
     */
    @OnClick(R.id.login_tv_forget)
    public void forgetOnClick(View view) {
        startAct(this, ForgetAty.class);
    }

    /**
     * 注册按钮
     *
     * @param view
     */
    @OnClick(R.id.login_btn_register)
    public void registerOnClick(View view) {
        startAct(this, RegisterAty.class);
    }

    /**
     * 登录方法
     *
     * @param view
     */
    @OnClick(R.id.login_btn_login)
    public void loginOnClick(View view) {
        // Phone format is checked before the password, only the first failure is shown, and
        // nothing is sent until both pass.
        if (!MLStrUtil.isPhone(mEtPhone.getText().toString())) {
            showMessage(this, "手机号格式不正确");
            return;
        }
        if (MLStrUtil.isEmpty(mEtPwd.getText().toString())) {
            showMessage(this, "密码不能为空");
            return;
        }
        requestLogin();
    }

    /**
     * 网络请求登录
     */
    private void requestLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("MOBILE", mEtPhone.getText().toString());
        map.put("PWD", mEtPwd.getText().toString());
        // The response is parsed into UserInfo; no error callback is passed for this request.
        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.LOGIN, map, UserInfo.class, CmService.getInstance());
        loadData(this, message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object result) {
                data = (UserInfo) result;
                // The typed phone and password are written onto the result before caching, so
                // initInfo can refill both fields on the next launch.
                data.phone = mEtPhone.getText().toString();
                data.pwd = mEtPwd.getText().toString();
                MLAppDiskCache.setUser(data);
                // Finishing after starting HomeAty takes this screen off the back stack.
                startAct(getAty(), HomeAty.class);
                finish();

            }
        });
    }

    /**
     * 推送登录
     */
    private void requestLoginPush() {
        Map<String, String> map = new HashMap<>();
        // getUser() must return a cached user here or this line throws a NullPointerException; on
        // success the uuid is stored as push info.
        map.put("usename", MLAppDiskCache.getUser().name);
        map.put("uuid", mUuid);
        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.LOGIN_PUSH, map, null, CmService.getInstance());
        loadData(this, message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object result) {
                MLAppDiskCache.setPushInfo(mUuid);
            }
        });
    }

    /**
     * 初始化极光推送设置别名和标签
     */
    private void initJPush() {
        // The alias is "android" plus the user name and the single tag is "areabroker" plus the
        // cached city kid, e.g. name "abc" gives alias "androidabc"; null callbacks mean the
        // results are not observed.
        JPushInterface.setAlias(getAty(), "android" + MLAppDiskCache.getUser().name, null);
        String tags = "areabroker" + MLAppDiskCache.getCity().kid;
        Set<String> tagSet = new HashSet<String>();
        tagSet.add(tags);
        JPushInterface.setTags(getAty(), tagSet, null);
    }

    /**
     * 微信登录用户设置极光推送别名和标签
     */
    private void initWeiXinJPush() {
        // Same alias and tag scheme as initJPush, but the name comes from the weixin field.
        JPushInterface.setAlias(getAty(), "android" + weixin.name, null);
        String tags = "areabroker" + MLAppDiskCache.getCity().kid;
        Set<String> tagSet = new HashSet<String>();
        tagSet.add(tags);
        JPushInterface.setTags(getAty(), tagSet, null);
    }

    /**
     * 微信登录用户推送登录
     */
    private void requestWeiXinLoginPush() {
        Map<String, String> map = new HashMap<>();
        // Same request as requestLoginPush, using the WeChat login's name instead of the cached
        // user's.
        map.put("usename", weixin.name);
        map.put("uuid", mUuid);
        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.LOGIN_PUSH, map, null, CmService.getInstance());
        loadData(this, message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object result) {
                MLAppDiskCache.setPushInfo(mUuid);
            }
        });
    }
    /*****************微信登录***************/

    /**
     * 微信登录
     *
     * @param view
     */
    @OnClick(R.id.login_btn_wechat)
    public void wechatOnClick(View view) {
        //来判断当前是否存在微信登录用户信息,若存在就直接去请求登录
        if (MLAppDiskCache.getWeiXin() != null) {
            // Only requestWeiXinLogin's success stores this record, so its presence lets
            // authorization be skipped and the stored union id sent straight to the server.
            requestWeiXinLogin(MLAppDiskCache.getWeiXin().wechatunionid);
        } else {
            //缓存中没有微信登录用户信息,授权登录
            sqLogin(ShareSDK.getPlatform(Wechat.NAME));
        }
    }

    /**
     * 第三方授权登录
     *
     * @param platform
     */
    private void sqLogin(final Platform platform) {
        // An existing authorization is removed first, so authorize() runs a fresh one and
        // onComplete reads the new account data.
        if (platform.isAuthValid()) {
            // 删除授权
            platform.removeAccount(true);
        }
        // 设置回调监听
        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // 获取微信返回的信息
                String userInfoJson = platform.getDb().exportData();
                // Reset before parsing so the catch can tell whether the union id was read: if a
                // later line in the block throws after that, login still goes ahead; only a
                // missing id is sent to onError.
                wechatunionid = null;
                // 账号json登录转换
                try {
                    JSONObject jsonObj = new JSONObject(userInfoJson);
                    // get throws JSONException when the key is absent, and the cast throws if the
                    // value is not a String; both land in the catch with the id still null.
                    wechatunionid = (String) jsonObj.get("unionid");// 微信unionid
                    wechatName = platform.getDb().getUserName();
                    image = platform.getDb().getUserIcon();
                    // 打印测试
                    Log.i("abcd", "微信ID:  " + wechatunionid);
                    Log.i("abcd", platform.getDb().getUserGender());// 性别
                    Log.i("abcd", platform.getDb().getUserName());// 名字
                    Log.i("abcd", platform.getDb().getUserId());
                    Log.i("abcd", platform.getDb().getUserIcon());// iamgeUrl
                } catch (Exception e) {
                    e.printStackTrace();
                    if (wechatunionid == null) {
                        // Calls this listener's own onError, so the failure reaches the user as
                        // MSG_AUTH_ERROR.
                        onError(platform, action, e);
                        return;
                    }
                }
                // 发送微信ID给服务器（登录）

                Message msg = Message.obtain();
                msg.what = MSG_AUTH_COMPLETE;
                msg.obj = platform;
                handler.sendMessage(msg);
            }

            public void onError(Platform platform, int action, Throwable throwable) {
                Message msg = Message.obtain();
                msg.what = MSG_AUTH_ERROR;
                msg.obj = throwable;
                handler.sendMessage(msg);
            }

            public void onCancel(Platform platform, int action) {
                handler.sendEmptyMessage(MSG_AUTH_CANCEL);
            }
        });
        // The listener is set before authorize() so its callbacks receive the outcome of this
        // authorization.
        platform.SSOSetting(false);
        platform.authorize();
    }

    /**
     * 服务端交互登录
     *
     * @param wechatid
     */
    private void requestWeiXinLogin(final String wechatid) {
        // Asks the server for the account bound to the union id; on an error only a hint is shown
        // (log in by phone first, then bind WeChat in settings) and any cached record is left as
        // it is.
        Map<String, String> map = new HashMap<>();
        map.put("WECHATUNIONID", wechatid);
        MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.USER_LOGINBYWECHAT, map, WeiXin.class, WechatService.getInstance());

        loadData(this, message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object result) {
                weixin = (WeiXin) result;
                // The union id is stored on the result so that the cached copy can serve
                // wechatOnClick's shortcut next time.
                weixin.wechatunionid = wechatid;
                MLAppDiskCache.setWeiXin(weixin);
                // Also cached as the current user, so the rest of the app can read this login like
                // a phone login.
                MLAppDiskCache.setUserFromWeiXin(weixin);
                startAct(getAty(), HomeAty.class);
                finish();
            }
        }, new IHttpResultError() {
            @Override
            public void error(MLHttpType.RequestType type, Object result) {
                Log.i("error", "错误信息" + result.toString());
                showMessage(getAty(), "请先手机登录后设置中绑定微信!");
            }
        });
    }
}
