/*
 * Lets the user build a red packet for a group chat and send it. It reads the group id from the
 * intent and loads the user's balance. On every edit to the amount or count field it checks both
 * fields, enables or disables the send button and shows a total. Tapping send fetches the balance
 * again, then opens a password dialog. Confirming the dialog sends the MD5.MD532 digest of the
 * password to PGService, and only when that validation succeeds is sendRedPacket called. The
 * screen closes once the server accepts the packet. The balance and sendType fields are shared by
 * the text watchers, the mode toggle and the send path.
 */
package com.cyleto.im.samimpro.uis.activities;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.beans.RedMsgData;
import com.cyleto.im.samimpro.utils.CashierInputFilter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.text.PasswordEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the TextWatcher for the amount field, so onTextChanged below reacts to
 * amount edits. A separate anonymous watcher handles the count field.
 */
public class SendRedPackageGroupActivity extends BaseSwipeBackActivity implements TextWatcher {
    private static final String TAG = SendRedPackageGroupActivity.class.getSimpleName();

    @Override
    public int getContentViewId() {
        return R.layout.activity_send_red_package_group;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_ordinary_red_packet);
    }

    /**
     * sendType also picks the packet type that sendRedPacket sends: 0 becomes "1" and anything
     * else becomes "2". It also decides whether the total shown is the amount itself or the amount
     * times the count.
     */
    private int sendType = 0;// 0 拼手气红包，1 普通红包
    EditText packageCount;
    PGService mPgService;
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
    /**
     * payDialog is only set once showPayDialog has run, and the cancel case, the confirm path and
     * validatePayPwd's success callback all dismiss it, so they depend on the dialog having been
     * shown.
     */
    private AlertDialog payDialog;
    private Long groupId;//聊天组ID
    /**
     * balance stays 0 until getBalance answers, so until then any valid positive amount fails the
     * balance check and the button shows the yue_nozu text.
     */
    private double balance;//余额
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setWindowStatusBarColor(this, R.color.red9);
        sendMoney.addTextChangedListener(this);

        // The button starts disabled; only the two watchers enable it, and only once both fields
        // pass every check.
        commit.setEnabled(false);

        // The group id comes from the "destid" extra and defaults to 0 when the extra is absent;
        // it is later sent as a string by sendRedPacket.
        groupId = getIntent().getLongExtra("destid", 0);
        mPgService = PGService.getInstance();
        // The balance is fetched once on entry to fill tvBalance and to seed the balance field
        // that both watchers compare against.
        mPgService.getBalance(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                // 错误码 1 时余额放在错误信息中，可能带引号
                if (1 == ex.getCode()) {
                    // One leading and one trailing quote are stripped before parsing, so a message
                    // of "12.50" wrapped in quotes becomes 12.50; text that is not a number makes
                    // parseDouble throw.
                    String balanceStr = ex.getDisplayMessage();
                    if(balanceStr.startsWith("\"")){
                        balanceStr = balanceStr.substring(1);
                    }
                    if(balanceStr.endsWith("\"")){
                        balanceStr = balanceStr.substring(0,balanceStr.length()-1);
                    }
                    balance = Double.parseDouble(balanceStr);
                    tvBalance.setText(SendRedPackageGroupActivity.this.getResources().getString(R.string.yu_e_1) + balanceStr + SendRedPackageGroupActivity.this.getResources().getString(R.string.yuan));
                } else {
                    showToast(getResources().getString(R.string.net_visit_exception));
                }
            }

            @Override
            public void onNext(String balanceStr) {
                // On success the server string is parsed into balance and shown unchanged between
                // the yu_e_1 and yuan labels.
                balance = Double.parseDouble(balanceStr);
                tvBalance.setText(SendRedPackageGroupActivity.this.getResources().getString(R.string.yu_e_1) + balanceStr + SendRedPackageGroupActivity.this.getResources().getString(R.string.yuan));
            }
        });
        InputFilter[] filters = {new CashierInputFilter()};
        sendMoney.setFilters(filters);
        packageCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after each count edit and reads the amount field directly, so both
                // fields are checked together.
                String redSum = sendMoney.getText().toString().trim();
                String pacCount = s.toString().trim();
                // The send button is blocked when either field is empty, the count is 0 or above
                // 100, or the amount is 0 or above 200. The label is set in order, so the count
                // message wins over the amount message: an amount of 250 with a count of 150 shows
                // one_num_100.
                if ("".equals(pacCount) || "".equals(redSum) || "0".equals(pacCount) || Integer.parseInt(pacCount) > 100 || 0d == Double.parseDouble(redSum) || Double.parseDouble(redSum) > 200) {
                    if (!"".equals(redSum) && Double.parseDouble(redSum) > 200) {
                        commit.setText(getResources().getString(R.string.one_redpacket_out200));
                    } else {
                        commit.setText(getResources().getString(R.string.send_red_package));
                    }
                    if(!"".equals(pacCount) && Integer.parseInt(pacCount)>100){
                        commit.setText(getResources().getString(R.string.one_num_100));
                    }
                    commit.setEnabled(false);
                    commit.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                    moneyShow.setText("￥ 0.00");
                } else {
                    if (redSum == null || "".equals(redSum)) {
                        moneyShow.setText("￥ 0.00");
                        setunCanablesend();
                    } else {
                        if (0d == Double.parseDouble("".equals(pacCount) ? "0" : pacCount)) {
                            moneyShow.setText("￥ 0.00");
                            setunCanablesend();
                        } else if(Double.parseDouble(redSum) > balance){
                            commit.setText(getResources().getString(R.string.yue_nozu));
                            commit.setEnabled(false);
                            commit.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                        }else {
                            commit.setText(getResources().getString(R.string.now_no));
                            commit.setEnabled(true);
                            commit.setBackgroundResource(R.drawable.rp_bg_circle_btn_y);
                            // In mode 0 the amount is the whole sum. In mode 1 it is the amount
                            // per packet, so a count of 3 with an amount of 5 shows ￥ 15.0.
                            if (sendType == 0) {
                                moneyShow.setText("￥ " + Double.parseDouble(redSum));

                            } else {
                                moneyShow.setText("￥ " + Double.parseDouble(pacCount) * Double.parseDouble(redSum));
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back://返回
                finish();
                break;
            case R.id.change_type://切换模式
                doChangeType();
                break;
            case R.id.send://发送
                doSend();
                break;
            case R.id.pay_cancel:
                payDialog.dismiss();
                break;
            case R.id.pay_commit:
                // payPSD is only set by showPayDialog, so this case relies on the dialog being
                // open. An empty password shows a toast and leaves the dialog open.
                String myPayPsd = payPSD.getText().toString().trim();
                if("".equals(myPayPsd)){
                    new ToastUtils().showLongToast(getResources().getString(R.string.please_import_pay_psd));
                }else{
                    validatePayPwd(myPayPsd);
                }
                break;
            default:
                break;
        }

    }

    private void doSend() {
        // The user is captured before the async call so that both callbacks can check its pay
        // info.
        final  UserEntivity user= ToolsUtils.getUser();
        // When currentNetState reports no network the method returns at once, without showing the
        // progress indicator.
        if(!ToolsUtils.currentNetState(this)){
            return;
        }
        showProgress(null);
        String myUserId = ToolsUtils.getMyUserId();
        // The balance is fetched again here rather than reusing the balance field. Each callback
        // hides the progress and then decides between the recharge screen and the pay dialog.
        mPgService.getBalance(myUserId).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                Log.e(TAG, "onResultError: 发送群红包，接收用户余额出错");
                hideProgress();

                if (1 == ex.getCode()) {
                    String balanceStr = ex.getDisplayMessage();
                    if(balanceStr.startsWith("\"")){
                        balanceStr = balanceStr.substring(1);
                    }
                    if(balanceStr.endsWith("\"")){
                        balanceStr = balanceStr.substring(0,balanceStr.length()-1);
                    }
                    // Here the balance and the typed amount are parsed as Float. An amount above
                    // the balance sends the user to SelectRechargeTypeActivity.
                    Float balanceNum = Float.valueOf(balanceStr);
                    hideProgress();
                    if (Float.valueOf(sendMoney.getText().toString().trim()) > balanceNum) {
                        showToast(getString(R.string.balance_lack_please_recharge));
                        startActivity(SelectRechargeTypeActivity.class);
                    } else {
                        // A pay password must be set (payInfo neither null nor empty) before the
                        // dialog can open; otherwise only a toast is shown.
                        if(user.getPayInfo() == null || user.getPayInfo().equals("")){
                            showToast(getString(R.string.please_set_pay_psd));
                        }else{
                            showPayDialog();
                        }
                    }
                } else {
                    showToast(getResources().getString(R.string.net_visit_exception));
                }
            }

            @Override
            public void onNext(String balanceMy) {
                Float myBalance = Float.valueOf(balanceMy);
                hideProgress();
                if (Float.valueOf(sendMoney.getText().toString().trim()) > myBalance) {
                    showToast(getString(R.string.balance_lack_please_recharge));
                    startActivity(SelectRechargeTypeActivity.class);
                } else {
                    if(user.getPayInfo() == null || user.getPayInfo().equals("")){
                        showToast(getString(R.string.please_set_pay_psd));
                    }else{
                        showPayDialog();
                    }
                }
            }
        });
    }

    private void validatePayPwd(String myPayPsd) {
        // The password is hashed with MD5.MD532 before being sent with the user id. On error a
        // toast is shown and the dialog stays open.
        String payPsdMD5 = MD5.MD532(myPayPsd);
        mPgService.validatePayPwd(payPsdMD5,ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showLongToast(getResources().getString(R.string.pay_psd_verify_defeat));
            }

            @Override
            public void onNext(String s) {
                // The form fields are read again at the moment validation succeeds, so any edits
                // made while the dialog was open are used.
                String redSum = sendMoney.getText().toString().trim();
                String greetings = message.getText().toString().trim();
                String pacCount = packageCount.getText().toString().trim();

                if (greetings == null || "".equals(greetings)) {
                    // An empty greeting is replaced by the default
                    // wish_you_good_fortune_and_every_success string.
                    greetings = getResources().getString(R.string.wish_you_good_fortune_and_every_success);
                }
                // An empty count or a count of 0 only shows a toast, with nothing sent. The dialog
                // is dismissed at the end in every case.
                if (pacCount == null || "".equals(pacCount)) {
                    showToast(getResources().getString(R.string.please_import_correct_red_package_count));
                } else {
                    if (Integer.parseInt(pacCount) == 0) {
                        showToast(getResources().getString(R.string.please_import_correct_red_package_count));
                    } else {
                        sendRedPacket(groupId + "", redSum, greetings, pacCount);
                    }
                }
                payDialog.dismiss();
            }
        });
    }

    public void doChangeType() {
        // This flips between mode 0 and mode 1 and swaps the labels; mode 1 also hides pinImg. The
        // watchers are not re-run, so the button state and the total keep their values until a
        // field is edited again.
        sendType = sendType == 0 ? 1 : 0;
        if (sendType == 1) {
            moneyCount.setText(R.string.single_money);
            pinImg.setVisibility(View.GONE);
            explain.setText(getResources().getString(R.string.explain_red_packet_normal));
            change.setText(R.string.alter_to_spell_luck_red_package);
        } else {
            moneyCount.setText(R.string.total_money);
            pinImg.setVisibility(View.VISIBLE);
            explain.setText(getResources().getString(R.string.explain_red_packet_random));
            change.setText(R.string.alter_to_normal_red_package);
        }
    }
    /**
     * payPSD is null until showPayDialog runs, and is reassigned on every call.
     */
    PasswordEditText payPSD;
    private void showPayDialog() {
        // Each call inflates transfer_account_dialog and builds a new dialog. Both of its buttons
        // route back to onClick through this activity.
        View view = LayoutInflater.from(this).inflate(R.layout.transfer_account_dialog,null);
        payDialog = new AlertDialog.Builder(this).setView(view).create();
        payDialog.show();
        TextView canael = (TextView) view.findViewById(R.id.pay_cancel);
        TextView commit = (TextView) view.findViewById(R.id.pay_commit);
        payPSD = (PasswordEditText)view.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0);
        popupKeyboard(payPSD);
        canael.setOnClickListener(this);
        commit.setOnClickListener(this);
    }
    /**
     * 延时弹出软键盘
     */
    private void popupKeyboard(final PasswordEditText editText) {
        // The java.util.Timer runs the task on its own thread 200 ms later, and only then asks the
        // InputMethodManager to show the keyboard for the password field.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Here s is the amount text and the count is read from packageCount, which mirrors the
        // count watcher. The invalid case shows now_no rather than send_red_package. For example,
        // an amount of 0 disables the button and shows ￥ 0.00.
        String pacCount = packageCount.getText().toString().trim();
        if ("".equals(s.toString()) || 0d == Double.parseDouble(s.toString()) || Double.parseDouble(s.toString()) > 200 || pacCount == null || "".equals(pacCount) || "0".equals(pacCount)) {
            commit.setEnabled(false);
            if (!"".equals(s.toString()) && Double.parseDouble(s.toString()) > 200) {
                commit.setText(getResources().getString(R.string.one_redpacket_out200));
            } else {
                commit.setText(getResources().getString(R.string.now_no));
            }
            commit.setBackgroundResource(R.drawable.rp_bg_circle_btn);
            moneyShow.setText("￥ 0.00");
        } else {
            if (pacCount == null || "".equals(pacCount)) {
                moneyShow.setText("￥ 0.00");
                setunCanablesend();
            } else {
                if (0d == Double.parseDouble("".equals(s.toString().trim()) ? "0" : s.toString().trim())) {
                    moneyShow.setText("￥ 0.00");
                    setunCanablesend();
                } else if(Double.parseDouble(s.toString()) > balance){
                    commit.setText(getResources().getString(R.string.yue_nozu));
                    commit.setEnabled(false);
                    commit.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                } else {
                    commit.setText(getResources().getString(R.string.now_no));
                    commit.setEnabled(true);
                    commit.setBackgroundResource(R.drawable.rp_bg_circle_btn_y);
                    if (sendType == 0) {
                        moneyShow.setText("￥ " + Double.parseDouble(s.toString().trim()));
                    } else {
                        // In mode 1 the total is amount times count, so an amount of 2.5 with a
                        // count of 4 shows ￥ 10.0.
                        moneyShow.setText("￥ " + Double.parseDouble(s.toString().trim()) * Double.parseDouble(pacCount));
                    }
                }
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Both watchers use this to disable the button with the now_no label and the rp_bg_circle_btn
     * background.
     */
    private void setunCanablesend() {
        commit.setText(getResources().getString(R.string.now_no));
        commit.setEnabled(false);
        commit.setBackgroundResource(R.drawable.rp_bg_circle_btn);
    }

    public void sendRedPacket(String destid, String redSum, String greetings, String pacCount) {
        Log.e(TAG, "sendRedPacket:  群组红包---");
        String pacType = "";
        if (sendType == 0)
            pacType = "1";
        else
            pacType = "2";
        // The call carries the current user id, count, greeting, group id and amount, plus the
        // literal arguments exactly as written. Success shows a toast and closes the screen;
        // failure shows a toast and leaves the screen open.
        mPgService.sendRedPacket(pacType, ToolsUtils.getMyUserId(), pacCount, greetings, destid, "2", redSum, "").subscribe(new AbsAPICallback<RedMsgData>() {
            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showSingleToast(getResources().getString(R.string.send_faild));
            }

            @Override
            public void onNext(RedMsgData data) {
                new ToastUtils().showSingleToast(getResources().getString(R.string.send_red_package_success));
                finish();
            }
        });
    }

}
