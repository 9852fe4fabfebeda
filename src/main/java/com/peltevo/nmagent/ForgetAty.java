/*
 * Resets a forgotten password in two steps: request an SMS code, then submit the phone, code and
 * new password. A code response saying the number is registered starts a 59-second countdown that
 * disables the code button. The timer is cancelled in onDestroy so its ticks stop touching the
 * button. Submission is blocked until some code response is stored in mSmsData, and a successful
 * reset opens the login screen.
 */
package com.peltevo.nmagent;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.ml.base.utils.MLStrUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.peltevo.model.SmsData;
import com.peltevo.services.CmService;

import java.util.HashMap;
import java.util.Map;

/**  忘记密码页 */
public class ForgetAty  extends BaseAct{

	@ViewInject(R.id.forget_et_phone) private EditText mEtPhone;
	@ViewInject(R.id.forget_et_code) private EditText mEtCode;
	@ViewInject(R.id.forget_et_psw) private EditText mEtPsw;
	@ViewInject(R.id.forget_btn_requestCode) private Button mBtnGetCode;
	/**
	 * Set by any successful code response, even one saying the number is unregistered; submit only
	 * checks that it is non-null, and the entered code itself goes to the server.
	 */
	private SmsData mSmsData;
	private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nmagent_forget);
		ViewUtils.inject(this);
		time = new TimeCount(59000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
	}
	
	@OnClick(R.id.forget_btn_submit)
	private void submitOnClikc(View view){

		// Checks run in order and only the first failing one shows a message; for example, a
		// 5-character password stops at the length check.
		if (MLStrUtil.isEmpty(mEtPhone.getText().toString())) {
			showMessage(getAty(), "手机号码不能为空");
		}else if(!MLStrUtil.isPhone(mEtPhone.getText().toString())) {
			showMessage(getAty(), "请输入正确的手机号");
		}else if(MLStrUtil.isEmpty(mEtCode.getText().toString())){
			showMessage(getAty(), "请输入验证码");
		}else if(mSmsData==null){
			showMessage(getAty(), "验证码错误");					
		}else if(MLStrUtil.isEmpty(mEtPsw.getText().toString())){
			showMessage(getAty(), "请输入密码");
		}else if(mEtPsw.getText().toString().length()<6){
			showMessage(getAty(), "密码至少6位");
		}else{
			requestForget();
		}
		
	}
	
	/** 忘记密码 */
	private void requestForget(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("MOBILE", mEtPhone.getText().toString());
		params.put("NEWPWD", mEtPsw.getText().toString());
		params.put("VERIFYCODE", mEtCode.getText().toString());
		
		// The String result is ignored; success only shows a message and opens LoginAty.
		MLHttpRequestMessage msg = new MLHttpRequestMessage(MLHttpType.RequestType.FORGET, params, String.class, CmService.getInstance());
		loadData(getAty(), null, msg, new IHttpResultSuccess() {
			
			@Override
			public void success(MLHttpType.RequestType type, Object result) {
				showMessage(getAty(), "修改成功");
				startAct(getAty(), LoginAty.class);
			}
		});
	}
	
	/** 获取验证码 */
	@OnClick(R.id.forget_btn_requestCode)
	private void requsetCode(View view){
		// The format check here uses isMobileNo, while submit uses isPhone.
		if (MLStrUtil.isEmpty(mEtPhone.getText().toString())) {
			showMessage(getAty(), "手机号不能为空");
		}else if (!MLStrUtil.isMobileNo(mEtPhone.getText().toString())) {
			showMessage(getAty(), "手机号格式不正确");
		}else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("TMPCODE", "2");// 1代表注册,2代表忘记密码
			params.put("MOBILE", mEtPhone.getText().toString());
			MLHttpRequestMessage msg = new MLHttpRequestMessage(MLHttpType.RequestType.GETCODE, params, SmsData.class,
					CmService.getInstance());
			loadData(this, "正在获取验证码，请稍等...", msg, new IHttpResultSuccess() {

				@Override
				public void success(MLHttpType.RequestType type, Object result) {
					mSmsData = (SmsData) result;
					// Any value other than 0 or 1 shows nothing and leaves the button usable.
					if (MLStrUtil.compare(mSmsData.ISEXISTUSER, "0")) {// 0 没有注册，1，已经注册了
						showMessage(getAty(), "手机号不存在");
					}else if(MLStrUtil.compare(mSmsData.ISEXISTUSER, "1")){
						time.start();
					}
				}
			});
		}
	}
	
	/**
	 * Inner class so its callbacks can reach mBtnGetCode; each tick disables the button and
	 * onFinish re-enables it.
	 */
	class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
        @Override  
        public void onFinish() {//计时完毕时触发  
        	mBtnGetCode.setText("重新验证");
        	mBtnGetCode.setClickable(true);
        	mBtnGetCode.setBackgroundResource(R.drawable.houses_tv_rob);
        }  
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
        	mBtnGetCode.setBackgroundResource(R.drawable.houses_tv_rob);
        	mBtnGetCode.setClickable(false);
        	// Integer division floors the seconds, so 58400 ms left shows 58秒.
        	mBtnGetCode.setText(millisUntilFinished /1000+"秒");  
        }  
    }  

}
