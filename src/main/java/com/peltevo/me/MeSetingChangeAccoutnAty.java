/*
 * Change-account screen: the user types a new phone number, requests an SMS code for it, and
 * submits the number and code as a CHANGE_ACCOUNT request. A successful code request stores the
 * returned SmsData and starts a 59-second countdown that locks the code button; submit is refused
 * until that SmsData exists. On success the stored user gets the new number as its name and an
 * empty password, and the login screen opens.
 */
package com.peltevo.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.utils.MLStrUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.model.SmsData;
import com.peltevo.model.UserInfo;
import com.peltevo.nmagent.LoginAty;
import com.peltevo.nmagent.R;
import com.peltevo.services.CmService;

import java.util.HashMap;
import java.util.Map;

public class MeSetingChangeAccoutnAty extends BaseAct{
    @ViewInject(R.id.me_seting_et_phone)
    private EditText mEtPhone;
    @ViewInject(R.id.me_seting_et_code)
    private EditText mEtCode;
    @ViewInject(R.id.seting_btn_requestCode)
    private Button mBtnGetCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_seting_change_account);
        ViewUtils.inject(this);
        // 59000 ms total with 1000 ms ticks gives labels counting down from 59; creating the timer
        // here lets onDestroy cancel it even if no code was ever requested.
        time = new TimeCount(59000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the button after the screen is gone.
        time.cancel();
    }
    @OnClick(R.id.change_account_submit)
    private void submitOnClikc(View view){
        if (MLStrUtil.isEmpty(mEtPhone.getText().toString())) {
            showMessage(getAty(), "手机号码不能为空");
            return;
        }
        if (!MLStrUtil.isPhone(mEtPhone.getText().toString())) {
            showMessage(getAty(), "请输入正确的手机号");
            return;
        }
        if (MLStrUtil.isEmpty(mEtCode.getText().toString())) {
            showMessage(getAty(), "请输入验证码");
            return;
        }
        // mSmsData is set only by a successful code request, so this blocks submitting before any
        // code was sent; the typed code is not compared with it here but sent as VERIFYCODE.
        if (mSmsData == null) {
            showMessage(getAty(), "验证码错误");
            return;
        }
        requestAccount();
    }

    private void requestAccount(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("MOBILE", mEtPhone.getText().toString());
        map.put("VERIFYCODE",mEtCode.getText().toString());
        MLHttpRequestMessage message = new MLHttpRequestMessage(
                MLHttpType.RequestType.CHANGE_ACCOUNT,
                map,
                String.class,CmService.getInstance());
        // The reply is not inspected. The phone number is read from the field again at success
        // time, so an edit made while the request is pending is what gets saved as the user name.
        loadData(getAty(),null,message,new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object o) {
                showMessage(getAty(),"修改成功");
                UserInfo userInfo = MLAppDiskCache.getUser();
                userInfo.pwd ="";
                userInfo.name = mEtPhone.getText().toString();
                MLAppDiskCache.setUser(userInfo);
                startAct(getAty(),LoginAty.class);
            }
        });

    }

    @OnClick(R.id.seting_btn_requestCode)
    private void requsetCode(View view) {
        if (MLStrUtil.isEmpty(mEtPhone.getText().toString())) {
            showMessage(getAty(), "请输入手机号");
            return;
        }
        if (!MLStrUtil.isPhone(mEtPhone.getText().toString())) {
            showMessage(getAty(), "请输入正确的手机号码");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("TMPCODE", "2");
        map.put("MOBILE", mEtPhone.getText().toString());
        MLHttpRequestMessage message = new MLHttpRequestMessage(
                MLHttpType.RequestType.GETCODE, map,
                SmsData.class, CmService.getInstance());
        loadData(this, "正在获取验证码，请稍等...", message, new IHttpResultSuccess() {
            @Override
            public void success(MLHttpType.RequestType requestType, Object obj) {
                // Clicks are disabled from the first tick until onFinish, so a new code can only
                // be requested after the countdown ends, and it replaces the stored SmsData.
                mSmsData = (SmsData) obj;
                time.start();
            }
        });
    }

    private SmsData mSmsData;
    private TimeCount time;

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the button that onTick disabled, letting the user request another code.
            mBtnGetCode.setText("重新验证");
            mBtnGetCode.setClickable(true);
            mBtnGetCode.setBackgroundResource(R.drawable.houses_tv_rob);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The background is the same in both states; only the clickability and the seconds
            // text show that the countdown is running.
            mBtnGetCode.setBackgroundResource(R.drawable.houses_tv_rob);
            mBtnGetCode.setClickable(false);
            mBtnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
