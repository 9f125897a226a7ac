/*
 * Drives the group red packet form. init reads the group id and balance from the host activity and
 * connects both inputs to afterTextChanged, which checks the count, the per-packet cap and the
 * balance, then sets the send button and the shown total. Tapping send opens a payment password
 * dialog. Confirming sends the password's MD5 to the server for checking; on success the packet is
 * sent and its details are returned to the host activity. sendType selects lucky or normal mode,
 * showType reapplies its labels, and EventBus delivers balance updates between onCreate and
 * onDestroy.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * 群红包：拼手气（金额为总额，随机分成个数份，红包类型 1），可切换为普通（金额为单个金额，类型 2）。
 * 发出后以 resultCode 10 带回 destid、money、liuyan、num、redPacketId、msgid（ChatGroupActivity 101）。
 */
public class SendRedGroupPSQFragment extends BaseFragment implements TextWatcher {

    /**
     * init and afterTextChanged use these views directly, so they must be bound before init runs.
     */
    EditText packageCount;
    ImageView preVBack;
    EditText sendMoney;
    EditText message;
    TextView moneyCount;
    TextView explain;
    TextView change;
    TextView moneyShow;
    Button commit;
    TextView pinImg;
    TextView tvBalance;
    TextView txt_title_left;
    TextView txt_title_right;
    LinearLayout linear_num;
    LinearLayout linear_per;
    RecyclerView select_per;

