/*
 * Shows a push notification's page. The alert text becomes the title, and a link nested inside the
 * notification's extra JSON is loaded into a web view.
 */
package com.peltevo.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.bc.base.BaseAct;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.nmagent.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushMessageAty extends BaseAct {

    @ViewInject(R.id.jpush_titlebar_tv)
    private TextView mTvTitle;

    @ViewInject(R.id.jpush_web_view)
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jpush_message_main);
        ViewUtils.inject(this);
        //获取推送广播携带的数据
        Intent it = getIntent();
        // If the JSON cannot be parsed, link keeps this initial value, and that value is still
        // passed to loadUrl.
        String title = "";
        String link = "";

        if (it != null) {
            Bundle bundle = getIntent().getExtras();
            //获取消息title
            title = bundle.getString(JPushInterface.EXTRA_ALERT);
            //获取消息内容
            String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                // The link sits three levels deep. The extra is JSON whose "data" field is a JSON
                // string; that string's own "data" field is another JSON string holding "link". A
                // missing key at any level throws JSONException.
                JSONObject contentJson = new JSONObject(content);
                JSONObject data = new JSONObject(contentJson.getString("data"));
                JSONObject inner = new JSONObject(data.getString("data"));
                link = inner.getString("link");
                Log.d("jpush", "link：" + link);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTvTitle.setText(title);
            mWebView.loadUrl(link);
            // Loading the URL in the same view and returning true keeps followed links inside this
            // screen instead of handing them to another app.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }
}
