/*
 * Shows the current user's own payment or receipt code, fetched from the server rather than passed
 * in. QRtype is set from the "type" extra only inside getTitleText. initViews always requests a
 * payment code for amount "0", and that response draws a "d_" code only when QRtype is -11.
 * Tapping linear_getmoney switches QRtype to -1 and requests a receipt code. txt_set_money opens
 * SetAmoutActivity, and the "money" it returns is used for a new receipt request. Each response is
 * serialized with Gson into the payload, its head URL goes in the centre, and the visible one of
 * the two buttons flips.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GetmoneyEntivity;
import com.cyleto.im.samimpro.entities.PayTransferEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.zxing.encode.EncodingHandler;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import java.io.UnsupportedEncodingException;

public class QRcodeGetPayMoney extends BaseSwipeBackActivity {

    private static final String TAG = QRcodeGetPayMoney.class.getSimpleName();
    TextView pre_tv_title;
    ImageView mQRcode;
    ImageView centerImg;
    TextView textDetails;
    TextView txt_set_money;
    LinearLayout linear_getmoney;
    TextView txt_top;
    private String centerImgStr;
    private int QRtype;

    @Override
    public int getContentViewId() {
        return R.layout.activity_qrcode_wx;
    }

    @Override
    protected String getTitleText() {
        // Titles: -1 gives receipt, -11 gives payment, anything else gives an empty title.
        QRtype = getIntent().getIntExtra("type", 0);
        if (-1 == QRtype) {
            return "收款码";
        } else if (-11 == QRtype) {
            return "付款码";
        }
        return "";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Always starts with a payment request for amount "0", whatever the type. A screen opened
        // with type -1 draws no code until the user asks for a receipt.
        paytransfer("0");
    }

    /**
     * Shared by both responses. It sets the bitmap and then loads centerImgStr, which the caller
     * assigns first, or the logo when that is null or empty.
     */
    private void initUI(Bitmap TAGBitmap) {
        mQRcode.setImageBitmap(TAGBitmap);
        if (centerImgStr == null || "".equals(centerImgStr)) {
            GlideUtils.loadLocalImage(this, R.mipmap.logo, centerImg);
        } else {
            GlideUtils.loadImageCenterCrop(this, centerImgStr, centerImg);

        }
    }


    /**
     * Encodes msg at 260 dp converted to pixels. On an encoding failure it returns null.
     */
    private Bitmap create2Code(String msg) {
        Bitmap bitmap = null;
        try {
            bitmap = EncodingHandler.create2Code(msg, dpTOpx(260));
        } catch (WriterException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public int dpTOpx(float dpVal) {
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 获取当前用户收款二维码
     */
    private void getmoney(String money) {
        // The progress indicator is hidden on error and at the end of every receipt response.
        showProgress("", false);
        PGService.getInstance().getmoney(money, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<GetmoneyEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                ToolsUtils.showToast(QRcodeGetPayMoney.this, getResources().getString(R.string.caozuo_fail));
                hideProgress();
            }

            @Override
            public void onNext(GetmoneyEntivity extras) {

                // Draws only in receipt mode. Otherwise the response is dropped apart from hiding
                // the progress indicator.
                if (QRtype == -1) {//好友收款码

                    textDetails.setText(getResources().getString(R.string.no_friend_qrcode_pay));
                    String json = new Gson().toJson(extras);
                    Bitmap TAGBitmap = create2Code("c_" + json);
                    // The centre image must be assigned before initUI reads it.
                    centerImgStr = extras.getReceiptHeadUrl();
                    initUI(TAGBitmap);
                    pre_tv_title.setText("收款码");
                    txt_top.setText("我要收款");
                    // In receipt mode only the set-amount entry is shown. The payment branch below
                    // does the reverse and shows only the switch to receipt.
                    linear_getmoney.setVisibility(View.GONE);
                    txt_set_money.setVisibility(View.VISIBLE);
                }
                hideProgress();
            }
        });
    }

    /**
     * 付款二维码
     */
    private void paytransfer(String money) {
        showProgress("", false);
        PGService.getInstance().paytransfer(money, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<PayTransferEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {

                ToolsUtils.showToast(QRcodeGetPayMoney.this, getResources().getString(R.string.caozuo_fail));
                hideProgress();
            }

            @Override
            public void onNext(PayTransferEntivity extras) {

                if (extras != null) {
                    if (QRtype == -11) {//好友付款码

                        textDetails.setText(getResources().getString(R.string.no_friend_qrcode_getm));
                        String json = new Gson().toJson(extras);
                        Bitmap TAGBitmap = create2Code("d_" + json);
                        // Uses the payer's head URL as the centre image, set before initUI reads
                        // it.
                        centerImgStr = extras.getPaymentHeadUrl();
                        initUI(TAGBitmap);
                        pre_tv_title.setText("付款码");
                        txt_top.setText("我要付款");
                        linear_getmoney.setVisibility(View.VISIBLE);
                        txt_set_money.setVisibility(View.GONE);
                    }
                    hideProgress();
                }
            }
        });
    }


    /**
     * Bound by QRcodeGetPayMoney_ViewBinding to back, set-amount and the receipt switch.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.txt_set_money:
                Intent intent = new Intent(QRcodeGetPayMoney.this, SetAmoutActivity.class);
                intent.putExtra("key", "getR");
                // Request code 1001 is the one onActivityResult matches.
                startActivityForResult(intent, 1001);
                break;
            case R.id.linear_getmoney:
                // QRtype must be switched before the request, because the response draws only when
                // it is -1.
                QRtype = -1;
                getmoney("0");
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                // A result with no data leaves the current code. Otherwise the returned "money"
                // string is passed unchanged to getmoney as the amount.
                if (null == data) return;
                String money = data.getStringExtra("money");
                Log.i(TAG, "onActivityReenter: =====money====money=====money==" + money);
                getmoney(money);
                break;
        }
    }
}
