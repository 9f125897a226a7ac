/*
 * Confirms a money transfer in one of three modes, chosen by intent extras: "money" is JSON parsed
 * into GetmoneyEntivity, "topay" is a serialized ImMessage, and "paymoney" is JSON parsed into
 * PayTransferEntivity. initViews fills in the counterpart's avatar, name and amount. If the amount
 * is not a positive integer, it first opens PayInPutMoneyActivity, and onActivityResult passes the
 * edited amount to initMoneyView, which repeats the same filling. In the first two modes the
 * balance is fetched and the confirm button is disabled when the amount exceeds it; confirming
 * asks for the pay password and calls dopaymoney. In "paymoney" mode, confirming sends a chat
 * message over the shared socket from a worker thread, and SendMessageHandler updates the button
 * on the main thread once the server acknowledges it.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.GetmoneyEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.PayTransferEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.text.PasswordEditText;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import butterknife.BindView;
import butterknife.OnClick;
import mabeijianxi.camera.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseSwipeBackActivity {
    private static final int SEND_ERROR =1111;
    /**
     * Value posted to SendMessageHandler from the socket Ack callback; it is the only what-code
     * the handler reacts to.
     */
    private static final int SEND_OK=0;
    /**
     * Static, so it is shared by every PayActivity instance; it is reassigned from App.socket in
     * the paymoney branches and on each send attempt.
     */
    private static Socket mSocket;
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_payorget)
    TextView tvPayorGet;
    @BindView(R.id.img_icon)
    ImageView imgIcon;
    @BindView(R.id.tvdiscrible)
    TextView tvdiscrible;
    @BindView(R.id.tv_amout)
    TextView tvAmout;
    @BindView(R.id.bt_sure)
    Button btSure;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    /**
     * Assigned only in the money and topay branches, which are also the only modes whose confirm
     * path reaches dopaymoney.
     */
    private PGService mPgSercice;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.pay_money);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Whichever of these extras is non-null selects the mode. The three checks below are
        // independent ifs, so a later branch runs too whenever the earlier branches did not
        // return.
        money =getIntent().getStringExtra("money");
        paymoney =getIntent().getStringExtra("paymoney");
        topay = (ImMessage) getIntent().getSerializableExtra("topay");
        // Created here on the main thread, so the handler is bound to the main looper and
        // socketSend's worker thread can use it to post UI updates.
        sendMessageHandler=new SendMessageHandler(PayActivity.this);
        if(money!=null&&!StringUtils.isEmpty(money)){
            try {
                tvTitle.setText(getResources().getString(R.string.pay_money));
                tvPayorGet.setText(getResources().getString(R.string.pay_money));
                 getmoneyEntivity = new Gson().fromJson(money, GetmoneyEntivity.class);
                amount = getmoneyEntivity.getAmount();
                // A non-positive integer amount sends the user to the amount entry screen. The
                // return skips all remaining branches; the view is filled later by initMoneyView
                // from onActivityResult.
                if(isGo()){
                    Intent aiIntent1 = new Intent(this, PayInPutMoneyActivity.class);
                    aiIntent1.putExtra("money",money);
                    startActivityForResult(aiIntent1, RESULT_EDIT_MONEY);
                    return;
                }
                receiptHeadUrl = getmoneyEntivity.getReceiptHeadUrl();
                receiptId = getmoneyEntivity.getReceiptId();
                String receiptName = getmoneyEntivity.getReceiptName();
                GlideUtils.loadImage(this,receiptHeadUrl,imgIcon);
                tvdiscrible.setText(receiptName);
                tvAmout.setText(" ￥"+amount);
                // Parsed as a double for the balance comparison. For example, "12.5" gets here
                // because isGo's integer parse fails on it and returns false.
                final double amountint = Double.parseDouble(amount);
                mPgSercice = PGService.getInstance();
                mPgSercice.getBalance(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                        // Code 1 is handled as a response whose display message carries the
                        // balance, possibly wrapped in JSON quotes. For example, "\"88.00\"" is
                        // stripped to 88.00 and parsed to 88.0.
                        if (1 == ex.getCode()) {
                            String displayMessage = ex.getDisplayMessage();
                            if (displayMessage.startsWith("\"")) {
                                displayMessage = displayMessage.substring(1);
                            }
                            if (displayMessage.endsWith("\"")) {
                                displayMessage = displayMessage.substring(0, displayMessage.length() - 1);
                            }
                            balance = Double.parseDouble(displayMessage);
                            // With an amount of 100 and a balance of 88.0, the button is
                            // relabelled as insufficient balance, greyed out and disabled, so
                            // onViewClicked can no longer reach the pay dialog.
                            if(amountint>balance){
                                btSure.setText(getResources().getString(R.string.yue_nozu));
                                btSure.setBackgroundResource(R.drawable.shape_sure_bt_false);
                                btSure.setEnabled(false);
                            }

                            // Shows the unquoted string as returned, not the parsed double, so the
                            // server's formatting is kept.
                            tvBalance.setText(getResources().getString(R.string.yu_e_1) + displayMessage + getResources().getString(R.string.yuan));
                        } else {
                            // Any other error code means no balance is known. The button keeps its
                            // default state and balance stays null.
                            PayActivity.this.showToast(getResources().getString(R.string.net_visit_exception));
                        }
                    }
                    @Override
                    public void onNext(String s) {
                        // On success the balance comes as a plain numeric string. The check below
                        // is the same as in onResultError.
                        balance = Double.parseDouble(s);
                        if(amountint>balance){
                            btSure.setText(getResources().getString(R.string.yue_nozu));
                            btSure.setBackgroundResource(R.drawable.shape_sure_bt_false);
                            btSure.setEnabled(false);
                        }
                        tvBalance.setText(getResources().getString(R.string.yu_e_1) + s + getResources().getString(R.string.yuan));
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(topay!=null){
            tvTitle.setText(getResources().getString(R.string.pay_money));
            tvPayorGet.setText(getResources().getString(R.string.pay_money));
            // In topay mode the amount is the message content itself, and the same isGo redirect
            // applies.
            amount = topay.getContent();
            if(isGo()){
                Intent aiIntent1 = new Intent(this, PayInPutMoneyActivity.class);
                aiIntent1.putExtra("topay",topay);
                startActivityForResult(aiIntent1, RESULT_EDIT_MONEY);
                return;
            }
            receiptHeadUrl = topay.getImageIconUrl();
            // Concatenation turns the numeric destination id into the string form that receiptId
            // holds in every mode.
            receiptId = topay.getDestid()+"";
            String receiptName = topay.getFromname();
            GlideUtils.loadImage(this,receiptHeadUrl,imgIcon);
            tvdiscrible.setText(receiptName);
            tvAmout.setText(" ￥"+amount);

            final double amountint = Double.parseDouble(amount);
            mPgSercice = PGService.getInstance();
            mPgSercice.getBalance(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
                @Override
                protected void onResultError(ApiException ex) {

                    if (1 == ex.getCode()) {
                        String displayMessage = ex.getDisplayMessage();
                        if (displayMessage.startsWith("\"")) {
                            displayMessage = displayMessage.substring(1);
                        }
                        if (displayMessage.endsWith("\"")) {
                            displayMessage = displayMessage.substring(0, displayMessage.length() - 1);
                        }
                        balance = Double.parseDouble(displayMessage);
                        if(amountint>balance){
                            btSure.setText(getResources().getString(R.string.yue_nozu));
                            btSure.setBackgroundResource(R.drawable.shape_sure_bt_false);
                            btSure.setEnabled(false);
                        }

                        tvBalance.setText(getResources().getString(R.string.yu_e_1) + displayMessage + getResources().getString(R.string.yuan));
                    } else {
                        PayActivity.this.showToast(getResources().getString(R.string.net_visit_exception));
                    }
                }
                @Override
                public void onNext(String s) {
                    balance = Double.parseDouble(s);
                    if(amountint>balance){
                        btSure.setText(getResources().getString(R.string.yue_nozu));
                        btSure.setBackgroundResource(R.drawable.shape_sure_bt_false);
                        btSure.setEnabled(false);
                    }
                    tvBalance.setText(getResources().getString(R.string.yu_e_1) + s + getResources().getString(R.string.yuan));
                }
            });
        }
        // Collect mode: no balance check is made, so the balance line is hidden and the button is
        // explicitly shown as active.
        if(paymoney!=null&&!StringUtils.isEmpty(paymoney)){
            try {
                // Cached here, but socketSend reads App.socket again on every attempt.
                mSocket = App.socket;
                tvTitle.setText(getResources().getString(R.string.get_money));
                tvPayorGet.setText(getResources().getString(R.string.get_money));
                tvBalance.setVisibility(View.GONE);
                payTransferEntivity = new Gson().fromJson(paymoney, PayTransferEntivity.class);
                amount = payTransferEntivity.getAmount();
                if(isGo()){
                    Intent aiIntent1 = new Intent(this, PayInPutMoneyActivity.class);
                    aiIntent1.putExtra("paymoney",paymoney);
                    startActivityForResult(aiIntent1, RESULT_EDIT_MONEY);
                    return;
                }
                // In this mode receiptId holds the payer's id, not a receiver's.
                receiptId = payTransferEntivity.getPaymentId();
                String receiptName = payTransferEntivity.getPaymentName();
                GlideUtils.loadImage(this, payTransferEntivity.getPaymentHeadUrl(), imgIcon);
                tvdiscrible.setText(receiptName);
                tvAmout.setText(" ￥"+amount);
                btSure.setBackgroundResource(R.drawable.shape_sure_bt);
                btSure.setEnabled(true);


            } catch (Exception e) {

            }
        }
    }

    /**
     * Request code for the amount entry screen. Field initializers run at construction, so it is
     * already set when initViews uses it.
     */
    private final int RESULT_EDIT_MONEY = 100;

    /**
     * Returns true only when amount parses as an int that is zero or less. "0" and "-5" give true;
     * "12" gives false. "12.5", "0.00", "" and null make parseInt throw, which is caught, so they
     * give false and no redirect happens.
     */
    private boolean isGo() {
        boolean go=false;
        try {
            int i = Integer.parseInt(amount);
            if(i<=0){
                go=true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return go;
    }

    /**
     * Re-parses the original extras and overrides their amount with money_edit, then fills the
     * view as initViews does. It has no isGo check, so an edited "0" is shown rather than sending
     * the user back to the amount screen.
     */
    private void initMoneyView(String money_edit){
        if(money!=null&&!StringUtils.isEmpty(money)){
            try {
                tvTitle.setText(getResources().getString(R.string.pay_money));
                tvPayorGet.setText(getResources().getString(R.string.pay_money));
                getmoneyEntivity = new Gson().fromJson(money, GetmoneyEntivity.class);
                // Set before it is read back, so amount and the balance comparison use the edited
                // value, not the one in the JSON.
                getmoneyEntivity.setAmount(money_edit);
                amount = getmoneyEntivity.getAmount();
                receiptHeadUrl = getmoneyEntivity.getReceiptHeadUrl();
                receiptId = getmoneyEntivity.getReceiptId();
                String receiptName = getmoneyEntivity.getReceiptName();
                GlideUtils.loadImage(this,receiptHeadUrl,imgIcon);
                tvdiscrible.setText(receiptName);
                tvAmout.setText(" ￥"+amount);
                final double amountint = Double.parseDouble(amount);
                mPgSercice = PGService.getInstance();
                mPgSercice.getBalance(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                        if (1 == ex.getCode()) {
                            String displayMessage = ex.getDisplayMessage();
                            if (displayMessage.startsWith("\"")) {
                                displayMessage = displayMessage.substring(1);
                            }
                            if (displayMessage.endsWith("\"")) {
                                displayMessage = displayMessage.substring(0, displayMessage.length() - 1);
                            }
                            balance = Double.parseDouble(displayMessage);
                            if(amountint>balance){
                                btSure.setText(getResources().getString(R.string.yue_nozu));
                                btSure.setBackgroundResource(R.drawable.shape_sure_bt_false);
                                btSure.setEnabled(false);
                            }

                            tvBalance.setText(getResources().getString(R.string.yu_e_1) + displayMessage + getResources().getString(R.string.yuan));
                        } else {
                            PayActivity.this.showToast(getResources().getString(R.string.net_visit_exception));
                        }
                    }
                    @Override
                    public void onNext(String s) {
                        balance = Double.parseDouble(s);
                        if(amountint>balance){
                            btSure.setText(getResources().getString(R.string.yue_nozu));
                            btSure.setBackgroundResource(R.drawable.shape_sure_bt_false);
                            btSure.setEnabled(false);
                        }
                        tvBalance.setText(getResources().getString(R.string.yu_e_1) + s + getResources().getString(R.string.yuan));
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(topay!=null){
            tvTitle.setText(getResources().getString(R.string.pay_money));
            tvPayorGet.setText(getResources().getString(R.string.pay_money));
            // Changes the content of the topay message object held by this activity, so its
            // content stays equal to the edited amount from here on.
            topay.setContent(money_edit);
            amount = topay.getContent();
            receiptHeadUrl = topay.getImageIconUrl();
            receiptId = topay.getDestid()+"";
            String receiptName = topay.getFromname();
            GlideUtils.loadImage(this,receiptHeadUrl,imgIcon);
            tvdiscrible.setText(receiptName);
            tvAmout.setText(" ￥"+amount);

            final double amountint = Double.parseDouble(amount);
            mPgSercice = PGService.getInstance();
            mPgSercice.getBalance(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
                @Override
                protected void onResultError(ApiException ex) {

                    if (1 == ex.getCode()) {
                        String displayMessage = ex.getDisplayMessage();
                        if (displayMessage.startsWith("\"")) {
                            displayMessage = displayMessage.substring(1);
                        }
                        if (displayMessage.endsWith("\"")) {
                            displayMessage = displayMessage.substring(0, displayMessage.length() - 1);
                        }
                        balance = Double.parseDouble(displayMessage);
                        if(amountint>balance){
                            btSure.setText(getResources().getString(R.string.yue_nozu));
                            btSure.setBackgroundResource(R.drawable.shape_sure_bt_false);
                            btSure.setEnabled(false);
                        }

                        tvBalance.setText(getResources().getString(R.string.yu_e_1) + displayMessage + getResources().getString(R.string.yuan));
                    } else {
                        PayActivity.this.showToast(getResources().getString(R.string.net_visit_exception));
                    }
                }
                @Override
                public void onNext(String s) {
                    balance = Double.parseDouble(s);
                    if(amountint>balance){
                        btSure.setText(getResources().getString(R.string.yue_nozu));
                        btSure.setBackgroundResource(R.drawable.shape_sure_bt_false);
                        btSure.setEnabled(false);
                    }
                    tvBalance.setText(getResources().getString(R.string.yu_e_1) + s + getResources().getString(R.string.yuan));
                }
            });


        }
        if(paymoney!=null&&!StringUtils.isEmpty(paymoney)){
            try {
                mSocket = App.socket;
                tvTitle.setText(getResources().getString(R.string.get_money));
                tvPayorGet.setText(getResources().getString(R.string.get_money));
                tvBalance.setVisibility(View.GONE);
                payTransferEntivity = new Gson().fromJson(paymoney, PayTransferEntivity.class);
                // The edited amount replaces the parsed one, and sendgetmoneyMessage later reads
                // it back from this entity as the message content.
                payTransferEntivity.setAmount(money_edit);
                amount = payTransferEntivity.getAmount();
                receiptId = payTransferEntivity.getPaymentId();
                String receiptName = payTransferEntivity.getPaymentName();
                GlideUtils.loadImage(this, payTransferEntivity.getPaymentHeadUrl(), imgIcon);
                tvdiscrible.setText(receiptName);
                tvAmout.setText(" ￥"+amount);
                btSure.setBackgroundResource(R.drawable.shape_sure_bt);
                btSure.setEnabled(true);


            } catch (Exception e) {

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the amount entry screen returns the edited amount with result code 10
        if (requestCode == RESULT_EDIT_MONEY && 10 == resultCode) {
            // The amount screen returns the edited amount under the "editmoney" key; other result
            // codes leave the screen as it is.
            initMoneyView(data.getStringExtra("editmoney"));
        }
    }

    /**
     * Raw JSON extras for collect mode and pay mode. They are kept so initMoneyView can parse them
     * again after the amount is edited.
     */
    String paymoney;
    private PayTransferEntivity payTransferEntivity;
    private GetmoneyEntivity getmoneyEntivity;
    String money;
    private String receiptHeadUrl;
    /**
     * Counterpart id: the receiver in money and topay modes, the payer in paymoney mode.
     */
    private String receiptId;
    /**
     * Amount string shared by all modes. It is read by isGo, onViewClicked and dopaymoney.
     */
    private String amount;
    //收款消息对象
    private ImMessage topay;
    //转账消息对象
    private ImMessage sendpaymessage;

    /**
     * Holds the activity weakly so a pending message does not keep a finished activity alive. It
     * only reacts to SEND_OK.
     */
    static class SendMessageHandler extends Handler {
       WeakReference<PayActivity> mActivity;
        SendMessageHandler(PayActivity activity){

            mActivity=new WeakReference<PayActivity>(activity);

        }

        @Override   //主线程更新UI
        public void handleMessage(Message msg) {

            // Null once the activity has been collected, and in that case the message is dropped.
            PayActivity activity = mActivity.get();
            if(null!=activity){
                if (msg.what==SEND_OK) {
                    // After an acknowledged send the button is disabled and relabelled, so the
                    // request cannot be resent from this screen.
                    activity.btSure.setEnabled(false);
                    activity.btSure.setText(activity.getResources().getString(R.string.deng_other_pay));
                    activity.btSure.setBackgroundResource(R.drawable.shape_sure_bt_false);
                }
            }

        }
    }
    //回复线程更新UI
    private SendMessageHandler sendMessageHandler;

    @OnClick({R.id.pre_v_back, R.id.bt_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.bt_sure:
                // The non-short-circuit | just ORs the two booleans. The pay path runs if a money
                // entity was parsed or a topay message is present; otherwise a parsed
                // PayTransferEntivity selects the collect path.
                boolean moneyCorrect=((getmoneyEntivity != null) | (topay != null));
                if (moneyCorrect) {

                    if(amount!=null&&!TextUtils.isEmpty(amount)){
                        // The amount must parse and be strictly positive. "0" or "-3" reach the
                        // toast below instead of a dialog.
                        double amountcode=Double.parseDouble(amount);
                        if(amountcode>0){
                            //是否有支付密码
                            UserEntivity userEntivity = ToolsUtils.getUser();
                            // Null or empty pay info means no pay password exists yet, so the user
                            // is offered the set-password screen instead of the password dialog.
                            if (userEntivity.getPayInfo() == null || userEntivity.getPayInfo().equals("")) {
                                //未设置
                                showSetPSWdialog();
                            } else {
                                showPayDialog();
                            }
                        }else {
                            ToolsUtils.showToast(this, "请输入正确的金额！");
                        }

                    }else {
                        ToolsUtils.showToast(this, "请输入正确的金额！");
                    }


                }
                else if (payTransferEntivity != null) {
                    //构建转账对象发送数据
                    sendgetmoneyMessage();

                }

                break;
        }
    }

    /**
     * Shows a prompt with two buttons. The negative listener is empty, so it only dismisses. The
     * positive one opens NewPasswordActivity with the set-pay-password label as its "type" extra.
     */
    private void showSetPSWdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.tip_psw));
        builder.setMessage(getResources().getString(R.string.no_pay_psw));
        builder.setNegativeButton(getResources().getString(R.string.now_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(getResources().getString(R.string.now_go), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(PayActivity.this, NewPasswordActivity.class);
                intent.putExtra("type", getResources().getString(R.string.set_pay_psd));
                startActivity(intent);

            }
        });
        builder.create().show();
    }

    /**
     * Builds the collect message from the transfer entity and hands it to socketSend. The content
     * is the amount string, the destination is the payer id, and the session key is my id + "_" +
     * payer id. The other getTbub arguments are constants passed as they stand.
     */
    private void sendgetmoneyMessage() {

        String imageUrl=payTransferEntivity.getPaymentHeadUrl();
        payTransferEntivity.getPaymentName();
        String msg=payTransferEntivity.getAmount();
        // This local receiptId hides the field and holds the payer id. It and my user id are
        // parsed with Long.parseLong, so a non-numeric id throws NumberFormatException here.
        String receiptId=payTransferEntivity.getPaymentId();
        // Kept in a field so the message object outlives this call while the send thread works on
        // it.
        sendpaymessage = ToolsUtils.getTbub(1, 1, 0, 0,UUID.randomUUID().toString(), Long.parseLong(ToolsUtils.getMyUserId()),1,Long.parseLong(receiptId),msg,41, System.currentTimeMillis(), System.currentTimeMillis(),0,null,ToolsUtils.getMyUserId()+"_"+receiptId,0.0f,imageUrl);
        socketSend(sendpaymessage);
    }

    /**
     * Each call starts its own thread. sendState and retryCount belong to that thread's Runnable,
     * so concurrent sends do not share retry state.
     */
    public void socketSend(final ImMessage tbub){
        new Thread(new Runnable(){
            // volatile because the Ack callback sets it from the socket library's thread while
            // this worker thread reads it in the loop condition.
            volatile boolean sendState=false;
            int retryCount=0;
            @Override
            public void run() {
                socketSend(tbub);
            }
            // retries up to 10 times, 3 seconds apart, until the server acknowledges
            private void socketSend(final ImMessage imMessage){
                while (!sendState&&retryCount<10) {
                    // Re-read on every attempt, so a socket replaced in App.socket after a
                    // reconnect is picked up. A null socket still uses up one attempt and one
                    // sleep.
                    mSocket= App.socket;
                    retryCount++;
                    if(mSocket!=null){
                        // The message is serialized to JSON on the "chat" event, and the Ack runs
                        // only when the server confirms receipt.
                        mSocket.emit("chat", IMMessageToJson.changeJSONObject(imMessage), new Ack() {
                            @Override
                            public void call(Object... args) {
                                //修改发送状态
                                imMessage.setSendState(1);
                                // imMessage is the same object as tbub here, because run() passes
                                // tbub straight in.
                                tbub.setSendState(1);
                                //更新数据库
                                if(imMessage.getMessageType()!=33){
                                    // Removes the stored copy of the message unless its type is
                                    // 33. Type-33 messages keep their record, now with send state
                                    // 1.
                                    imMessage.delete();
                                }
                                // The Ack runs off the main thread, so the button change goes
                                // through the handler instead of touching views here.
                                sendMessageHandler.sendEmptyMessage(SEND_OK);
                                sendState=true;

                            }

                        });
                    }
                    try {
                        // The sleep also follows a successful attempt. The loop sees sendState
                        // only at its next check, so the thread ends up to 3 seconds after the
                        // ack.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

    }
    /**
     * Pays amount to receiptId, authorised by the MD5 of the entered password. An empty amount
     * returns before any progress is shown. On success it records a local message, announces it on
     * EventBus and finishes the activity.
     */
    private void dopaymoney(final String psd) {
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        showProgress(getResources().getString(R.string.commit_now));
        final String md5 = MD5.MD532(psd);
        mPgSercice.paymoney(amount,receiptId,ToolsUtils.getMyUserId(),md5).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                if (ex != null) {
                    String displayMessage = ex.getDisplayMessage();
                    try {
                        // Error bodies are expected as JSON with data.info holding the message to
                        // show. For example, {"data":{"info":"wrong password"}} toasts "wrong
                        // password"; any body not shaped like that falls back to the fixed failure
                        // toast.
                        JSONObject obj = new JSONObject(displayMessage);
                        JSONObject data = obj.getJSONObject("data");
                        String string = data.getString("info");
                        ToolsUtils.showToast(PayActivity.this, string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToolsUtils.showToast(PayActivity.this, "支付密码验证失败！");
                    }
                }
                // On error the password dialog is closed as well, so retrying means pressing the
                // confirm button again.
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                hideProgress();
            }
            @Override
            public void onNext(ValidateEntivity responseBody) {
                if (responseBody != null) {
                    ToolsUtils.showToast(PayActivity.this, responseBody.getInfo());
                    //支付成功
                    String destidString = receiptId;
                    // The amount goes into the content as JSON, so 25 becomes {"amt":"25"}.
                    JSONObject msgJO = new JSONObject();
                    try {
                        msgJO.put("amt", amount + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Local record of the payment. The destination is the receiver id, the session
                    // key is my id + "___", and the avatar is the receiver's. The remaining
                    // constants are passed as they stand.
                    ImMessage tbub = ToolsUtils.getTbub(1, 1, 0, 30,UUID.randomUUID().toString(), Long.parseLong(ToolsUtils.getMyUserId()),3,Long.parseLong(destidString),msgJO.toString(),1111111, System.currentTimeMillis(), System.currentTimeMillis(),0,null,ToolsUtils.getMyUserId()+"___",0.0f,receiptHeadUrl);
                    tbub.save();
                    // The saved message is converted and posted on EventBus so that subscribers
                    // receive the new payment message.
                    MessageEntivity messageEntivity  = IMMessageToJson.ImMessageToMessageEntivity(tbub, 1);
                    EventBus.getDefault().post(messageEntivity);
                    hideProgress();
                    finish();
                } else {
                    // A null body counts as failure. The dialog is dismissed and the user stays on
                    // this screen.
                    ToolsUtils.showToast(PayActivity.this, getResources().getString(R.string.pay_fail));
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                hideProgress();
            }
        });

    }

    /**
     * Receives ImMessage events on the main thread. Type 39 swaps view1 for view2, and other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(ImMessage event) {

        int mcid = event.getMessageType();
        if (mcid == 39) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        }
    }
    @BindView(R.id.view1)
    LinearLayout view1;
    @BindView(R.id.view2)
    LinearLayout view2;

    private AlertDialog payDialog;
    PasswordEditText payPSD;
    /**
     * Boxed and null until a balance callback succeeds. It is written only by the balance
     * responses.
     */
    private Double balance;
    /**
     * Checks the MD5 of the given password with the server. Success closes payDialog, so it must
     * be called only while payDialog exists; failure only shows a toast.
     */
    private void validatePayPwd(String s) {
        final String md5 = MD5.MD532(s);
        mPgSercice.validatePayPwd(md5, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                ToastUtils toastUtils = new ToastUtils();
                toastUtils.showLongToast(getResources().getString(R.string.pay_psd_verify_defeat));
            }

            @Override
            public void onNext(String status) {
                payDialog.dismiss();
            }


        });
    }

    /**
     * Builds a fresh dialog on each call and replaces payDialog. The cancel and commit views are
     * looked up in the inflated layout, not the activity. Commit keeps the dialog open, and
     * dopaymoney's callbacks close it.
     */
    private void showPayDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.transfer_account_dialog, null);
        payDialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        payDialog.show();
        TextView payCancel = (TextView) view.findViewById(R.id.pay_cancel);
        TextView payCommit = (TextView) view.findViewById(R.id.pay_commit);
        payPSD = (PasswordEditText) view.findViewById(R.id.passwordInputView);
        // Zero spacing draws the password cells with no gaps between them.
        payPSD.setSpacingWidth(0);
        // Called after show(), so the input view is already inside the dialog window when the
        // delayed keyboard request runs.
        popupKeyboard(payPSD);
        payCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        payCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = payPSD.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty.
                if ("".equals(s)) {
                    ToastUtils toastUtils = new ToastUtils();
                    toastUtils.showLongToast(getResources().getString(R.string.please_import_pay_psd));
                } else {
                    dopaymoney(s);
                }
            }
        });
    }

    /**
     * Asks for the soft keyboard 200 ms later on the Timer's background thread. Cancelling inside
     * the task ends the Timer's thread after its one run.
     */
    private void popupKeyboard(final PasswordEditText et) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et, 0);
                timer.cancel();
            }
        }, 200);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // audio service is taken from the application context
        ContextWrapper wrapper = new ContextWrapper(base) {
            // Every other service name goes to the base context unchanged.
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    // Inside the anonymous wrapper, getApplicationContext delegates to the base
                    // context, so the audio service comes from the application and not from this
                    // activity.
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(wrapper);
    }

    @Override
    public int getContentViewId() {
        // The layout must contain every @BindView id above, including view1 and view2, or binding
        // fails.
        return R.layout.activity_pay;
    }
}
