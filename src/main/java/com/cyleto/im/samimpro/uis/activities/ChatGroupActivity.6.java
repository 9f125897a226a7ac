package com.cyleto.im.samimpro.uis.activities;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.model.WithdrawEntity;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.uis.dialogs.MyAlertDialogManages;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.ThreadManager;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {
    private Dialog dialog;

    TextView preTvTitle;

    RelativeLayout relative_audiovideo;

    /**
     * This list starts empty rather than null and is only ever refilled in place.
     */
    private List<ImFriendEntivity> mFriendEntivities = new ArrayList<>();
    private String TAG ="ChatGroupActivity";

    String content="";
    int i = 0;
    private ChatGroupRecyclerAdapter tbAdapter;
    private SendMessageHandler sendMessageHandler;
    private AnimatorSet set;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(final ImMessage imMessage) {
        Log.i("wgd0527", "onImMessageEvent: --1567--------------" + imMessage.toString());
        // Only messages with fromType 2 reach the group handling below. All others return early,
        // so initOwnerMsgTop, addOwnerTop and saveGroupFriendInfo never run for them. Of those,
        // only fromType 3 with type 8, 47 or 48 has any effect.
        if (imMessage.getFromType().intValue() != 2) {
            int messageType = imMessage.getMessageType();
            if (messageType != 33 && messageType != 23 && imMessage.getFromType().intValue() == 3) {
                if (messageType == 8) {
                    if (imMessage.getFromid().longValue() == destid) {
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        ThreadManager.getIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The array order matches the placeholders: belong_group_id first,
                                // then uid.
                                String[] strings = {destid+"","" + imMessage.getDestid()};
                                List<GroupFriendEntivity> fentivities = GroupFriendEntivity.find(GroupFriendEntivity.class,
                                        "belong_group_id=? and uid=?" , strings);
                                // When the referenced user is not yet stored as a member of this
                                // group, it is fetched by id, and that call is made on the UI
                                // thread.
                                if (fentivities== null || fentivities.size()<=0){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getUserById("" + imMessage.getDestid());
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else if (messageType == 47 || messageType == 48) {
                    // Both ids are compared as strings, so a null fromid becomes "null" and simply
                    // fails to match instead of throwing.
                    if (("" + destid).equals("" + imMessage.getFromid())) {
                        imMessage.setPayed(false);
                        // Any earlier notice dialog is dismissed before a new one is created, so
                        // at most one is showing at a time.
                        if (dialog != null) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                        dialog = MyAlertDialogManages.initShowNoticed(ChatGroupActivity.this, imMessage, null);
                    }
                }
            }
            return;
        }
        initOwnerMsgTop();
        addOwnerTop(imMessage);
        Log.i("info","聊天界面接收到消息11111=="+imMessage.toString());
        // Messages addressed to the current user are handled entirely in this switch and then
        // return. They never reach the destid filter or saveGroupFriendInfo.
        if (("" + imMessage.getDestid()).equals(ToolsUtils.getMyUserId())) {

            switch (imMessage.getMessageType()) {
                case 4: {
                    imMessage.setType(25);
                    messageFile(imMessage);
                }
                break;

                case 10:
                    break;

                case 16: {
                    imMessage.setType(5);
                    tblist.add(imMessage);
                    sendMessageHandler.sendEmptyMessage(4369);
                }
                break;

                case 27://设置群备注
                {
                    if (mGroupEntivity != null){
                        mGroupEntivity.setMarkName(imMessage.getContent());
                        mGroupEntivity.save();
                    }
                }
                break;

                case 32://撤回
                {
                    ThreadManager.getIO1_2().execute(new Runnable() {
                        @Override
                        public void run() {
                            String content = imMessage.getContent();
                            Log.i("wgd0527","content="+content);
                            WithdrawEntity withdrawEntity = new Gson().fromJson(content, WithdrawEntity.class);
                            // The first entry whose msgId matches is removed and the loop stops at
                            // once, so removing by index cannot skip or shift later matches. The
                            // withdraw notice itself is then appended on the UI thread, whether or
                            // not a match was found.
                            for (int i = 0; i < tblist.size(); i++) {
                                ImMessage message = tblist.get(i);
                                Log.i("wgd0527","撤回的id=="+message.getMsgId()+"---"+withdrawEntity.getMsgid());
                                if (message.getMsgId().equals(withdrawEntity.getMsgid())) {
                                    List<ImMessage> messages = ImMessage.find(ImMessage.class, "msg_id=?", message.getMsgId());
                                    if (messages != null && messages.size() > 0) {
                                        ImMessage message1 = messages.get(0);
                                        message1.save();
                                        message1.delete();//删除数据库对应数据
                                    }
                                    tblist.remove(i);
                                    // Only a withdrawn message addressed to this user with type 3
                                    // or 21 has its text put back into the input box. The text is
                                    // read from the "msgString" key of the withdrawMessage JSON.
                                    if (("" + message.getDestid()).equals(ToolsUtils.getMyUserId()) && (message.getType() == 3 || message.getType() == 21)) {
                                        JSONObject jsonObject = JSON.parseObject(withdrawEntity.getWithdrawMessage());
                                        mEditTextContent.setText(jsonObject.getString("msgString"));
                                    }
                                    break;
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tblist.add(imMessage);
                                    sendMessageHandler.sendEmptyMessage(4369);
                                }
                            });
                        }
                    });

                }
                break;

                case 55:

                    Log.i("info","聊天界面接收到消息==0010==");
                    Log.i("info","onMessage: ===55===="+imMessage.toString());
                    break;

                case 56:
                    // Any exception from the group lookup or the JSON parse is only printed. In
                    // that case the description is not saved and event 9008 is not posted.
                    try {

                        Log.i("info","onMessage: ===56===="+imMessage.toString());
                        ImGroupEntivity mGroupEntivity_mm = ImGroupEntivity.findById(ImGroupEntivity.class,imMessage.getFromid());
                        // The content is expected to be JSON carrying a "descriptions" field. The
                        // group is looked up by the message's fromid.
                        JSONObject object = JSON.parseObject(imMessage.getContent());
                        mGroupEntivity_mm.setDescriptions(object.getString("descriptions"));
                        mGroupEntivity_mm.save();

                        EventBus.getDefault().post(9008);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    tblist.add(imMessage);
                    // This is the only path here that signals the handler with 4368 instead of
                    // 4369.
                    sendMessageHandler.sendEmptyMessage(4368);
                    break;
            }
            return;
        }
        Log.i("info","聊天界面接收到消息==001==");
        // Beyond this point, only messages from the group currently open are handled. Everything
        // else is dropped without being saved.
        if (imMessage.getFromid().longValue() != destid) {
            Log.i("info","聊天界面接收到消息==002==");
            return;// 不是当前聊天窗口的消息不做处理
        }
        newUserNameUpdateMSG(imMessage);
        Log.i("info","聊天界面接收到消息==003==");
        switch (imMessage.getMessageType()) {
            case 2: {
                imMessage.setType(0);
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 3://图片
                imMessage.setType(2);

                tblist.add(imMessage);
                // The image URL is appended to imageList and the chat position is mapped to its
                // index in that list. For example, with 10 messages and 2 images already present,
                // the new message sits at position 10 and maps to image index 2. The list add must
                // come first so that tblist.size() - 1 points at this message.
                imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
                imagePosition.put(tblist.size() - 1, imageList.size() - 1);

                sendMessageHandler.sendEmptyMessage(4369);

                break;

            case 4:
                imMessage.setType(26);
                messageFile(imMessage);
                break;

            case 9:
                Log.i(TAG, "onImMessageEvent: getCreaterId=" + mGroupEntivity.getCreaterId() + "---myId=" + ToolsUtils.getMyUserId());
                ThreadManager.getIO1_2().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A removed member is shown in the chat unless the removed user is this
                        // user. In that case the notice is deleted instead of displayed.
                        if (mGroupEntivity != null && !("" + imMessage.getDestid()).equals("" + ToolsUtils.getMyUserId())) {
                            tblist.add(imMessage);
                            sendMessageHandler.sendEmptyMessage(4369);
                        } else {
                            imMessage.delete();
                        }
                        // The member list is rebuilt without the removed uid, and the matching
                        // group user is deleted along the way. clear and addAll refill the same
                        // list object that the adapter is handed again below.
                        List<ImFriendEntivity> remainingFriends = new ArrayList<>();
                        if (mFriendEntivities != null) {
                            for (int i = 0; i < mFriendEntivities.size(); i++) {
                                if (!("" + mFriendEntivities.get(i).getId()).equals("" + imMessage.getDestid())) {
                                    remainingFriends.add(mFriendEntivities.get(i));
                                } else {
                                    ToolsUtils.deleteGroupUser(mFriendEntivities.get(i), destid);
                                }
                            }
                        }
                        mFriendEntivities.clear();
                        mFriendEntivities.addAll(remainingFriends);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tbAdapter.setImFriendEntivity(mFriendEntivities);
                                tbAdapter.notifyDataSetChanged();
                                groupFriendsNumber();
                            }
                        });
                    }
                });
                break;

            case 24:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 34:

                String content = imMessage.getContent();

                MsgEntity msgEntity = new Gson().fromJson(content, MsgEntity.class);
                // The view type is 20 when msgCodes is non-empty or msg_data is present, and 22
                // otherwise.
                if (msgEntity.getMsgCodes() != null && !"".equals(msgEntity.getMsgCodes())) {
                    imMessage.setType(20);
                } else {

                    if (msgEntity.getMsg_data() != null) {
                        Log.i("faceBody", "onMessage: =====222=====03=====");
                        imMessage.setType(20);
                    } else {
                        imMessage.setType(22);
                    }
                }
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);


                break;

            case 40:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 76:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 89:
            {
                imMessage.setType(44);
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 168:
                Log.i("info","AUDIO_VIDEO_168: ========99999999999999999=====");
                break;

            case 16://语音

                imMessage.setType(4);
                Log.i("info","收到语音前size="+tblist.size());
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);

                break;

            case 17:
            {
                initRedKLMessage();
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 18:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 19:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 20:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 21:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 22:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 27:
                ThreadManager.getIO1_2().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mFriendEntivities!=null && mFriendEntivities.size()>0){
                            for (int i = 0; i<mFriendEntivities.size(); i++){
                                if (("" + mFriendEntivities.get(i).getId()).equals("" + imMessage.getDestid())){
                                    ImFriendEntivity friendEntivity = mFriendEntivities.get(i);
                                    friendEntivity.setMarkName(imMessage.getContent());
                                    mFriendEntivities.set(i,friendEntivity);
                                }
                            }

                            List<GroupFriendEntivity> mUserList = ToolsUtils.getGroupUserSss(mGroupEntivity.getId());
                            // The mark name is also written to each stored group user whose uid
                            // equals the message destid. This only happens when the in-memory
                            // member list is non-empty.
                            for (int i = 0,k = mUserList.size();i< k;i++){
                                GroupFriendEntivity mGroupUser = mUserList.get(i);
                                if (("" + imMessage.getDestid()).equals("" + mGroupUser.getUid())) {
                                    mGroupUser.setMarkName(imMessage.getContent());
                                    mGroupUser.save();
                                }
                            }
                        }
                        // The title shows the group name followed by the stored member count, for
                        // example "Team(12)" when 12 rows have belong_group_id equal to destid.
                        long userCount = GroupFriendEntivity.count(GroupFriendEntivity.class, "belong_group_id=?", "" + destid);
                        preTvTitle.setText(mGroupEntivity.getName() + "(" + userCount + ")");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tbAdapter.setImFriendEntivity(mFriendEntivities);
                                tbAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;

            case 28:
            {
                imMessage.setType(38);
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 29:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 30:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 31:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
            }
            break;

            case 32://撤回
                ThreadManager.getIO1_2().execute(new Runnable() {
                    @Override
                    public void run() {
                        String content = imMessage.getContent();
                        Log.i("wgd0527","content="+content);
                        WithdrawEntity withdrawEntity = new Gson().fromJson(content, WithdrawEntity.class);
                        for (int i = 0; i < tblist.size(); i++) {
                            ImMessage message = tblist.get(i);
                            Log.i("wgd0527","撤回的id=="+message.getMsgId()+"---"+withdrawEntity.getMsgid());
                            if (message.getMsgId().equals(withdrawEntity.getMsgid())) {
                                // Unlike the withdraw branch above, the entry leaves the list
                                // before its stored row is deleted, and no text is restored to the
                                // input box.
                                tblist.remove(i);
                                List<ImMessage> messages = ImMessage.find(ImMessage.class, "msg_id=?", message.getMsgId());
                                if (messages != null && messages.size() > 0) {
                                    ImMessage message1 = messages.get(0);
                                    message1.save();
                                    message1.delete();//删除数据库对应数据
                                }
                                break;
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tblist.add(imMessage);
                                sendMessageHandler.sendEmptyMessage(4369);
                            }
                        });
                    }
                });
                break;

            case 163:
                try {
                    imMessage.setType(39);
                    tblist.add(imMessage);
                    sendMessageHandler.sendEmptyMessage(4369);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 164:
            {
                imMessage.setType(38);
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);

            }
            break;

            case 165:
            case 166: {
                imMessage.setType(41);
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4369);
                // Both 165 and 166 also hide the audio/video bar.
                relative_audiovideo.setVisibility(View.GONE);

            }
            break;

            default:
                break;
        }
        // This runs for every message from the open group, including types with no case. It does
        // not run for messages that returned earlier.
        saveGroupFriendInfo(imMessage);

    }

    // Adds a file message and downloads the file when it is not stored locally yet.
    private void messageFile(ImMessage imMessage) {
        // When the content parses to null, the message is still added and refreshed, but no
        // download is attempted.
        String content = imMessage.getContent();
        FileMsgEntivity fileMsgEntivity = new Gson().fromJson(content, FileMsgEntivity.class);
        tblist.add(imMessage);
        if (fileMsgEntivity != null){
            String fileUrl  = fileMsgEntivity.getFileUrl();
            if (!ToolsUtils.isExsite(fileUrl)){
                ThreadManager.getIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the download or the database update throws, the exception is
                            // swallowed and the message keeps its original content.
                            String url = HttpAssist.fileDown(fileUrl,1314,imMessage.getMsgId());
                            fileMsgEntivity.setFilished(true);
                            fileMsgEntivity.setFileUrl(url);
                            String contents = new Gson().toJson(fileMsgEntivity);
                            // Both the stored row and the in-memory message receive the new path
                            // and content, so the list and the database agree after the refresh.
                            List<ImMessage> messages = ImMessage.find(ImMessage.class,"msg_id = ?",imMessage.getMsgId());
                            if (messages != null && messages.size()>0){
                                messages.get(0).setFilePath(url);
                                messages.get(0).setContent(contents);
                                messages.get(0).save();

                            }
                            imMessage.setFilePath(url);
                            imMessage.setContent(contents);
                            sendMessageHandler.sendEmptyMessage(4369);
                        } catch (Exception e) {

                        }
                    }
                });
            }else {
                // A file already present locally is marked finished right away, without touching
                // the database.
                fileMsgEntivity.setFilished(true);
                imMessage.setContent(new Gson().toJson(fileMsgEntivity,FileMsgEntivity.class));
            }
        }
        // The list is refreshed at once in every case. After a successful download it is refreshed
        // a second time from the worker thread.
        sendMessageHandler.sendEmptyMessage(4369);
    }
}
