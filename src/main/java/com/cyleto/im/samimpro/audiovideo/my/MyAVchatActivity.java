/*
 * Tracks only a head count for a group call. The count starts from whether invitees were passed
 * in, changes with membership messages delivered as ImMessage events on the main thread, and is
 * turned into an end code at hang-up. joined records whether anyone arrived after this screen
 * opened, which separates a cancelled invitation from a call that ended normally.
 */
package com.cyleto.im.samimpro.audiovideo.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群音视频通话室。发起人带着邀请的 uid 列表进入，受邀或加入的人列表为 null。
 * 群里的 171（有人加入）、168（有人退出）更新在线人数。挂断时以请求码 9999 返回 groupId 和 endCode：
 * 0 自己退出、还有人在通话（群里发 168）；1 最后一人退出、通话结束（166）；2 发起后无人加入即取消（165）。
 */
public class MyAVchatActivity extends BaseSwipeBackActivity {

    public static final int REQUEST_CODE = 9999;

    private String groupId;
    private List<String> userIds;
    /** 通话中的人数（含自己） */
    private int members = 1;
    private boolean joined = false;
    private TextView txt_members;

    public static void start(Activity activity, List<String> userIds, String groupId) {
        Intent intent = new Intent(activity, MyAVchatActivity.class);
        // The list is copied into an ArrayList because getStringArrayListExtra reads it back; null
        // stays null to mark that the call was joined rather than started.
        intent.putExtra("userIds", userIds == null ? null : new ArrayList<>(userIds));
        intent.putExtra("groupId", groupId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.call_video_ing);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_avchat;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupId");
        userIds = getIntent().getStringArrayListExtra("userIds");
        // 加入进行中的通话：里面至少已有发起人
        members = userIds == null ? 2 : 1;
        txt_members = (TextView) findViewById(R.id.txt_members);
        findViewById(R.id.btn_hang_up).setOnClickListener(this);
        showMembers();
    }

    private void showMembers() {
        txt_members.setText(getResources().getString(R.string.call_group_members, members));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberChange(ImMessage imMessage) {
        // Only group messages (fromType 2) whose destid or fromid equals groupId are counted; all
        // others are ignored.
        if (imMessage.getFromType() != 2 || !(TextUtils.equals(imMessage.getDestid() + "", groupId)
                || TextUtils.equals(imMessage.getFromid() + "", groupId))) {
            return;
        }
        if (imMessage.getMessageType() == 171) {
            members++;
            joined = true;
        } else if (imMessage.getMessageType() == 168 && members > 1) {
            members--;
        }
        showMembers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
            case R.id.btn_hang_up:
                hangUp();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        hangUp();
    }

    private void hangUp() {
        int endCode;
        // Example: a call started with invitees where nobody joined has members 1 and gives 2. If
        // one person joined and then left, members is 1 with joined true and gives 1. Any count
        // above 1 gives 0.
        if (members > 1) {
            endCode = 0;
        } else if (userIds != null && !joined) {
            endCode = 2;
        } else {
            endCode = 1;
        }
        Intent data = new Intent();
        data.putExtra("groupId", groupId);
        data.putExtra("endCode", endCode);
        setResult(RESULT_OK, data);
        finish();
    }
}
