/*
 * Shows an advertisement screen with a title bar and a web view, reading the HomeAdData it was
 * launched with from the intent.
 */
package com.peltevo.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.bc.base.BaseAct;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.model.HomeAdData;
import com.peltevo.nmagent.R;

public class HomeAdShowAty extends BaseAct {


    @ViewInject(R.id.home_ad_titlebar_tv)
    private TextView mTvTitle;

    @ViewInject(R.id.home_ad_wv_web)
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ViewUtils.inject, so that the annotated views can be
        // found in it.
        setContentView(R.layout.home_ad_show_webview);
        ViewUtils.inject(this);

        HomeAdData intentData = (HomeAdData) getIntentData();
    }


}
