package com.cyleto.im.samimpro.uis.activities;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.dongtu.store.DongtuStore;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.AAentivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.PayString;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupOwnerRecyclerAdapter;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.uis.dialogs.MyAlertDialogManages;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.base.PullToRefreshView;
import com.cyleto.im.samimpro.utils.ContentUtils;
import com.cyleto.im.samimpro.utils.PlayerManager;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.ActivityUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mabeijianxi.camera.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Group chat screen.
 */
public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {
    private UserEntivity userEntivity;
    private PullToRefreshRecyclerView myList;
    private PGService mPgService;
    private DongtuStore bqmm;
    private long id;
    private boolean isspeakerphone;
    private SendMessageHandler sendMessageHandler;
    private int screenHeight;
    private PlayerManager playerManager;
    private static int firstTag = -1;
    private static View v;
    private static int visibPosition;
    private List<ImFriendEntivity> mFriendEntivities = new ArrayList<>();
    private static WrapContentLinearLayoutManager wcLinearLayoutManger;
    private ChatGroupOwnerRecyclerAdapter chatGroupOwnerRecyclerAdapter;
    LinearLayout linear_bottom_kl;
    private ImMessage msgPos;
    RelativeLayout rl_down;
    RelativeLayout rl_top;
    private ChatGroupRecyclerAdapter tbAdapter;
    TextView txt_kl_content;
    private List<ImMessage> ownerMessage = new ArrayList<>();
    private boolean isShowTop = false;
    private List<ImMessage> addMessage = new ArrayList<>();
    private boolean isPubRefresh = false;
    int loadDataBZ = 0;
    int i = 0;
    int isLoadNum = 0;

    /**
     * Orders messages oldest first by send time. If reading a send time throws, that side is
     * compared as 0.
     */
    public final static class ComparatorValuesA implements Comparator<ImMessage> {
        public int compare(ImMessage first, ImMessage second) {
            long user1 = 0;
            long user2 = 0;
            try {
                user1 = first.getSendTime();
                user2 = second.getSendTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (user1 < user2) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Fetches one group member and adds it to the in-memory member list. It also saves the member
     * under this group's id and refreshes the adapter and member count. Errors are ignored, so a
     * failed lookup leaves the list unchanged. The synchronized lock covers only issuing the
     * request, not the later onNext.
     */
    private synchronized void getUserById(String getFromId) {
        String sessionAssress = ToolsUtils.getMyUserId();
        mPgService.getUserById(sessionAssress, getFromId).subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
            }

            @Override
            public void onNext(ImFriendEntivity friendEntivity) {
                if (mFriendEntivities == null) {
                    mFriendEntivities = new ArrayList<ImFriendEntivity>();
                }
                mFriendEntivities.add(friendEntivity);
                ToolsUtils.saveGroupUser(friendEntivity, mGroupEntivity.getId());
                tbAdapter.setImFriendEntivity(mFriendEntivities);
                tbAdapter.notifyDataSetChanged();
                groupFriendsNumber();
            }

        });
    }

    @Override
    protected void onDestroy() {
        // The static fields reset below outlive this instance. A View held statically keeps this
        // activity's context reachable, so they are cleared here.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wcLinearLayoutManger = null;
        sendMessageHandler.removeCallbacksAndMessages(null);
        if (myList.refreshHeader != null && myList.refreshHeader.animator != null) {
            myList.refreshHeader.animator.cancel();
        }
        // -1 marks that no conversation is currently open.
        App.destid = -1L;
        if (MyAlertDialogManages.dlg != null) {
            MyAlertDialogManages.dlg.dismiss();
            MyAlertDialogManages.dlg = null;
        }

        firstTag = -1;
        v = null;
        myList.setheadNull();
        myList.removeAllHeaderViews();
        myList.removeAllFooterViews();
        EventBus.getDefault().post("1113");
        if (null != playerManager) {
            playerManager.stop();
        }
        if (null != bqmm) {
            DongtuStore.destroy();
        }
        // Clears the open-group marker only if it still names this group, so another group opened
        // in the meantime keeps its id.
        if (TextUtils.equals("" + id, ToolsUtils.openGroupId)) {
            ToolsUtils.openGroupId = "";
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // DongtuStore is released on every pause as well as on destroy, and playback stops
        // whenever the screen leaves the foreground.
        if (null != bqmm) {
            DongtuStore.destroy();
        }
        PlayerManager.getManager().stop();
        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().post("1110");
        clearMessage();
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPaystring(PayString payString) {
        // Marks the paid message in both the database (first row with that msg_id) and the
        // in-memory list, so the bubble updates without a reload.
        if (payString != null) {
            List<ImMessage> temDatas = ImMessage.find(ImMessage.class, "msg_id=?", payString.getMsgid());
            if (temDatas.size() > 0) {
                temDatas.get(0).setPayed(true);
                temDatas.get(0).save();
            }
            for (int i = 0; i < tblist.size(); i++) {
                if (tblist.get(i).getMsgId().equals(payString.getMsgid())) {
                    tblist.get(i).setPayed(true);
                    tbAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 群AA收款
     */
    @Override
    protected void sendAAcollection(String type, String depositId, String amount, String note) {
        // On failure the server's message is read as JSON and its data.info is shown. Any parse
        // failure is only logged and no toast appears.
        mPgService.aaTrans(type, destid + "", "2", amount, depositId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<AAentivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                try {
                    JSONObject jsonObject = JSONObject.parseObject(ex.getDisplayMessage());
                    String info = jsonObject.getJSONObject("data").getString("info");
                    showToast(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(AAentivity aAentivity) {
                hideProgress();

                // On success the server reply is sent as a chat message. Its content is the reply
                // serialized with Gson.
                setSocket();
                Gson gson = new Gson();
                String contents = gson.toJson(aAentivity);
                // Msg id is "2-destid-fromid-millis" and uniqueness is "fromid__destid". For
                // example, destid 77, fromid 12 and millis 5000 give "2-77-12-5000" and "12__77".
                // Uniqueness must match the key loadmoreMessage queries by.
                ImMessage tb = getTbub(0, 1, 0, 33, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, contents, 40, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "__" + destid, 0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                // The message is added to the list before the socket send, so it shows even while
                // sending is still pending.
                tblist.add(tb);
                sendMessageHandler.sendEmptyMessage(4368);
                socketSend(tb, null, 0, 0);
            }
        });
    }

    @Override
    protected void findView() {
        super.findView();
        pullList.setSlideView(new PullToRefreshView(this).getSlideView(1));
        myList = findViewById(R.id.pulltorefreshrecyclerview);
        activityRootView.addOnLayoutChangeListener(this);
        screenHeight = ContentUtils.getScreenHeight(this);
        playerManager = PlayerManager.getManager();
        speakerBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeakerphoneOn(isspeakerphone);
            }
        });

        myList.setLoadingMoreEnabled(false);
        myList.setPullRefreshEnabled(true);
        myList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh asks the server for history before the oldest loaded message,
                // which is index 0. An empty id is sent when nothing is loaded yet.
                isPubRefresh = true;
                String timemsgid = "";
                if (tblist != null && tblist.size() > 0) {
                    timemsgid = tblist.get(0).getMsgId();
                }

                getCloudMessage(timemsgid);
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    /**
     * The click handler passes the current flag, and each call inverts it, so taps alternate. True
     * switches to speaker and stores false, so the next tap goes to the earpiece.
     */
    private void setSpeakerphoneOn(boolean on) {
        if (on) {
            playerManager.changeToSpeakerMode();
            speakerBt.setImageDrawable(getResources().getDrawable(R.drawable.speaker_phone));
            isspeakerphone = false;
        } else {
            Log.i("info", "听筒切换");
            playerManager.changeToEarpieceMode();
            speakerBt.setImageDrawable(getResources().getDrawable(R.drawable.speaker_nomarl));
            isspeakerphone = true;
        }
    }

    private void loadmoreMessage(String time2, boolean modify) {
        isLoadNum++;
        isDown = true;
        if (null != pagelist) {
            pagelist.clear();
        }
        // Loads up to 20 of this conversation's messages sent before time2. The query returns
        // newest first so the page is the 20 closest to time2.
        pagelist = ImMessage.find(ImMessage.class, "uniqueness=? and send_time<?", new String[]{fromid + "__" + destid, time2}, "", "send_time desc", "0," + 20);
        final List<ImMessage> sortimages = (null == pagelist) ? new ArrayList<ImMessage>() : pagelist;
        // When pagelist is not null, sortimages is the same list. Sorting therefore reorders
        // pagelist in place to oldest first before it is inserted.
        Collections.sort(sortimages, new ComparatorValuesA());

        position = pagelist.size();
        Log.i("wgd0701", "run: ===========================002=========================loadDataBZ========" + loadDataBZ);
        Log.i("wgd0701", "loadmoreMessage: ========================pagelist.size()=====================" + pagelist.size());
        if (pagelist.size() > 0) {
            // loadDataBZ selects how the page joins tblist. 1 appends it and then fetches from the
            // cloud. 2 replaces the list. Any other value prepends it as older history.
            if (1 == loadDataBZ) {

                tblist.addAll(pagelist);
                initLoadMessageContentLogic(pagelist);


            } else if (2 == loadDataBZ) {
                Log.i("wgd0621", "loadIMmessage: ===========01==========02==========tblist.size()=" + tblist.size());
                tblist.clear();
                tblist.addAll(pagelist);
                Log.i("wgd0621", "loadIMmessage: =====================02==========tblist.size()=" + tblist.size());
                initLoadMessageContentLogic(pagelist);

            } else {
                initLoadMessageLogic(pagelist);
            }
        } else {
            // No older local messages. The image index and scroll state are still rebuilt.
            page--;
            initLoadMessageContentLogic(pagelist);
        }

        hideProgressNotLine();
    }

    private void initLoadMessageLogic(List<ImMessage> mList) {
        tblist.addAll(0, mList);
        initLoadMessageContentLogic(mList);

    }

    /**
     * Rebuilds the image index over the whole tblist, not just the new page. imagePosition maps a
     * list position to an index in imageList. For example, types [1,3,2,1,3] give imageList size 3
     * and imagePosition {1:0, 2:1, 4:2}.
     */
    private void initLoadMessageContentLogic(List<ImMessage> mList) {

        if (null != imageList) {
            imageList.clear();
        }
        if (null != imagePosition) {
            imagePosition.clear();
        }
        int imgPosition = 0;
        int i = 0;

        for (ImMessage msg : tblist) {
            if (msg.getType() == 3) {
                // Type 3 prefers the local file path and falls back to content. Type 2 uses the
                // file URL.
                if (msg.getFilePath() != null && !StringUtils.isEmpty(msg.getFilePath())) {
                    imageList.add(msg.getFilePath());
                } else {
                    imageList.add(msg.getContent());
                }
                imagePosition.put(i, imgPosition);
                imgPosition++;

            } else if (msg.getType() == 2) {
                imageList.add(msg.getFileUrl());
                imagePosition.put(i, imgPosition);
                imgPosition++;

            }
            i++;
        }
        tbAdapter.setImageList(imageList);
        tbAdapter.setImagePosition(imagePosition);

        // Records the first visible item and its view before the list is scrolled below.
        if (null != wcLinearLayoutManger) {
            visibPosition = wcLinearLayoutManger.findFirstVisibleItemPosition();
            v = myList.getChildAt(visibPosition);
        }

        Log.i("wgd0701", "getCloudMessage: ===============================0005=====================" + System.currentTimeMillis());
        if (1 == loadDataBZ) {
            getCloudMessage("");
        }


        // A pending jump to msgPos takes over the default scroll-to-latest. The search keeps the
        // last match.
        if (msgPos != null && 1 != loadDataBZ) {

            int pos = -1;
            if (tblist != null && tblist.size() > 0) {
                for (int i1 = 0; i1 < tblist.size(); i1++) {
                    if (TextUtils.equals(tblist.get(i1).getMsgId(), msgPos.getMsgId())) {
                        Log.i("fanhui", "pos111111:" + i1);
                        pos = i1;
                    }
                }
                Log.i("wgd0621", "pos2222222:" + pos);
                // If the message is not loaded yet and this page brought messages, loadRecords is
                // called again. An empty page ends the search by dropping msgPos.
                if (-1 == pos) {
                    if (mList != null && mList.size() > 0) {
                        loadRecords();
                    } else {
                        msgPos = null;
                    }
                } else {
                    try {
                        int fpos = pos;
                        // Scrolls after a 100 ms delay rather than immediately. The loading flags
                        // are cleared only once the jump has run.
                        myList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("wgd0621", "getCloudMessage: =============005====fpos=" + fpos + "==========" + System.currentTimeMillis());
                                myList.scrollToPosition(fpos);
                                msgPos = null;
                                isPubRefresh = false;
                                isDown = false;
                            }
                        }, 100);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {

            // scroll the list to the latest message
            sendMessageHandler.sendEmptyMessage(273);


        }


        pullList.setPull();
        myList.setPullRefreshEnabled(true);
        page--;


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.right://群成员管理
                Bundle bundle = new Bundle();
                bundle.putSerializable("groupSeri", mGroupEntivity);
                bundle.putLong("groupid", destid);
                startActivity(ChatGroupMgrActivity.class, bundle);
                break;
            case R.id.pre_v_back://返回
                ActivityUtil.closeSoftKeyboard(this);
                finish();
                break;
            case R.id.relative_audiovideo://语音视频
                getAdVdInfo(destid + "", true);
                break;
            case R.id.level_ok:
                // Only the group creator goes on to level selection. Anyone else just closes the
                // screen.
                ImGroupEntivity mGroupEntivity2 = ImGroupEntivity.findById(ImGroupEntivity.class, Long.valueOf(destid));
                String createid = mGroupEntivity2.getCreaterId() + "";
                if (createid.equals(ToolsUtils.getMyUserId())) {
                    GroupLevelSelectActivity.start(ChatGroupActivity.this, destid + "", 1);
                } else {
                    finish();
                }
                break;
            case R.id.level_clean:
                finish();
                break;
            case R.id.ll_message_delete://删除
                if (addMessage != null && addMessage.size() > 0) {
                    // Builds a comma-separated id list for the server call. For example, ids a, b
                    // and c give "a,b,c".
                    String ids = null;
                    for (int i = 0; i < addMessage.size(); i++) {
                        if (ids != null && !TextUtils.isEmpty(ids)) {
                            ids += "," + addMessage.get(i).getMsgId();
                        } else {
                            ids = addMessage.get(i).getMsgId();
                        }
                        List<ImMessage> imMessagsDelList = ImMessage.find(ImMessage.class, "msg_id=?", addMessage.get(i).getMsgId());
                        ImMessage imdMessage = null;
                        if (imMessagsDelList != null && imMessagsDelList.size() > 0) {
                            imdMessage = imMessagsDelList.get(0);
                            // Each selected message is removed from the local database and from
                            // the visible list, then the whole batch is deleted on the server.
                            imdMessage.save();
                            imdMessage.delete();
                        }
                        for (int j = 0; j < tblist.size(); j++) {
                            if (tblist.get(j).getMsgId().equals(imdMessage.getMsgId())) {
                                tblist.remove(j);
                            }
                        }

                    }
                    try {
                        tbAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    delMessage(ids);
                    recoveryInterface();

                } else {
                    //气泡选择"请选择要删除的消息"
                    showToast(getString(R.string.please_select_message));
                }

                break;
            case R.id.ll_message_forward://转发
                if (addMessage != null && addMessage.size() > 0) {

                    Intent intent = new Intent(this, SelecteLocalFriendActivity.class);
                    // The same tag is sent both as an int and as a string.
                    intent.putExtra("tag", 15);
                    intent.putExtra("tags", "15");
                    intent.putExtra("msgData", (Serializable) addMessage);
                    startActivityForResult(intent, 111);
                    // The selection is emptied right after launching the picker.
                    addMessage.clear();
                } else {
                    showToast(getString(R.string.please_select_message));
                }
                break;
            case R.id.ll_message_collow://收藏
                if (addMessage != null && addMessage.size() > 0) {
                    // Each selected message is collected separately, with its index in the
                    // selection.
                    for (int i = 0; i < addMessage.size(); i++) {
                        choiceCollection(addMessage.get(i), i);
                    }
                } else {
                    showToast(getString(R.string.please_select_message));
                }
                break;
            case R.id.ll_message_more://更多
                if (addMessage != null && addMessage.size() > 0) {
                    showMore();
                } else {
                    showToast(getString(R.string.please_select_message));
                }
                break;
            case R.id.cancel://取消
                recoveryInterface();
                break;
            case R.id.linear_bottom_kl://点击底部控口令
                // Copies the shown token into the input box only when it is non-empty. The bar is
                // hidden either way.
                String txt = txt_kl_content.getText().toString();
                if (txt != null && !"".equals(txt)) {
                    mEditTextContent.setText(txt);
                }
                linear_bottom_kl.setVisibility(View.GONE);
                break;


            case R.id.rl_down:
                // isShowTop gates addOwnerTop, so owner messages are collected only while the top
                // panel is open.
                isShowTop=true;
                initOwnerTop();
                rl_top.setVisibility(View.VISIBLE);
                rl_down.setVisibility(View.GONE);
                break;
            case R.id.iv_group_yc:
                isShowTop=false;
                rl_top.setVisibility(View.GONE);
                rl_down.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * While the top panel is open, collects messages sent by or addressed to the group creator.
     * Image messages of type 3 also go into that panel's own image list. Errors are only logged.
     */
    private void addOwnerTop(ImMessage msg) {
        if (isShowTop) {

            try {
                if (TextUtils.equals(""+msg.getFromid(),""+mGroupEntivity.getCreaterId())){
                    ownerMessage.add(msg);
                    if (msg.getMessageType() == 3) {
                        imageList2.add(msg.getFileUrl());
                        imagePosition2.put(ownerMessage.size()-1, imageList.size()-1);
                    }
                    chatGroupOwnerRecyclerAdapter.setImageList(imageList2);
                    chatGroupOwnerRecyclerAdapter.setImagePosition(imagePosition2);
                    chatGroupOwnerRecyclerAdapter.notifyDataSetChanged();
                }else if (TextUtils.equals(""+msg.getDestid(),""+mGroupEntivity.getCreaterId())){
                    ownerMessage.add(msg);
                    if (msg.getMessageType() == 3) {
                        imageList2.add(msg.getFileUrl());
                        imagePosition2.put(ownerMessage.size()-1, imageList.size()-1);
                    }
                    chatGroupOwnerRecyclerAdapter.setImageList(imageList2);
                    chatGroupOwnerRecyclerAdapter.setImagePosition(imagePosition2);
                    chatGroupOwnerRecyclerAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
