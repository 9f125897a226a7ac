/*
 * Opens the wallet home screen and tints the status bar and title bar with the same gray. The
 * balance is fetched again on every resume. Taps lead to recharge, receive, pay or transfer, QR
 * payment, transaction details and payment management screens, while withdraw and bank card only
 * show a toast.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWalletActivity extends BaseSwipeBackActivity {
    private static final String TAG = MyWalletActivity.class.getSimpleName();

    TextView money;
    LinearLayout recharge;
    LinearLayout withdraw;
    LinearLayout getmoney;
    LinearLayout payandget;
    LinearLayout payandsend;
    LinearLayout bank_card;
    TextView ok;
    RelativeLayout relative_title;

    private PGService mPGservice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists from API 21; the translucent flag must be cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added for the color to show.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // These layout flags let content extend under the status bar while keeping the layout
            // stable when the system bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.gray_wallet));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_wallet);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        relative_title.setBackgroundColor(getResources().getColor(R.color.gray_wallet));
        // The shared ok view in the title bar is reused as the "details" button handled in
        // onClick.
        ok.setText("明细");
        ok.setVisibility(View.VISIBLE);
        mPGservice = PGService.getInstance();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_wallet;
    }

    /**
     * Overrides the inherited event handler with an empty one, so every Integer event posted on
     * the bus is ignored on this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onBaseEvent(Integer baseEvent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back://返回
                scrollToFinishActivity();
                break;
            case R.id.recharge://充值
                // Request code 101 is passed, but onActivityResult only calls super; the balance
                // refresh comes from onResume instead.
                startActivityForResult(SelectRechargeTypeActivity.class, 101);
                break;
            case R.id.withdraw://提现
                showToast("敬请期待！");
                break;
            case R.id.bank_card://银行卡
                showToast("敬请期待！");
                break;
            case R.id.getmoney://收钱
                // Receiving and paying open the same SetAmoutActivity and differ only in the "key"
                // extra: "get" or "pay".
                Intent intent0 = new Intent(MyWalletActivity.this, SetAmoutActivity.class);
                intent0.putExtra("key", "get");
                startActivity(intent0);
                break;
            case R.id.payandget:
                Intent intent = new Intent(this,QRcodeGetPayMoney.class);
                // The type extra -11 is passed as-is to QRcodeGetPayMoney.
                intent.putExtra("type", -11);
                startActivity(intent);
                break;
            case R.id.payandsend://转账 送礼
               Intent intent1 = new Intent(this,SetAmoutActivity.class);
                intent1.putExtra("key","pay");
                startActivity(intent1);
                break;
            case R.id.ok://明细
                startActivity(MyWalletDetailsActivity.class);
                break;
            case R.id.pay_manage:
                PayManagerActivity.start(MyWalletActivity.this);
                break;
        }
    }

    /**
     * 请求余额
     */
    public void getBalance() {
        UserEntivity usr = ToolsUtils.getUser();
        // Without a stored user, no request is sent and the balance text keeps its previous value.
        if (null != usr) {
            String imid = usr.getId() + "";
            mPGservice.getBalance(imid).subscribe(new AbsAPICallback<String>() {
                @Override
                protected void onResultError(ApiException e) {
                    // An error with code 1 is treated as holding the balance in its display
                    // message; one leading and one trailing quote are removed, so "\"12.50\""
                    // becomes 12.50.
                    if (1 == e.getCode()) {
                        String data = e.getDisplayMessage();
                        if (data.startsWith("\"")) {
                            data = data.substring(1);
                        }
                        if (data.endsWith("\"")) {
                            data = data.substring(0, data.length() - 1);
                        }
                        money.setText(data);
                    } else {
                        // Any other error code leaves the balance unchanged and shows a network
                        // error toast.
                        showToast(getResources().getString(R.string.net_visit_exception));
                    }
                }

                @Override
                public void onNext(String balance) {
                    money.setText(balance);
                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means that returning from recharge or payment screens shows the
        // latest balance.
        getBalance();
    }
}
