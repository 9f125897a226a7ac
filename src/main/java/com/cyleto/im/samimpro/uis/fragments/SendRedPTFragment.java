/*
 * Lets the user enter an amount and a message for a single red packet, checks the amount against a
 * balance, and sends the packet once the pay password is verified. The balance comes first from
 * the hosting SendRedPacketSelectActivity in init, can be replaced by EventBus events of type
 * 9002, and is fetched from the server again when send is tapped. A TextWatcher on the amount
 * enables the send button only for amounts above zero, at most 200 and within the cached balance.
 * Tapping send fetches the balance and then opens one of three things: the recharge screen, a
 * prompt to set a pay password, or the password dialog. Committing the password checks its MD5
 * hash, sends the packet, and returns the result to the activity with result code 10 before
 * finishing it.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.NewPasswordActivity;
import com.cyleto.im.samimpro.uis.activities.SelectRechargeTypeActivity;
import com.cyleto.im.samimpro.uis.activities.SendRedPacketSelectActivity;
import com.cyleto.im.samimpro.uis.beans.RedMsgData;
import com.cyleto.im.samimpro.utils.CashierInputFilter;
import com.cyleto.im.samimpro.utils.EventBusTypeObject;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.fragments.BaseFragment;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.text.PasswordEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendRedPTFragment extends BaseFragment {

    /**
     * Amount input; the watcher parses its text as a double, the balance check parses it as a
     * float, and sendRedPacket receives the trimmed text unchanged as the money argument.
     */
    EditText sendMoney;

    /**
     * Message input; when it is blank after trimming, a default wish string is sent instead.
     */
    EditText edit_message;
    Button send;
    TextView sum_money;
    /**
     * Set from PGService.getInstance() in init and used for getBalance and sendRedPacket.
     */
    PGService mPgService;
    /**
     * Password field of the current pay dialog; showPayDialog replaces it each time, and onClick
     * reads it when pay_commit is tapped.
     */
    private PasswordEditText payPSD;
    /**
     * Current pay dialog; cancel dismisses it, and so does a successful password check, so both
     * paths rely on showPayDialog having run first.
     */
    private AlertDialog payDialog;
    TextView tvBalance;
    /**
     * Set in initJ from PGService.getInstance() and used only for validatePayPwd.
     */
    private PGService mPGservice;
    /**
     * Cached balance that the watcher compares the amount against; written in init from the
     * activity, by 9002 events and by each getBalance response.
     */
    private double balance;
    /**
     * Recipient id taken from the activity intent, sent as a string with the packet.
     */
    private Long destid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so that refreshMoney stops receiving events once the
        // fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        try {
            // The cast assumes the host is SendRedPacketSelectActivity; any exception here is only
            // printed, so init goes on and balance keeps its previous value (0.0 on first run).
            balance = ((SendRedPacketSelectActivity) getActivity()).balance;

            tvBalance.setText(getActivity().getResources().getString(R.string.yu_e_1) + balance + getActivity().getResources().getString(R.string.yuan));

        } catch (Exception e) {
            e.printStackTrace();
        }
        mPgService = PGService.getInstance();
        // getLongExtra returns 0 when the intent has no destid extra.
        destid = getActivity().getIntent().getLongExtra("destid", 0L);
        initJ();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMoney(EventBusTypeObject result) {
        // Only events of type 9002 are handled, and their uid field carries the new balance as
        // text; if that text does not parse, balance and the label stay unchanged and the stack
        // trace is printed.
        if (result.getType() == 9002) {
            try {
                balance = Double.parseDouble(result.getUid());

                tvBalance.setText(getActivity().getResources().getString(R.string.yu_e_1) + result.getUid() + getActivity().getResources().getString(R.string.yuan));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void initJ() {
        mPGservice = PGService.getInstance();
        // Starts disabled so nothing can be sent until the watcher sees a valid amount.
        send.setEnabled(false);

        InputFilter[] arrayOfInputFilter = {new CashierInputFilter()};
        sendMoney.setFilters(arrayOfInputFilter);
        sendMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text, zero and anything over 200 end up here. For example, 250 labels the
                // button with the over-200 message, while 0 or empty text restores the normal
                // label; both cases disable sending and reset the total to 0.00. Because the empty
                // check comes before parseDouble, empty text never reaches the parse.
                if (null == editable || "".equals(editable.toString()) || 0d == Double.parseDouble(editable.toString()) || Double.parseDouble(editable.toString()) > 200.0) {

                    if(!"".equals(editable.toString()) && Double.parseDouble(editable.toString()) > 200.0){
                        send.setText(getActivity().getResources().getString(R.string.one_redpacket_out200));
                    }else {
                        send.setText(getActivity().getResources().getString(R.string.send_red_package));
                    }

                    send.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                    sum_money.setText("￥ 0.00");
                    send.setEnabled(false);
                } else if (Double.parseDouble(editable.toString()) > balance) {

                    send.setEnabled(false);
                    send.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                    send.setText(getActivity().getResources().getString(R.string.yue_nozu));
                    sum_money.setText("￥ 0.00");
                } else {

                    send.setText(getActivity().getResources().getString(R.string.send_red_package));
                    send.setBackgroundResource(R.drawable.rp_bg_circle_btn_y);
                    sum_money.setText("￥ " + editable.toString());
                    send.setEnabled(true);

                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.pay_cancel) {
            payDialog.dismiss();
        } else if (id == R.id.pay_commit) {
            // An empty password after trimming only shows a prompt; validatePayPwd is called only
            // for non-empty input.
            String pwd = payPSD.getText().toString().trim();
            if (pwd == null || "".equals(pwd)) {

                new ToastUtils().showLongToast(getResources().getString(R.string.please_import_pay_psd));
            } else {
                validatePayPwd(pwd);
            }
        } else if (id == R.id.send) {

            doSend();
        }
    }

    /**
     * Shows progress and returns early with no network, then fetches the balance again so the
     * decision uses the server value rather than the cached one. The user read here is captured by
     * both callbacks for the pay-info check.
     */
    private void doSend() {
        showProgress(null);
        UserEntivity user = ToolsUtils.getUser();
        boolean b = ToolsUtils.currentNetState(getActivity());
        if (!b) {
            hideProgress();
            return;
        }

        String uid = ToolsUtils.getMyUserId();
        // Both callbacks apply the same decision: an amount above the balance opens recharge,
        // missing pay info opens the set-password prompt, and anything else opens the pay dialog.
        mPgService.getBalance(uid).subscribe(new AbsAPICallback<String>() {
            @Override
            public void onNext(String result) {
                hideProgress();
                balance = Double.parseDouble(result);
                tvBalance.setText(getActivity().getResources().getString(R.string.yu_e_1) + result + getActivity().getResources().getString(R.string.yuan));


                // This comparison uses floats parsed from the response and the amount field,
                // separately from the double stored in balance.
                Float fBalance = Float.valueOf(result);
                Float money = Float.valueOf(sendMoney.getText().toString().trim());
                if (money > fBalance) {
                    Toast.makeText(getActivity(), getString(R.string.balance_lack_please_recharge), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), SelectRechargeTypeActivity.class));
                } else {
                    if (user.getPayInfo() == null || user.getPayInfo().equals("")) {
                        showSetPSWdialog();
                    } else {
                        showPayDialog();
                    }
                }
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();

                // An error with code 1 is treated as carrying the balance in its display message
                // and goes through the same decision as onNext; for example, a quoted "35.00"
                // becomes 35.00. Any other code only shows a network error toast.
                if (1 == ex.getCode()) {

                    String message = ex.getDisplayMessage();
                    if (message.startsWith("\"")) {//strip the surrounding double quotes from the balance string
                        message = message.substring(1);
                    }
                    if (message.endsWith("\"")) {
                        message = message.substring(0, message.length() - 1);
                    }

                    balance = Double.parseDouble(message);
                    tvBalance.setText(getActivity().getResources().getString(R.string.yu_e_1) + message + getActivity().getResources().getString(R.string.yuan));
                    Float fBalance = Float.valueOf(message);
                    Float money = Float.valueOf(sendMoney.getText().toString().trim());
                    if (money > fBalance) {
                        Toast.makeText(getActivity(), getString(R.string.balance_lack_please_recharge), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), SelectRechargeTypeActivity.class));
                    } else {
                        if (user.getPayInfo() == null || user.getPayInfo().equals("")) {
                            showSetPSWdialog();
                        } else {
                            showPayDialog();
                        }
                    }
                } else {
                    showToast(getResources().getString(R.string.net_visit_exception));
                }
            }
        });


    }

    /**
     * Shown when the user has no pay info; the negative button only closes the dialog, and the
     * positive one opens NewPasswordActivity with the set-pay-password string as its type extra.
     */
    private void showSetPSWdialog() {
        AlertDialog.Builder dialog2 = new AlertDialog.Builder(getActivity());
        dialog2.setTitle(getActivity().getResources().getString(R.string.tip_psw));
        dialog2.setMessage(getActivity().getResources().getString(R.string.no_pay_psw));
        dialog2.setNegativeButton(getActivity().getResources().getString(R.string.now_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog2.setPositiveButton(getActivity().getResources().getString(R.string.now_go), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), NewPasswordActivity.class);
                intent.putExtra("type", getResources().getString(R.string.set_pay_psd));
                startActivity(intent);
            }
        });
        dialog2.create().show();

    }

    /**
     * Sends the MD5 hash of the password. On success it reads the amount and message fields at
     * that moment, so the values on screen when commit succeeds are what gets sent.
     */
    private void validatePayPwd(String pwd) {
        String md5 = MD5.MD532(pwd);
        mPGservice.validatePayPwd(md5, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
            @Override
            public void onNext(String result) {
                String money = sendMoney.getText().toString().trim();
                String message = edit_message.getText().toString().trim();
                if (message == null || "".equals(message)) {
                    message = getResources().getString(R.string.wish_you_good_fortune_and_every_success);
                }

                sendRedPacket(destid + "", money, message);
                // The dialog closes as soon as the send request starts, before its result arrives;
                // after a failed check it stays open for another try.
                payDialog.dismiss();
            }

            @Override
            protected void onResultError(ApiException e) {
                new ToastUtils().showLongToast(getResources().getString(R.string.pay_psd_verify_defeat));
            }
        });
    }

    /**
     * Posts the packet with the fixed arguments "2", "1", "1" and an empty last field, placed
     * around the sender id, message, recipient and amount. On success it hands the recipient,
     * amount, message, packet id and message id back to the activity with result code 10 and
     * finishes it; a failure only shows a toast and leaves the screen open.
     */
    public void sendRedPacket(final String uId, final String money, final String liuyan) {
        Log.i("info", "sendRedPacket: ==================liuyan=" + liuyan);
        String userId = ToolsUtils.getMyUserId();
        mPgService.sendRedPacket("2", userId, "1", liuyan, uId, "1", money, "").subscribe(new AbsAPICallback<RedMsgData>() {
            @Override
            public void onNext(RedMsgData result) {

                Intent intent = new Intent();
                intent.putExtra("destid", uId);
                intent.putExtra("money", money);
                intent.putExtra("liuyan", liuyan);
                intent.putExtra("redPacketId", result.getId());
                intent.putExtra("msgid", result.getMsg().getMsgId());
                getActivity().setResult(10, intent);
                getActivity().finish();


            }

            @Override
            protected void onResultError(ApiException e) {
                new ToastUtils().showSingleToast(getResources().getString(R.string.send_faild));
            }
        });
    }

    /**
     * Builds a new dialog on every call and registers this fragment as the click listener for its
     * buttons, so cancel and commit are routed through onClick by view id.
     */
    private void showPayDialog() {
        final LayoutInflater factory = LayoutInflater.from(getActivity());
        final View textEntryView = factory.inflate(R.layout.transfer_account_dialog, null);
        payDialog = new AlertDialog.Builder(getActivity()).setView(textEntryView).create();
        payDialog.show();
        TextView cancel = (TextView) textEntryView.findViewById(R.id.pay_cancel);
        TextView commit = (TextView) textEntryView.findViewById(R.id.pay_commit);
        payPSD = (PasswordEditText) textEntryView.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0);
        popupKeyboard(payPSD);
        //监听确认和取消按钮
        cancel.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    /**
     * 强制弹出软件盘
     *
     * @param editText
     */
    private void popupKeyboard(final PasswordEditText editText) {

        // Calls showSoftInput 200 ms after the dialog is shown, on the timer's own thread, and the
        // timer cancels itself after that single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }

        }, 200);

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_send_ordinary_redpacket;
    }
}
