/*
 * Runs a full-screen launch screen that decides where the app goes next. If the guide flag is not
 * stored as "false", it opens the guide. Otherwise it tries an automatic login from the disk
 * cache, trying the account login before the WeChat login. Every exit goes through mHandler: a
 * message code picks the target activity, and the splash screen finishes itself. Success adds a
 * 500 ms delay and failure a 100 ms delay.
 */
package com.peltevo.nmagent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.bc.http.IHttpResultError;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.bc.utils.MLHttpRequestUtils;
import cn.jpush.android.api.JPushInterface;

import com.peltevo.model.UserInfo;
import com.peltevo.model.WeiXin;
import com.peltevo.services.CmService;
import com.peltevo.services.WechatService;

import java.util.HashMap;
import java.util.Map;

public class SplashAty extends Activity {
    private static final int SWITCH_GUIDACTIVITY = 1001;
    private static final int SWITCH_MAINACTIVITY = 1000;
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final int LOGIN=1002;
    private static final int HOME=1003;
    /**
     * Set to "ok" only by a successful automatic login; it is passed to the guide as the "login"
     * extra.
     */
    private String isLogin="no";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This works together with the no-title feature requested above, which Android requires
        // before setContentView is called.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.nmagent_splash);
        //通过SharedPreferences判断是否第一次进APP
        boolean mFirst = isFirstEnter(this, this.getClass().getName());
        if(mFirst){
            //展示引导页
            mHandler.sendEmptyMessage(SWITCH_GUIDACTIVITY);
        }else{
            initInfo();
        }
    }
    //通过SharedPreferences判断是否第一次进APP
    private boolean isFirstEnter(Context context, String className){
        // A missing key reads as "", so only a stored "false" (any case) counts as not first. A
        // null context or a null or empty class name also returns false. This class only reads the
        // flag and never writes it.
        if (context == null || className == null || "".equalsIgnoreCase(className)
                || context.getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY,"").equalsIgnoreCase("false")) {
            return false;
        } else{
            return true;
        }
    }
    //启动Handler
    public Handler mHandler = new Handler(){
        // Each handled code starts its target and finishes the splash screen, so Back does not
        // come back here; any other code is ignored.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SWITCH_GUIDACTIVITY: {
                    //引导页
                    Intent i = new Intent(SplashAty.this, GuideActivity.class);
                    i.putExtra("login",isLogin);
                    startActivity(i);
                    SplashAty.this.finish();
                    break;
                }
                case LOGIN:{
                    //登录页
                    Intent login=new Intent(SplashAty.this, LoginAty.class);
                    startActivity(login);
                    finish();
                    break;
                }
                case HOME:{
                    //直接进入网络易店订单侧
                    Intent home=new Intent(SplashAty.this,HomeAty.class);
                    startActivity(home);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };
    //信息初始化
    private void initInfo() {
        //从缓存中获取用户信息
        UserInfo userInfo= MLAppDiskCache.getUser();
        //从缓存中获取微信登录信息
        WeiXin weiXin=MLAppDiskCache.getWeiXin();
        // A cached account login wins over a cached WeChat login when both exist. A user cached
        // by a WeChat login has no password (null); a logout empties it to "".
        if(userInfo!=null&&userInfo.pwd!=null){
            //易店登录信息存在，自动登录
            requestLogin(userInfo);
        }else if(weiXin!=null){
            //微信登录信息存在，自动登录
            requestWeiXinLogin(weiXin);
        }else{
            //无登录信息 转入登录page
            mHandler.sendEmptyMessageDelayed(LOGIN,100);
        }
    }
    //易店登录
    private void requestLogin(final UserInfo info) {
        Map<String,String> map=new HashMap<>();
        map.put("MOBILE",info.phone);
        map.put("PWD",info.pwd);
        MLHttpRequestMessage message=new MLHttpRequestMessage(MLHttpType.RequestType.LOGIN,map, UserInfo.class, CmService.getInstance());
        // Success caches the same info object that was passed in, with the password it was sent
        // with, rather than the reply obj. It then waits 500 ms before opening home.
        SplashAty.this.loadData(SplashAty.this,null, message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object obj) {
                //存入缓存
                MLAppDiskCache.setUser(info);
                isLogin="ok";
                //发消息进入网络易店下单界面
                mHandler.sendEmptyMessageDelayed(HOME,500);
            }
        }, new IHttpResultError() {
            // Any failure, including a rejected password, goes to the login page after 100 ms;
            // this handler leaves the cache untouched.
            @Override
            public void error(MLHttpType.RequestType type, Object obj) {
                //进入登录界面
                mHandler.sendEmptyMessageDelayed(LOGIN,100);
            }
        });
    }
    //微信登录
    private void requestWeiXinLogin(final WeiXin weiXin) {
        Map<String,String> map=new HashMap<>();
        map.put("WECHATUNIONID", weiXin.wechatunionid);
        // The WeChat login is sent with the cached unionid only.
        MLHttpRequestMessage message=new MLHttpRequestMessage(MLHttpType.RequestType.USER_LOGINBYWECHAT,map,WeiXin.class,WechatService.getInstance());
        loadData(SplashAty.this, null, message,new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType type, Object obj) {
                // The server's WeiXin reply replaces the cached WeChat record; it keeps the unionid.
                WeiXin wx=(WeiXin)obj;
                wx.wechatunionid=weiXin.wechatunionid;
                //直接存入缓存
                MLAppDiskCache.setWeiXin(wx);
                // By the rule in initInfo, a user written from a WeChat record has no password, so
                // later launches take the WeChat branch again.
                MLAppDiskCache.setUserFromWeiXin(wx);
                isLogin="ok";
                //发消息进入网络易店下单界面
                mHandler.sendEmptyMessageDelayed(HOME,500);
            }
        }, new IHttpResultError() {
            @Override
            public void error(MLHttpType.RequestType type, Object obj) {
                // A failed WeChat login shows a toast and then falls back to the login page, like
                // the account path.
                Toast.makeText(SplashAty.this,"请求微信失败",Toast.LENGTH_LONG).show();
                //进入登录界面
                mHandler.sendEmptyMessageDelayed(LOGIN,100);
            }
        });
    }
    //发起网络请求
    protected void loadData(Context context, Object message,
                            MLHttpRequestMessage httpMessage,
                            IHttpResultSuccess success, IHttpResultError error) {
        // SplashAty extends plain Activity, so it attaches the callbacks and context to the
        // message itself before handing it, with the optional loading text, to MLHttpRequestUtils.
        httpMessage.setHttpResultSuccess(success);
        httpMessage.setHttpResultError(error);
        httpMessage.mContext = context;
        MLHttpRequestUtils.loadData(context, message, httpMessage);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The JPush resume and pause calls are paired with the activity's own lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
