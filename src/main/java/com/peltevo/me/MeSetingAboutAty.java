/*
 * Shows the about screen, with the version text made from the about_version string and the build's
 * version name. ViewUtils.inject runs after setContentView because it looks the annotated view up
 * in that layout.
 */
package com.peltevo.me;

import android.os.Bundle;
import android.widget.TextView;

import cn.bc.base.BaseAct;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.nmagent.BuildConfig;
import com.peltevo.nmagent.R;

/**
 * 关于我们：显示APP名称和版本号
 */
public class MeSetingAboutAty extends BaseAct {

    @ViewInject(R.id.about_tv_version)
    private TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_seting_about);
        ViewUtils.inject(this);
        mTvVersion.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
    }
}
