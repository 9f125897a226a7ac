/*
 * Shows the group-management switches and sends two of them, mute-all and pin-to-top, to the
 * server. initViews sets the starting switch states from the locally stored group, and only then
 * attaches the listeners. A successful request saves the option locally; pin-to-top also posts
 * event 9035. A failed request flips the switch back, using the reverting flag so that flip-back
 * does not start another request. The name and invite switches have empty listeners.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.beans.GroupOwnerTopBean;
import com.cyleto.im.samimpro.utils.EventBusTypeData;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：群管理
 */
public class GroupManageActivity extends BaseSwipeBackActivity {
    /**
     * Puts both the id and the entity into the intent, but initViews reads only groupId and loads
     * the group from local storage.
     */
    public static void start(Activity activity, ImGroupEntivity mImGroupEntivity, String groupId) {
        Intent intent = new Intent(activity, GroupManageActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("ImGroupEntivity", mImGroupEntivity);
        activity.startActivity(intent);
    }

    String groupId = "";
    private GroupOwnerTopBean groupOwnerTopBean;
    private ImGroupEntivity mImGroupEntivity;
    /**
     * True only while an error handler flips a switch back. setChecked calls the listener straight
     * away, and both update methods return early while this is set.
     */
    private boolean reverting = false;
    @BindView(R.id.sh_all_jy)
    Switch sh_all_jy;
    @BindView(R.id.sh_gu_name)
    Switch sh_gu_name;
    @BindView(R.id.sh_gu_yq)
    Switch sh_gu_yq;
    @BindView(R.id.sh_gu_top)
    Switch sh_gu_top;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupId");
        if (groupId != null && !groupId.equals("")) {
            // Long.valueOf throws on a non-numeric id. The switch states come from this local
            // record, and only the exact string "1" turns a switch on.
            mImGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.valueOf(groupId));

            //IsSilence 全员禁言(0默认否-1是)
            if (TextUtils.equals("1", mImGroupEntivity.getIsSilence())) {
                // Checked before any listener is attached, so setting the starting state sends no
                // request.
                sh_all_jy.setChecked(true);
            }
            //MsgTop 群置顶(0默认否-1是)
            if (TextUtils.equals("1", mImGroupEntivity.getMsgTop())) {
                sh_gu_top.setChecked(true);
            }
        }
        sh_all_jy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sends "1" (mute everyone) and unchecked sends "0", the same encoding the
                // record stores.
                if (isChecked) {//all jy
                    updateGroupSilence("1");
                } else {//all not jy
                    updateGroupSilence("0");
                }
            }
        });
        sh_gu_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        sh_gu_yq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        sh_gu_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateGroupMsgtop("1");
                } else {
                    updateGroupMsgtop("0");
                }
            }
        });

    }


    private void updateGroupSilence(final String opt) {
        if (reverting) {
            return;
        }
        showProgress("");
        PGService.getInstance().updateGroupSilence(groupId, ToolsUtils.getMyUserId(), opt)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity mentivity) {
                        // The local record changes only after the server accepts, so a failed
                        // request leaves the stored value as it was.
                        mImGroupEntivity.setIsSilence(opt);
                        mImGroupEntivity.save();
                        showToast("设置成功！");
                        hideProgress();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                        hideProgress();
                        reverting = true;
                        // Example: opt "1" fails, so the switch is set to false. Its listener
                        // calls updateGroupSilence("0"), which returns at once because reverting
                        // is true. The flag is then cleared.
                        sh_all_jy.setChecked(!TextUtils.equals("1", opt));
                        reverting = false;
                        showToast("设置失败！");
                    }
                });
    }

    //群置顶
    private void updateGroupMsgtop(final String opt) {
        if (reverting) {
            return;
        }
        showProgress("");
        PGService.getInstance().updateGroupMsgtop(groupId, ToolsUtils.getMyUserId(), opt)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity mentivity) {
                        mImGroupEntivity.setMsgTop(opt);
                        mImGroupEntivity.save();
                        // Event type 9035 carries the group id and the new option ("1" or "0") so
                        // that other EventBus subscribers can react to the pin change.
                        EventBusTypeData busTypeData = new EventBusTypeData(9035, groupId, opt);
                        EventBus.getDefault().post(busTypeData);
                        showToast("设置成功！");
                        hideProgress();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                        hideProgress();
                        reverting = true;
                        // Same flip-back as the mute switch: a failed "1" unchecks the switch, and
                        // the nested updateGroupMsgtop call is blocked by the reverting flag.
                        sh_gu_top.setChecked(!TextUtils.equals("1", opt));
                        reverting = false;
                        showToast("设置失败！");
                    }
                });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_manage;
    }

    @Override
    protected String getTitleText() {
        return "群管理";
    }
}
