/*
 * Shows an incoming group audio/video call invitation: the sender's icon and name, plus a
 * horizontal strip of the invited members' avatars, looked up among the locally stored members of
 * the group. The invitation ImMessage comes from the intent extra written by start(), and its
 * content JSON is parsed again wherever it is needed. Accepting sends a reply of message type 171
 * over the socket, then opens MyAVchatActivity with the invite id list. Rejecting or going back
 * only closes the screen. The event-bus handler also closes it when a group message of type 165 or
 * 166 carries the same content field as this invitation.
 */
package com.cyleto.im.samimpro.audiovideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.audiovideo.my.MyAVchatActivity;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.uis.adapters.AtHeadAdapter;
import com.cyleto.im.samimpro.utils.SocketUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 发送多人音视频操作 同意或拒绝等操作
 */
public class AudioVideoCallActivity extends BaseSwipeBackActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.image_user_icon)
    ImageView image_user_icon;
    @BindView(R.id.txt_user_name)
    TextView txt_user_name;
    @BindView(R.id.linear_logo_user)
    LinearLayout linear_logo_user;
    @BindView(R.id.img_btn_ok)
    ImageView img_btn_ok;
    @BindView(R.id.img_btn_clean_left)
    ImageView img_btn_clean_left;

    private AtHeadAdapter mAtHeadAdapter;
    /**
     * Head URLs indexed like the invite id list; stays null when parsing fails or there are no
     * members or invitees, and any slot whose id matches no member stays null.
     */
    private String[] datas;
    private ImMessage imMessage;
    List<String> selectUser = new ArrayList<>();

    /**
     * Stores the message under the "imMessage" key that initViews reads back, so start() must be
     * used to open this screen.
     */
    public static void start(Activity mContext, ImMessage imMessage) {
        Intent intent = new Intent(mContext, AudioVideoCallActivity.class);
        intent.putExtra("imMessage", imMessage);
        mContext.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return "群组多人音视频";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_call_audio_video_group;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Without the extra, imMessage is null and init() fails on its first getter.
        imMessage = (ImMessage) getIntent().getSerializableExtra("imMessage");
        init();
    }

    private void init() {
        GlideUtils.loadHeadCircularImage(this, imMessage.getImageIconUrl(), image_user_icon);
        txt_user_name.setText(imMessage.getFromname());
        try {
            // The invite field is itself a JSON array of user id strings, parsed again below, e.g.
            // "[\"12\",\"34\"]" gives p = ["12","34"].
            AudioVideoContentBean audioVideoContentBean = new Gson().fromJson(imMessage.getContent(), AudioVideoContentBean.class);
            // For group messages fromid is used as the group id, so this loads the members of the
            // group the call came from.
            List<GroupFriendEntivity> groupFriendEntivityList = ToolsUtils.groupUserRemoval(GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? ", imMessage.getFromid() + ""));
            List<String> p = new Gson().fromJson(audioVideoContentBean.getInvite(), new TypeToken<List<String>>() {
            }.getType());
            // The null check on getInvite() runs before p.size(), so a missing invite list
            // short-circuits before p is dereferenced; this branch leaves datas null.
            if (groupFriendEntivityList == null || groupFriendEntivityList.size() <= 0 || audioVideoContentBean.getInvite() == null || p.size() <= 0) {

            } else {
                // Slot i gets the head URL of the member whose uid text equals p[i], and the last
                // match wins because the inner loop has no break; e.g. p = ["12","34"] with only
                // member 34 stored gives [null, url34].
                datas = new String[p.size()];
                //邀请人的id 在集合中
                for (int i = 0; i < p.size(); i++) {
                    //查找找到该groupUser
                    for (int j = 0; j < groupFriendEntivityList.size(); j++) {
                        if (TextUtils.equals(p.get(i), groupFriendEntivityList.get(j).getUid() + "")) {
                            datas[i] = groupFriendEntivityList.get(j).getHeadUrl();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON only logs here, and the adapter below is still built, possibly with
            // null datas.
            e.printStackTrace();
        }
        mAtHeadAdapter = new AtHeadAdapter(this, datas);
        //设置布局管理器
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        //为 recycler_view 加入 Adapter
        recycler_view.setAdapter(mAtHeadAdapter);
    }

    /**
     * 主线程订阅事件 接收消息
     *
     * @param imMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addFriend(ImMessage imMessage) {
        // Only group messages (fromType 2) are considered; all other message types are ignored.
        if (imMessage.getFromType() == 2) {//群组
            switch (imMessage.getMessageType()) {
                case 166:
                case 165:
                    AudioVideoContentBean audioVideoContentBean = new Gson().fromJson(imMessage.getContent(), AudioVideoContentBean.class);
                    AudioVideoContentBean audioVideoContentBean2 = new Gson().fromJson(this.imMessage.getContent(), AudioVideoContentBean.class);
                    // Equal content fields mean the incoming message belongs to this call, so the
                    // screen shows a toast and closes.
                    if (TextUtils.equals(audioVideoContentBean.getContent(), audioVideoContentBean2.getContent())) {
                        showToast("通话已结束！");
                        finish();
                    }
                    break;
            }

        }
    }

    @OnClick({R.id.img_btn_ok, R.id.img_btn_clean_left,R.id.pre_v_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.img_btn_ok:
                AudioVideoContentBean audioVideoContentBean = new Gson().fromJson(imMessage.getContent(), AudioVideoContentBean.class);
                //发送邀请ids
                List<String> p = new Gson().fromJson(audioVideoContentBean.getInvite(), new TypeToken<List<String>>() {
                }.getType());
                Log.i("wgdVideoADT", "onViewClicked: ==================001==========================" + imMessage.getFromid());
                // 初始化消息
                UserEntivity myEntivity = ToolsUtils.getUser();
                // Reply addressed from the invitation's destid back to fromid with chat type 2 and
                // subtype 171; the session id joins both ids, e.g. destid 7 and fromid 100 give
                // "7__100".
                ImMessage message = ToolsUtils.getTbub(
                        1,//阅读状态
                        1,//发送状态
                        0,//通道类型
                        39,//消息类型
                        "",//发送的消息体
                        imMessage.getDestid(),//初始自己的uid
                        2,//聊天类型
                        imMessage.getFromid(),//目标的uid
                        imMessage.getFromid() + "",//当前初始用户号
                        171,//消息类型 同意语音、视频
                        System.currentTimeMillis(),//发送时间
                        System.currentTimeMillis(),//接受时间
                        0,//消息id
                        "",
                        imMessage.getDestid() + "__" + imMessage.getFromid(),//当前回话id
                        0,
                        myEntivity.getHeadUrl()
                );
                // The reply is sent before the call screen opens; the finish() below then removes
                // this screen from the back stack.
                new SocketUtils().sendMessage(this, message, false, false);
                MyAVchatActivity.start(AudioVideoCallActivity.this, p, imMessage.getFromid() + "");
                finish();
                break;
            // Rejecting only closes the screen; no message is sent.
            case R.id.img_btn_clean_left:
                finish();
                break;
            default:
                break;
        }
    }

}
