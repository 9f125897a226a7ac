/*
 * Screen for a red packet guarded by a command phrase. Two text watchers check the amount and the
 * packet count as they are typed and enable the send button only for valid input that the balance
 * covers. Pressing send fetches a fresh balance; the code then opens recharge, asks the user to
 * set a pay password, or shows a pay dialog. The pay password is checked by the service, then
 * sendRedPacket posts the packet and hands the result back to the host activity, which finishes.
 * The balance is also updated through EventBus, with registration in onCreate and unregistration
 * in onDestroy.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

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

/**
 * 发口令红包页面
 */

public class SendRedKLFragment extends BaseFragment {

    @BindView(R.id.edit_sendMoney)
    EditText sendMoney;
    @BindView(R.id.send)
    Button send;
    @BindView(R.id.sum_money)
    TextView sum_money;
    @BindView(R.id.edit_count)
    EditText edit_count;

    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.linear_count)
    LinearLayout linear_count;
    @BindView(R.id.edit_KL)
    EditText EDIT_KL;
    /**
     * Updated from the host activity, from refreshMoney and from each getBalance reply; both
     * watchers compare the entered amount against it.
     */
    private double balance;
    /**
     * Read from the "destid" intent extra, defaulting to 0, and passed to the service as the
     * target id.
     */
    private Long destid;

    /**
     * The fragment keeps two separate PGService fields: this one is set in init and used for the
     * balance and send calls, and mPGservice is set in initJ and used for password validation.
     * Both come from PGService.getInstance().
     */
    PGService mPgService;
    private PGService mPGservice;
    /**
     * 0 means one packet with the count row hidden, and it is sent with ds_type "1". Any other
     * value shows the count row and is sent with ds_type "2".
     */
    private int type = 0;
    /**
     * A new dialog is built on every showPayDialog call; onClick dismisses the most recent one.
     */
    private AlertDialog payDialog;
    private PasswordEditText payPSD;
    private int maxMoney=200;//最高可发金额，根据红包个数更新

    @Override
    public int getContentViewId() {
        return R.layout.activity_send_red_package_kl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        // getLongExtra returns 0 when the extra is missing, so destid is never null after this
        // line.
        destid = getActivity().getIntent().getLongExtra("destid", 0);
        type = getActivity().getIntent().getIntExtra("type", 0);
        try {
            // Only a SendRedPacketSelectActivity host can supply the balance. With any other host
            // the cast fails, the exception is caught, and the balance stays 0 until a later
            // update.
            balance=((SendRedPacketSelectActivity)getActivity()).balance;
            tvBalance.setText(getActivity().getResources().getString(R.string.yu_e_1)+balance+getActivity().getResources().getString(R.string.yuan));
        }catch (Exception e){
            e.printStackTrace();
        }
        // initJ uses the bound views, so it has to run after binding, which is why it is called
        // from init.
        initJ();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMoney(EventBusTypeObject object) {
        // Only event type 9002 is handled. Its uid field carries the balance as text, and every
        // other type is ignored.
        switch (object.getType()) {
            case 9002://刷新余额
                try {
                    // If the text does not parse, the exception is thrown before setText, so the
                    // balance and its label both keep their old values.
                    balance = Double.parseDouble(object.getUid());
                    tvBalance.setText(getActivity().getResources().getString(R.string.yu_e_1)+object.getUid()+
                            getActivity().getResources().getString(R.string.yuan));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
    public void initJ() {
        if (0 == type) {
            linear_count.setVisibility(View.GONE);
        } else {
            linear_count.setVisibility(View.VISIBLE);
        }
        mPGservice = PGService.getInstance();
        // The button stays disabled until one of the watchers below finds valid input.
        send.setEnabled(false);
        InputFilter[] filters = {new CashierInputFilter()};
        sendMoney.setFilters(filters);
        sendMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after each change to the amount. For type 0 the count is forced to "1". Example
            // with type 1, count "2" (maxMoney 400), amount "50" and balance 30: the amount is
            // non-zero and within 400, so the code reaches the balance check and the button shows
            // the insufficient-balance text while disabled.
            public void afterTextChanged(Editable s) {
                String strCount = edit_count.getText().toString().trim();
                if (type == 0) {
                    strCount = "1";
                }
                // The valid path requires a non-empty, non-zero amount no higher than maxMoney and
                // a non-empty count; every other case goes to the final else.
                if (!"".equals(s.toString()) && 0 != Double.parseDouble(s.toString()) && !(Double.parseDouble(s.toString()) > maxMoney) && strCount != null && !"".equals(strCount)) {
                    // A count of "0" never allows sending.
                    if ("0".equals(strCount)) {
                        send.setEnabled(false);
                        if (!"".equals(s.toString()) && Double.parseDouble(s.toString()) > maxMoney) {
                            send.setText(getActivity().getResources().getString(R.string.one_redpacket_out200));
                        } else {
                            send.setText(getActivity().getResources().getString(R.string.send_red_package));
                        }
                        send.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                        sum_money.setText("￥ " + "0.00");

                    } else {
                        // 金额
                        if (strCount == null || "".equals(strCount)) {
                            sum_money.setText("￥ " + "0.00");
                            setunCanablesend();
                        } else {
                            if (0 == Double.parseDouble(!"".equals(s.toString().trim()) ? s.toString().trim() : "0")) {
                                sum_money.setText("￥ " + "0.00");
                                setunCanablesend();
                            } else {
                                // An amount above the balance disables sending and shows the
                                // insufficient-balance text, and sum_money keeps its previous
                                // value.
                                if (Double.parseDouble(s.toString()) > balance) {
                                    send.setText(getActivity().getResources().getString(R.string.yue_nozu));
                                    send.setEnabled(false);
                                    send.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                                } else {
                                    send.setText(getActivity().getResources().getString(R.string.send_red_package));
                                    send.setEnabled(true);
                                    send.setBackgroundResource(R.drawable.rp_bg_circle_btn_y);
                                    // The total shows the parsed double rather than the typed
                                    // text, so "12.50" is displayed as "￥ 12.5".
                                    sum_money.setText("￥ " + Double.parseDouble(s.toString().trim()));

                                }
                            }
                        }
                    }
                } else {
                    // This branch covers an empty or zero amount, an amount above maxMoney and an
                    // empty count. Only the over-limit case gets its own button text.
                    send.setEnabled(false);
                    if (!"".equals(s.toString()) && Double.parseDouble(s.toString()) > maxMoney) {
                        send.setText(getActivity().getResources().getString(R.string.one_redpacket_out200));
                    } else {
                        send.setText(getActivity().getResources().getString(R.string.send_red_package));
                    }
                    send.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                    sum_money.setText("￥ " + "0.00");
                }
            }
        });
        edit_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after each change to the count, and it reads the current amount from the other
            // field. maxMoney becomes 200 times a positive count, so a count of 3 allows up to
            // 600.
            public void afterTextChanged(Editable s) {
                String moneycout = sendMoney.getText().toString().trim();
                String cout = s.toString().trim();
                if (!TextUtils.isEmpty(cout)&&Integer.parseInt(cout)>0){
                    maxMoney=Integer.parseInt(cout)*200;
                }
                // A count or amount that is empty or zero, a count above 100, or an amount above
                // maxMoney all lead to the disabled state below.
                if ("".equals(cout) || "".equals(moneycout) || "0".equals(cout) || Integer.parseInt(cout) > 100
                        || 0 == Double.parseDouble(moneycout) || Double.parseDouble(moneycout) > maxMoney) {
                    if (!"".equals(cout) && Double.parseDouble(cout)>0){
                        maxMoney=Integer.parseInt(cout)*200;
                    }
                    // If the count does not parse, size stays 1 and the over-100 check below is
                    // skipped.
                    int size = 1;
                    try {
                        size = Integer.parseInt(cout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For a count above 100, the field is reset to "100" and the limit to 100 ×
                    // 200 = 20000. Calling setText runs this watcher again with "100" before the
                    // lines below execute.
                    if (!"".equals(cout) && size > 100) {
                        //红包最多100个
                        send.setText(getActivity().getResources().getString(R.string.one_num_100));
                        edit_count.setText("100");
                        maxMoney=20000;
                    }
                    // The button's label shows the over-limit text only when an amount is present
                    // and above the updated maxMoney; otherwise the default label is shown.
                    if (!"".equals(moneycout) && Double.parseDouble(moneycout) > maxMoney) {
                        send.setText(getActivity().getResources().getString(R.string.one_redpacket_out200));
                    } else {
                        send.setText(getActivity().getResources().getString(R.string.send_red_package));
                    }
                    send.setEnabled(false);
                    send.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                    sum_money.setText("￥ " + "0.00");

                } else {
                    // On this path the count is a valid integer from 1 to 100, so the limit is
                    // always recomputed from it here.
                    maxMoney=Integer.parseInt(cout)*200;
                    // 金额
                    if (Double.parseDouble(moneycout) > maxMoney) {
                        send.setText(getActivity().getResources().getString(R.string.one_redpacket_out200));
                        send.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                        send.setEnabled(false);
                        sum_money.setText("￥ " + "0.00");
                    } else {
                        if (0 == Double.parseDouble(!"".equals(cout) ? cout : "0")) {
                            sum_money.setText("￥ " + "0.00");
                            setunCanablesend();
                        } else {
                            // Same balance check as in the amount watcher. For example, count "5"
                            // (limit 1000), amount "80" and balance 100 enable sending and show "￥
                            // 80.0".
                            if (Double.parseDouble(moneycout) > balance) {
                                send.setText(getActivity().getResources().getString(R.string.yue_nozu));
                                send.setEnabled(false);
                                send.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                            } else {
                                send.setText(getActivity().getResources().getString(R.string.send_red_package));
                                send.setEnabled(true);
                                send.setBackgroundResource(R.drawable.rp_bg_circle_btn_y);
                                sum_money.setText("￥ " + Double.parseDouble(moneycout));
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Resets the button to its default label, disabled and with the inactive background.
     */
    private void setunCanablesend() {
        send.setText(getActivity().getResources().getString(R.string.send_red_package));
        send.setEnabled(false);
        send.setBackgroundResource(R.drawable.rp_bg_circle_btn);
    }

    /**
     * pay_cancel and pay_commit get this fragment as their listener in showPayDialog; send runs
     * the balance and password flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_cancel:
                payDialog.dismiss();
                break;
            case R.id.pay_commit:
                String paypsd = payPSD.getText().toString().trim();
                // An empty password shows a toast and returns, which leaves the pay dialog open.
                if (paypsd == null || "".equals(paypsd)) {
                    new ToastUtils().showLongToast(getResources().getString(R.string.please_import_pay_psd));
                    return;
                } else {
                    validatePayPwd(paypsd);
                }
                break;
            case R.id.send:
                doSend();
                break;
            default:
                break;
        }
    }

    private void doSend() {

        // The progress indicator is hidden on every exit path: no network, a balance reply, or an
        // error.
        showProgress(null);
        final UserEntivity user = ToolsUtils.getUser();

        // Without a network connection the method returns without calling the service.
        if (!ToolsUtils.currentNetState(getActivity())) {
            hideProgress();
            return;
        }
        // The balance is fetched again before paying, so the check below uses the server's current
        // value and not the cached one.
        mPgService.getBalance(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
            @Override
            public void onNext(String s) {
                hideProgress();
                balance=Double.parseDouble(s);
                tvBalance.setText(getActivity().getResources().getString(R.string.yu_e_1)+s+
                        getActivity().getResources().getString(R.string.yuan));
                Float f=Float.valueOf(s);
                // The entered amount and the balance are compared as Float. If the amount is
                // higher, the user goes to recharge; otherwise a user with no pay info is asked to
                // set a password, and a user with pay info gets the pay dialog.
                if (Float.valueOf(sendMoney.getText().toString().trim())>f){
                    Toast.makeText(getActivity(), getString(R.string.balance_lack_please_recharge), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), SelectRechargeTypeActivity.class);
                    startActivity(intent);
                } else {
                    if (user.getPayInfo() == null || user.getPayInfo().equals("")) {
                        showSetPSWdialog();
                        return;
                    }
                    showPayDialog();
                }
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                // A code of 1 is treated as a reply that carries the balance in its display
                // message, and it goes through the same checks as onNext. Any other code only
                // shows a network toast.
                if (1 == ex.getCode()) {
                    String msg = ex.getDisplayMessage();
                    // One enclosing quote is stripped from each end, so "\"25.00\"" becomes
                    // "25.00" before it is parsed.
                    if(msg.startsWith("\"")){
                        msg= msg.substring(1);
                    }
                    if(msg.endsWith("\"")){
                        msg= msg.substring(0, msg.length() - 1);
                    }
                    balance=Double.parseDouble(msg);
                    tvBalance.setText(getActivity().getResources().getString(R.string.yu_e_1)+msg+
                            getActivity().getResources().getString(R.string.yuan));
                    Float f=Float.valueOf(msg);
                    if (Float.valueOf(sendMoney.getText().toString().trim())>f){
                        Toast.makeText(getActivity(), getString(R.string.balance_lack_please_recharge), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), SelectRechargeTypeActivity.class);
                        startActivity(intent);
                    } else {
                        if (user.getPayInfo() == null || user.getPayInfo().equals("")) {
                            showSetPSWdialog();
                            return;
                        }
                        showPayDialog();
                    }
                } else {
                    showToast(getResources().getString(R.string.net_visit_exception));
                }
            }
        });
    }

    /**
     * 显示设置密码对话框
     */
    private void showSetPSWdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.tip_psw));
        builder.setMessage(getActivity().getResources().getString(R.string.no_pay_psw));
        // "Not now" only closes the dialog. The positive button opens NewPasswordActivity, passing
        // the set-pay-password text as its "type" extra.
        builder.setNegativeButton(getActivity().getResources().getString(R.string.now_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getActivity().getResources().getString(R.string.now_go), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), NewPasswordActivity.class);
                intent.putExtra("type",getResources().getString(R.string.set_pay_psd));
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    private void validatePayPwd(String s) {
        // Only the MD5.MD532 hash of the entered password is sent to the service.
        String paypsw = MD5.MD532(s);
        mPGservice.validatePayPwd(paypsw, ToolsUtils.getMyUserId()).
                subscribe(new AbsAPICallback<String>() {
                    @Override
                    public void onNext(String s) {
                        // The dialog is dismissed as soon as the password is accepted, so if the
                        // note check below fails, the user has to press send again.
                        payDialog.dismiss();
                        final String xianjin = sendMoney.getText().toString().trim();
                        final String redpackageNum;
                        redpackageNum = edit_count.getText().toString().trim();
                        // 留言
                        String content = EDIT_KL.getText().toString().trim();
                        // An empty command text is replaced by the default wish string before the
                        // length check.
                        if (content == null || "".equals(content)) {
                            content = getResources().getString(R.string.wish_you_good_fortune_and_every_success);
                        }
                        // Texts longer than 10 characters are rejected with a toast, and nothing
                        // is sent.
                        if (content.length() > 10) {
                            showToast("留言长度不能大于10");
                        } else {
                            // Type 0 always sends a count of "1", whatever the hidden count field
                            // contains.
                            if (0 == type) {
                                sendRedPacket("" + destid, xianjin, "1", content);
                            } else {
                                sendRedPacket("" + destid, xianjin, redpackageNum, content);
                            }
                        }

                    }

                    @Override
                    protected void onResultError(ApiException e) {
                        new ToastUtils().showLongToast(getResources().getString(R.string.pay_psd_verify_defeat));
                    }
                });

    }


    public void sendRedPacket(final String fs_id, final String txt_money, String num, String content) {
        // The packet type is always 3 and the message id is empty; type selects ds_type "1" or
        // "2".
        int packetType = 3;
        String messageId = "";
        String sendId = ToolsUtils.getMyUserId();
        String ds_type = "";
        if (type == 0) {
            ds_type = "1";
        } else {
            ds_type = "2";
        }
        mPgService.sendRedPacket(packetType + "", sendId, num, messageId, fs_id, ds_type, txt_money, content)
                .subscribe(new AbsAPICallback<RedMsgData>() {

                    @Override
                    public void onNext(RedMsgData redMsgData) {
                        // The result passes the target, amount, type 3, command text, packet id
                        // and message id to the host, which receives them under result code 10
                        // before the activity finishes.
                        Intent intent = new Intent();
                        intent.putExtra("destid", fs_id);
                        intent.putExtra("money", txt_money);
                        intent.putExtra("type", 3);
                        intent.putExtra("command", content);
                        intent.putExtra("redPacketId", redMsgData.getId());
                        intent.putExtra("msgid", redMsgData.getMsg().getMsgId());
                        getActivity().setResult(10, intent);
                        getActivity().finish();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        // When sending fails, only a toast is shown and the screen stays open, so
                        // the user can try again.
                        new ToastUtils().showSingleToast(getResources().getString(R.string.send_faild));
                    }
                });
    }



    private void showPayDialog() {
        LayoutInflater newInflater = LayoutInflater.from(getActivity());
        // The layout is inflated without a parent and then set as the dialog's content. Its
        // buttons and password field are looked up only after show().
        View newView = newInflater.inflate(R.layout.transfer_account_dialog, null);
        payDialog = new AlertDialog.Builder(getActivity()).setView(newView).create();
        payDialog.show();
        TextView pay_cancel = (TextView) newView.findViewById(R.id.pay_cancel);
        TextView pay_commit = (TextView) newView.findViewById(R.id.pay_commit);
        payPSD = (PasswordEditText) newView.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0);
        // The keyboard is requested after a short delay rather than at once, because the dialog
        // was only just shown.
        popupKeyboard(payPSD);
        pay_cancel.setOnClickListener(this);
        pay_commit.setOnClickListener(this);
    }
    private void popupKeyboard(final PasswordEditText editText) {
        // A one-shot Timer shows the soft keyboard after 200 ms on the timer's own thread, then
        // cancels itself so that the thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 200);
    }
}
