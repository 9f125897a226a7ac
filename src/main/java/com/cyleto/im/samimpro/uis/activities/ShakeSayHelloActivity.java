/*
 * Lets the user type a greeting and send it to the user whose id arrives in the "destId" extra.
 * The header's ok button is relabelled "send", and a click on it runs sayHello. sayHello falls
 * back to a default prompt string when the field is empty, shows progress while the request runs,
 * and closes the screen once it succeeds.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ErrorEnvity;
import com.cyleto.im.samimpro.entities.ShakeHistoryEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class ShakeSayHelloActivity extends BaseSwipeBackActivity {

    EditText tv_say_hello;
    TextView ok;
    /**
     * Read from the intent in initViews; it is null if the activity was started without the
     * "destId" extra.
     */
    private String destId = "";
    PGService mPgService;

    @Override
    public int getContentViewId() {
        return R.layout.activity_shake_say_hello;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.say_hello);
    }

    /**
     * Puts the target user's id into the intent so initViews can read it.
     */
    public static void start(Context context, String destId) {
        Intent intent = new Intent(context, ShakeSayHelloActivity.class);
        intent.putExtra("destId", destId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        destId = getIntent().getStringExtra("destId");
        mPgService = PGService.getInstance();
        ok.setText(getString(R.string.send));
        ok.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.ok:
                sayHello();
                break;

        }
    }

    private void sayHello() {
        String sayhello = tv_say_hello.getText().toString();
        // toString never returns null here, so in practice only the empty check matters; empty
        // input sends the please_say_hello text instead.
        if (sayhello == null || sayhello.equals("")) {
            sayhello = getString(R.string.please_say_hello);
        }

        showProgress("");
        PGService.getInstance().sendGreet(ToolsUtils.getMyUserId(), destId, sayhello)
                .subscribe(new AbsAPICallback<ShakeHistoryEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                try {
                    ErrorEnvity envity = new Gson().fromJson(ex.getDisplayMessage(),
                            ErrorEnvity.class);
                    // The server error body is parsed as ErrorEnvity JSON; if parsing fails, the
                    // catch shows the raw display message.
                    showToast(envity.getData().getInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(ex.getDisplayMessage());
                }
            }

            @Override
            public void onNext(ShakeHistoryEntity entity) {
                hideProgress();
                showToast(getString(R.string.say_send_success));
                // The screen closes only on success; on error it stays open so the user can retry.
                finish();
            }
        });
    }


    private void sendHello() {
    }

}
