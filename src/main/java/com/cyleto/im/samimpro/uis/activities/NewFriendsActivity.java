/*
 * Shows the friend-request messages stored on the device for the current user and lets them be
 * opened, refused, accepted or all deleted. initViews loads the rows whose fromid is the user's id
 * and whose type is "11" and hands them to the adapter, which calls back into
 * onAgreeNewFriendClick with the row position and a state. Accepting goes to the server and
 * deletes the stored row. When the new contact is not yet a friend, getUserById then fetches and
 * saves it and posts "1001" on EventBus. addFriend does the same fetch when an ImMessage with
 * fromType 3 and messageType 12 arrives on the main thread.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.NewFriendAdpter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewFriendsActivity extends BaseSwipeBackActivity implements NewFriendAdpter.NewFriendListClickListener {

    ImageView preVBack;
    TextView preTvTitle;
    ImageView right;
    ImageView right2;
    RecyclerView newFriendsList;
    LinearLayout activityNewFriends;

    private NewFriendAdpter mNewFriendAdpter;
    private PGService mPGservice;
    /**
     * Sent with every acceptRequest call, together with friendGroupId, which stays an empty
     * string, and groupId, which nothing in this class assigns, so it stays null.
     */
    private String destType = "1";
    private String friendGroupId = "";
    private String groupId;

    /**
     * Rows loaded once in initViews; adapter positions index this list, and the delete-all dialog
     * empties it.
     */
    private List<MessageEntivity> messageEntivities;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.new_friend);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        UserEntivity user = ToolsUtils.getUser();
        right2.setBackgroundResource(R.drawable.delete);
        right2.setVisibility(View.VISIBLE);
        mPGservice = PGService.getInstance();
        mNewFriendAdpter = new NewFriendAdpter(this);
        mNewFriendAdpter.setItemClickListener(this);
        newFriendsList.setLayoutManager(new LinearLayoutManager(this));
        newFriendsList.addItemDecoration(new DividerItemDecorationUtils(this, 0, 1, getResources().getColor(R.color.black_divider)));
        newFriendsList.setAdapter(mNewFriendAdpter);

        messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid = ? and type = ? ", user.getId() + "", "11");
        mNewFriendAdpter.refresh(messageEntivities);
        //清除下消息
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Cancels any shown notification with id 0 as soon as this screen opens.
        notificationManager.cancel(0);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.right:
                startActivity(SeachFriendsActivity.class);
                break;
            case R.id.right2:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.tip));
                builder.setMessage(getResources().getString(R.string.delete_ok));
                // The delete action sits on the negative button under the ok label, and cancel
                // sits on the positive one. Each stored row is deleted first, then the in-memory
                // list is cleared and the adapter notified.
                builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (messageEntivities!=null&&messageEntivities.size()>0){
                            for (int i = 0; i < messageEntivities.size(); i++) {
                                messageEntivities.get(i).delete();

                            }
                        }
                        messageEntivities.clear();
                        mNewFriendAdpter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();


                break;
        }
    }

    /**
     * 同意好友邀请
     */
    @Override
    public void onAgreeNewFriendClick(View v, final int position, int state) {
        // State 0 opens the sender's details with type 2. State 1 removes this stored message,
        // then closes the screen. Any other state accepts on the server.
        if (state == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MessageEntivity", messageEntivities.get(position));
            bundle.putLong("id", messageEntivities.get(position).getDestid());
            bundle.putInt("type", 2);
            startActivity(FriendDetailActivity.class, bundle);
        } else if (1 == state) {

            // Only the local row is removed; no server call is made for a refusal.
            messageEntivities.get(position).delete();
            showToast(getResources().getString(R.string.refuse_frdapply_success));
            scrollToFinishActivity();
            hideProgress();

        } else {
            //防重复提交
            showProgress(getResources().getString(R.string.commiting));
            //同意添加好友
            mPGservice.acceptRequest(messageEntivities.get(position).getDestid() + "", destType, friendGroupId, groupId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<ImFriendEntivity>() {
                // On failure the stored row is kept, so the request can be accepted again later;
                // only the toast and hideProgress run.
                @Override
                protected void onResultError(ApiException ex) {
                    showToast(getResources().getString(R.string.add_defeat));
                    hideProgress();
                }

                @Override
                public void onNext(ImFriendEntivity entivity) {
                    // On success, removes this stored request. Fetches and saves the user only
                    // when they are not already a friend.
                    messageEntivities.get(position).delete();
                    // position is final so this callback can read it later, and it indexes
                    // messageEntivities as it stands when the reply arrives. An existing friend
                    // needs no fetch, so success is reported and the screen closes here; otherwise
                    // getUserById closes it after saving.
                    if (!ToolsUtils.isMyFriendForId(entivity.getId())) {
                        getUserById(entivity.getId() + "");
                    } else {
                        showToast(getResources().getString(R.string.add_success));
                        scrollToFinishActivity();
                        hideProgress();
                    }
                }

            });
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addFriend(ImMessage message) {
        if (message.getFromType() == 3 && message.getMessageType() == 12) {
            String id;
            // Picks the other party. If the message is addressed to the current user, the sender
            // is the new contact, otherwise the destination is. Example: with my id 5, fromid 9
            // and destid 5 give id "9", and fromid 5 with destid 9 also gives "9".
            if (TextUtils.equals(message.getDestid()+"", ToolsUtils.getMyUserId())){
                id = message.getFromid()+"";
            }else {
                id = message.getDestid()+"";
            }

            // Looks up the stored request sent by this user to that contact with from_type 3. Only
            // the first match gets addState 1 and is saved again, and a missing row does not stop
            // the fetch below.
            List<MessageEntivity> es = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and from_type=?", ToolsUtils.getMyUserId(), id, "3");
            if (es != null && es.size() > 0) {
                es.get(0).setAddState(1);
                es.get(0).save();
            }
            getUserById(id);


        }
    }


    private void getUserById(final String id) {
        String mid = ToolsUtils.getMyUserId();
        mPGservice.getUserById(mid, id).subscribe(new AbsAPICallback<ImFriendEntivity>() {

            @Override
            public void onNext(ImFriendEntivity entity) {
                    // The contact is tagged with the current user's id and isBlack "0" before it
                    // is saved, so the stored row belongs to this account.
                    entity.setCurrentid(ToolsUtils.getUser().getId());
                    entity.setIsBlack("0");
                    entity.save();
                    //通知联系人页面
                    EventBus.getDefault().post("1001");
                    showToast(getResources().getString(R.string.add_success));
                    scrollToFinishActivity();
                    hideProgress();

            }

            // On error only the progress is hidden, so the screen stays open and nothing is saved.
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
            }
        });

    }



    @Override
    public int getContentViewId() {
        return R.layout.activity_new_friends;
    }

}
