/*
 * Registration screen that first requests an SMS code for a phone number, then submits name,
 * phone, code and password to CmService. A successful code request stores the response in
 * mSmsData, which registration requires to be non-null, and starts a countdown that keeps the code
 * button disabled. After registration the cached user gets the phone and password so LoginAty can
 * refill them, and the screen either shows a coupon image dialog or returns to LoginAty. It also
 * opens the terms page and toggles the consent box and password visibility.
 */
package com.peltevo.nmagent;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.http.MLHttpUrl;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.widget.dialog.MLSweetDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.model.RegisterUserInfo;
import com.peltevo.model.SmsData;
import com.peltevo.model.UserInfo;
import com.peltevo.services.CmService;

import java.util.HashMap;
import java.util.Map;

public class RegisterAty extends BaseAct {

    //控件
    @ViewInject(R.id.register_et_phone)
    private EditText mEtPhone;
    @ViewInject(R.id.register_et_code)
    private EditText mEtCode;
    @ViewInject(R.id.register_et_pwd1)
    private EditText mEtPwd1;
    @ViewInject(R.id.register_btn_code)
    private Button mBtnGetCode;
    @ViewInject(R.id.register_et_name)
    private EditText mEtName;
    @ViewInject(R.id.register_checkbox)
    private CheckBox mCheck;
    @ViewInject(R.id.register_ib_look)
    private ImageView mIvPassword;

