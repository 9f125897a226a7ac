/*
 * Shows a screen where the user types an amount and hands it back to the calling screen. initViews
 * reads up to three intent extras: "money" and "paymoney" as JSON text parsed with Gson, and
 * "topay" as a serialized ImMessage. Each one present fills the name label and the avatar, and the
 * blocks run in order, so a later one overwrites an earlier one. On confirm, onViewClicked accepts
 * only text that parses to a number above zero and returns it under "editmoney" with result code
 * 10.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GetmoneyEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.PayTransferEntivity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import mabeijianxi.camera.util.StringUtils;

public class PayInPutMoneyActivity extends BaseSwipeBackActivity {

    /**
     * Raw JSON from the "money" and "paymoney" extras; either is null when the caller leaves it
     * out.
     */
    String money;
    String paymoney;
    private GetmoneyEntivity getmoneyEntivity;
    private PayTransferEntivity payTransferEntivity;
    private ImMessage topay;


    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.input_money);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        money = getIntent().getStringExtra("money");
        paymoney = getIntent().getStringExtra("paymoney");
        topay = (ImMessage) getIntent().getSerializableExtra("topay");
        // Malformed JSON is caught and only logged, so the avatar and label keep their layout
        // defaults.
        if (money != null && !StringUtils.isEmpty(money)) {
            try {
                getmoneyEntivity = new Gson().fromJson(money, GetmoneyEntivity.class);
                String headUrl = getmoneyEntivity.getReceiptHeadUrl();
                String name = getmoneyEntivity.getReceiptName();
                username.setText(name);
                GlideUtils.loadImage(this, headUrl, imgIcon);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Runs after the "money" block, so a topay sender replaces any name and avatar set from
        // "money".
        if (topay != null) {
            String name = topay.getFromname();
            username.setText(name);
            GlideUtils.loadImage(this, topay.getImageIconUrl(), imgIcon);

        }
        // Checked last, so payer details from "paymoney" win over both earlier sources; parse
        // errors here are dropped without logging.
        if (paymoney != null && !StringUtils.isEmpty(paymoney)) {
            try {
                payTransferEntivity = new Gson().fromJson(paymoney, PayTransferEntivity.class);
                String name = payTransferEntivity.getPaymentName();
                String headUrl = payTransferEntivity.getPaymentHeadUrl();
                GlideUtils.loadImage(this, headUrl, imgIcon);
                username.setText(name);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_pay_input;
    }

    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.tvdiscrible)
    TextView username;
    @BindView(R.id.edit_money)
    EditText edit_money;
    @BindView(R.id.bt_sure)
    Button bt_sure;

    @OnClick({R.id.pre_v_back, R.id.bt_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.bt_sure:
                String editmoney = edit_money.getText().toString();
                try {
                    // Empty text fails before parsing; "0" or "-5" fails the > 0 test; text like
                    // "1.2.3" throws NumberFormatException, which the catch below answers with the
                    // same toast asking for a correct amount.
                    if (editmoney != null && !"".equals(editmoney) && Double.parseDouble(editmoney) > 0) {
                        Intent intent = new Intent();
                        // The text goes back exactly as typed, e.g. "12.50" stays the string
                        // "12.50", not a parsed double.
                        intent.putExtra("editmoney", editmoney);
                        // Code 10 is not RESULT_OK (-1), so the caller must check for exactly 10.
                        setResult(10, intent);
                        finish();
                    } else {
                        ToolsUtils.showToast(this, "请输入正确的金额！");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToolsUtils.showToast(this, "请输入正确的金额！");
                }

                break;
        }
    }
}
