/*
 * Base activity for the app's screens. On creation it hides the title bar, drops a duplicate
 * launcher start when the task already has a root, keeps itself as a shared static context, reads
 * the "Data" extra, registers with the app-wide activity manager and tints the status bar. Pause
 * and resume close the soft keyboard, pause also dismisses the progress dialog, and destroy
 * deregisters the activity. The loadData overloads attach callbacks and the context to a request
 * message before passing it to the HTTP helper. The startAct overloads route navigation through
 * the activity manager.
 */
package cn.bc.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.bc.http.IHttpResultError;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.utils.MLHttpRequestUtils;
import cn.ml.base.utils.MLAppManager;
import cn.ml.base.utils.MLDialogUtils;
import cn.ml.base.utils.MLToastUtils;
import cn.ml.base.utils.MLToolUtil;
import cn.ml.base.utils.SystemBarTintManager;

import com.peltevo.nmagent.R;

public class BaseAct extends FragmentActivity {
	private Object mIntentData;
	protected static Context mBaseContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		// The title feature is requested before super.onCreate so it is already in force before
		// any subclass sets its content view.
		super.onCreate(savedInstanceState);
		// A launcher-icon start while the task already has a root activity would stack a second
		// copy, so this instance finishes at once; the early return also keeps it out of the
		// activity manager.
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		// Static and shared by all subclasses, so it is replaced by each newly created activity.
		mBaseContext = this;
		// getSerializableExtra returns null when no "Data" extra was sent, so getIntentData can
		// return null.
		initIntentData();
		MLAppManager.getAppManager().addActivity(this);
		initSystemBar(R.color.topBar_bg);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// mBaseContext is the most recently created activity, which need not be this one.
		if(mBaseContext!=null){
			MLToolUtil.closeSoftInput(mBaseContext);
		}
		MLDialogUtils.dismissProgressDialog();
	}
	public void initSystemBar(int color) {
		// Below KitKat the method does nothing, so the status bar keeps its default look.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			setTranslucentStatus(true);// //透明状态栏
			SystemBarTintManager tintManager = new SystemBarTintManager(this);  
			tintManager.setStatusBarTintEnabled(true);
			// 使用颜色资源  
			tintManager.setStatusBarTintResource(color);  
			tintManager.setStatusBarDarkMode(false, this);
		}
	}
	/**
	 * Like initSystemBar, but with enable false the status bar stays translucent and untinted.
	 */
	public void setSysBarTintEnable(boolean enable,int color){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			setTranslucentStatus(true);// //透明状态栏
			SystemBarTintManager tintManager = new SystemBarTintManager(this);  
			if(enable){
				tintManager.setStatusBarTintEnabled(true);
				// 使用颜色资源  
				tintManager.setStatusBarTintResource(color);  
				tintManager.setStatusBarDarkMode(false, this);
			}else{
				tintManager.setStatusBarTintEnabled(false);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(mBaseContext!=null){
			MLToolUtil.closeSoftInput(mBaseContext);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MLAppManager.getAppManager().finishActivity(this);
		APP.IMAGE_CACHE.saveDataToDb(this, "image_cache");
	}
	
	private void initIntentData() {
		mIntentData = getIntent().getSerializableExtra("Data");
	}

	public Object getIntentData() {
		return mIntentData;
	}

	protected void loadData(Context context,MLHttpRequestMessage httpMessage,
			IHttpResultSuccess success) {
		// This overload passes "" as the message, while the error-callback overload passes null.
		loadData(context, "", httpMessage, success, null);
	}

	protected void loadData(Context context,MLHttpRequestMessage httpMessage,
			IHttpResultSuccess success, IHttpResultError error) {
		loadData(context, null, httpMessage, success, error);
	}

	protected void loadData(Context context, Object message,MLHttpRequestMessage httpMessage,
			IHttpResultSuccess success) {
		loadData(context, message, httpMessage, success, null);
	}
	
	/**
	 * Every overload ends here. The callbacks and context are stored on the message itself, and a
	 * missing error callback is stored as null.
	 */
	protected void loadData(Context context, Object message,MLHttpRequestMessage httpMessage,
			IHttpResultSuccess success, IHttpResultError error) {
		httpMessage.setHttpResultSuccess(success);
		httpMessage.setHttpResultError(error);
		httpMessage.mContext=context;
		
		MLHttpRequestUtils.loadData(context, message, httpMessage);
	}
	
	public void showProgressDialog(Context context) {
		 showProgressDialog(context, null);
	}

	public void showProgressDialog(Context context, String message) {
		  MLDialogUtils.showProgressDialog(context, message);
	}

	public void dismissProgressDialog() {
		MLDialogUtils.dismissProgressDialog();
	}
	public void showMessage(Context contex,Object obj){
		MLToastUtils.showMessage(contex, obj);
	}
	public void showMessageSuccess(Context contex,Object obj){
		MLToastUtils.showMessageSuccess(contex, obj);
	}
	public void showMessageError(Context contex,Object obj){
		MLToastUtils.showMessageError(contex, obj);
	}
	public void showMessageWarning(Context contex,Object obj){
		MLToastUtils.showMessageWarning(contex, obj);
	}
	public void showMessageSmile(Context contex,Object obj){
		MLToastUtils.showMessageSmile(contex, obj);
	}
	
	protected void startAct(Activity act,Class cls) {
		// -1 is passed when the caller supplies no request code.
		startAct(act, cls, null, -1);
	}

	protected void startAct(Activity act,Class cls, Object obj) {
		startAct(act, cls, obj, -1);
	}
	
	protected void startAct(Activity act,Class cls, Object obj, int requestCode) {
		MLAppManager.startActivity(act, cls, obj, requestCode);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// The flag is ORed in to set it and ANDed with its complement to clear it, so other
			// window flags are left unchanged.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The changed flags take effect only once the attributes are written back to the window.
		win.setAttributes(winParams);
	}
	protected Activity getAty() {
		return this;
	}
	/**
	 * The View parameter lets a layout's onClick attribute call this method directly.
	 */
	public void back(View view){
		this.finish();
	}
	public void close(View v){
		v.getId();
	}

}
