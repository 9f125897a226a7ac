/*
 * Screen for linking a bank card to the current user. initViews shows the stored user's real name,
 * which AutoCheckActvity saves after a successful verification. The next button checks that a card
 * number was entered and passes it to bindingCard, which sends it to the server with the user id.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class BankCardAddActivity extends BaseSwipeBackActivity {

    RecyclerView recycler_view;
    Button butn_next;
    TextView txt_name;
    EditText edit_cardNum;
    TextView ok;

    /**
     * A plain launcher with no extras; the screen reads what it needs from ToolsUtils.getUser.
     */
    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, BankCardAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        UserEntivity currentUser = ToolsUtils.getUser();
        txt_name.setText(currentUser.getRealName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.butn_next:
                String cardNum = edit_cardNum.getText().toString();
                // The number is taken untrimmed, so only a completely empty field is rejected
                // here.
                if(cardNum!=null && !TextUtils.isEmpty(cardNum)){
                    bindingCard(cardNum);
                }else {
                    showToast("请输入银行卡号！");
                }

                break;
        }
    }

    public void bindingCard(String cardNum){
        UserEntivity currentUser = ToolsUtils.getUser();
        // With no stored user no request is made. The id becomes a string by concatenation, so 42
        // becomes "42".
        if(currentUser!=null){
            String userId = currentUser.getId() + "";
            PGService.getInstance().bindingCard(userId, cardNum).subscribe(new AbsAPICallback<ValidateEntivity>() {
                @Override
                protected void onResultError(ApiException ex) {
                    // Every failure shows the same generic network toast, whatever the error code.
                    showToast(getResources().getString(R.string.net_visit_exception));
                }

                @Override
                public void onNext(ValidateEntivity validateEntivity) {

                }
            });
        }

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected String getTitleText() {
        return "添加银行卡";
    }
}
