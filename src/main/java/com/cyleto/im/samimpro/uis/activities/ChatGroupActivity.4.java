package com.cyleto.im.samimpro.uis.activities;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.RedPacketEntivity;
import com.cyleto.im.samimpro.entities.RedPacketHistoryEntivity;
import com.cyleto.im.samimpro.entities.RedPacketUserEntivity;
import com.cyleto.im.samimpro.entities.SearchUserEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.uis.beans.SessionBean;
import com.cyleto.im.samimpro.uis.dialogs.MyAlertDialogManages;
import com.cyleto.im.samimpro.utils.KeyBoardUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.ThreadManager;
import com.yuyh.library.utils.toast.ToastUtils;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Group chat screen. It handles head-image clicks and long presses from the adapter, watches the
 * input text to swap the send button and open the @ picker, and watches layout changes to detect
 * the keyboard.
 */
public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {
    private List<ImFriendEntivity> mFriendEntivities = new ArrayList<>();
    private long id;

    private ChatGroupRecyclerAdapter tbAdapter;
    private PullToRefreshRecyclerView myList;
    private String friendname;
    private String TAG = "ChatGroupActivity";
    private List<Long> friendids = new ArrayList<>();

    LinearLayout linear_bottom_kl;
    TextView preTvTitle;
    RelativeLayout relative_level_all;
    LinearLayout tongbao_utils;
    TextView txt_kl_content;
    TextView txt_nospick;

    private PGService mPgService;

    /**
     * 获取群列表成员
     */
    public void groupFriendsNumber() {
        // The count comes from locally cached member rows for this group, so the title shows a
        // count only when the cache is non-empty. The server response in getGroupMember later
        // replaces it with the fetched size.
        long counts = GroupFriendEntivity.count(GroupFriendEntivity.class, "belong_group_id=?", new String[]{"" + destid});
        getGroupMember(destid, fromid);
        if (counts != 0 && mGroupEntivity != null) {
            preTvTitle.setText(mGroupEntivity.getName() + "(" + counts + ")");
        }
        
    }

    /**
     * 获取群里设置的是否被禁言
     */
    private void getMySpickState() {
        try {
            mGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, destid);
            if(mGroupEntivity!=null) {
                // Group-wide silence applies to everyone whose group role is not 1. In that branch
                // the return skips the per-user silence timestamp check below.
                if (TextUtils.equals("1", mGroupEntivity.getIsSilence()) && 1 != ToolsUtils.getGroupRole("" + destid)) {
                    txt_nospick.setVisibility(View.VISIBLE);
                    tongbao_utils.setVisibility(View.GONE);
                    state = 0;
                    bqmmKeyboard.setVisibility(View.GONE);
                    emoji.setImageResource(R.mipmap.emoji);
                    KeyBoardUtils.hideKeyBoard(this, mEditTextContent);
                    return;
                } else {
                    txt_nospick.setVisibility(View.GONE);
                    tongbao_utils.setVisibility(View.VISIBLE);
                }
            }
            if (mGroupEntivity.getSilence() != null && !TextUtils.isEmpty(mGroupEntivity.getSilence())) {
                // getSilence holds epoch millis until which this user may not send. A time still
                // in the future hides the tools and closes the emoji keyboard. A value that fails
                // to parse is caught below and leaves the views unchanged.
                long silence = Long.parseLong(mGroupEntivity.getSilence());
                Log.i(TAG, "getMySpickState: =======01=========mGroupEntivity.getSilence()==========" + mGroupEntivity.getSilence());
                Log.i(TAG, "getMySpickState: ========02========System.currentTimeMillis()==========" + System.currentTimeMillis());
                if (silence > System.currentTimeMillis()) {
                    txt_nospick.setVisibility(View.VISIBLE);
                    tongbao_utils.setVisibility(View.GONE);
                    state = 0;
                    bqmmKeyboard.setVisibility(View.GONE);
                    emoji.setImageResource(R.mipmap.emoji);
                    KeyBoardUtils.hideKeyBoard(this, mEditTextContent);
                } else {
                    txt_nospick.setVisibility(View.GONE);
                    tongbao_utils.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when the silence time is still in the future, after closing the emoji
     * keyboard. Returns true otherwise, including when parsing throws.
     */
    private boolean getMyNoSpickState() {

        try {
            Log.i(TAG, "getMySpickState: ================mGroupEntivity.getSilence()==========" + mGroupEntivity.getSilence());
            Log.i(TAG, "getMySpickState: ================System.currentTimeMillis()==========" + System.currentTimeMillis());
            if (mGroupEntivity != null && mGroupEntivity.getSilence() != null && !TextUtils.isEmpty(mGroupEntivity.getSilence()) && Long.parseLong(mGroupEntivity.getSilence()) > System.currentTimeMillis()) {
                state = 0;
                bqmmKeyboard.setVisibility(View.GONE);
                emoji.setImageResource(R.mipmap.emoji);
                KeyBoardUtils.hideKeyBoard(this, mEditTextContent);
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 获取群的等级
     */
    private void getGroupLevelState() {
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    // The database read runs on the IO thread. View changes are posted back to the
                    // UI thread.
                    final ImGroupEntivity mImGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, destid);
                    ChatGroupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The level banner shows only when level parses above 0 and expire
                            // (epoch millis) is at or before now. A missing, empty or zero level
                            // hides it.
                            if (mImGroupEntivity != null && mImGroupEntivity.getLevel() != null && !TextUtils.isEmpty(mImGroupEntivity.getLevel()) && Integer.parseInt(mImGroupEntivity.getLevel()) > 0 && Long.parseLong(mImGroupEntivity.getExpire()) <= System.currentTimeMillis()) {
                                relative_level_all.setVisibility(View.VISIBLE);
                                state = 0;
                                bqmmKeyboard.setVisibility(View.GONE);
                                emoji.setImageResource(R.mipmap.emoji);
                                KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                            } else {
                                relative_level_all.setVisibility(View.GONE);
                            }

                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Fetch group members from the server. The list is saved on the UI thread and the title shows
     * the fetched size.
     */
    private void getGroupMember( final long groupId, String myId) {
        mPgService.getGroupMember(groupId + "",myId)
                .subscribe(new AbsAPICallback<SearchUserEntity>() {
                    @Override
                    public void onNext(final SearchUserEntity friendEntivity) {
                        Log.i("ChatGroupActivity", "查询到的群成员==" + (friendEntivity != null ? friendEntivity.getInfo() : null));
                        ThreadManager.getIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (friendEntivity != null && friendEntivity.getInfo() != null && friendEntivity.getInfo().size() != 0) {
                                    final List mFriendEntivities = friendEntivity.getInfo();
                                    ChatGroupActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToolsUtils.saveGroupUserS(mFriendEntivities, groupId);
                                            if (mGroupEntivity != null) {
                                                preTvTitle.setText(mGroupEntivity.getName() + "(" + mFriendEntivities.size() + ")");
                                                Log.i(TAG, "run: ----------群成员==" + new Gson().toJson(friendEntivity));
                                            }

                                        }
                                    });
                                    getMyNoSpickState();

                                } else {
                                    // A null response or an empty member list closes the chat.
                                    ChatGroupActivity.this.finish();
                                }
                            }
                        });
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                    }
                });
    }

    /**
     * 红包领取记录
     * 根据红包id查询出来红包领取记录，用于判断是否已经领取过
     */
    public void getRedPacketHistory(final String uId, final ImMessage imMessage) {
        // The offline check comes before showProgress, so no progress indicator is left showing.
        // Once the request is made, both callbacks hide it.
        if (!ToolsUtils.currentNetState(this)) {
            showToast(getResources().getString(R.string.net_error));
            return;
        }
        showProgress(getResources().getString(R.string.now_open));
        mPgService.getRedPacketHistory(uId, ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        new ToastUtils().showSingleToast(ex.getDisplayMessage());
                        hideProgress();
                    }

                    @Override
                    public void onNext(RedPacketHistoryEntivity redPacketHistoryEntivity) {
                        hideProgress();
                        // A missing response, missing packet or empty limituser means no
                        // restriction, so the normal claim checks run.
                        if (redPacketHistoryEntivity == null || redPacketHistoryEntivity.getRedPacket() == null || TextUtils.isEmpty(redPacketHistoryEntivity.getRedPacket().getLimituser())) {
                            gotoreddetail(redPacketHistoryEntivity, uId, imMessage);
                        } else {
                            // limituser is a JSON array of user id strings, e.g. ["12","34"]. The
                            // current user may claim only if their id equals one entry exactly as
                            // a string.
                            List<String> tag = new Gson().fromJson(redPacketHistoryEntivity.getRedPacket().getLimituser(), new TypeToken<List<String>>() {
                            }.getType());
                            boolean isgoon = false;
                            if (tag != null && tag.size() > 0) {
                                for (int i = 0; i < tag.size(); i++) {
                                    if (TextUtils.equals(ToolsUtils.getMyUserId(), tag.get(i))) {
                                        isgoon = true;
                                    }
                                }
                            }
                            if (isgoon) {
                                gotoreddetail(redPacketHistoryEntivity, uId, imMessage);
                            } else {
                                ToolsUtils.showToast(ChatGroupActivity.this, "该红包已设置限定领取人，您无权限领取！");
                                // Users left out of the limit list are sent to the details screen
                                // with type 1 instead of the open flow.
                                Intent intent = new Intent(ChatGroupActivity.this, RedPackageDetailsActivity.class);
                                intent.putExtra("redPacketId", redPacketHistoryEntivity);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                        }

                    }
                });
    }

    /**
     * Checks run in a fixed order, and the first match wins. Status "3" or no packet shows the
     * expired toast and the details. A count equal to the number of history entries means fully
     * claimed and shows the details. The current user found in the history shows the details. Only
     * after all of these does the packet open.
     */
    private void gotoreddetail(final RedPacketHistoryEntivity redPacketHistoryEntivity, final String uId, ImMessage imMessage) {
        RedPacketEntivity mRedPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
        if (redPacketHistoryEntivity.getRedPacket() == null || "3".equals(redPacketHistoryEntivity.getRedPacket().getStatus())) {
            showToast(getResources().getString(R.string.red_package_already_overtime));
            Bundle bundle = new Bundle();
            bundle.putSerializable("redPacketId", redPacketHistoryEntivity);
            bundle.putInt("type", 1);
            startActivity(RedPackageDetailsActivity.class, bundle);
        } else {
            // This is a string comparison. For example, a redPacketCount of "5" and 5 history
            // entries gives "5".equals("5"), so the packet counts as fully claimed.
            if (redPacketHistoryEntivity.getRedPacket().getRedPacketCount().equals("" + redPacketHistoryEntivity.getRedPacketHistory().size())) {//领取完了
                Bundle bundle = new Bundle();
                bundle.putSerializable("redPacketId", redPacketHistoryEntivity);
                bundle.putInt("type", 1);
                startActivity(RedPackageDetailsActivity.class, bundle);

            } else {
                if (redPacketHistoryEntivity.getRedPacketHistory() != null && redPacketHistoryEntivity.getRedPacketHistory().size() != 0) {
                    for (int i = 0; i < redPacketHistoryEntivity.getRedPacketHistory().size(); i++) {
                        if (((RedPacketUserEntivity) redPacketHistoryEntivity.getRedPacketHistory().get(i)).getUserId().equals("" + ToolsUtils.getMyUserId())) {//已经领取过了
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("redPacketId", redPacketHistoryEntivity);
                            bundle.putInt("type", 1);
                            startActivity(RedPackageDetailsActivity.class, bundle);
                            return;
                        }
                    }
                    // Red packet type "3", read from the message content, shows the bottom command
                    // bar instead of the open dialog. The message is kept in mredPacketImMessage.
                    // A null or empty command falls back to the gx_facai string.
                    if (mRedPacketEntivity != null && "3".equals(mRedPacketEntivity.getRedPacketType())) {
                        mredPacketImMessage = imMessage;
                        String command = "";
                        if (mRedPacketEntivity.getCommand() != null && !"".equals(mRedPacketEntivity.getCommand()))
                            command = mRedPacketEntivity.getCommand();
                        else command = getResources().getString(R.string.gx_facai);
                        txt_kl_content.setText(command);
                        linear_bottom_kl.setVisibility(View.VISIBLE);
                    } else {
                        redDialog = MyAlertDialogManages.initShowRedPacket(ChatGroupActivity.this, redPacketHistoryEntivity.getRedPacket().getHeadUrl(), redPacketHistoryEntivity.getRedPacket().getName(), redPacketHistoryEntivity.getRedPacket().getRedPacketContent(), redPacketHistoryEntivity.getRedPacket().getRedPacketType(), new MyAlertDialogManages.OnAlertOkImage() {
                            @Override
                            public void onOkImageClick(ImageView openButton) {
                                ToolsUtils.startAnimal(openButton);
                                openRedPacket(uId);

                            }
                        });
                    }


                } else {//无人领取过
                    // Same branching as above, for a packet that nobody has claimed yet.
                    if (mRedPacketEntivity != null && "3".equals(mRedPacketEntivity.getRedPacketType())) {
                        mredPacketImMessage = imMessage;
                        String command = "";
                        if (mRedPacketEntivity.getCommand() != null && !"".equals(mRedPacketEntivity.getCommand()))
                            command = mRedPacketEntivity.getCommand();
                        else
                            command = getResources().getString(R.string.gx_facai);
                        txt_kl_content.setText(command);
                        linear_bottom_kl.setVisibility(View.VISIBLE);
                    } else {
                        redDialog = MyAlertDialogManages.initShowRedPacket(ChatGroupActivity.this, redPacketHistoryEntivity.getRedPacket().getHeadUrl(), redPacketHistoryEntivity.getRedPacket().getName(), redPacketHistoryEntivity.getRedPacket().getRedPacketContent(), redPacketHistoryEntivity.getRedPacket().getRedPacketType(), new MyAlertDialogManages.OnAlertOkImage() {
                            @Override
                            public void onOkImageClick(ImageView openButton) {
                                ToolsUtils.startAnimal(openButton);
                                openRedPacket(uId);

                            }
                        });
                    }
                }
            }
        }
    }

    private ImMessage mredPacketImMessage;

    private Dialog redDialog;

    private String redPackageId;
    /**
     * 开红包
     */
    public void openRedPacket(final String uId) {
        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        mPgService.openRedPacket(uId, ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        int code = ex.getCode();
                        if (redDialog != null) {
                            redDialog.dismiss();
                        }
                        // Code 3 shows red_is_old and closes the command flow through
                        // initRedKLOpenFns. Code 4 only posts message 99. Any other code shows
                        // open_fail. The dialog is dismissed in every case.
                        if (code == 3) {
                            ToolsUtils.showToast(ChatGroupActivity.this, getResources().getString(R.string.red_is_old));
                            initRedKLOpenFns(uId);
                            handler.sendEmptyMessageDelayed(99, 10);
                        } else if (code == 4) {
                            handler.sendEmptyMessageDelayed(99, 10);
                        } else {
                            ToolsUtils.showToast(ChatGroupActivity.this, getResources().getString(R.string.open_fail));
                        }

                    }

                    @Override
                    public void onNext(String resultMessage01) {
                        if (redDialog != null) {
                            redDialog.dismiss();
                        }
                        // On success the id is recorded and the rain animation starts. Message 99
                        // follows 2000 ms later, compared with 10 ms on the error paths.
                        redPackageId = uId;
                        initRedKLOpenFns(uId);
                        doRainRed();
                        handler.sendEmptyMessageDelayed(99, 2000);
                    }
                });
    }



    /**
     * 清空聊天数据
     */
    private void clearMessage() {
        ThreadManager.getIOU().execute(new Runnable() {
            @Override
            public void run() {
                // The matching row with uniqueness "__" is kept, and only its unread count is
                // reset to 0. Session beans for this group are deleted.
                List<MessageEntivity> mMessageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness =?", fromid, destid + "", "__");
                if (mMessageEntivities.size() > 0) {
                    MessageEntivity mEntivity = mMessageEntivities.get(0);
                    mEntivity.setMessageNum(0L);
                    MessageEntivity.save(mEntivity);
                }
                List<SessionBean> sessionBeanList = SessionBean.find(SessionBean.class, "save_uid=? and from_id=?", ToolsUtils.getMyUserId(), destid + "");
                if (sessionBeanList != null && sessionBeanList.size() > 0) {
                    for (int i = 0; i < sessionBeanList.size(); i++) {
                        sessionBeanList.get(i).delete();
                    }
                }
                // This posts an Integer, so onClearEvent, which takes a String, does not receive
                // it.
                EventBus.getDefault().post(1003);
            }
        });

    }


    /**
     * Control events arrive as string codes on the main thread. "1104" clears both message lists
     * and turns off pull refresh, "1112" closes, "1114" stores destid in App, and "11101" and
     * "11102" show or hide the speaker button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearEvent(String event) {
        if (event.equals("1104")) {  //清空聊天
            try {

                pagelist.clear();
                tblist.clear();
                myList.setPullRefreshEnabled(false);
                tbAdapter.notifyDataSetChanged();
                showToast(getString(R.string.chat_history_clean_success));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.equals("1112")) {
            finish();
        } else if (event.equals("1114")) {
            App.destid = destid;
        } else if (event.equals("11101")) {
            speakerBt.setVisibility(View.VISIBLE);
            speakerBt.setEnabled(true);
        } else if (event.equals("11102")) {
            try {
                speakerBt.setVisibility(View.GONE);
                speakerBt.setEnabled(false);
                // Hiding the speaker also stops any voice clip that is playing.
                tbAdapter.stopPlayVoice(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    int loadDataBZ = 0;
    int i = 0;

    /**
     * Load older messages on a background thread, using ftime as the reference time.
     */
    @Override
    protected void loadRecords() {

        Log.i("wgd0626", "headImageClick: =================================0001=========================");
        String temptime = "";
        if (tblist != null && tblist.size() > 0) {
            temptime = tblist.get(0).getSendTime() + "";
        } else {
            temptime = System.currentTimeMillis() + "";
        }
        Log.i("wgd0621", "pulltoLoadmore: =====================================loadDataBZ====" + loadDataBZ);
        // On the first two calls (loadDataBZ 0 and 1) the current time replaces the oldest
        // message's time. From the third call on, the send time of tblist.get(0) is used.
        // loadDataBZ only increases.
        switch (loadDataBZ) {
            case 0:
                temptime = System.currentTimeMillis() + "";
                break;
            case 1:
                temptime =System.currentTimeMillis() + "";
                Log.i("wgd0621", "pulltoLoadmore: =================1111====================time====" + temptime);
                break;
        }
        loadDataBZ = loadDataBZ + 1;
        final String ftime = temptime;
        
        ThreadManager.getIOU().execute(new Runnable() {
            @Override
            public void run() {
                loadmoreMessage(ftime, false);

            }
        });
    }

    @Override
    public void headImageClick(int position, int view) {
        Bundle bundle = new Bundle();
        Long userid;
        if (view == 0) {
            // A message whose destid is the group came from another member, so fromid is that
            // member. view 0 means the other side's head image; any other value opens the current
            // user's own details.
            if (tblist.get(position).getDestid() == destid) {
                userid = tblist.get(position).getFromid();
            } else {
                userid = tblist.get(position).getDestid();
            }
        } else {
            userid = Long.parseLong(ToolsUtils.getMyUserId());
        }
        bundle.putLong("id", userid);
        // User id 21500 opens the details screen with type 6; all others use type 3.
        if (userid == 21500) {
            bundle.putInt("type", 6);
        } else {
            bundle.putInt("type", 3);
        }
        startActivityForResult(FriendDetailActivity.class, 1008, bundle);
    }

    @Override
    public void headImageLongClick(int position, int view) {
        try {
            if (view == 0) {
                ImMessage mImMessage = tblist.get(position);
                friendname = mImMessage.getFromname();
                Long userid;
                if (tblist.get(position).getDestid() == destid) {
                    userid = tblist.get(position).getFromid();
                } else {
                    userid = tblist.get(position).getDestid();
                }
                // Every long press adds the id, so the same user can appear more than once.
                friendids.add(userid);
                String mEntityName = "" + mImMessage.getDestid();
                // Falls back to the destid text when the sender name is null or empty.
                if (friendname != null && !"".equals(friendname))
                    mEntityName = friendname;
                mEditTextContent.append("@" + mEntityName + " ");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            mess_iv.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        } else {
            mess_iv.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.GONE);
        }
        String text = mEditTextContent.getText().toString();
        if (text != null && text.length() > 0 && text.contains("@")) {
            // The picker opens only when "@" is the last character, meaning it was just typed. An
            // "@" earlier in the text does nothing, and the "@name " text added by a long press
            // ends in a space, so it does not reopen the picker.
            if (text.lastIndexOf("@") == text.length() - 1) {
                Bundle mBundle = new Bundle();
                mBundle.putString("tags", "@");
                // The group id sent to the picker comes from the field id, not destid.
                mBundle.putString("groupId", id + "");
                startActivityForResult(SelecteATFriendActivity.class, 1212, mBundle);
            }


        }
    }

    private int screenHeight;
    /**
     * Static, so the value is shared by every instance of this screen.
     */
    private static int firstTag = -1;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The keyboard counts as open when the view bottom is more than a quarter of screenHeight
        // above the screen bottom. For example, with screenHeight 2000 and bottom 1400, the gap is
        // 600, which is more than 500. It also counts as open when the emoji panel or tbbv is
        // visible.
        if (screenHeight / 4 < screenHeight - bottom || bqmmKeyboard.getVisibility() == View.VISIBLE || tbbv.getVisibility() == View.VISIBLE) {//这里就是说明出现键盘

            Log.i("info", "弹出键盘");
            if (tblist.size() > 0 && firstTag != -1) {
                Log.i("info", "执行了这里");
            }

        }
    }
}
