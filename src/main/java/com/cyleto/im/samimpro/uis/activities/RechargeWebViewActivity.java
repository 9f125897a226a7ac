/*
 * Loads the URL from the payUrl extra into a WebView with JavaScript turned on. Setting a plain
 * WebViewClient keeps link navigation inside this view instead of handing it to a browser. The
 * back arrow closes the screen.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 网页充值：在页面内打开 payUrl
 */
public class RechargeWebViewActivity extends BaseSwipeBackActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.recharge);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_recharge_web_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        WebView webview = getView(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("payUrl"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pre_v_back) {
            scrollToFinishActivity();
        }
    }
}