    /** 0 拼手气红包，1 普通红包 */
    int sendType = 0;
    /**
     * Starts from the host activity's value and is replaced by 9002 events; afterTextChanged and
     * doSend compare totals against it.
     */
    private double balance;
    /**
     * Group id from the launching intent's "destid" extra, or 0 when that extra is absent.
     */
    private long destid;
    /**
     * A new dialog is built on each send tap, and the cancel and confirm handlers act on the
     * latest one.
     */
    private AlertDialog payDialog;
    private PasswordEditText payPSD;
    private PGService mPgService;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_send_red_group;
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
        destid = getActivity().getIntent().getLongExtra("destid", 0);
        // This cast ties the fragment to SendRedPacketSelectActivity; any other host throws
        // ClassCastException here.
        balance = ((SendRedPacketSelectActivity) getActivity()).balance;
        tvBalance.setText(getString(R.string.yu_e_1) + balance + getString(R.string.yuan));
        preVBack.setVisibility(View.GONE);
        // 指定领取人：发红包的接口不带领取人，这一栏不显示
        linear_per.setVisibility(View.GONE);
        select_per.setVisibility(View.GONE);
        sendMoney.setFilters(new InputFilter[]{new CashierInputFilter()});
        sendMoney.addTextChangedListener(this);
        packageCount.addTextChangedListener(this);
        // Applies the labels for the current sendType and runs the validation once.
        showType();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMoney(EventBusTypeObject object) {
        // Only type 9002 carries a balance, as numeric text in the uid field; if parsing fails the
        // catch leaves balance unchanged.
        if (object.getType() == 9002) {
            try {
                balance = Double.parseDouble(object.getUid());
                tvBalance.setText(getString(R.string.yu_e_1) + object.getUid() + getString(R.string.yuan));
                // Runs the validation again against the new balance so the button and total
                // reflect it.
                afterTextChanged(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showType() {
        if (sendType == 1) {
            moneyCount.setText(R.string.single_money);
            pinImg.setVisibility(View.GONE);
            explain.setText(R.string.explain_red_packet_normal);
            change.setText(R.string.alter_to_spell_luck_red_package);
            txt_title_left.setText(R.string.title_ordinary_red_packet);
            txt_title_right.setText(R.string.title_luck_red_packet);
        } else {
            moneyCount.setText(R.string.total_money);
            pinImg.setVisibility(View.VISIBLE);
            explain.setText(R.string.explain_red_packet_random);
            change.setText(R.string.alter_to_normal_red_package);
            txt_title_left.setText(R.string.title_luck_red_packet);
            txt_title_right.setText(R.string.title_ordinary_red_packet);
        }
        // Passing null is fine because afterTextChanged reads the fields, not its argument;
        // switching mode recomputes the total.
        afterTextChanged(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** 个数 1 到 100，单个红包不超过 200 元，总额不超过余额时才可发送 */
    @Override
    public void afterTextChanged(Editable s) {
        String money = sendMoney.getText().toString().trim();
        String num = packageCount.getText().toString().trim();
        // Empty text counts as 0; any other text must parse, otherwise this throws.
        double m = "".equals(money) ? 0 : Double.parseDouble(money);
        int n = "".equals(num) ? 0 : Integer.parseInt(num);
        // Lucky mode takes the amount as the total, normal mode as the amount per packet: 10 with
        // a count of 5 totals 10 in mode 0 and 50 in mode 1.
        double total = sendType == 0 ? m : m * n;
        int text = R.string.send_red_package;
        boolean ok = false;
        // Checks run in order (count over 100, then the 200 cap, then the balance), and only the
        // first failure's message is shown.
        if (n > 100) {
            text = R.string.one_num_100;
        } else if ((sendType == 0 && n > 0 && m > 200 * n) || (sendType == 1 && m > 200)) {
            // In lucky mode the average per packet is capped: 1000 over 4 packets (250 each)
            // fails, while 1000 over 5 (200 each) passes.
            text = R.string.one_redpacket_out200;
        } else if (m > 0 && n > 0 && total > balance) {
            // Reached only when both inputs are positive and the total exceeds the balance, for
            // example 3 times 50 = 150 in normal mode against a balance of 100.
            text = R.string.yue_nozu;
        } else {
            // With no error the default label stays, but the button is enabled only when both
            // values are positive, so an empty or zero count keeps it disabled.
            ok = m > 0 && n > 0;
        }
        commit.setText(text);
        commit.setEnabled(ok);
        commit.setBackgroundResource(ok ? R.drawable.rp_bg_circle_btn_y : R.drawable.rp_bg_circle_btn);
        // Locale.US always gives a dot separator with two decimals, so 12.5 shows as 12.50; any
        // invalid state shows 0.00.
        moneyShow.setText(ok ? "￥ " + String.format(Locale.US, "%.2f", total) : "￥ 0.00");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The right title label also toggles the mode, and showType swaps both title labels each
        // time.
        if (id == R.id.change_type || id == R.id.txt_title_right) {
            sendType = sendType == 0 ? 1 : 0;
            showType();
        } else if (id == R.id.send) {
            doSend();
        } else if (id == R.id.pay_cancel) {
            // These two ids belong to the dialog that doSend inflated, so payDialog is set
            // whenever they fire.
            payDialog.dismiss();
        } else if (id == R.id.pay_commit) {
            String pwd = payPSD.getText().toString().trim();
            if ("".equals(pwd)) {
                new ToastUtils().showLongToast(getString(R.string.please_import_pay_psd));
            } else {
                validatePayPwd(pwd);
            }
        }
    }

    private void doSend() {
        UserEntivity user = ToolsUtils.getUser();
        // Stops here when currentNetState returns false.
        if (!ToolsUtils.currentNetState(getActivity())) {
            return;
        }
        // Sending requires a payment password on the account; when payInfo is null or empty, only
        // a prompt is shown.
        if (user.getPayInfo() == null || "".equals(user.getPayInfo())) {
            showToast(getString(R.string.please_set_pay_psd));
            return;
        }
        // Parsing succeeds because send is enabled only after afterTextChanged found both values
        // positive.
        double money = Double.parseDouble(sendMoney.getText().toString().trim());
        int n = Integer.parseInt(packageCount.getText().toString().trim());
        // Checks the balance again at tap time; a shortfall opens the recharge screen instead of
        // the password dialog.
        if ((sendType == 0 ? money : money * n) > balance) {
            showToast(getString(R.string.balance_lack_please_recharge));
            startActivity(SelectRechargeTypeActivity.class);
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.transfer_account_dialog, null);
        payDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        payDialog.show();
        payPSD = (PasswordEditText) view.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0);
        // Both dialog buttons route back into onClick, which dispatches by view id.
        view.findViewById(R.id.pay_cancel).setOnClickListener(this);
        view.findViewById(R.id.pay_commit).setOnClickListener(this);
    }

    private void validatePayPwd(String pwd) {
        // Success of this check is the only way to reach sendRedPacket; a rejected password shows
        // a toast and leaves the dialog open.
        mPgService.validatePayPwd(MD5.MD532(pwd), ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
            @Override
            public void onNext(String s) {
                payDialog.dismiss();
                String greetings = message.getText().toString().trim();
                // An empty greeting falls back to a default wish string.
                if ("".equals(greetings)) {
                    greetings = getString(R.string.wish_you_good_fortune_and_every_success);
                }
                sendRedPacket(greetings);
            }

            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showLongToast(getString(R.string.pay_psd_verify_defeat));
            }
        });
    }

    private void sendRedPacket(final String greetings) {
        final String money = sendMoney.getText().toString().trim();
        final String num = packageCount.getText().toString().trim();
        // The amount is sent exactly as typed: the total in lucky mode, the per-packet amount in
        // normal mode. "1" or "2" follows sendType.
        mPgService.sendRedPacket(sendType == 0 ? "1" : "2", ToolsUtils.getMyUserId(), num, greetings, destid + "", "2", money, "")
                .subscribe(new AbsAPICallback<RedMsgData>() {
                    @Override
                    public void onNext(RedMsgData data) {
                        Intent intent = new Intent();
                        intent.putExtra("destid", destid + "");
                        intent.putExtra("money", money);
                        intent.putExtra("liuyan", greetings);
                        intent.putExtra("num", num);
                        // Also returns sendType (0 for lucky, 1 for normal) alongside the other
                        // extras.
                        intent.putExtra("sendType", sendType);
                        intent.putExtra("redPacketId", data.getId());
                        intent.putExtra("msgid", data.getMsg().getMsgId());
                        // Result code 10 reports success to the host, and finishing it closes the
                        // form.
                        getActivity().setResult(10, intent);
                        getActivity().finish();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        // On failure the form stays filled in, and a retry asks for the password
                        // again because doSend builds a new dialog.
                        new ToastUtils().showSingleToast(getString(R.string.send_faild));
                    }
                });
    }
}
