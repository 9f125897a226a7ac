/*
 * Shows one public account's details and lets the user follow it, open its chat, recommend it to a
 * friend, report it, clear its stored messages or unfollow it. The account arrives either as a
 * PublicCodeBean in the launching Intent or as a pid. With only a pid, getInfo fetches the account
 * and builds the bean, and setInfo fills the views and picks the button text from getIsAdded.
 * publicCodeBean is the state every action reads. addPublic and cancelPublic flip its added flag
 * and the matching views without refetching. Recommendations go through a friend picker whose
 * answer is handled in onActivityResult.
 */
package com.cyleto.im.samimpro.publicCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.MyWebViewManageActivity;
import com.cyleto.im.samimpro.uis.activities.SelecteLocalFriendActivity;
import com.cyleto.im.samimpro.uis.beans.FriendmpBean;
import com.cyleto.im.samimpro.uis.beans.PublicCodeBean;
import com.cyleto.im.samimpro.uis.beans.PublicInfoBean;
import com.cyleto.im.samimpro.uis.dialogs.PopupWindowManages;
import com.cyleto.im.samimpro.utils.MyDialog;
import com.cyleto.im.samimpro.utils.SocketUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.ThreadManager;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class PublicDetailsActivity extends BaseSwipeBackActivity {

    CircleImageView image_head;
    TextView txt_name;
    TextView txt_code;
    TextView txt_function;
    TextView txt_code_z;
    Button go_public;
    ImageView right;
    LinearLayout linear_history;

    /**
     * Null until taken from the Intent or built by getInfo; the go_public handler does nothing
     * while it is null.
     */
    PublicCodeBean publicCodeBean;
    /**
     * When 1, the button in the followed state finishes this screen instead of opening
     * ChatPublicActivity; the start overloads without a type leave it 0.
     */
    int type = 0;
    String pid;

    /**
     * Launches with the id only; the details are then loaded by getInfo.
     */
    public static void start(Activity activity, String pid) {
        Intent intent = new Intent(activity, PublicDetailsActivity.class);
        intent.putExtra("pid", pid);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, PublicCodeBean publicCodeBean) {
        Intent intent = new Intent(activity, PublicDetailsActivity.class);
        intent.putExtra("PublicCodeBean", publicCodeBean);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, PublicCodeBean publicCodeBean, int type) {
        Intent intent = new Intent(activity, PublicDetailsActivity.class);
        intent.putExtra("PublicCodeBean", publicCodeBean);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // All three extras are read whichever start overload was used; the ones that were not put
        // come back as null or 0.
        publicCodeBean = (PublicCodeBean) getIntent().getSerializableExtra("PublicCodeBean");
        type = getIntent().getIntExtra("type", 0);
        pid = getIntent().getStringExtra("pid");

        right.setBackgroundResource(R.mipmap.more_max);
        // setInfo runs first with the bean from the Intent. When only a pid was given it does
        // nothing here and runs again once getInfo's reply arrives.
        setInfo();
        // A bean in the Intent wins over a pid, so no request is made when both are present.
        if (null == publicCodeBean && !TextUtils.isEmpty(pid)) {
            getInfo();
        }
    }

    private void setInfo() {
        if (null != publicCodeBean) {
            GlideUtils.loadImage(this, publicCodeBean.getLogo(), image_head);
            txt_name.setText(publicCodeBean.getName());
            txt_code.setText("SAMIM专业版号：" + publicCodeBean.getSamNo());
            txt_function.setText(publicCodeBean.getDescription());
            txt_code_z.setText(publicCodeBean.getName());

            // "0" means not followed, so the button offers to follow and the menu icon is hidden.
            // Any other value, including null, is treated as followed.
            if (TextUtils.equals("0", publicCodeBean.getIsAdded())) {
                go_public.setText("关注");
                right.setVisibility(View.GONE);
            } else {
                go_public.setText("进入公众号");
                right.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_public:
                if (null == publicCodeBean) {
                    break;
                }
                // The same button follows when the account is not followed. Otherwise it opens the
                // account's chat, or just closes this screen when type is 1.
                if (TextUtils.equals("0", publicCodeBean.getIsAdded())) {
                    addPublic(publicCodeBean.getId());
                } else {
                    if (1 == type) {
                        finish();
                    } else {
                        ChatPublicActivity.start(this, publicCodeBean);
                    }
                }
                break;
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.right:
                // The index chosen in the popup is the id switched on below, so the order of these
                // four entries must match cases 0 to 3.
                List<String> datas = new ArrayList<>();
                datas.add("推荐给朋友");
                datas.add("投诉");
                datas.add("清空内容");
                datas.add("不再关注");
                PopupWindowManages.initListSelect(this.getApplicationContext(), view, datas, new PopupWindowManages.OnPopSelectIdStr() {
                    @Override
                    public void onOkClick(int id, String cameraPath) {
                        switch (id) {
                            case 0:
                                Intent intent = new Intent(PublicDetailsActivity.this, SelecteLocalFriendActivity.class);
                                // Request code 1010 is what onActivityResult checks to pick out
                                // this picker's answer.
                                intent.putExtra("tags", "12");
                                startActivityForResult(intent, 1010);
                                break;
                            case 1:

                                // Opens the report page under App.loginUrl, passing the account id
                                // as a string.
                                MyWebViewManageActivity.start(PublicDetailsActivity.this, 3, App.loginUrl + "wap/Report/reportFriend", publicCodeBean.getId() + "", 1);
                                break;
                            case 2:
                                MyDialog.ShowDialog(PublicDetailsActivity.this, null, new String[]{getResources().getString(R.string.clean_message_ok)}, new MyDialog.DialogItemClickListener() {
                                    @Override
                                    public void confirm(String text) {
                                        // 确定删除
                                        if (text.equals(getResources().getString(R.string.clean_message_ok))) {
                                            showProgress(PublicDetailsActivity.this.getString(R.string.deletting));
                                            // The deletes run on the IO executor so the database
                                            // work stays off the main thread.
                                            ThreadManager.getIO().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 删除数据库
                                                    ImMessage.deleteAll(ImMessage.class, "uniqueness=?", ToolsUtils.getMyUserId() + "_____" + publicCodeBean.getId());
                                                    // Also removes the MessageEntivity rows from this
                                                    // user to the account with from_type 5, all passed
                                                    // as strings.
                                                    MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and destid=? and from_type=?", "" + ToolsUtils.getMyUserId(), "" + publicCodeBean.getId(), "5");
                                                    try {
                                                        // The progress stays up at least 1.5 seconds after
                                                        // the deletes. After that it is hidden and the
                                                        // "1103" string is posted to EventBus subscribers.
                                                        Thread.sleep(1500L);// 设置暂停的时间 1.5 秒
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    hideProgress();
                                                    EventBus.getDefault().post("1103");
                                                }
                                            });
                                        }
                                    }
                                }).show();
                                break;
                            case 3:
                                // Unfollows through cancelPublic, which also hides the menu icon
                                // on success.
                                cancelPublic(publicCodeBean.getId());
                                break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A message is sent only when the picker started with 1010 returns result code 10; any
        // other result, including a cancel, sends nothing.
        if (requestCode == 1010) {
            if (10 == resultCode) {
                int tbub_type = 1;
                int type_type = 1;
                Long from_id;
                String code = UUID.randomUUID().toString();
                String myUserId = ToolsUtils.getMyUserId();
                // A null or empty user id becomes 0, and a non-numeric id makes parseLong throw.
                from_id = Long.parseLong((myUserId == null || "".equals(myUserId)) ? "0" : myUserId);
                String head_url = ToolsUtils.getUser().getHeadUrl();//自己的头像
                // The picker must return friendid as a numeric string, since it is parsed with
                // Long.parseLong below.
                String friend_id = intent.getStringExtra("friendid");//好友id
                int url_type = 28;
                String sourcepath = "";
                //创建实体
                FriendmpBean friendmpBean = new FriendmpBean();
                friendmpBean.setContactId(publicCodeBean.getId() + "");
                friendmpBean.setHeadUrl(publicCodeBean.getLogo());
                friendmpBean.setNickName(publicCodeBean.getName());
                friendmpBean.setType("publicNo");
                friendmpBean.setIM(publicCodeBean.getpNo());

                // The key argument joins both ids with one underscore; for example, 42 and 7 give
                // "42_7". Both time arguments are the current time.
                ImMessage imMessage = ToolsUtils.getTbub(tbub_type, type_type, 0, 37, code, from_id, 1, Long.parseLong(friend_id), new Gson().toJson(friendmpBean), url_type, System.currentTimeMillis(), System.currentTimeMillis(), 0, sourcepath, myUserId + "_" + friend_id, 0f, head_url);
                new SocketUtils().sendMessage(PublicDetailsActivity.this, imMessage, true);
            }
        }
    }

    @Override
    protected String getTitleText() {
        return "公众号详情";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_public_detail;
    }

    /**
     * On success the bean's flag becomes "1" and the views switch to the same followed state that
     * setInfo would show.
     */
    public void addPublic(String pid) {
        showProgress("");
        PGService.getInstance().addPublic(ToolsUtils.getMyUserId(), pid).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                // Error code 1 shows the server's message and still moves the screen to the
                // followed state, as onNext does. Other errors show their message and leave the
                // state unchanged.
                if (1 == ex.getCode()) {
                    new ToastUtils().showSingleToast(ex.getDisplayMessage());
                    publicCodeBean.setIsAdded("1");
                    go_public.setText("进入公众号");
                    right.setVisibility(View.VISIBLE);
                } else {
                    new ToastUtils().showSingleToast(ex.getDisplayMessage());
                }
                hideProgress();
            }

            @Override
            public void onNext(String list) {
                new ToastUtils().showSingleToast("关注成功！");
                publicCodeBean.setIsAdded("1");
                go_public.setText("进入公众号");
                right.setVisibility(View.VISIBLE);
                hideProgress();
            }
        });
    }

    /**
     * Works like addPublic in reverse, setting the flag to "0", restoring the follow text and
     * hiding the menu icon.
     */
    public void cancelPublic(String pid) {
        showProgress("");
        PGService.getInstance().cancelPublic(ToolsUtils.getMyUserId(), pid).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                // Error code 1 shows the server's message and still moves the screen to the
                // unfollowed state. Other errors show their message and leave the state unchanged.
                if (1 == ex.getCode()) {
                    new ToastUtils().showSingleToast(ex.getDisplayMessage());
                    publicCodeBean.setIsAdded("0");
                    go_public.setText("关注");
                    right.setVisibility(View.GONE);
                } else {
                    new ToastUtils().showSingleToast(ex.getDisplayMessage());
                }
                hideProgress();
            }

            @Override
            public void onNext(String list) {
                new ToastUtils().showSingleToast("取消关注成功！");
                publicCodeBean.setIsAdded("0");
                go_public.setText("关注");
                right.setVisibility(View.GONE);
                hideProgress();
            }
        });
    }

    /**
     * Fetches the account by pid, wraps the reply in a new PublicCodeBean and fills the views
     * through setInfo. On error only the toast is shown and the views stay unfilled.
     */
    private void getInfo() {
        showProgress("");
        PGService.getInstance().getInfo(ToolsUtils.getMyUserId(), pid).subscribe(new AbsAPICallback<PublicInfoBean>() {
            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showSingleToast(ex.getDisplayMessage());
                hideProgress();
            }

            @Override
            public void onNext(PublicInfoBean list) {
                publicCodeBean = new PublicCodeBean(list);
                setInfo();
                hideProgress();
            }
        });
    }

}
