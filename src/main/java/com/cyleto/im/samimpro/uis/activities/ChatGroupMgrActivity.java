/*
 * Drives the group details screen. initViews loads the group row, the pin (TipEntity) rows and the
 * user's role from the local database, shows or hides controls by role, and fills a horizontal
 * strip of at most four members. Clicks in onClick open other screens or confirm dialogs, and
 * their results return through onActivityResult, which updates a view and then calls PGService or
 * starts a background upload that reports to the handler. Several success callbacks write into
 * local tables and post EventBus events, while the events received here reload members, the
 * description or the whole screen. The fields mImGroupEntivity, mFriendEntivities and groupid are
 * shared by all of these paths.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.SearchUserEntity;
import com.cyleto.im.samimpro.entities.TipEntity;
import com.cyleto.im.samimpro.entities.UpdateGroupEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.GroupMemberAdpter;
import com.cyleto.im.samimpro.uis.beans.BGchat;
import com.cyleto.im.samimpro.uis.beans.GroupQRcodeBean;
import com.cyleto.im.samimpro.uis.beans.SessionBean;
import com.cyleto.im.samimpro.utils.EventBusTypeData;
import com.cyleto.im.samimpro.utils.EventBusTypeObject;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.MyDialog;
import com.cyleto.im.samimpro.utils.PersimmionsUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.ThreadManager;
import com.yuyh.library.utils.toast.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊天信息管理
 */
public class ChatGroupMgrActivity extends BaseSwipeBackActivity implements GroupMemberAdpter.GroupMemberListClickListener, CompoundButton.OnCheckedChangeListener, MyDialog.DialogItemClickListener {
    private final static String TAG = ChatGroupMgrActivity.class.getSimpleName();
    /**
     * Request code for the cropped single-image pick that becomes the group avatar;
     * onActivityResult uploads the chosen file and passes the returned URL to the handler.
     */
    public final static int CHOSE_IMG = 102;
    /**
     * Request code for the uncropped pick used as a chat background; onActivityResult sends that
     * path to LookBGImage instead of uploading it.
     */
    public final static int CHOSE_IMG_101 = 0x00C9;
    LinearLayout activityChatGroupMgr;
    RecyclerView groupMember;
    TextView group_id;
    TextView groupName;
    TextView groupNick;
    TextView txt_brife;
    TextView preTvTitle;

    LinearLayout group_up;
    LinearLayout linearGroupNick;
    LinearLayout findAllChatMessage;
    LinearLayout clearChatMessage, linear_group_gg, linear_group_complaint;
    LinearLayout linearGroupName;
    LinearLayout add_set, linear_group_robot;
    LinearLayout linear_group_beijing;

    ImageView group_nick_head;
    ImageView add;
    ImageView groupEwm;
    ImageView preVBack;
    ImageView right;
    Switch isNotDisturb;
    Switch isTopChat;
    Switch is_show_username;
    /**
     * Members shown in the horizontal strip. updateGroupUserList clears and refills it from local
     * rows, and doAddGroupFriend appends newly added members and may replace it with the list
     * returned by gUserRemoval.
     */
    private List<ImFriendEntivity> mFriendEntivities = new ArrayList<ImFriendEntivity>();

    private GroupMemberAdpter mGroupMemberAdpter;
    TextView txt_look_users;

    //群成员权限管理
    LinearLayout ll_group_manage;
    Button exitGroup, assignment_group;

    private PGService mPGservice;
    private ImGroupEntivity mImGroupEntivity;
    private UserEntivity userEntivity;
    /**
     * Filled when the add icon is tapped with ToolsUtils.getOutMeGroupUeaer for this group, then
     * copied into the bundle sent to the selection screen; null is treated as an empty list there.
     */
    private List<ImFriendEntivity> addFriendEntivities = null;

    /**
     * Permission helper whose listener opens the picker that matches the request code: 4 for the
     * avatar and 5 for a background.
     */
    private PersimmionsUtils persimmionsUtils;
    private static final int SDK_PERMISSION_REQUEST = 127;

    /**
     * Group id taken from the launching intent's "groupid" extra, or 0 when the extra is missing.
     * It keys every local query and most server calls in this class.
     */
    private long groupid;
    /**
     * Path of the last picked image. The upload Runnables read this field when they run on the IO
     * thread, so it must be set before they start.
     */
    private String choesimgpath;
    /**
     * Recomputed from the switch state on every onCheckedChanged call and read by setIgnore when
     * its request is built.
     */
    private int receiveTip = 0;//0---免打扰  1---接收提醒
    /**
     * Request codes for the rename, nickname and new-owner screens; onActivityResult switches on
     * them together with the picker codes.
     */
    private static final int REQUEST_GROUP_NAME = 1000;
    private static final int REQUEST_GROUP_NICK = 1001;
    private static final int REQUEST_GROUP_USER_SELECT = 1002;
    private final int YAOQING_JOIN_RESULT = 101;
    /**
     * initViews sets this to false just before it checks the do-not-disturb switch from stored
     * state. The resulting onCheckedChanged call then only resets it to true instead of calling
     * setIgnore, so later user toggles still reach the server.
     */
    private boolean isChangeTr = true;
    //我在群中的角色，1群主 2管理 3成员
    private int myRoleCode = 3;

