/*
 * Opens a bank recharge web page for the amount in the "money" intent extra and closes when the
 * page navigates to a marker URL. initViews builds the URL from the server base, the PHP user id
 * and the amount, then configures the WebView, clears cookies and loads the page. The
 * WebViewClient checks each navigation for the marker, lets the bank keyboard helper claim its
 * URLs, and leaves the rest to default handling.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class RechargeZHWebViewActivity extends BaseSwipeBackActivity {

    WebView webview;
    private String payUrl = "";
    private WebSettings webSettings;

    @Override
    public int getContentViewId() {
        return R.layout.activity_recharge_web_view;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {

        String money = getIntent().getStringExtra("money");
        // For example, money "50" appends uid=<php uid>&money=50 to the base. A missing extra is
        // concatenated as the text "null".
        payUrl = App.loginUrl + "user/cmbcpay?uid=" + ToolsUtils.getPhpUid() + "&money=" + money;

        webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        LoadUrl();

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //http://yidongyunxinwallet/  这个页面表示充值成功需要后退到钱包页面

                if ("http://yidongyunxinwallet/".equals(url)) {
                    showToast(getResources().getString(R.string.exit_money_to_wal));
                    scrollToFinishActivity();
                    // The toast and scrollToFinishActivity run before false is returned, so the
                    // activity closes whatever the WebView then does with the URL.
                    return false;
                }

                //招行键盘控件处理该链接

                CMBKeyboardFunc cx = new CMBKeyboardFunc(RechargeZHWebViewActivity.this);
                // A new helper is built for each navigation. When it reports the URL as handled,
                // returning true stops the WebView from loading it.
                if (cx.HandleUrlCall(webview, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);

            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.recharge);
    }


    private void LoadUrl() {
        // Errors while removing cookies are swallowed so the page still loads. The sync pushes the
        // cleared cookie state before loadUrl runs.
        try {
            // remove all cookie
            CookieSyncManager.createInstance(this.getApplicationContext());
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }

        webview.loadUrl(payUrl);
    }

}
