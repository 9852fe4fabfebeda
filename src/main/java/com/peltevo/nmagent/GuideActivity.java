/*
 * Shows the full-screen guide page without a title bar. Its enter button stores "false" under
 * guide_activity, opens LoginAty and closes this screen.
 */
package com.peltevo.nmagent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 引导页：首次进入APP时由SplashAty打开。点击"立即体验"后记下已看过引导页，进入登录页。
 */
public class GuideActivity extends Activity {
    //与SplashAty.isFirstEnter读取的是同一个SharedPreferences和key
    private static final String SHAREDPREFERENCES_NAME = "my_pref";
    /**
     * The value is stored as a string, so readers have to compare it as a string, not as a
     * boolean.
     */
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView must come after requestWindowFeature, which throws once content has been
        // set.
        setContentView(R.layout.nmagent_guide);
        findViewById(R.id.guide_btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录引导页已展示，下次启动不再进入引导页
                getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit()
                        .putString(KEY_GUIDE_ACTIVITY, "false").commit();
                //进入登录页
                startActivity(new Intent(GuideActivity.this, LoginAty.class));
                // finish takes the guide off the back stack, so pressing back on the login screen
                // doesn't return here.
                finish();
            }
        });
    }
}
