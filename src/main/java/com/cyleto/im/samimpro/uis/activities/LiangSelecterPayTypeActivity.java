/*
 * Takes payment for a chosen number through WeChat Pay or Alipay, then confirms the number.
 * initViews reads one of two sets of intent extras depending on type, and onClick passes the radio
 * choice, a price and a number to register, which creates an order through PGService. For WeChat
 * the returned order string becomes a PayReq sent through IWXAPI; for Alipay a PayTask runs on a
 * worker thread and its result reaches mHandler, which calls checkNumber when the payment
 * succeeds. checkNumber also runs when integer event 9006 arrives, and in the non-1 mode a
 * confirmed number posts event 9013 and closes the screen.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.alipay.PayResult;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.beans.GetVipNumBean;
import com.cyleto.im.samimpro.uis.beans.RechargeOrderBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 筛选支付方式
 */
public class LiangSelecterPayTypeActivity extends BaseSwipeBackActivity {

    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.txt_price)
    TextView txt_price;
    /**
     * Only this button's checked state is read: checked sends "wxpay", anything else sends
     * "alipay".
     */
    @BindView(R.id.radio_wx)
    RadioButton radio_wx;

    private PGService pgservice;
    //微信支付相关，以及支付宝
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created and registered in initViews, which must run before register calls sendReq on it.
     */
    private IWXAPI api;
    /**
     * These registration fields start empty, so in type 1 mode they reach createNumberOrder as
     * empty strings rather than null.
     */
    private String sessionid = "";
    private String headUrl = "";
    private String mobile = "";
    private String pwd = "";
    private String name = "";
    private String validateNum = "";
    /**
     * 1 selects the uid/price/num mode; any other value, including the default 0 when no "type"
     * extra was put, selects the registration mode that needs listBean.
     */
    private int type = 0;
    private GetVipNumBean.ListBean listBean;
    /**
     * Filled only in type 1 mode; otherwise it is sent to createNumberOrder as an empty string.
     */
    private String uid = "";
    private String price = "";
    private String num = "";

    /**
     * Starts the registration mode; no "type" extra is put, so initViews reads 0 and takes the
     * listBean branch.
     */
    public static void start(Activity context, String sessionId, GetVipNumBean.ListBean listBean,
                             String headUrl, String mobile, String pwd, String name, String validateNum) {
        Intent starter = new Intent(context, LiangSelecterPayTypeActivity.class);
        starter.putExtra("sessionid", sessionId);
        starter.putExtra("listBean", listBean);
        starter.putExtra("headUrl", headUrl);
        starter.putExtra("mobile", mobile);
        starter.putExtra("pwd", pwd);
        starter.putExtra("name", name);
        starter.putExtra("validateNum", validateNum);
        context.startActivity(starter);
    }

    /**
     * initViews reads uid, price and num only when type is 1.
     */
    public static void start(Activity context, int type, String uid, String price, String num) {
        Intent starter = new Intent(context, LiangSelecterPayTypeActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("uid", uid);
        starter.putExtra("price", price);
        starter.putExtra("num", num);
        context.startActivity(starter);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.select_im);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_liang_selecter_pay;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pgservice = PGService.getInstance();
        // The same app id is passed to the factory and to registerApp.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        type = getIntent().getIntExtra("type", 0);
        if (1 == type) {
            uid = getIntent().getStringExtra("uid");
            price = getIntent().getStringExtra("price");
            num = getIntent().getStringExtra("num");
            txt_price.setText("￥：" + price);
        } else {
            sessionid = getIntent().getStringExtra("sessionid");
            headUrl = getIntent().getStringExtra("headUrl");
            mobile = getIntent().getStringExtra("mobile");
            pwd = getIntent().getStringExtra("pwd");
            name = getIntent().getStringExtra("name");
            validateNum = getIntent().getStringExtra("validateNum");
            // listBean is read as a Serializable extra and must be present here, since its price
            // is displayed at once.
            listBean = (GetVipNumBean.ListBean) getIntent().getSerializableExtra("listBean");
            txt_price.setText("￥：" + listBean.getPrice());
        }
    }

    @OnClick({R.id.register})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.register) {
            // This local shadows the type field, which is why the mode check below uses this.type.
            String type = radio_wx.isChecked() ? "wxpay" : "alipay";
            if (1 == this.type) {
                register(type, price, num);
            } else {
                // Copies the number into the field so num matches the number being paid for.
                num = listBean.getNum();
                register(type, listBean.getPrice(), listBean.getNum());
            }
        }
    }

    /**
     * Shows progress, then creates the order with every stored field plus the given price and
     * number; the fixed "SAMIM" value and the buy_im string are sent with each order, and the
     * callback reacts to the order string by payment type.
     */
    private void register(final String type, String price, String num) {
        showProgress(getResources().getString(R.string.now_down));
        pgservice.createNumberOrder(price, "SAMIM", headUrl, mobile, name, num, pwd, sessionid, getResources().getString(R.string.buy_im),
                type, validateNum, uid)
                .subscribe(new AbsAPICallback<RechargeOrderBean>() {
                    @Override
                    public void onNext(RechargeOrderBean rechargeOrderBean) {
                        // For WeChat the order string is a JSON object whose appid, partnerid,
                        // prepayid, noncestr, timestamp, package and sign keys are copied one to
                        // one into the PayReq.
                        if ("wxpay".equals(type)) {
                            String datastr = rechargeOrderBean.getOrderString();
                            JSONObject obj = JSON.parseObject(datastr);
                            PayReq request = new PayReq();
                            request.appId = obj.getString("appid");
                            request.partnerId = obj.getString("partnerid");
                            request.prepayId = obj.getString("prepayid");
                            request.nonceStr = obj.getString("noncestr");
                            request.timeStamp = obj.getString("timestamp");
                            request.packageValue = obj.getString("package");
                            request.sign = obj.getString("sign");
                            request.extData = "app data"; // optional
                            api.sendReq(request);
                            hideProgress();
                        } else if ("alipay".equals(type)) {
                            // payV2 blocks until the user leaves the Alipay flow, so it runs on
                            // its own thread and hands its result map to mHandler as a Message
                            // with what = SDK_PAY_FLAG.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(LiangSelecterPayTypeActivity.this);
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
                            // Progress is hidden as soon as the thread starts, not when payment
                            // ends.
                            hideProgress();
                        }
                    }

                    // The display message may be a JSON body; for {"data":{"info":"x"}} the toast
                    // shows "x". Any parse failure or missing "data" object falls into the catch,
                    // which shows the raw message instead.
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        String str = ex.getDisplayMessage();
                        try {
                            JSONObject jsonobj = JSON.parseObject(str);
                            JSONObject jsonobjdata = jsonobj.getJSONObject("data");
                            String info = jsonobjdata.getString("info");
                            showToast(info);
                        } catch (Exception e) {
                            showToast(ex.getDisplayMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 支付宝
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The Handler was created on the main thread with the activity, so this runs there and can
        // show toasts.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only the Alipay result message is handled; other codes are ignored.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(
                                LiangSelecterPayTypeActivity.this,
                                getResources().getString(R.string.pay_success), Toast.LENGTH_SHORT)
                                .show();
                        // Only status "9000" leads on to checking the number; any other status
                        // shows pay_fail and stops.
                        checkNumber();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                        Toast.makeText(
                                LiangSelecterPayTypeActivity.this,
                                getResources().getString(R.string.pay_fail), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Counts failed checks; it is never reset, so the first checkNumber call gets at most three
     * retries, four requests in all.
     */
    int checkNum = 0;

    /**
     * In type 1 mode the paid number is stored as the local user's IM number with no network call;
     * otherwise the server is asked to confirm listBean's number.
     */
    private void checkNumber() {
        if (1 == type) {
            UserEntivity user = ToolsUtils.getUser();
            if (user != null) {
                user.setIMNo(num);
                user.save();
            }
        } else {
            // Progress is shown again on each retry and hidden only after the final failure; on
            // success the activity finishes.
            showProgress(getResources().getString(R.string.now_down));
            pgservice.checkNumber(listBean.getNum())
                    .subscribe(new AbsAPICallback<RechargeOrderBean>() {
                        @Override
                        public void onNext(RechargeOrderBean rechargeOrderBean) {
                            // Event 9013 also makes LiangSelecterSortActivity finish, so both
                            // screens close together.
                            EventBus.getDefault().post(9013);
                            finish();
                        }

                        @Override
                        protected void onResultError(ApiException ex) {
                            // Retries immediately with no delay: with checkNum at 0, 1, 2 each
                            // failure retries, and at 3 the failure is reported.
                            if (checkNum < 3) {
                                checkNum++;
                                checkNumber();
                            } else {
                                showToast(getResources().getString(R.string.im_apply_fail));
                                hideProgress();
                            }
                        }
                    });
        }
    }

    /**
     * Delivered on the main thread; only value 9006 reacts, starting checkNumber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onBaseEvent(Integer integer) {
        if (integer == 9006) {
            checkNumber();
        }
    }
}
