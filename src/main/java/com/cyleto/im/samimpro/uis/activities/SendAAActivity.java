/*
 * Lets the user split a money request evenly. Two text watchers check the participant count and
 * the total, work out the per-person share, and enable the confirm button only when every check
 * passes. Both watchers run the same checks, so editing either field refreshes the preview labels
 * and the shared amount field. On confirm, onViewClicked puts the field texts, a message and the
 * last computed share into a result Intent and finishes. SendAAActivity_ViewBinding assigns the
 * view fields and routes back and confirm clicks to onViewClicked.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.view.image.CircleImageView;

import java.math.BigDecimal;

import mabeijianxi.camera.util.StringUtils;

public class SendAAActivity extends BaseSwipeBackActivity {
    ImageView preVBack;
    CircleImageView imgIcon;
    TextView tvName;
    TextView tvDiscribe;
    EditText edNums;
    EditText edMoney;
    EditText edContent;
    Button sureBt;
    TextView tvAmtMoney;
    TextView tvAmtNums;
    RelativeLayout relative_title;
    private String nums,money;
    /**
     * Per-person share from the last watcher run that passed every check, rounded up to two
     * decimals. It starts at 0.0, and onViewClicked sends it as the "amt" extra.
     */
    private double amount;

    @Override
    public int getContentViewId() {
        return R.layout.activity_send_aa;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.send_aa_getmoney);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        try {
            // setStatusBarColor exists from API 21, and the window must draw system bar
            // backgrounds for the color to show. The catch only logs, so a failure leaves the
            // default status bar and setup goes on.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.title_aa));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title bar uses the same color resource as the status bar above it.
        relative_title.setBackgroundColor(getResources().getColor(R.color.title_aa));

        // Shows the head image URL of the user from ToolsUtils.getUser() in the circular icon
        // view.
        GlideUtils.loadHeadCircularImage(this, ToolsUtils.getUser().getHeadUrl(), imgIcon);
        nums = edNums.getText().toString().trim();
        money = edMoney.getText().toString().trim();

        // Confirm stays disabled until a watcher completes every check; only the ends of the two
        // watcher branches enable it.
        sureBt.setEnabled(false);

        edNums.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                String s = charSequence.toString();
                String mo = edMoney.getText().toString().trim();
                // With either field empty, both preview labels are cleared and confirm is
                // disabled, so a half-filled form cannot be submitted.
                if (StringUtils.isEmpty(s) || StringUtils.isEmpty(mo)) {

                    tvAmtNums.setText("");
                    tvAmtMoney.setText("");
                    sureBt.setEnabled(false);
                    sureBt.setBackgroundResource(R.drawable.shape_sure_bt_false);
                } else {
                    // Disabling first means every early return below leaves confirm disabled, and
                    // only the end of this branch enables it again. The early returns do not clear
                    // the preview labels, so they keep the values from the last good run.
                    sureBt.setEnabled(false);
                    sureBt.setBackgroundResource(R.drawable.shape_sure_bt_false);
                    double money;
                    double perNum;
                    try {
                        // Text such as "." or "-" fails to parse and returns silently, with
                        // confirm still disabled.
                        money = Double.parseDouble(mo);
                        perNum = Double.parseDouble(s);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // A split needs at least two participants, so a count of 1 or 0 is rejected
                    // with a toast.
                    if (perNum < 2) {
                        showToast(getResources().getString(R.string.aa_person_bottom2));
                        return;
                    }
                    // This raw double share is used only for the minimum check below; the amount
                    // shown is computed again with BigDecimal.
                    double single = money / perNum;

                    if (money <= 0) {
                        showToast(getResources().getString(R.string.aa_getmoney_bottom0));
                        return;
                    }
                    // A total above 5000 is replaced with "5000". That setText fires the money
                    // watcher, which runs the checks again with 5000.
                    if (money > 5000) {
                        showToast(getResources().getString(R.string.aa_getmoney_out5000));
                        edMoney.setText("5000");
                        return;
                    }
                    // The share must be above 0.01. For example, 0.02 over 2 people gives exactly
                    // 0.01 and is rejected, while 0.03 over 2 gives 0.015 and passes.
                    if (single <= 0.01) {
                        showToast(getResources().getString(R.string.aa_getmoney_bottom1));
                        return;
                    }

                    //精确两位小数
                    // Mode 0 is BigDecimal.ROUND_UP, which rounds away from zero: 10 over 3 people
                    // is 3.333… and becomes 3.34. The division runs on the typed decimal text, so
                    // 0.4 over 2 stays 0.20 and 0.27 over 3 stays 0.09.
                    amount = new BigDecimal(mo).divide(new BigDecimal(s), 2, 0).doubleValue();

                    // Shows the participant count minus one between two string resources; for
                    // example, 5 people shows 4.
                    tvAmtNums.setText(getResources().getString(R.string.get_other)
                            + (Integer.parseInt(s) - 1)
                            + getResources().getString(R.string.aa_pers_mei));
                    // amount is a double, so trailing zeros drop when it is printed: a share of
                    // 0.20 shows as 0.2.
                    tvAmtMoney.setText(amount + getResources().getString(R.string.yuan));

                    sureBt.setEnabled(true);
                    sureBt.setBackgroundResource(R.drawable.selector_sure_bt);
                }
            }
        });

        edMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Mirrors the participant watcher with the roles swapped: this field is the total and
            // edNums gives the count. The checks and outputs are the same, except that here the
            // raw share is computed before the count check.
            @Override
            public void afterTextChanged(Editable charSequence) {
                String s = charSequence.toString();
                String nu = edNums.getText().toString().trim();
                if (StringUtils.isEmpty(s) || StringUtils.isEmpty(nu)) {

                    tvAmtNums.setText("");
                    tvAmtMoney.setText("");
                    sureBt.setEnabled(false);
                    sureBt.setBackgroundResource(R.drawable.shape_sure_bt_false);
                } else {
                    sureBt.setEnabled(false);
                    sureBt.setBackgroundResource(R.drawable.shape_sure_bt_false);
                    double perNum;
                    double money;
                    try {
                        perNum = Double.parseDouble(nu);
                        money = Double.parseDouble(s);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // A count of 0 gives Infinity or NaN here, but the count check right after
                    // returns before the value is used.
                    double single = money / perNum;
                    if (perNum < 2) {
                        showToast(getResources().getString(R.string.aa_person_bottom2));
                        return;
                    }
                    if (money <= 0) {
                        showToast(getResources().getString(R.string.aa_getmoney_bottom0));
                        return;
                    }
                    // Resetting the text to "5000" runs this same watcher again, which then checks
                    // 5000 against the current count.
                    if (money > 5000) {
                        showToast(getResources().getString(R.string.aa_getmoney_out5000));
                        edMoney.setText("5000");
                        return;
                    }
                    if (single <= 0.01) {
                        showToast(getResources().getString(R.string.aa_getmoney_bottom1));
                        return;
                    }

                    //精确两位小数
                    amount = new BigDecimal(s).divide(new BigDecimal(nu), 2, 0).doubleValue();

                    tvAmtNums.setText(getResources().getString(R.string.get_other)
                            + (Integer.parseInt(nu) - 1)
                            + getResources().getString(R.string.aa_pers_mei));
                    tvAmtMoney.setText(amount + getResources().getString(R.string.yuan));

                    sureBt.setEnabled(true);
                    sureBt.setBackgroundResource(R.drawable.selector_sure_bt);
                }
            }
        });


    }

    /**
     * Handles clicks routed from the view binding. The back arrow finishes with no result, and the
     * confirm button returns the split to the caller.
     */
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.sure_bt:

                String content = edContent.getText().toString().trim();
                // The fallback message comes from a resource and is chosen before the length
                // check, which measures only what the user typed.
                String describe = StringUtils.isEmpty(content) ? getResources().getString(R.string.aa_brife) : content;
                // A typed message longer than 10 characters is refused with a toast, and the
                // screen stays open.
                if (content.length() > 10) {
                    showToast("留言长度不能大于10");
                    return;
                }
                intent = new Intent();
                // All extras are Strings; nums and money are the trimmed field texts, not the
                // parsed numbers.
                intent.putExtra("nums", edNums.getText().toString().trim());
                intent.putExtra("money", edMoney.getText().toString().trim());
                intent.putExtra("discrible", describe);
                // The share is sent as the double's text, for example "3.34" or "0.2".
                intent.putExtra("amt", "" + amount);
                // RESULT_OK with these extras reaches the activity that started this one for a
                // result.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}