    @Override
    protected String getTitleText() {
        return getString(R.string.chat_data);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Builds the permission helper first, so its listener exists before any click or handler
        // message asks for permissions.
        initPersimmions();
        mPGservice = PGService.getInstance();
        userEntivity = ToolsUtils.getUser();
        Intent intent = getIntent();
        groupid = intent.getLongExtra("groupid", 0);

        // When no local row has this id, mImGroupEntivity stays null and the group-specific setup
        // below is skipped.
        mImGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, groupid);
        if (mImGroupEntivity != null) {
            // Reapplies groupid as the row id on the loaded object, because later server calls
            // read mImGroupEntivity.getId().
            mImGroupEntivity.setId(groupid);
        }
        //置顶状态
        List<TipEntity> list = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? and dest_type=?",
                "" + userEntivity.getId(), "" + groupid, "2");
        // The query already filters on user, group and type 2. The loop checks the same three
        // fields again and checks the pin switch when any row matches.
        for (int i = 0; i < list.size(); i++) {
            TipEntity item = list.get(i);
            if (item.getDestId().equals("" + groupid)
                    && item.getUserId().equals("" + userEntivity.getId())
                    && item.getDestType() == 2) {
                // This runs before the listeners are attached below, so restoring the stored pin
                // state does not trigger setTop.
                isTopChat.setChecked(true);
            }
        }

        // The adapter must exist before updateGroupUserList runs, because that method refreshes
        // it.
        initGroupMember();
        // The listeners are attached before is_show_username and isNotDisturb are set from the
        // group row. Those setChecked calls therefore reach onCheckedChanged, and isChangeTr
        // guards only the do-not-disturb case.
        isNotDisturb.setOnCheckedChangeListener(this);
        isTopChat.setOnCheckedChangeListener(this);
        is_show_username.setOnCheckedChangeListener(this);

        Log.i(TAG, "initViews: ======获取群成员和列表==0011======groupid=" + groupid);

        // Uses the one-argument role lookup; only role 1 shows the member-management entry.
        if (ToolsUtils.getGroupRole("" + groupid) == 1) {
            ll_group_manage.setVisibility(View.VISIBLE);
        }

        if (mImGroupEntivity != null) {
            Log.i(TAG, "initViews: ======获取群成员和列表==0012=======");
            GlideUtils.loadHeadGroupCircularImage(ChatGroupMgrActivity.this, mImGroupEntivity.getHeadUrl(), group_nick_head);
            group_id.setText("" + groupid);

            // Creator check compares the ids as strings. The creator sees the robot entry and the
            // transfer button, and the exit button's text becomes delete; everyone else gets the
            // exit text.
            if (("" + mImGroupEntivity.getCreaterId()).equals(ToolsUtils.getMyUserId())) {
                linear_group_robot.setVisibility(View.VISIBLE);
                assignment_group.setVisibility(View.VISIBLE);
                exitGroup.setText(getResources().getString(R.string.delete_group));
            } else {
                if (linear_group_robot != null)
                    linear_group_robot.setVisibility(View.GONE);
                assignment_group.setVisibility(View.GONE);
                exitGroup.setText(getResources().getString(R.string.exit_group));
            }

            // Fills the member strip from local rows, or from the server when no rows are stored.
            updateGroupUserList();
            is_show_username.setChecked(mImGroupEntivity.isshowname());
            groupName.setText(mImGroupEntivity.getName());
            // A null, empty or "null" receive-tip value is replaced with 1, so the switch below
            // takes the receive-alerts branch.
            if (mImGroupEntivity.getReceiveTip() == null ||
                    mImGroupEntivity.getReceiveTip().equals("") ||
                    mImGroupEntivity.getReceiveTip().equals("null"))
                mImGroupEntivity.setReceiveTip(1);

            // For value 0, isChangeTr is cleared before the switch is checked, so this change made
            // by the code is not sent back to the server. Value 1 unchecks the switch; any other
            // value leaves it alone.
            switch (mImGroupEntivity.getReceiveTip()) {
                case 0:
                    isChangeTr = false;
                    isNotDisturb.setChecked(true);
                    break;

                case 1:
                    isNotDisturb.setChecked(false);
                    break;
            }
            txt_brife.setText(mImGroupEntivity.getDescriptions());

        }
        //群成员角色
        myRoleCode = ToolsUtils.getGroupRole("" + groupid, "" + ToolsUtils.getMyUserId());
        if (1 == myRoleCode) {

            group_up.setVisibility(View.VISIBLE);
        } else {
            group_up.setVisibility(View.GONE);
        }

        if (1 == myRoleCode || 2 == myRoleCode) {
            add_set.setVisibility(View.VISIBLE);
        } else {
            add_set.setVisibility(View.GONE);
        }

        // Shows the user's own nickname in this group, if a member row exists for them.
        setnicknametext();
    }

    /**
     * Takes the first member row that matches the current user and this group. With no row, the
     * nickname text keeps whatever the layout set.
     */
    private void setnicknametext() {
        //搜索群友表
        List<GroupFriendEntivity> gfriend = GroupFriendEntivity.find(GroupFriendEntivity.class, "uid = ? and belong_group_id=?",
                ToolsUtils.getMyUserId(), "" + groupid);
        if (gfriend.size() > 0) {
            String friend_name = gfriend.get(0).getName();
            groupNick.setText(friend_name);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNum(EventBusTypeObject eventBusUType) {
        if (eventBusUType != null) {
            if (eventBusUType.getType() == 9012) {
                if (eventBusUType.getUid().equals("" + groupid)) {
                    this.recreate();
                }
            }
        }
    }

    /**
     * 刷新用户本地表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refrenshUser(Integer i) {
        if (i != null) {
            if (i == 9015) {
                updateGroupUserList();
            } else if (i == 9022) {
                try {
                    getGroupMember(groupid, ToolsUtils.getMyUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (i == 9023) {
                try {
                    // Reloads the row from the database, so the description shows what another
                    // screen saved.
                    mImGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, groupid);
                    if (mImGroupEntivity != null) {
                        mImGroupEntivity.setId(groupid);
                    }
                    txt_brife.setText(mImGroupEntivity.getDescriptions());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (i == 9033) {
                try {
                    updateGroupUserList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * 移除群聊
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateList(EventBusTypeData eventData) {
        if (eventData != null) {
            switch (eventData.getType()) {
                case 9020:
                    String groupId = eventData.getMsg();
                    if (groupId.equals("" + groupid)) {
                        showToast("您已被踢出群组！");
                        finish();
                    }

                    break;
                case 9021:
                    updateGroupUserList();
                    break;

            }
        }
    }

    /**
     * Builds up to four strip entries. Owners (role 1) come first, then admins (role 2), each
     * passed through ToolsUtils.groupUserRemoval, and plain members (role 3) only fill the slots
     * that are left. If nothing local is found, the server is queried.
     */
    private void updateGroupUserList() {
        if (mFriendEntivities != null) {
            mFriendEntivities.clear();
        }
        // 查询并更新群友列表
        if (mImGroupEntivity != null) {

            List<GroupFriendEntivity> listUser = new ArrayList<>();
            List<GroupFriendEntivity> masterUser = null;
            List<GroupFriendEntivity> manageUser = null;
            int numCount = 0;

            masterUser = ToolsUtils.groupUserRemoval(GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and role=?", groupid + "", "1"));
            manageUser = ToolsUtils.groupUserRemoval(GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and role=?", groupid + "", "2"));
            if (masterUser != null) {
                numCount = masterUser.size();
                listUser.addAll(masterUser);
            }
            if (manageUser != null) {
                numCount += manageUser.size();
                listUser.addAll(manageUser);
            }
            // Example: one owner and one admin give numCount 2, so the member query uses limit
            // "0,2" and returns at most two rows. With four or more owners and admins, no member
            // query runs.
            if (numCount < 4) {
                List<GroupFriendEntivity> listGr = ToolsUtils.groupUserRemoval(GroupFriendEntivity.find(GroupFriendEntivity.class,
                        "belong_group_id=? and role=?", new String[]{"" + groupid, "3"},
                        "", "", "0," + (4 - numCount) + ""));

                if (listGr != null) {
                    listUser.addAll(listGr);
                }
            }

            if (listUser.size() > 0) {
                // Copies at most the first four combined entries into the strip list, each
                // converted with getImFriend.
                for (int i = 0; i < (listUser.size() >= 4 ? 4 : listUser.size()); i++) {
                    if (i <= 4) {
                        mFriendEntivities.add(listUser.get(i).getImFriend());
                    }
                }
            }
            // An empty result means no local member rows. getGroupMember then loads them from the
            // server, saves them, and calls setGroupUser itself.
            if (mFriendEntivities != null && mFriendEntivities.size() > 0) {

                setGroupUser(mFriendEntivities);
            } else {
                getGroupMember(groupid, ToolsUtils.getMyUserId());
            }
        }
    }

    /**
     * Fetches all members from the server. onNext dedupes and saves them on the IO thread, then
     * gives the list to setGroupUser on the UI thread; errors are only logged.
     */
    private void getGroupMember(long groupId, String uid) {
        mPGservice
                .getGroupMember(groupId + "", uid)
                .subscribe(new AbsAPICallback<SearchUserEntity>() {

                    @Override
                    public void onNext(SearchUserEntity friendEntivity) {
                        Log.i("info", "查询到的群成员==" + friendEntivity.getInfo().toString());

                        ThreadManager.getIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                // This local list shadows the field with the same name, so the
                                // mFriendEntivities field is not changed here; only the adapter
                                // receives the result.
                                List<ImFriendEntivity> mFriendEntivities = ToolsUtils.gUserRemoval(friendEntivity.getInfo());
                                ToolsUtils.saveGroupUserS(mFriendEntivities, groupId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setGroupUser(mFriendEntivities);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_group_mgr;
    }

    private void initGroupMember() {
        groupMember.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Item clicks come back to this activity through onGroupMemberListClick; the long-click
        // listener below does nothing.
        mGroupMemberAdpter = new GroupMemberAdpter(this, 1);
        mGroupMemberAdpter.setItemClickListener(this);
        groupMember.setAdapter(mGroupMemberAdpter);
        // The list is still empty at this point; updateGroupUserList or getGroupMember fills it
        // later.
        mGroupMemberAdpter.refresh(mFriendEntivities);

        mGroupMemberAdpter.setItemLongClickListener(new GroupMemberAdpter.GroupMemberListLongClickListener() {
            @Override
            public void onGroupMemberListLongClick(View view, int p) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Uses the loaded row's id and falls back to the intent's groupid when no row was found;
        // several cases below use this value for the navigation extras.
        Long groupID = mImGroupEntivity != null ? mImGroupEntivity.getId() : groupid;
        Bundle bundle;
        switch (v.getId()) {
            // 设置群头像
            case R.id.group_nick_head:
                if (mImGroupEntivity != null) {
                    // 头像的修改权限
                    int code = ToolsUtils.getGroupRole("" + mImGroupEntivity.getId());
                    if (1 == code || 2 == code) {
                        persimmionsUtils.getPersimmions(4, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
                    }
                }
                break;
            case R.id.ll_group_manage:
                GroupManageActivity.start(ChatGroupMgrActivity.this, mImGroupEntivity, groupid + "");
                break;

            //群等级
            case R.id.group_up:
                GroupLevelSelectActivity.start(ChatGroupMgrActivity.this, groupid + "");
                break;

            // 添加群成员
            case R.id.add:
                //邀请 浏览列表 去除群内已存在的好友
                addFriendEntivities = ToolsUtils.getOutMeGroupUeaer(groupid + "");
                bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("role", ToolsUtils.getGroupRole("" + groupid, "" + ToolsUtils.getMyUserId()));
                List<ImFriendEntivity> imFriendEntivities = new ArrayList<>();
                // Builds a bundle with type 1, the caller's role and the candidate friends; a null
                // candidate list sends an empty list.
                int size = addFriendEntivities != null ? addFriendEntivities.size() : 0;
                for (int i = 0; i < size; i++) {
                    ImFriendEntivity imFriendEntivity = addFriendEntivities.get(i);
                    // Sets currentid from each friend's own id before the entries are serialized
                    // into the bundle.
                    imFriendEntivity.setCurrentid(imFriendEntivity.getId());
                    imFriendEntivities.add(imFriendEntivity);
                }
                bundle.putSerializable("mFriendEntivities", (Serializable) imFriendEntivities);
                Log.e(TAG, "onClick: ------ " + size);
                // The selection screen returns the chosen uids under YAOQING_JOIN_RESULT, and
                // onActivityResult passes them to addGroupMember.
                startActivityForResult(SelecteGroupFriendActivity.class, YAOQING_JOIN_RESULT, bundle);
                break;
            //转让群主
            case R.id.assignment_group:
                // After confirmation, the member list opens with type 2 as a picker. The chosen id
                // returns under REQUEST_GROUP_USER_SELECT and goes to transGroup.
                showWaitDialog("提示", "您确定要转让群组" + mImGroupEntivity.getName() + "吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ChatGroupMgrActivity.this, GroupUsersActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("role", ToolsUtils.getGroupRole("" + groupid, "" + ToolsUtils.getMyUserId()));
                        intent.putExtra("groupId", "" + mImGroupEntivity.getId());
                        startActivityForResult(intent, REQUEST_GROUP_USER_SELECT);
                    }
                });
                break;
            // 修改群名称
            case R.id.linear_group_name:
                // Only the creator can rename the group; a tap by anyone else does nothing. The
                // new name returns under REQUEST_GROUP_NAME.
                if (mImGroupEntivity.getCreaterId().toString().trim().equals(ToolsUtils.getMyUserId())) {
                    Intent intent = new Intent(this, AlterNickSign.class);
                    intent.putExtra("title", getString(R.string.alter_group_name));
                    intent.putExtra("hint", getString(R.string.please_input_group_name));
                    intent.putExtra("state", 1001);
                    startActivityForResult(intent, REQUEST_GROUP_NAME);
                }
                break;
            case R.id.txt_look_users:
                // Opens the full member list with type 1, the same as tapping the member strip.
                Intent intent = new Intent(this, GroupUsersActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("role", ToolsUtils.getGroupRole("" + groupid, "" + ToolsUtils.getMyUserId()));
                intent.putExtra("groupId", "" + groupid);
                startActivity(intent);
                break;
            // 修改群昵称
            case R.id.linear_group_nick:
                // Any member may edit their own nickname in this group. The text returns under
                // REQUEST_GROUP_NICK and is sent by updateGroupMemberMark.
                Intent in = new Intent(this, AlterNickSign.class);
                in.putExtra("title", getString(R.string.alter_group_nick));
                in.putExtra("hint", getString(R.string.please_input_group_nick));
                in.putExtra("state", 1001);
                startActivityForResult(in, REQUEST_GROUP_NICK);
                break;
            //群二维码查看
            case R.id.group_ewm:
                Intent groupIntent = new Intent(this, QRcode.class);

                // Builds the QR payload from the loaded row and the current user as inviter. The
                // member count comes from all local member rows for this group, or 0 when there
                // are none.
                GroupQRcodeBean groupQRcodeBean = new GroupQRcodeBean();
                groupQRcodeBean.setGroupId(mImGroupEntivity.getId() + "");
                groupQRcodeBean.setGroupName(mImGroupEntivity.getName());
                groupQRcodeBean.setGroupIcon(mImGroupEntivity.getHeadUrl());
                groupQRcodeBean.setGroupInviterId(ToolsUtils.getMyUserId());
                groupQRcodeBean.setGroupInviterName(ToolsUtils.getUser().getName());
                List<GroupFriendEntivity> list = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? ", groupid+"");

                groupQRcodeBean.setGroupMemberCount((list != null && list.size() > 0 ? list.size() : 0) + "");

                groupIntent.putExtra("type", 1);
                groupIntent.putExtra("qrString", groupID + "");
                groupIntent.putExtra("groupQRcodeBean", groupQRcodeBean);
                startActivity(groupIntent);
                break;
            case R.id.pre_v_back:
                ChatGroupMgrActivity.this.finish();
                break;
            case R.id.find_all_chat_message:
                // Opens the history screen for this group with isGroup 2 and an empty start
                // message id.
                Intent in2 = new Intent(this, ChatHistoryActivity.class);
                in2.putExtra("uid", groupID + "");
                in2.putExtra("startMsgId", "");
                in2.putExtra("isGroup", 2);
                startActivity(in2);
                break;
            //群规告示
            case R.id.linear_group_gg:
                GroupNoticeListActivity.startActivity(this, groupID + "");
                break;
            //群简介修改
            case R.id.linear_group_brife:
                //判断权限 角色码
                if (mImGroupEntivity != null) {
                    int code = ToolsUtils.getGroupRole("" + mImGroupEntivity.getId());
                    // Uses the same role 1 or 2 rule as the avatar, and passes the current
                    // description on for editing.
                    if (1 == code || 2 == code) {
                        GroupBrifeEditActivity.start(ChatGroupMgrActivity.this, "" + mImGroupEntivity.getId(), mImGroupEntivity.getDescriptions());
                    }
                }

                break;
            //投诉举报
            case R.id.linear_group_complaint:
                // Builds the report page from App.loginUrl and opens it with type 3, this group's
                // id and target type 2.
                String url = App.loginUrl + "wap/Report/reportFriend";
                MyWebViewManageActivity.start(ChatGroupMgrActivity.this, 3, url, groupID + "", 2);

                break;
            //清空聊天记录
            case R.id.clear_chat_message:
                // Shows a single option. Choosing it calls confirm with that same string, which
                // clears the history locally and on the server.
                MyDialog.ShowDialog(ChatGroupMgrActivity.this, null, new String[]{getResources().getString(R.string.clean_message_ok)}, this).show();
                break;
            case R.id.linear_group_beijing:
                // The handler passed here handles what 106 (ask for permissions, then pick a
                // background image) and what 107 (restore the default background).
                MyDialog.showBGDialog(ChatGroupMgrActivity.this, handler);
                break;
            //加群设置
            case R.id.add_set:

                // Reloads the row so join settings saved on another screen are current. A missing
                // row, or a join status that does not parse, leaves i1 at 0 and empty question and
                // answer.
                mImGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, groupid);
                String que = "", ans = "";
                int i1 = 0;
                if (mImGroupEntivity != null) {
                    que = mImGroupEntivity.getQuestion();
                    ans = mImGroupEntivity.getAnswer();
                    try {
                        i1 = Integer.parseInt(mImGroupEntivity.getJoinStatus());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                AddGroupSetActivity.start(ChatGroupMgrActivity.this, i1, groupid + "", que, ans);
                break;
            case R.id.linear_group_robot:
                GroupRobotActivity.start(ChatGroupMgrActivity.this, "" + groupid);

                break;
            //退出群聊
            case R.id.exit_group:
                // The creator gets the dismiss dialog and everyone else gets the quit dialog. Both
                // send groupID, or the fixed "32" if the row is null when confirmed.
                if (mImGroupEntivity != null && ("" + mImGroupEntivity.getCreaterId()).equals(ToolsUtils.getMyUserId())) {
                    showWaitDialog("提示", "您确定要解散群组" + mImGroupEntivity.getName() + "吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissGroup(mImGroupEntivity == null ? "32" : String.valueOf(groupID));
                        }
                    });
                } else {
                    showWaitDialog("提示", "您确定要退出群组" + mImGroupEntivity.getName() + "吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            quitGroup(mImGroupEntivity == null ? "32" : String.valueOf(groupID));
                        }
                    });
                }

                break;
            default:

                break;
        }

    }

    /**
     * Request 4 opens a single-image picker with camera and crop for the avatar, returning as
     * CHOSE_IMG. Request 5 opens the same picker without crop for a background, returning as
     * CHOSE_IMG_101. Any denial shows one toast.
     */
    private void initPersimmions() {
        // 相机及内存读写
        persimmionsUtils = new PersimmionsUtils(this, new PersimmionsUtils.PersimmionsListener() {
            @Override
            public void OnPersimmionsSuccess(int requestCode) {
                if (4 == requestCode) {
                    PictureSelector.create(ChatGroupMgrActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .imageSpanCount(4)
                            .selectionMode(2)
                            .isCamera(true)
                            .enableCrop(true)
                            .cropCompressQuality(1)
                            .forResult(CHOSE_IMG);//结果回调onActivityResult code
                } else if (5 == requestCode) {
                    PictureSelector.create(ChatGroupMgrActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .imageSpanCount(4)
                            .selectionMode(2)
                            .isCamera(true)
                            .forResult(CHOSE_IMG_101);//结果回调onActivityResult code
                }
            }

            @Override
            public void OnPersimmionsFail(int requestCode, int requestCodes, String perMiss) {
                showToast(getResources().getString(R.string.no_pawr_nouse));
            }
        });
    }

    @Override
    public void onGroupMemberListClick(View v, int adpterType) {
        Intent intent = new Intent(this, GroupUsersActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("role", ToolsUtils.getGroupRole("" + groupid, "" + ToolsUtils.getMyUserId()));
        intent.putExtra("groupId", "" + groupid);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Runs for all three switches, so every change overwrites receiveTip: checked gives 0 and
        // unchecked gives 1.
        if (b) {
            receiveTip = 0;
        } else {
            receiveTip = 1;
        }

        switch (compoundButton.getId()) {
            case R.id.is_not_disturb:
                // A false isChangeTr swallows exactly one change and resets the flag; every other
                // change sends the current receiveTip through setIgnore.
                if (isChangeTr) {
                    setIgnore("" + groupid);
                } else {
                    isChangeTr = true;
                }


                break;
            case R.id.is_top_chat:
                // Reads the switch's new state and pins or unpins on the server using the loaded
                // row's id.
                if (isTopChat.isChecked()) {
                    setTop("" + mImGroupEntivity.getId());
                } else {
                    cancleTop(mImGroupEntivity.getId());
                }

                break;

            case R.id.is_show_username:
                //显示用户名称
                mImGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, groupid);
                mImGroupEntivity.setIsshowname(is_show_username.isChecked());
                mImGroupEntivity.save();
                EventBus.getDefault().post(9010);
                break;


        }

    }

    /**
     * Created on the main thread at field setup, so messages from the upload thread are handled
     * where views and the progress dialog may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The upload thread sends what 0 with the uploaded URL, or "" when the response
                // held none; an empty URL only hides the progress. Otherwise the local row is
                // updated first and then the server.
                case 0:
                    //修改头像
                    Log.i(TAG, "handleMessage: =======groupid=" + groupid);
                    String headImgPath = (String) msg.obj;
                    if (headImgPath == null || headImgPath.equals("")) {
                        hideProgress();
                        break;
                    }
                    // Uses a freshly loaded row when one exists and the in-memory row otherwise.
                    // setGroupHead then sends the URL to the server and hides the progress.
                    ImGroupEntivity itemGroup = ImGroupEntivity.findById(ImGroupEntivity.class, groupid);
                    if (itemGroup != null) {
                        itemGroup.setHeadUrl(headImgPath);
                        itemGroup.save();
                    } else {
                        mImGroupEntivity.setHeadUrl(headImgPath);
                        mImGroupEntivity.save();
                    }
                    setGroupHead(headImgPath);
                    break;
                case 106:
                    // A background pick needs the same permissions; granting request 5 opens the
                    // uncropped picker.
                    persimmionsUtils.getPersimmions(5, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
                    break;
                case 107:
                    //恢复默认聊天背景
                    try {
                        // Keeps one background row per user and session key "2_" plus the group
                        // id, so group 88 gives "2_88". The first match is reset to 默认, or a new
                        // row is created; a failure is only printed, and the toast still shows.
                        List<BGchat> b = BGchat.find(BGchat.class, "creatid=? and sessionid=?", ToolsUtils.getMyUserId(), 2 + "_" + groupid);
                        if (b != null && b.size() > 0) {
                            BGchat bgchat = b.get(0);
                            bgchat.setBgchat("默认");
                            bgchat.save();
                        } else {
                            BGchat bGchat = new BGchat();
                            bGchat.setCreatid(ToolsUtils.getMyUserId());
                            bGchat.setSessionid(2 + "_" + groupid);
                            bGchat.setBgchat("默认");
                            bGchat.save();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showToast(getResources().getString(R.string.set_finish));
                    break;
            }
        }
    };

    /**
     * Sends the uploaded URL with the current user's id and the loaded row's id. Both outcomes
     * hide the progress dialog shown before the upload.
     */
    private void setGroupHead(String headImgPath) {


        mPGservice.setGroupHeader(ToolsUtils.getMyUserId(), mImGroupEntivity.getId() + "", headImgPath)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        hideProgress();
                        showToast(getResources().getString(R.string.set_success));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores every result that is not RESULT_OK; each request code leads to one follow-up
        // step.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GROUP_NICK:

                    // The edited text comes back as resultStr. It is put into the view first
                    // because updateGroupMemberMark reads it from groupNick.
                    String nickStr = data.getStringExtra("resultStr");
                    groupNick.setText(nickStr);
                    updateGroupMemberMark();
                    break;
                case REQUEST_GROUP_NAME:

                    // Shown first for the same reason: updateGroup reads the name from the
                    // groupName view.
                    String nameStr = data.getStringExtra("resultStr");
                    groupName.setText(nameStr);
                    updateGroup();
                    break;
                case REQUEST_GROUP_USER_SELECT:
                    //转让群成员
                    String id = data.getStringExtra("id");
                    transGroup(id);
                    break;
                case CHOSE_IMG_101:
                    // Only the first selected path is used. It goes to LookBGImage with type 2 and
                    // is not uploaded here.
                    List<LocalMedia> selectList101 = PictureSelector.obtainMultipleResult(data);
                    if (selectList101.size() > 0) {
                        choesimgpath = selectList101.get(0).getPath();
                        Log.i("info", "返回的路径s==" + choesimgpath);
                        LookBGImage.startActivity(ChatGroupMgrActivity.this, choesimgpath, groupid + "", 2);
                    }
                    break;

                case CHOSE_IMG:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // The preview shows the local file at once, while the upload runs on the
                        // IO thread and reports to the handler with what 0.
                        choesimgpath = selectList.get(0).getPath();
                        Log.i("info", "返回的路径s==" + choesimgpath);
                        GlideUtils.loadHeadGroupCircularImage(ChatGroupMgrActivity.this, choesimgpath, group_nick_head);

                        showProgress("");
                        ThreadManager.getIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                // uploadFile blocks until the response arrives, so it runs off the
                                // main thread. Gson parses the reply, and the first entry of
                                // data.info is taken as the URL.
                                String s1 = HttpAssist.uploadFile(new File(choesimgpath), "", false);
                                Log.i("info", "s1==" + s1);

                                ImageEntity imageEntity = new Gson().fromJson(s1, ImageEntity.class);
                                String sss = "";
                                if (imageEntity != null && imageEntity.getData() != null && imageEntity.getData().getInfo() != null && imageEntity.getData().getInfo().size() > 0) {
                                    sss = imageEntity.getData().getInfo().get(0);
                                }

                                Message message = new Message();
                                message.what = 0;
                                message.obj = sss;
                                handler.sendMessage(message);
                            }
                        });
                    }
                    break;
                // Repeats the avatar upload with the choesimgpath already stored, without reading
                // the returned intent.
                case 3333:
                    //上传已选的头像
                    GlideUtils.loadHeadGroupCircularImage(ChatGroupMgrActivity.this, choesimgpath, group_nick_head);

                    showProgress("");
                    ThreadManager.getIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            String s1 = HttpAssist.uploadFile(new File(choesimgpath), "", false);
                            Log.i("info", "s1==" + s1);

                            ImageEntity imageEntity = new Gson().fromJson(s1, ImageEntity.class);
                            String sss = "";
                            if (imageEntity != null && imageEntity.getData() != null && imageEntity.getData().getInfo() != null && imageEntity.getData().getInfo().size() > 0) {
                                sss = imageEntity.getData().getInfo().get(0);
                            }

                            Message message = new Message();
                            message.what = 0;
                            message.obj = sss;
                            handler.sendMessage(message);
                        }
                    });
                    break;
                case YAOQING_JOIN_RESULT:
                    // 添加群成员
                    String uids = data.getStringExtra("uids");
                    Log.i(TAG, "onActivityResult: uids=" + uids);
                    addGroupMember(groupid + "", uids);
                    break;
            }

        }
    }


    /**
     * Returns silently when offline. On success it posts a type 27 ImMessage with the new
     * nickname, sets markName on a freshly loaded group object, and updates name and markName on
     * the current user's member rows.
     */
    private void updateGroupMemberMark() {
        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        // Captured as finals so the callback uses the values from the time of the request, not
        // later edits.
        final String groupNickStr = groupNick.getText().toString();
        final Long groupId = mImGroupEntivity.getId();
        final Long userId = Long.valueOf(ToolsUtils.getMyUserId());
        mPGservice
                .updateGroupMemberMark(groupId + "", userId + "", groupNickStr)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {

                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        // fromType 2 with fromid set to the group and destid set to the current
                        // user; type 27 and this content are what subscribers receive.
                        ImMessage message = new ImMessage();
                        message.setContent(groupNickStr);
                        message.setFromType(2);
                        message.setFromid(groupId);
                        message.setMessageType(27);
                        message.setDestid(userId);
                        EventBus.getDefault().post(message);
                        showToast(entivity.getInfo());
                        ImGroupEntivity itemGroup = ImGroupEntivity.findById(ImGroupEntivity.class, groupid);
                        if (itemGroup != null) {
                            itemGroup.setMarkName(groupNickStr);
                        }
                        //改历史群成员记录数组,数据库
                        List<GroupFriendEntivity> listf = ToolsUtils.getGroupUserSss(groupId);
                        if (listf != null && listf.size() > 0) {
                            for (int i = 0; i < listf.size(); i++) {
                                if ((listf.get(i).getUid() + "").equals(ToolsUtils.getMyUserId())) {
                                    Log.i("info", "修改后保存");
                                    listf.get(i).setName(groupNickStr);
                                    listf.get(i).setMarkName(groupNickStr);
                                    listf.get(i).save();
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Returns without feedback when offline. On success it renames the stored row and posts "1101"
     * only when that row exists; an UpdateGroupEntivity with code 2001 is posted either way.
     */
    private void updateGroup() {
        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        final String groupNameStr = groupName.getText().toString();
        final Long groupId = mImGroupEntivity.getId();
        mPGservice.updateGroup(groupNameStr, groupId + "", userEntivity.getId() + "").subscribe(new AbsAPICallback<ValidateEntivity>() {

            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(ValidateEntivity entivity) {
                ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, groupId);
                if (imGroupEntivity != null) {
                    imGroupEntivity.setName(groupNameStr);
                    imGroupEntivity.save();
                    showToast(entivity.getInfo());
                    EventBus.getDefault().post("1101");
                }
                UpdateGroupEntivity updateGroupEntivity = new UpdateGroupEntivity();
                updateGroupEntivity.setCode(2001);
                updateGroupEntivity.setName(groupNameStr);
                updateGroupEntivity.setId(groupId + "");
                EventBus.getDefault().post(updateGroupEntivity);

            }
        });
    }

    /**
     * 设置消息免打扰
     */
    public void setIgnore(String id) {
        // Copies receiveTip at call time, so a later toggle cannot change what is saved when this
        // response arrives. On success, tip is stored on the row found by id; a missing row is
        // only logged.
        final int tip = receiveTip;
        mPGservice.setIgonre(id, "2", String.valueOf(tip), ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<ValidateEntivity>() {

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("info", "ex==" + ex.getDisplayMessage() + ex.getCode());
                new ToastUtils().showSingleToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(ValidateEntivity entivity) {
                new ToastUtils().showSingleToast(entivity.getInfo());
                Log.i(TAG, "onNext: groupId=" + id);
                ImGroupEntivity itemGroup = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(id));
                Log.i(TAG, "onNext: receiveTip=" + tip);
                if (itemGroup != null) {
                    itemGroup.setReceiveTip(tip);
                    itemGroup.save();
                } else {
                    Log.i(TAG, "onNext: null=");
                }
            }
        });

    }

    /**
     * 取消置顶
     */
    private void cancleTop(final Long groupId) {
        // On success, deletes every pin row for this user, group and type 2, clears istop on the
        // session rows whose uniqueness is "__", posts 1004, and hides the progress.
        showProgress(getString(R.string.setting));
        final UserEntivity userEntivity = ToolsUtils.getUser();
        mPGservice.cancleTop(groupId + "", "2", userEntivity.getId() + "")
                .subscribe(new AbsAPICallback<ValidateEntivity>() {

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ValidateEntivity entivity) {

                        List<TipEntity> list = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? and dest_type=?",
                                "" + userEntivity.getId(), groupId + "", "2");

                        for (int i = 0; i < list.size(); i++) {
                            TipEntity item = list.get(i);
                            item.delete();
                        }
                        List<MessageEntivity> listmsg = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid =? and uniqueness=?",
                                "" + userEntivity.getId(), groupId + "", "__");

                        for (int i = 0; i < listmsg.size(); i++) {
                            MessageEntivity item = listmsg.get(i);
                            item.setIstop(0);
                            item.save();
                        }

                        EventBus.getDefault().post(1004);
                        hideProgress();
                        showToast(entivity.getInfo());
                    }
                });

    }

    /**
     * 置顶
     */
    public void setTop(String id) {
        // On success, marks the matching session rows with istop 1, then adds a pin row only if
        // none exists, so pinning twice still leaves one row. 1004 is posted in both branches.
        showProgress(getString(R.string.setting));
        final UserEntivity userEntivity = ToolsUtils.getUser();
        mPGservice.setTop(id, "2", ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<ValidateEntivity>() {

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(ValidateEntivity entivity) {
                showToast(entivity.getInfo());

                List<MessageEntivity> listmsg = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid =? and uniqueness=?",
                        "" + userEntivity.getId(), id, "__");

                for (int i = 0; i < listmsg.size(); i++) {
                    MessageEntivity item = listmsg.get(i);
                    item.setIstop(1);
                    item.save();
                }

                List<TipEntity> list = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? and dest_type=?",
                        "" + userEntivity.getId(), id, "2");
                if (list.size() > 0) {
                    EventBus.getDefault().post(1004);
                    hideProgress();
                    return;
                }

                TipEntity item = new TipEntity();
                item.setDestId("" + id);
                item.setUserId("" + userEntivity.getId());
                item.setDestType(2);
                item.save();

                EventBus.getDefault().post(1004);
                hideProgress();
            }
        });
    }


    /**
     * Sorts the given list in place, newest createTime first, then keeps the first four, dedupes
     * them with gUserRemoval and refreshes the adapter. Example: six members with times 10 to 60
     * leave 60, 50, 40, 30. Lists under four pass through as the same object.
     */
    private void setGroupUser(List<ImFriendEntivity> imFriendEntivities) {
        List<ImFriendEntivity> friendEntivities = new ArrayList<>();
        String uid = ToolsUtils.getMyUserId();
        int num = imFriendEntivities.size();
        Collections.sort(imFriendEntivities == null ? new ArrayList<ImFriendEntivity>() : imFriendEntivities, new ComparatorValues());
        if (imFriendEntivities.size() >= 4) {
            for (int i = 0; i < (imFriendEntivities.size() >= 4 ? 4 : imFriendEntivities.size()); i++) {
                friendEntivities.add(imFriendEntivities.get(i));
            }
        } else {
            friendEntivities = imFriendEntivities;
        }
        Log.i("wgd_socket_group", "initViews: ======获取群成员和列表==00401=====setGroupUser==");
        // If gUserRemoval throws, the undeduped list is still shown.
        try {
            friendEntivities = ToolsUtils.gUserRemoval(friendEntivities);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("wgd_socket_group", "initViews: ======获取群成员和列表==00402=====setGroupUser==");
        mGroupMemberAdpter.refresh(friendEntivities);
    }

    /**
     * Sends the chosen uids with the current user's id. On success, role 3 only gets a toast and
     * the progress is hidden; any other role goes on to doAddGroupFriend, which writes the members
     * locally.
     */
    private void addGroupMember(String idStr, String uids) {

        Log.e(TAG, "addGroupMember: ----" + idStr + "-----" + uids);
        showProgress(null);
        mPGservice
                .addGroupMember(idStr, uids, ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<ValidateEntivity>() {

                    @Override
                    public void onNext(ValidateEntivity arg) {

                        if (ToolsUtils.getGroupRole("" + groupid, "" + ToolsUtils.getMyUserId()) != 3) {
                            //主动添加成员
                            doAddGroupFriend(uids, idStr);
                        } else {
                            //邀请
                            showToast(getResources().getString(R.string.invite_send_success));
                            hideProgress();
                        }
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                    }
                });
    }

    /**
     * Splits the comma list. For each id it loads the friend, replaces any existing member row for
     * that uid and group with a new one from getGroupFriendEntivity, appends it to the strip list,
     * and posts it. Example: "5,9" adds two rows. The adapter is refreshed once after the loop, so
     * the strip may then hold more than four.
     */
    private void doAddGroupFriend(String id, String gid) {
        if (id == null || id.equals("")) return;
        String[] ids = id.split(",");
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                ImFriendEntivity friendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, Long.valueOf(ids[i]));
                List<GroupFriendEntivity> list = GroupFriendEntivity.find(GroupFriendEntivity.class, " uid=? and belong_group_id=? ", friendEntivity.getId() + "", gid);
                // Both branches save the same kind of new row; this branch first deletes the
                // stored duplicate so only one member row remains per uid and group.
                if (list != null && list.size() > 0) {
                    list.get(0).delete();
                    GroupFriendEntivity groupFriendEntivity = friendEntivity.getGroupFriendEntivity();
                    groupFriendEntivity.setUid(friendEntivity.getId());
                    groupFriendEntivity.setBelongGroupId(Long.valueOf(gid));
                    groupFriendEntivity.save();
                    hideProgress();
                    showToast(getResources().getString(R.string.invite_send_success));
                    mFriendEntivities.add(groupFriendEntivity.getImFriend());

                    try {
                        mFriendEntivities = ToolsUtils.gUserRemoval(mFriendEntivities);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(groupFriendEntivity);
                } else {
                    GroupFriendEntivity groupFriendEntivity = friendEntivity.getGroupFriendEntivity();
                    groupFriendEntivity.setUid(friendEntivity.getId());
                    groupFriendEntivity.setBelongGroupId(Long.valueOf(gid));
                    groupFriendEntivity.save();
                    hideProgress();
                    showToast(getResources().getString(R.string.invite_send_success));
                    mFriendEntivities.add(groupFriendEntivity.getImFriend());
                    try {
                        mFriendEntivities = ToolsUtils.gUserRemoval(mFriendEntivities);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(groupFriendEntivity);
                }

            }
            if (mGroupMemberAdpter != null) {
                mGroupMemberAdpter.refresh(mFriendEntivities);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the grant results so the helper can call its success or fail listener with the
        // request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (persimmionsUtils != null)
            persimmionsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 退出群聊
     */
    private void quitGroup(String id) {
        // On success, deletes this user's group row whose id matches, the first session row for
        // the group and its SessionBean, and posts "1101" and 1003. It then returns to
        // MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing
        // MainActivity. Errors are only logged.
        mPGservice
                .quitGroup(id, userEntivity.getId() + "")
                .subscribe(new AbsAPICallback<ValidateEntivity>() {

                    @Override
                    public void onNext(ValidateEntivity arg) {
                        //删除群组
                        List<ImGroupEntivity> list = ImGroupEntivity.find(ImGroupEntivity.class, "currentid=?", userEntivity.getId() + "");
                        for (int i = 0; i < list.size(); i++) {
                            if (("" + list.get(i).getId()).equals(id)) {
                                list.get(i).delete();
                                break;
                            }
                        }
                        //删除session
                        List<MessageEntivity> listMess = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", "" + userEntivity.getId(), id, "__");
                        if (listMess.size() > 0) {
                            MessageEntivity.delete(listMess.get(0));

                            List<SessionBean> listSession = SessionBean.find(SessionBean.class, "save_uid=? and from_id=?", ToolsUtils.getMyUserId(), listMess.get(0).getDestid() + "");
                            if (listSession != null && listSession.size() > 0) {
                                listSession.get(0).delete();
                            }
                        }
                        EventBus.getDefault().post("1101");
                        EventBus.getDefault().post(1003);
                        Intent intent = new Intent(ChatGroupMgrActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        showToast(arg.getInfo());
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                    }
                });
    }

    /**
     * 解散群
     */
    private void dismissGroup(String id) {
        // Does the same local cleanup and navigation as quitGroup, but the server call dismisses
        // the group, and the lookups use ToolsUtils.getMyUserId rather than the cached user.
        mPGservice
                .dismissGroup(id, ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<ValidateEntivity>() {

                    @Override
                    public void onNext(ValidateEntivity arg) {
                        //删除群组
                        List<ImGroupEntivity> list = ImGroupEntivity.find(ImGroupEntivity.class, "currentid=?", ToolsUtils.getMyUserId());
                        for (int i = 0; i < list.size(); i++) {
                            if (("" + list.get(i).getId()).equals(id)) {
                                list.get(i).delete();
                                break;
                            }
                        }
                        //删除session
                        List<MessageEntivity> listMess = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", ToolsUtils.getMyUserId(), id, "__");
                        if (listMess.size() > 0) {
                            MessageEntivity.delete(listMess.get(0));

                            List<SessionBean> listSession = SessionBean.find(SessionBean.class, "save_uid=? and from_id=?", ToolsUtils.getMyUserId(), listMess.get(0).getDestid() + "");
                            if (listSession != null && listSession.size() > 0) {
                                listSession.get(0).delete();
                            }
                        }
                        EventBus.getDefault().post("1101");
                        EventBus.getDefault().post(1003);
                        Intent intent = new Intent(ChatGroupMgrActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        showToast(arg.getInfo());
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                    }
                });
    }

    private void setGroupAdmin(String uid, String groupId) {
        // Sends the current user, this screen's group id, the target uid and the groupId argument;
        // success only shows a toast.
        mPGservice
                .setGroupAdmin(ToolsUtils.getMyUserId(), groupid + "", uid, groupId)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {

                    @Override
                    public void onNext(ValidateEntivity arg) {

                        showToast(getResources().getString(R.string.set_success));
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNum(Integer i) {
        // Receives the same Integer events as refrenshUser, because EventBus calls every
        // subscriber method for a matching type. 9008 reloads the description; 9009 clears and
        // rebuilds the strip, then notifies the adapter.
        if (i == 9008) {
            mImGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, groupid);
            txt_brife.setText(mImGroupEntivity.getDescriptions());
        } else if (i == 9009) {
            mFriendEntivities.clear();
            updateGroupUserList();
            mGroupMemberAdpter.notifyDataSetChanged();
        }

    }

    private void getGroupById(String groupId) {
        // Saves the server's group with currentid set to this user, reloads mImGroupEntivity by
        // groupid, and posts "1101". A request failure shows a network toast; a local failure is
        // only printed.
        final String userId = ToolsUtils.getMyUserId();
        mPGservice
                .getGroupById(groupId, userId)
                .subscribe(new AbsAPICallback<ImGroupEntivity>() {

                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(getString(R.string.net_visit_exception));
                    }

                    @Override
                    public void onNext(ImGroupEntivity entivity) {
                        Log.i("info", "onNext: ==============================" + new Gson().toJson(entivity));
                        try {
                            entivity.setCurrentid(Long.valueOf(userId));
                            entivity.save();
                            mImGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, groupid);
                            if (mImGroupEntivity != null) {
                                mImGroupEntivity.setId(groupid);
                            }
                            EventBus.getDefault().post("1101");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void transGroup(String uid) {
        // Sends the group id, the current owner and the new owner's uid. Success only shows a
        // toast; no local role or view is changed here.
        mPGservice
                .transGroup(groupid + "", ToolsUtils.getMyUserId(), uid)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {

                    @Override
                    public void onNext(ValidateEntivity arg) {

                        showToast(getResources().getString(R.string.set_success));
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                    }
                });
    }

    @Override
    public void confirm(String nick) {
        // Acts only on the clean-history option. A new thread deletes the messages whose
        // uniqueness is the user id, "__" and the group id (user 7 in group 88 gives "7__88") and
        // the session rows with from_type 2, then asks the server to clear.
        if (nick.equals(getResources().getString(R.string.clean_message_ok))) {

            showProgress(getString(R.string.deleting));
            new Thread(new Runnable() {
                @Override
                public void run() {

                    //删除本地数据库聊天记录

                    ImMessage.deleteAll(ImMessage.class, "uniqueness=?", ToolsUtils.getMyUserId()
                            + "__" + mImGroupEntivity.getId());
                    //更新列表
                    MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and destid=? and from_type=?",
                            ToolsUtils.getMyUserId(), groupid + "", "2");
                    cleanAllMessageCloud();
                }
            }).start();


        }
    }

    private void cleanAllMessageCloud() {
        final PGService pgService = PGService.getInstance();
        // Called from the worker thread started in confirm. The error path parses
        // getDisplayMessage as JSON and shows data.info, and only prints a parse failure. Success
        // hides the progress and posts "1103".
        pgService.cleanSessionMessage(ToolsUtils.getMyUserId(), groupid + "", "2").subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                if (ex != null) {
                    String msg = ex.getDisplayMessage();
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String info = data.getString("info");
                        ToolsUtils.showToast(ChatGroupMgrActivity.this, info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNext(ValidateEntivity entivity) {
                Log.i("wgd0621", "onNext: =============这里清空消息记录=================");
                hideProgress();
                EventBus.getDefault().post("1103");
            }
        });
    }

    /**
     * Orders members by createTime, newest first. If o1 fails to parse, both values stay 0 and
     * compare equal; if only o2 fails, o2 counts as 0 and sorts after any positive time.
     */
    public static final class ComparatorValues implements Comparator<ImFriendEntivity> {
        @Override
        public int compare(ImFriendEntivity o1, ImFriendEntivity o2) {
            long value1 = 0;
            long value2 = 0;
            try {
                value1 = Long.parseLong(o1.getCreateTime());
                value2 = Long.parseLong(o2.getCreateTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is reversed so a larger time sorts first: 300 against 200 returns -1.
            if (value1 < value2) {
                return 1;
            } else if (value1 > value2) {
                return -1;
            }
            return 0;
        }
    }

}
