/*
 * Shows a web page whose URL arrives as the intent data, such as the terms page that RegisterAty
 * opens.
 */
package com.peltevo.nmagent;

import android.os.Bundle;
import android.webkit.WebView;

import cn.bc.base.BaseAct;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Describe: 网络协议通用  Aty
 */

    public class PublicAgreeWebAty extends BaseAct {

        @ViewInject(R.id.agree_wv_web)
        private WebView mWewView;
        String strUrl;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.register_agree_web_view);
            ViewUtils.inject(this);
            // The intent data is cast to String, so a starter passing any other type makes this
            // throw ClassCastException.
            strUrl = (String) getIntentData();
            mWewView.loadUrl(strUrl);
        }

}
