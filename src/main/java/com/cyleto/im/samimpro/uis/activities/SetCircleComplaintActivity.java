/*
 * Loads one friend's two moments permissions and sends each change the user makes to the server.
 * Both switches start disabled and are enabled once getUserById returns; their values are set
 * through setChecked, so loading them sends no request. Each toggle by the user calls
 * setCirclePermission with type "1" or "2" and value "1" or "0". On failure, setChecked puts the
 * switch back without sending another request.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 设置朋友圈权限（好友详情右上角菜单）：不让他(她)看我的朋友圈（type "1"）、不看他(她)的朋友圈（type "2"）。
 * 当前状态由 getUserById 带回（notLookMe / notLookHim），每次切换发 setCirclePermission，失败时开关退回
 */
public class SetCircleComplaintActivity extends BaseSwipeBackActivity implements CompoundButton.OnCheckedChangeListener {
    Switch switchHideMine;
    Switch switchNotSeeHis;
    String destId;

    public static void start(Activity activity, String destId) {
        Intent intent = new Intent(activity, SetCircleComplaintActivity.class);
        intent.putExtra("destId", destId);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.set_circle_qx);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_set_circle_complaint;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        switchHideMine = (Switch) findViewById(R.id.switch_hide_mine);
        switchNotSeeHis = (Switch) findViewById(R.id.switch_not_see_his);
        destId = getIntent().getStringExtra("destId");
        // 状态读回之前不能切换，免得读回的状态盖掉刚做的切换
        switchHideMine.setEnabled(false);
        switchNotSeeHis.setEnabled(false);
        PGService.getInstance().getUserById(ToolsUtils.getMyUserId(), destId).subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                // If the load fails, both switches stay disabled.
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(ImFriendEntivity friend) {
                // Any value other than "1", including null, shows the switch as off.
                setChecked(switchHideMine, "1".equals(friend.getNotLookMe()));
                setChecked(switchNotSeeHis, "1".equals(friend.getNotLookHim()));
                switchHideMine.setEnabled(true);
                switchNotSeeHis.setEnabled(true);
            }
        });
        switchHideMine.setOnCheckedChangeListener(this);
        switchNotSeeHis.setOnCheckedChangeListener(this);
    }

    /** 只改显示，不发请求 */
    private void setChecked(Switch view, boolean checked) {
        // Detaching the listener keeps setChecked from reaching onCheckedChanged and sending a
        // request; it is attached again afterwards.
        view.setOnCheckedChangeListener(null);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Any switch other than switch_hide_mine maps to type "2".
        String type = buttonView.getId() == R.id.switch_hide_mine ? "1" : "2";
        PGService.getInstance().setCirclePermission(ToolsUtils.getMyUserId(), destId, type, isChecked ? "1" : "0")
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // !isChecked is the state before the toggle, so the switch returns to what
                        // the server still holds.
                        setChecked((Switch) buttonView, !isChecked);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        // On success only a toast is shown, because the switch already shows the
                        // new state.
                        showToast(getResources().getString(R.string.set_success));
                    }
                });
    }
}
