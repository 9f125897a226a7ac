/*
 * Shows a web page in a WebView, with the kind of page given by the "type" extra. getTitleText
 * sets type and picks a fixed title for types 0, 2, 3 and 4. Any other type gets an empty title,
 * which onReceivedTitle then fills with the page's own title. For type 3, initViews adds the id
 * and reportType to the address before loading. The hardware back key steps through the WebView's
 * history before leaving, and onDestroy releases the WebView.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 网页页面：发现页的看一看(0)、小程序(2)、投诉举报(3)、搜一搜(4)，公众号菜单的网页(6)。
 * 投诉举报时在地址后带上被举报的 id 和类型（1 好友/公众号，2 群）
 */
public class MyWebViewManageActivity extends BaseSwipeBackActivity {

    WebView webview;
    private int type;
    private String url;

    public static void start(Context context, int type, String url) {
        Intent intent = new Intent(context, MyWebViewManageActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Carries the reported id and reportType; initViews reads them only when type is 3.
     */
    public static void start(Context context, int type, String url, String id, int reportType) {
        Intent intent = new Intent(context, MyWebViewManageActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("reportType", reportType);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_web_view_manage;
    }

    @Override
    protected String getTitleText() {
        // type is assigned only here, and initViews reads the field, so it relies on the title
        // having been fetched first.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                return getString(R.string.web_look);
            case 2:
                return getString(R.string.web_program);
            case 3:
                return getString(R.string.web_report);
            case 4:
                return getString(R.string.web_search);
            default:
                return "";
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        webview = (WebView) findViewById(R.id.webview);
        url = getIntent().getStringExtra("url");
        if (3 == type) {
            // reportType defaults to 1 when absent; for example, url "u", id "7" and reportType 2
            // give "u?id=7&type=2".
            url = url + "?id=" + getIntent().getStringExtra("id") + "&type=" + getIntent().getIntExtra("reportType", 1);
        }
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The whole WebView setup runs before loadUrl below, so the first page already has these
        // settings and clients.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 公众号网页没有固定标题，用网页自己的
                TextView tvTitle = (TextView) findViewById(R.id.pre_tv_title);
                // Only an empty title bar is filled, so the fixed titles of types 0, 2, 3 and 4
                // are never replaced; an empty page title is ignored.
                if (tvTitle != null && TextUtils.isEmpty(tvTitle.getText()) && !TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
        });
        // An empty or missing url leaves the WebView blank, with no load attempted.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pre_v_back) {
            // The title-bar back button closes at once; unlike the hardware key, it does not walk
            // back through web history.
            scrollToFinishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key first goes back through pages opened in this WebView, and closes
        // the activity only when there is none left.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            // Releases the WebView before the base teardown; the view must not be used after this.
            webview.destroy();
        }
        super.onDestroy();
    }
}
