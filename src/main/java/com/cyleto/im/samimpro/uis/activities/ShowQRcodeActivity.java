/*
 * Reads the "self_code_url" extra and draws it as a square QR bitmap through EncodingHandler,
 * sized to 260 dp for the current screen. An encoding failure is only printed, which leaves the
 * image empty. Back slides the screen away.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.zxing.encode.EncodingHandler;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.io.UnsupportedEncodingException;

/**
 * 微信扫码支付：把支付链接（self_code_url）显示为二维码
 */
public class ShowQRcodeActivity extends BaseSwipeBackActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.weixin_qr_pay);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_show_qrcode;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("self_code_url");
        ImageView qrCode = getView(R.id.qr_code);
        try {
            // Converts 260 dp to pixels and rounds. At a density of 3.0 this is 780 + 0.5, which
            // becomes 780 px.
            int size = (int) (260 * getResources().getDisplayMetrics().density + 0.5f);
            Bitmap bitmap = EncodingHandler.create2Code(url, size);
            qrCode.setImageBitmap(bitmap);
        } catch (WriterException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only back is handled; other clicks do nothing.
        if (v.getId() == R.id.pre_v_back) {
            scrollToFinishActivity();
        }
    }
}
