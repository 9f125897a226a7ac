/*
 * Lets the user edit a group's brief and save it. The start method passes the group id and current
 * brief as extras, initViews reads them back and fills the edit box, and tapping ok sends the
 * typed text to the server. On a successful reply the local group record gets the new description,
 * an event is posted on the default EventBus, and the screen closes. On an error only a toast is
 * shown and the screen stays open.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

public class GroupBrifeEditActivity extends BaseSwipeBackActivity {
    TextView ok;

    private String groupId;
    private String brife;

    private PGService mPGservice;
    EditText edit_brife;

    /**
     * initViews reads both extras back with the same keys, so the keys must stay identical in both
     * places.
     */
    public static void start(Activity context, String groupId, String brife) {
        Intent intent = new Intent(context, GroupBrifeEditActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("brife", brife);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_brife_edit;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.group_brife);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        ok.setVisibility(View.VISIBLE);
        groupId=getIntent().getStringExtra("groupId");
        brife=getIntent().getStringExtra("brife");
        edit_brife.setText(brife);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                String brife = edit_brife.getText().toString();
                // Because && binds tighter than ||, the update is sent when either the original
                // brief or the typed text is non-empty; with an original of "abc" and a typed "",
                // an empty brief is sent.
                if (null != this.brife && !TextUtils.isEmpty(this.brife)||null!=brife&&!"".equals(brife)) {
                    setGroupBrife(brife);
                }else {
                    showToast(getResources().getString(R.string.input_group_brife));
                }
                break;
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
        }
    }

    /**
     * The parameter carries the brief text that is both sent to the server and stored locally.
     */
    private void setGroupBrife(final String groupName) {
        mPGservice.updateGroupDesc(ToolsUtils.getMyUserId(),groupId,groupName).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(ValidateEntivity response) {
                hideProgress();
                showToast(getResources().getString(R.string.set_success));

                try {
                    // A non-numeric groupId makes parseLong throw; that and any other failure in
                    // this local update is caught and printed, and the screen still finishes.
                    ImGroupEntivity entityGroup = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupId));
                    entityGroup.setDescriptions(groupName);
                    entityGroup.save();
                    // Notify listeners that the group info changed
                    EventBus.getDefault().post(9023);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
            }
        });
    }
}
