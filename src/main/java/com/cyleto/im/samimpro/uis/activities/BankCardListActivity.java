/*
 * Bank card list screen. initViews turns the title bar's ok view into an add button and requests
 * the card list for the stored user. Tapping add sends a user whose getIsAuth is 0 to
 * AutoCheckActvity for real-name verification first, and anyone else to BankCardAddActivity.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class BankCardListActivity extends BaseSwipeBackActivity {

    RecyclerView recycler_view;
    TextView ok;

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, BankCardListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ok.setText("添加");
        ok.setVisibility(View.VISIBLE);
        getCardList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.ok://添加银行卡
                // AutoCheckActvity stores isAuth 1 on success, so only users who have not passed
                // it are sent there.
                if(ToolsUtils.getUser().getIsAuth()==0){
                    startActivity(AutoCheckActvity.class);
                }else {
                    BankCardAddActivity.startActivity(this);
                }

                break;
        }
    }

    public void getCardList(){
        UserEntivity currentUser = ToolsUtils.getUser();
        // The request needs the stored user's id as a string; with no stored user nothing is
        // fetched.
        if(currentUser!=null){
            String userId = currentUser.getId() + "";
            PGService.getInstance().getCardList(userId).subscribe(new AbsAPICallback<ValidateEntivity>() {
                @Override
                protected void onResultError(ApiException ex) {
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
        return R.layout.activity_list_bank_card;
    }

    @Override
    protected String getTitleText() {
        return "银行卡";
    }
}
