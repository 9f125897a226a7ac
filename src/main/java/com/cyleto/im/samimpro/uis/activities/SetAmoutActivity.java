/*
 * Reads an amount and, depending on the key extra, either returns it to the caller or turns a
 * server reply into a QR code. CashierInputFilter restricts what the field accepts. onClick
 * rejects empty or non-positive amounts. After that, "getR" finishes with RESULT_OK, "pay" calls
 * paytransfer, and any other key, including a null one, calls getmoney. Both network paths
 * serialize the reply entity to JSON, add a prefix and pass the text to showCode, which draws the
 * bitmap and shows the amount.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GetmoneyEntivity;
import com.cyleto.im.samimpro.entities.PayTransferEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.CashierInputFilter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.zxing.encode.EncodingHandler;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.io.UnsupportedEncodingException;

/**
 * 设置金额。key 决定用途：
 * "getR"：把金额（money）交回打开者（二维码收付款页）；
 * "get"：收钱，生成带此金额的收款码（"c_" + 收款信息，对方扫码付款）；
 * "pay"：生成带此金额的付款码（"d_" + 付款信息）。
 */
public class SetAmoutActivity extends BaseSwipeBackActivity {

    private EditText editAmount;
    private ImageView qrCode;
    private TextView txtAmount;
    /**
     * Chooses the branch in onClick; it is read once in initViews.
     */
    private String key;

    @Override
    protected String getTitleText() {
        return getString(R.string.set_amount);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_set_amout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        key = getIntent().getStringExtra("key");
        editAmount = getView(R.id.edit_amount);
        qrCode = getView(R.id.qr_code);
        txtAmount = getView(R.id.txt_amount);
        editAmount.setFilters(new InputFilter[]{new CashierInputFilter()});
        getView(R.id.bt_set_amount).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.bt_set_amount:
                String money = editAmount.getText().toString().trim();
                // The empty check runs first, so parseDouble is never given ""; an amount like
                // "0.00" parses to 0 and is rejected.
                if (money.isEmpty() || Double.parseDouble(money) <= 0) {
                    showToast(getString(R.string.amount_error));
                } else if ("getR".equals(key)) {
                    Intent intent = new Intent();
                    // The trimmed text is returned as typed, not as a number.
                    intent.putExtra("money", money);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("pay".equals(key)) {
                    paytransfer(money);
                } else {
                    getmoney(money);
                }
                break;
        }
    }

    /**
     * 带金额的收款码
     */
    private void getmoney(final String money) {
        showProgress("", false);
        PGService.getInstance().getmoney(money, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<GetmoneyEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(getString(R.string.caozuo_fail));
            }

            @Override
            public void onNext(GetmoneyEntivity extras) {
                hideProgress();
                // The "c_" prefix comes before the JSON of the collection details.
                showCode("c_" + new Gson().toJson(extras), money);
            }
        });
    }

    /**
     * 带金额的付款码
     */
    private void paytransfer(final String money) {
        showProgress("", false);
        PGService.getInstance().paytransfer(money, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<PayTransferEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(getString(R.string.caozuo_fail));
            }

            @Override
            public void onNext(PayTransferEntivity extras) {
                hideProgress();
                // The "d_" prefix comes before the JSON of the payment details.
                showCode("d_" + new Gson().toJson(extras), money);
            }
        });
    }

    private void showCode(String text, String money) {
        try {
            // Converts 260dp to pixels, rounded; at density 3 that is 780.5, which becomes 780.
            int size = (int) (260 * getResources().getDisplayMetrics().density + 0.5f);
            Bitmap bitmap = EncodingHandler.create2Code(text, size);
            qrCode.setImageBitmap(bitmap);
            qrCode.setVisibility(View.VISIBLE);
            // Each successful request replaces the previous code and amount.
            txtAmount.setText("￥" + money);
            txtAmount.setVisibility(View.VISIBLE);
        } catch (WriterException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
