/*
 * Takes a recharge amount and pays it through Alipay or WeChat, chosen by the "type" intent extra:
 * "1" means Alipay and any other value means WeChat. The next button stays disabled until the
 * amount field has text; a click runs doNext, which first requires the user's pay info and
 * otherwise offers to open IdentityProvingActivity. Both payment paths ask PGService to create a
 * recharge order and hand its order string to the payment SDK. The Alipay result comes back
 * through mHandler, which on success posts 9006 on EventBus, and onBaseEvent closes the activity
 * on that code. Other methods open web payment pages or run a four-step chain of server calls
 * ending in a QR code screen.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.alipay.PayResult;
import com.cyleto.im.samimpro.entities.weixinAPPIDInfo;
import com.cyleto.im.samimpro.entities.weixinAPPIDbean;
import com.cyleto.im.samimpro.entities.weixinBean;
import com.cyleto.im.samimpro.entities.weixinQRData;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.beans.RechargeOrderBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends BaseSwipeBackActivity implements TextWatcher {

    /**
     * Tags Alipay results sent to mHandler; handleMessage acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SET_PAY_PASSWORD = 1000;
    EditText money;
    Button next;
    TextView moneyType;
    private static final String TAG = RechargeActivity.class.getSimpleName();

    private String type;
    private PGService mPGservice;
    private IWXAPI api;

    @Override
    protected String getTitleText() {
        return getString(R.string.recharge);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_recharge;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {

        // setPayWX later sends its PayReq through this client, so it must be created and
        // registered before any WeChat payment.
        api = WXAPIFactory.createWXAPI(RechargeActivity.this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        mPGservice = PGService.getInstance();
        type = getIntent().getStringExtra("type");
        money.addTextChangedListener(this);

        //一进入来就点不了
        next.setAlpha(0.5f);
        next.setEnabled(false);

        if ("0".equals(type))
            moneyType.setText("￥");
        else
            moneyType.setText("￥");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(Integer code) {
        // The Integer is unboxed for the comparison with the int literal. 9006 is the code
        // mHandler posts after a successful Alipay payment, so this closes the screen once the
        // payment has gone through; other codes are ignored.
        if (code == 9006) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.next:
                doNext();
                break;
        }
    }

    private void doNext() {
        // Blank or whitespace-only input returns at once. Otherwise the text is parsed as a double
        // and formatted again, so "12" reaches the order request as "12.0".
        final String moneyStr = money.getText().toString().trim();
        if ("".equals(moneyStr)) {
            return;
        }

        // The logged-in user's pay info is the gate: when it is null or empty no payment is made,
        // and the dialog below is shown instead.
        String payInfo = ToolsUtils.getUser().getPayInfo();
        if (payInfo != null && !payInfo.equals("")) {
            if ("1".equals(type)) {
                //支付宝
                setPayZFB("" + Double.parseDouble(moneyStr));
            } else {
                //微信
                double vv = Double.parseDouble(moneyStr);
                // Only WeChat amounts are checked against the 0.01 floor; 0.005 fails and shows a
                // toast. The Alipay branch passes on any parsed value, including 0.
                if (vv >= 0.01) {
                    setPayWX(vv + "");
                } else {
                    showToast(getResources().getString(R.string.not_0));
                }

            }
        } else {  //  尚未设置支付密码
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tip_psw))
                    .setMessage(getResources().getString(R.string.no_pay_psw))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(RechargeActivity.this, IdentityProvingActivity.class);
                            // The raw entered text and the type are passed on to
                            // IdentityProvingActivity.
                            intent.putExtra("money", moneyStr);
                            intent.putExtra("type", type);
                            startActivity(intent);
                        }
                    }).create().show();
        }
    }


    private void setPayZH(String money) {
        // RechargeZHWebViewActivity builds its page URL from this money extra.
        Intent intent = new Intent(RechargeActivity.this, RechargeZHWebViewActivity.class);
        intent.putExtra("money", money);
        startActivity(intent);
        hideProgress();

    }

    //微信支付
    private void setPayWX(String money) {
        // Creates a "wxpay" order on the server for the amount; a failure only shows a toast. The
        // reply's order string is a JSON object whose fields are copied one for one into the
        // PayReq.
        mPGservice.createRechargeOrder(ToolsUtils.getMyUserId(), getResources().getString(R.string.yu_e_rechage), money, "wxpay", getResources().getString(R.string.app_name))
                .subscribe(new AbsAPICallback<RechargeOrderBean>() {
                    @Override
                    protected void onResultError(ApiException e) {
                        showToast(getResources().getString(R.string.get_older_fail));
                    }

                    @Override
                    public void onNext(RechargeOrderBean rechargeOrderBean) {
                        JSONObject json = JSON.parseObject(rechargeOrderBean.getOrderString());
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data";
                        // sendReq hands the request to the WeChat client; nothing in this class
                        // receives the WeChat payment result.
                        api.sendReq(req);
                    }
                });
    }

    private void setPayZFB(String money) {
        // Uses the same order call as the WeChat path but with "alipay", and passes the returned
        // order string unchanged to the Alipay SDK.
        mPGservice.createRechargeOrder(ToolsUtils.getMyUserId(), getResources().getString(R.string.yu_e_rechage), money, "alipay", getResources().getString(R.string.app_name))
                .subscribe(new AbsAPICallback<RechargeOrderBean>() {
                    @Override
                    protected void onResultError(ApiException e) {
                        showToast(getResources().getString(R.string.get_older_fail));
                    }

                    @Override
                    public void onNext(final RechargeOrderBean rechargeOrderBean) {
                        // payV2 runs on a new thread rather than in this callback. Its result map
                        // is posted to mHandler, so the toast and the EventBus post happen on the
                        // handler's thread.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(RechargeActivity.this);
                                Map<String, String> result = alipay.payV2(rechargeOrderBean.getOrderString(), true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2; PayResult wraps it so the status can
                    // be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RechargeActivity.this, getResources().getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                        // Posting 9006 reaches this activity's onBaseEvent, which finishes it, and
                        // reaches any other subscriber to Integer events as well.
                        EventBus.getDefault().post(9006);
                    } else {
                        Toast.makeText(RechargeActivity.this, getResources().getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };


    private void doOverSeasPay(String money) {
        showProgress(null);
        // The amount is used as both price and total with quantity 1. For example, money "5" gives
        // price=5&num=1&total=5 followed by the user id.
        String url = App.loginUrl + "Checkout/api.php?name=ACU&price=" + money + "&num=1&total=" + money + "&uid=" + ToolsUtils.getMyUserId();
        Log.e(TAG, "doOverSeasPay:  这里是支付接口 -------  " + url);
        Intent intent = new Intent(RechargeActivity.this, RechargeWebViewActivity.class);
        intent.putExtra("payUrl", url);
        startActivity(intent);
        hideProgress();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only emptiness matters here, so whitespace-only text enables the button, but doNext then
        // trims it and returns without paying.
        if (s == null || s.length() == 0) {
            next.setAlpha(0.5f);
            next.setEnabled(false);
        } else {
            next.setAlpha(1.0f);
            next.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    //微信扫码
    private void login(final double moneyStr) {
        // First step of the QR chain: the login returns a token for getAppList. Each later step
        // calls the next one from its success callback, and the step that ends the chain, by
        // failure or by opening the QR screen, hides this progress.
        showProgress(null);
        //Step 1 登陆 account 手机号，pwd 模糊登陆密码。
        mPGservice.login("10000000000", "YOUR_PASSWORD")
                .subscribe(new AbsAPICallback<weixinBean>() {
                    @Override
                    protected void onResultError(ApiException e) {
                        showToast(getResources().getString(R.string.weixin_qr_pay_no));
                        hideProgress();
                    }

                    @Override
                    public void onNext(weixinBean bean) {
                        getAppList(bean.getToken(), moneyStr);
                    }
                });
    }


    /**
     * Step 2 获取APPID，,token 通过文档获取的登陆凭证。
     */
    private void getAppList(final String token, final double moneyStr) {
        // The app list arrives through onResultError. When the ApiException code is 0, its display
        // message is parsed as a weixinAPPIDbean and the first entry's app_id is used; an empty
        // list or empty id ends the chain with a toast.
        mPGservice.getAppList(token).subscribe(new AbsAPICallback<weixinBean>() {
            @Override
            protected void onResultError(ApiException e) {
                if (e.getCode() == 0) {
                    Gson gson = new Gson();
                    weixinAPPIDbean weixinBean = gson.fromJson(e.getDisplayMessage(), weixinAPPIDbean.class);
                    List<weixinAPPIDInfo> datas = weixinBean.getMweixinAPPIDInfo();
                    String AppId = "";
                    if (datas != null && datas.size() > 0)
                        AppId = datas.get(0).getApp_id();
                    if (AppId != null && !"".equals(AppId)) {
                        getPayCodeUrl(token, AppId, moneyStr);
                    } else {
                        showToast(getResources().getString(R.string.weixin_qr_get_no));
                        hideProgress();
                    }
                } else {
                    showToast(getResources().getString(R.string.weixin_qr_get_no));
                    hideProgress();
                }
            }


            @Override
            public void onNext(weixinBean weixinBean) {
                // A normal onNext result is treated as failure and ends the chain.
                hideProgress();
                showToast(getResources().getString(R.string.weixin_qr_get_no));
            }
        });
    }

    /**
     * Step 3 生成微信支付二维码
     */
    private void getPayCodeUrl(String token, String AppId, final double moneyStr) {
        // The amount is cast to int before it is sent, dropping any fraction, so 12.7 becomes
        // "12".
        mPGservice.getPayCodeUrl(token, "" + (int) moneyStr, "ACU", AppId).subscribe(new AbsAPICallback<weixinQRData>() {
            @Override
            protected void onResultError(ApiException e) {
                hideProgress();
                showToast(getResources().getString(R.string.weixin_qr_getqr_no));
            }

            @Override
            public void onNext(weixinQRData bean) {
                // The amount sent to wxorders is moneyStr divided by 100, so 1200 gives "12.0".
                // The trade number and the code URL from the QR reply are sent with it.
                wxorders(ToolsUtils.getPhpUid(), bean.getOut_trade_no(), 1.0 * moneyStr / 100 + "", bean.getNative_code_url());
            }
        });
    }

    /**
     * Step 4 计入金豆充值
     */
    private void wxorders(String UID, String out_trade_no, String money, final String url) {
        // The QR screen opens only after the server records this order; the code URL goes to
        // ShowQRcodeActivity under "self_code_url".
        mPGservice.wxorders(UID, out_trade_no, money).subscribe(new AbsAPICallback<weixinBean>() {
            @Override
            protected void onResultError(ApiException e) {
                hideProgress();
                showToast(getResources().getString(R.string.weixin_qr_getor_no));
            }

            @Override
            public void onNext(weixinBean weixinBean) {
                hideProgress();
                Bundle b = new Bundle();
                b.putString("self_code_url", url);
                startActivity(ShowQRcodeActivity.class, b);
            }
        });
    }

}
