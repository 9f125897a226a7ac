/*
 * Loads the transfer once on open and fills the screen from it, using the current user and the
 * status to decide what to show. Confirming calls the receive endpoint and, only on success,
 * finishes with the updated transfer as the result. Errors from either request go through one
 * helper that unwraps the server's message.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.TransferViewEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 转账详情与确认收款：transferId 为转账 id；type 1 从收到的转账消息打开，收款人可确认收款，
 * 收款后以 resultCode 10 带回 TransferViewEntivity，聊天页据此发出已收款消息（103）；type 0 只看详情。
 */
public class AffirmReceiveTransferActivity extends BaseSwipeBackActivity {

    TextView tvStatus;
    TextView tvMoney;
    TextView tvMsg;
    TextView tvTime;
    Button btnReceive;
    private String transferId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_affirm_receive_transfer;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.transfer_details);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvTime = (TextView) findViewById(R.id.tv_time);
        btnReceive = (Button) findViewById(R.id.btn_receive);
        btnReceive.setOnClickListener(this);
        // Used again when confirming, so the same id drives both the lookup and the receive call.
        transferId = getIntent().getStringExtra("transferId");
        PGService.getInstance().getTransfer(transferId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<TransferViewEntivity>() {
            @Override
            public void onNext(TransferViewEntivity transfer) {
                show(transfer);
            }

            @Override
            protected void onResultError(ApiException ex) {
                showErrorInfo(ex);
            }
        });
    }

    private void show(TransferViewEntivity transfer) {
        // The viewer is the payee when their id equals the transfer's destination id; this decides
        // the wording and whether receiving is offered.
        boolean payee = ToolsUtils.getMyUserId().equals(transfer.getDestId());
        tvMoney.setText("￥" + transfer.getAmount());
        tvMsg.setText(transfer.getMsg());
        // Hidden by default, so the button only appears for a transfer not yet received.
        btnReceive.setVisibility(View.GONE);
        // Status "2" is treated as received and shows the receive time. Any other status,
        // including null, shows as waiting with the creation time.
        if ("2".equals(transfer.getStatus())) {
            tvStatus.setText(payee ? R.string.transfer_received_me : R.string.transfer_received_other);
            tvTime.setText(getString(R.string.transfer_receive_time) + ToolsUtils.getTime(transfer.getReceiveTime(), null));
        } else {
            tvStatus.setText(payee ? R.string.transfer_wait_me : R.string.transfer_wait_other);
            tvTime.setText(getString(R.string.transfer_time) + ToolsUtils.getTime(transfer.getCreateTime(), null));
            // The button needs both conditions: the viewer is the payee and the screen was opened
            // with type 1. With type 0, or when the viewer is the sender, only the details show.
            if (payee && getIntent().getIntExtra("type", 0) == 1) {
                btnReceive.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pre_v_back) {
            finish();
        } else if (v.getId() == R.id.btn_receive) {
            PGService.getInstance().receiveTransfer(transferId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<TransferViewEntivity>() {
                @Override
                public void onNext(TransferViewEntivity transfer) {
                    Intent intent = new Intent();
                    intent.putExtra("TransferViewEntivity", transfer);
                    // Finishes with code 10 rather than RESULT_OK. The extra holds the transfer
                    // from the receive reply, not the one loaded when the screen opened.
                    setResult(10, intent);
                    finish();
                }

                @Override
                protected void onResultError(ApiException ex) {
                    showErrorInfo(ex);
                }
            });
        }
    }

    /** 服务器的错误（-1，3 已经收过了）带回原样的应答，提示其 data.info；其它错误提示原文 */
    private void showErrorInfo(ApiException ex) {
        String message = ex.getDisplayMessage();
        // For codes -1 and 3 the display message is parsed as JSON and data.info replaces it, so a
        // reply like {"data":{"info":"..."}} shows only that info text. If parsing fails, the raw
        // text is shown.
        if (ex.getCode() == -1 || ex.getCode() == 3) {
            try {
                message = JSON.parseObject(message).getJSONObject("data").getString("info");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showToast(message);
    }
}