    //全局成员变量
    private SmsData mSmsData;
    /**
     * Created in onCreate, started when a code request succeeds, and cancelled in onDestroy so
     * that no tick touches the button after the activity is gone.
     */
    private TimeCount time;
    /**
     * isCheck true means the password is currently hidden; isAgree follows the checkbox state set
     * by agreeOnClick.
     */
    private boolean isCheck = true;
    private boolean isAgree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nmagent_register);
        ViewUtils.inject(this);
        // 59000 ms in 1000 ms steps; each tick shows whole seconds left by integer division, e.g.
        // 42600 ms remaining shows "42秒".
        time = new TimeCount(59000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
    }

    /**
     * 获取验证码
     *
     * @param view
     */
    @OnClick(R.id.register_btn_code)
    public void getCode(View view) {
        // An empty number and a badly formed number get different messages, and no request is sent
        // for either.
        String phone = mEtPhone.getText().toString();
        if (MLStrUtil.isEmpty(phone)) {
            showMessage(getAty(), "手机号不能为空");
        } else if (!MLStrUtil.isMobileNo(phone)) {
            showMessage(this, "手机号格式不正确");
        } else {
            // 发起网络请求，获取验证码
            Map<String, String> map = new HashMap<>();
            map.put("TMPCODE", "1");
            map.put("MOBILE", phone);
            MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.GETCODE, map, SmsData.class, CmService.getInstance());
            // The string is shown as progress text while the request runs.
            loadData(this, "正在获取验证码，请稍等...", message, new IHttpResultSuccess() {
                @Override
                public void success(MLHttpType.RequestType type, Object result) {
                    // Only the presence of this response is checked before registering; the typed
                    // code is sent as VERIFYCODE and not compared locally.
                    mSmsData = (SmsData) result;
                    time.start();


                }
            });
        }
    }

    @OnClick(R.id.register_btn_enter)
    public void registerOnClick(View view) {
        final String phone = mEtPhone.getText().toString();
        final String name = mEtName.getText().toString();
        String code = mEtCode.getText().toString();
        final String pwd1 = mEtPwd1.getText().toString();

        // Checks run in order: name, phone empty, phone format, code empty, no code requested yet
        // (reported as a wrong code), password empty, under 6 characters, consent unchecked; e.g.
        // "abcde" stops at the length check.
        if (MLStrUtil.isEmpty(name)) {
            showMessage(getAty(), "用户名不能为空");
        } else if (MLStrUtil.isEmpty(phone)) {
            showMessage(getAty(), "手机号不能为空");
        } else if (!MLStrUtil.isMobileNo(phone)) {
            showMessage(getAty(), "手机号格式不正确");
        } else if (MLStrUtil.isEmpty(code)) {
            showMessage(getAty(), "验证码不能为空");
        } else if (mSmsData == null) {
            showMessage(getAty(), "验证码错误");
        } else if (MLStrUtil.isEmpty(pwd1)) {
            showMessage(getAty(), "密码不能为空");
        } else if (pwd1.length() < 6) {
            showMessage(getAty(), "密码至少6位");
        } else if (!mCheck.isChecked()) {
            showMessage(getAty(), "请同意协议");
        } else {
            //网络请求注册
            Map<String, String> map = new HashMap<>();
            map.put("MOBILE", phone);
            map.put("NAME", name);
            map.put("PWD", pwd1);
            map.put("VERIFYCODE", code);
            MLHttpRequestMessage message = new MLHttpRequestMessage(MLHttpType.RequestType.REGISTER, map, RegisterUserInfo.class, CmService.getInstance());
            // Null progress text, unlike the code request.
            loadData(this, null, message, new IHttpResultSuccess() {
                @Override
                public void success(MLHttpType.RequestType type, Object result) {
                    RegisterUserInfo registerInfo = (RegisterUserInfo) result;
                    UserInfo info = new UserInfo();
                    // A cached user keeps its other fields and gets the new id, the server's
                    // mobile and the new password; with no cached user a fresh one gets only the
                    // typed phone and password.
                    if (MLAppDiskCache.getUser() != null) {
                        info = MLAppDiskCache.getUser();
                        info.userid = registerInfo.USERID;
                        info.phone = registerInfo.MOBILE;
                        info.pwd = pwd1;

                    } else {
                        info.phone = phone;
                        info.pwd = pwd1;
                    }
                    MLAppDiskCache.setUser(info);
                    // The full registration response is cached separately from the user record.
                    MLAppDiskCache.setRegisterUser(registerInfo);
                    showMessage(getAty(), "注册成功");
                    //如果链接地址不为空,显示优惠券弹窗,为空跳转登录页面
                    if (!MLStrUtil.isEmpty(registerInfo.URL)) {
                        setCouponsDialog(registerInfo.URL);
                    } else {
                        startAct(getAty(), LoginAty.class);
                        finish();
                    }
                }
            });

        }
    }

    /**
     * 注册成功后显示优惠卷  Dialog
     */
    private void setCouponsDialog(String imgUrl) {
        //创建布局view
        View view = View.inflate(getAty(), R.layout.register_coupons_dialog_view, null);
        //dialog添加布局
        final MLSweetDialog dialog = new MLSweetDialog(getAty(), view);
        // Both views are looked up in the inflated dialog layout, not the activity's content view.
        ImageView iv = (ImageView) view.findViewById(R.id.register_iv_dialog);
        ImageView close = (ImageView) view.findViewById(R.id.register_iv_close);

        //赋值
        Glide.with(getAty())
                .load(imgUrl)
                .priority(Priority.HIGH)
                .placeholder(R.mipmap.image_loading)
                .fitCenter()
                .crossFade()
                .into(iv);

        //添加点击事件
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so its window is not left attached to a
                // finished activity.
                startAct(getAty(), LoginAty.class);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }

    /**
     * WebView显示  协议
     *
     * @param view
     */
    @OnClick(R.id.register_agree_tv)
    public void agreeOnClikc(View view) {
        // The server base plus the page path is passed as intent data, which PublicAgreeWebAty
        // casts to String.
        String url = MLHttpUrl.getServer() + "/zctk.html";
        startAct(getAty(),PublicAgreeWebAty.class,url);
    }
    /**
     *
     * 同意  协议
     * @param view
     */
    @OnClick(R.id.register_agree_et)
    private void agreeOnClick(View view) {
        // Flips the checkbox and keeps isAgree equal to its new state; registration reads mCheck
        // itself.
        if (mCheck.isChecked()) {
            mCheck.setChecked(false);
            isAgree = false;
        } else {
            mCheck.setChecked(true);
            isAgree = true;
        }
    }

    /**
     * 密码可视/隐藏
     *
     * @param view
     */
    @OnClick(R.id.register_ib_look)
    private void lookOnClikc(View view) {
        // When hidden, switch to plain text; otherwise hide again. Each branch moves the cursor
        // back to the end after changing the transformation and flips isCheck.
        if (isCheck) {
            //明文
            mEtPwd1.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            mIvPassword.setSelected(true);
            //获取文本,将光标放在文本后面
            mEtPwd1.setSelection(mEtPwd1.getText().toString().length());
            isCheck = false;
        } else {
            //隐藏
            mEtPwd1.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());//设置隐藏
            mIvPassword.setSelected(false);
            //获取文本,将光标放在文本后面
            mEtPwd1.setSelection(mEtPwd1.getText().length());
            isCheck = true;
        }
    }

    /**
     * 验证码
     */
    class TimeCount extends CountDownTimer {
        /**
         * An inner class so the ticks can update the activity's code button.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() {
            // When the countdown ends the button becomes clickable again with retry text.
            mBtnGetCode.setText("重新验证");
            mBtnGetCode.setClickable(true);
            mBtnGetCode.setBackgroundResource(R.drawable.houses_tv_rob);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick keeps the button unclickable while it shows the seconds left.
            mBtnGetCode.setBackgroundResource(R.drawable.houses_tv_rob);
            mBtnGetCode.setClickable(false);
            mBtnGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
