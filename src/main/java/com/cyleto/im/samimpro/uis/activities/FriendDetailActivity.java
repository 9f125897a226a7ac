/*
 * Shows the profile of one user, identified by the "id" extra, and offers actions that depend on
 * two things: whether that user is in the local friend store, and the "type" extra. Setup looks
 * the user up locally first; if no record is found, it fetches the profile from the server and
 * fills the same views when the reply arrives. onResume repeats the local lookup and reloads the
 * labels. The field imFriendEntivityK holds the displayed profile and is read by many click paths,
 * while isMyFriend and type together decide the button texts in updateThisView and the main
 * button's action in onClick. Server calls answer through AbsAPICallback; after changes the code
 * saves local records and posts EventBus strings and the integer 1003.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.AddFriendEntity;
import com.cyleto.im.samimpro.entities.AddFriendResultEntivity;
import com.cyleto.im.samimpro.entities.Circlepreview;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.SendCircleAdapter;
import com.cyleto.im.samimpro.uis.beans.LabelBean;
import com.cyleto.im.samimpro.uis.dialogs.PopupWindowManages;
import com.cyleto.im.samimpro.utils.SocketUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import butterknife.BindView;
import butterknife.OnClick;
import mabeijianxi.camera.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendDetailActivity extends BaseSwipeBackActivity {

    String TAG = FriendDetailActivity.class.getSimpleName();

    @BindView(R.id.img)
    ImageView img;

    @BindView(R.id.relative_label)
    RelativeLayout relative_label;

    @BindView(R.id.label)
    TextView label;

    @BindView(R.id.album)
    LinearLayout album;

    @BindView(R.id.img1)
    ImageView img1;

    @BindView(R.id.img2)
    ImageView img2;

    @BindView(R.id.img3)
    ImageView img3;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.remark)
    TextView remark;

    @BindView(R.id.img_sex)
    ImageView img_sex;

    @BindView(R.id.sex)
    TextView sex;

    @BindView(R.id.city)
    TextView city;

    @BindView(R.id.code_im)
    TextView code_im;

    @BindView(R.id.sign)
    TextView sign;

    @BindView(R.id.image_star_state)
    ImageView image_star_state;

    @BindView(R.id.pre_v_back)
    ImageView pre_v_back;

    @BindView(R.id.right)
    ImageView right;

    /**
     * Assigned in initViews, so every method here that uses this field depends on initViews having
     * run first.
     */
    PGService mPgService;

    /**
     * Becomes true when the local friend store returns a record for uid. It decides the button
     * texts, and whether the main button opens a chat or sends a friend request.
     */
    private boolean isMyFriend = false;
    /**
     * The profile on screen: the local friend record when one exists, otherwise the server profile
     * stored by setUser. It stays null until one of these supplies it; the img click checks for
     * null before reading it.
     */
    private ImFriendEntivity imFriendEntivityK;
    private int receiveTip = 1;

    /**
     * Taken from the "type" extra, defaulting to 0. Values 0 to 7 pick branches in updateThisView
     * and in the sure click; any other value falls to the default branch there.
     */
    private int type = 0;

    /**
     * Taken from the "id" extra, 0 when absent. It is joined with "" wherever the service calls or
     * database queries need the id as a string.
     */
    private Long uid;

    /**
     * Read only for type 6, to look up the current user's role in that group.
     */
    private String groupid;

    /**
     * Main action button. Its text is set in updateThisView and its action chosen in onClick, both
     * from type and isMyFriend.
     */
    @BindView(R.id.sure)
    Button sure;

    /**
     * Deletes the friend after confirmation; for type 5 non-friends it is relabelled and opens the
     * say-hello screen instead.
     */
    @BindView(R.id.delete)
    Button delete;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.detail_data);
    }


    @Override
    protected void initViews(final Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        type = getIntent().getIntExtra("type", 0);
        uid = getIntent().getLongExtra("id", 0);
        groupid = getIntent().getStringExtra("groupid");
        // Must be read before updateThisView below, which uses it for type 2 to choose between
        // agree and add-friend.
        messageEntivity = (MessageEntivity) getIntent().getSerializableExtra("MessageEntivity");


        Log.i("wgd_1210", "==uid=001===" + uid);

        // With no id, uid stays 0 and the local lookup is skipped, so the server fetch below runs
        // with "0".
        if (uid != 0) {
            imFriendEntivityK = ToolsUtils.getMyFriendForId(uid);
        }
        // setId forces the record's id to uid, which the chat and album clicks later read back
        // through getId.
        if (imFriendEntivityK != null) {
            imFriendEntivityK.setId(uid);
            isMyFriend = true;
            setHeadView();
            setViewText();
        } else {
            // Not found locally: the views fill asynchronously once getUserById2's reply reaches
            // setUser.
            isMyFriend = false;
            getUserById2(uid + "");
        }
        // Runs right away, before any server reply, so a non-friend gets the non-friend buttons
        // from isMyFriend false.
        updateThisView();//按钮显示情况

        // On the user's own profile both buttons are hidden, overriding what updateThisView set.
        // Both ids are compared as strings.
        if ((uid + "").equals(ToolsUtils.getUser().getId() + "")) {
            sure.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }

        // The album preview loads for friends and non-friends alike.
        getcirclePics();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the local lookup so edits made on other screens, such as a new remark, appear on
        // return. It never falls back to the server and never sets isMyFriend back to false.
        if (uid != 0) {
            imFriendEntivityK = ToolsUtils.getMyFriendForId(uid);
        }
        if (imFriendEntivityK != null) {
            imFriendEntivityK.setId(uid);
            isMyFriend = true;
            setHeadView();
            setViewText();
        }


        //查找标签
        userFriendMark();

    }

    /**
     * Fetches the labels the current user gave this user and joins their names with commas: labels
     * "A", "B", "C" give "A,B,C". A null or empty list leaves the label text unchanged, and the
     * progress indicator is hidden on both success and error.
     */
    private void userFriendMark() {
        showProgress("");
        PGService.getInstance().userFriendMark(uid + "", ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<List<LabelBean>>() {
            @Override
            public void onNext(List<LabelBean> Bean) {
                if (Bean != null && Bean.size() > 0) {
                    String str = "";
                    for (int i = 0; i < Bean.size(); i++) {
                        if (i == 0) {
                            str = (Bean.get(i).getMarkName());
                        } else {
                            str = (str + "," + Bean.get(i).getMarkName());
                        }
                    }

                    label.setText(str);

                }
                hideProgress();
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();

            }
        });
    }

    /**
     * The preview's album is a comma-separated list of image URLs. The first three load into img1
     * to img3 and the loop stops at index 3: "u1,u2" fills img1 and img2 and leaves img3
     * untouched. Errors are ignored.
     */
    private void getcirclePics() {

        mPgService.getpreview(ToolsUtils.getMyUserId(), uid + "").subscribe(new AbsAPICallback<Circlepreview>() {

            @Override
            public void onNext(Circlepreview circlepreview) {

                // A null preview or an empty album loads nothing, so the three image views keep
                // their layout state.
                if (circlepreview != null && !StringUtils.isEmpty(circlepreview.getAlbum())) {


                    String[] split = circlepreview.getAlbum().split(",");
                    for (int i = 0; i < split.length; i++) {
                        Log.i("info", " ");
                        if (i == 0) {
                            GlideUtils.loadImage(FriendDetailActivity.this, split[0], img1);
                        } else if (i == 1) {
                            GlideUtils.loadImage(FriendDetailActivity.this, split[1], img2);
                        } else if (i == 2) {
                            GlideUtils.loadImage(FriendDetailActivity.this, split[2], img3);
                        } else {
                            break;
                        }
                    }


                }

            }

            @Override
            protected void onResultError(ApiException ex) {


            }
        });

    }

    /**
     * Each branch only sets text and makes views visible; a view a branch does not touch keeps its
     * earlier state, such as the layout default or the hiding done in initViews.
     */
    private void updateThisView() {
        switch (type) {
            // Types 0, 4 and 5 share the layout. A friend gets send-message, the more menu and
            // delete; a non-friend gets add-friend, and only type 5 also turns delete into a
            // say-hello button, matching the delete click in onClick.
            case 0:
            case 4:
            case 5://摇一摇
                if (isMyFriend) {
                    sure.setText(getString(R.string.send_message));
                    sure.setVisibility(View.VISIBLE);

                    right.setVisibility(View.VISIBLE);
                    right.setBackgroundResource(R.mipmap.more_max);
                    delete.setVisibility(View.VISIBLE);
                } else {
                    sure.setText(getString(R.string.add_friend));
                    sure.setVisibility(View.VISIBLE);

                    if (type == 5) {
                        delete.setText(getString(R.string.say_hello));
                        delete.setVisibility(View.VISIBLE);
                    }


                }
                break;
            // Types 1 and 3 always get the friend layout, without checking isMyFriend.
            case 1:
                sure.setText(getString(R.string.send_message));
                sure.setVisibility(View.VISIBLE);

                right.setVisibility(View.VISIBLE);
                right.setBackgroundResource(R.mipmap.more_max);
                delete.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (isMyFriend) {
                    sure.setText(getString(R.string.send_message));
                    sure.setVisibility(View.VISIBLE);

                    right.setVisibility(View.VISIBLE);
                    right.setBackgroundResource(R.mipmap.more_max);
                    delete.setVisibility(View.VISIBLE);
                } else {
                    // For a type 2 non-friend the button depends on the message record passed in:
                    // addState 0 shows agree, any other value shows add-friend. With no record,
                    // sure is left unset; the sure click mirrors this and does nothing.
                    if (messageEntivity != null) {
                        if (messageEntivity.getAddState() == 0) {
                            sure.setText(getString(R.string.agree_));
                            sure.setVisibility(View.VISIBLE);
                        } else {
                            sure.setText(getString(R.string.add_friend));
                            sure.setVisibility(View.VISIBLE);
                        }
                    }

                }
                break;
            case 3:
                sure.setText(getString(R.string.send_message));
                sure.setVisibility(View.VISIBLE);

                right.setVisibility(View.VISIBLE);
                right.setBackgroundResource(R.mipmap.more_max);
                delete.setVisibility(View.VISIBLE);
                break;
            // Type 6 sets nothing for non-friends. For friends, send-message appears only when the
            // group role is 1 or 2, while the menu and delete appear for any role.
            case 6:
                if (isMyFriend) {
                    int role = ToolsUtils.getGroupRole(groupid);
                    if (1 == role || 2 == role) {
                        sure.setText(getString(R.string.send_message));
                        sure.setVisibility(View.VISIBLE);
                    }
                    right.setVisibility(View.VISIBLE);
                    right.setBackgroundResource(R.mipmap.more_max);

                    delete.setVisibility(View.VISIBLE);

                }
                break;
            case 7://同城
                // Same as type 0 for a friend; a non-friend gets add-friend and no say-hello.
                if (isMyFriend) {
                    sure.setText(getString(R.string.send_message));
                    sure.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                    right.setBackgroundResource(R.mipmap.more_max);
                    delete.setVisibility(View.VISIBLE);
                } else {

                    sure.setText(getString(R.string.add_friend));
                    sure.setVisibility(View.VISIBLE);

                }


                break;
            default:
                break;
        }

    }

    /**
     * Runs on the main thread for String events. "1105" shows a toast and closes the screen,
     * "1001" reruns onResume to reload the local record and labels, and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String msg) {
        if (msg.equals("1105")) {
            Toast.makeText(this, R.string.yout_friendship_already_finish, Toast.LENGTH_SHORT).show();
            finish();
        } else if (msg.equals("1001")) {
            onResume();
        }
    }


    /**
     * The only caller, initViews, calls this after setting isMyFriend to false, so the progress
     * branch does not run from there. Errors are only logged, leaving the views empty.
     */
    private void getUserById2(String destid) {
        Log.i(TAG, "getUserById2: ====================destid=" + destid);
        if (isMyFriend) {
            showProgress("");
        }

        String myUserId = ToolsUtils.getMyUserId();
        mPgService.getUserById(myUserId, destid).subscribe(new AbsAPICallback<ImFriendEntivity>() {

            @Override
            public void onNext(ImFriendEntivity imFriendEntivity) {
                hideProgress();
                setUser(imFriendEntivity);

            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    /**
     * isMyFriend is read when the reply arrives, so the friend branch applies if onResume found a
     * local record after the request was sent. In that branch, a changed head URL or name is saved
     * to the friend record and copied to the newest conversation row. Any change posts "1001" and
     * 1003.
     */
    private void setUser(ImFriendEntivity ime) {
        boolean isChange = false;
        // Conversation rows from the current user to uid, newest first, so get(0) is the latest
        // one.
        List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=?", new String[]{ToolsUtils.getMyUserId() + "", uid + ""}, null, "time desc", null);

        if (isMyFriend) {
            if (!ime.getHeadUrl().equals(imFriendEntivityK.getHeadUrl())) {
                imFriendEntivityK.setHeadUrl(ime.getHeadUrl());
                imFriendEntivityK.setId(uid);
                imFriendEntivityK.save();
                if (messageEntivities.size() > 0) {
                    MessageEntivity messageEntivity = messageEntivities.get(0);
                    messageEntivity.setImgUrl(ime.getHeadUrl());
                    messageEntivity.save();
                }
                setHeadView();
                isChange = true;
            }
            if (!ime.getName().equals(imFriendEntivityK.getName())) {
                imFriendEntivityK.setName(ime.getName());
                imFriendEntivityK.setId(uid);
                imFriendEntivityK.save();
                if (messageEntivities.size() > 0) {
                    MessageEntivity messageEntivity = messageEntivities.get(0);
                    messageEntivity.setNick(ime.getName());
                    messageEntivity.save();
                }
                setViewText();
                isChange = true;
            }
            if (isChange) {
                EventBus.getDefault().post("1001");
                EventBus.getDefault().post(1003);
            }
        } else {
            // A non-friend's server profile becomes the displayed record without being saved.
            imFriendEntivityK = ime;
            imFriendEntivityK.setId(uid);
            setHeadView();
            setViewText();
        }
    }

    /**
     * Loads into the circular header image using the application context rather than the activity.
     */
    private void setHeadView() {
        String headUrl = imFriendEntivityK.getHeadUrl();
        GlideUtils.loadHeadCircularImage(getApplicationContext(), headUrl, img);
    }

    private void setViewText() {
        String na = imFriendEntivityK.getName();
        // Only an exact match with the localized male string shows the male icon; any other value,
        // null included, shows the female icon and text.
        if (getResources().getString(R.string.male).equals(imFriendEntivityK.getSex())) {
            img_sex.setImageResource(R.drawable.manimg);
            sex.setText(getResources().getString(R.string.male));
        } else {
            img_sex.setImageResource(R.drawable.womenimg);
            sex.setText(getResources().getString(R.string.female));
        }
        // Province and city are joined with one space, for example "Guangdong" and "Shenzhen" give
        // "Guangdong Shenzhen".
        city.setText(imFriendEntivityK.getProvince() + " " + imFriendEntivityK.getCity());

        // An empty signature leaves the sign view's existing text in place.
        if (imFriendEntivityK.getSign() != null && !StringUtils.isEmpty(imFriendEntivityK.getSign())) {
            sign.setText(imFriendEntivityK.getSign() + "");
        }

        // With a remark, the remark becomes the main name and the nickname moves to the second
        // line: remark "Bob" and name "Robert" show "Bob" above the niname prefix plus "Robert".
        // Without one, the second line is hidden.
        String re = imFriendEntivityK.getRemark();
        if (re != null && !re.equals("")) {
            name.setText(re);
            remark.setText(getResources().getString(R.string.niname) + na);

            remark.setVisibility(View.VISIBLE);

        } else {
            name.setText(na);
            remark.setVisibility(View.GONE);

        }

        // TextUtils.equals accepts null, so a missing star value hides the star.
        if (TextUtils.equals("1", imFriendEntivityK.getIsStar())) {
            image_star_state.setVisibility(View.VISIBLE);
        } else {
            image_star_state.setVisibility(View.GONE);
        }


    }

    private SendCircleAdapter adapter;


    /**
     * ButterKnife routes clicks on the seven listed views to this method by view id.
     */
    @OnClick({R.id.pre_v_back, R.id.delete, R.id.sure, R.id.right, R.id.img, R.id.relative_label, R.id.album})
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.sure:


                // A type 2 friend opens the chat with request code 1008 and closes. A non-friend
                // either accepts or sends a request, depending on addState, and nothing happens
                // when no message record was passed.
                if (type == 2) {
                    if (isMyFriend) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putLong("destid", imFriendEntivityK.getId());
                        Log.i("wgd_1210", "==uid=002===" + imFriendEntivityK.getId());
                        startActivityForResult(ChatActivity.class, 1008, bundle2);
                        finish();
                    } else {
                        if (messageEntivity != null) {
                            if (messageEntivity.getAddState() == 0) {
                                onAgreeNewFriendClick();
                            } else {
                                requestFriend();
                            }
                        }

                    }
                } else if (type == 0 || type == 5 || type == 7) {
                    // Closes the chat held in App.chatActivity, when one is set, before opening a
                    // chat with this user.
                    if (isMyFriend) {
                        if (App.chatActivity != null) {
                            App.chatActivity.finish();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putLong("destid", imFriendEntivityK.getId());
                        Log.i("wgd_1210", "==uid=003===" + imFriendEntivityK.getId());
                        startActivity(ChatActivity.class, bundle);
                        finish();
                    } else {
                        requestFriend();
                    }

                } else if (type == 4) {
                    // A type 4 non-friend is added in one step rather than through a request.
                    if (isMyFriend) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putLong("destid", imFriendEntivityK.getId());
                        Log.i("wgd_1210", "==uid=004===" + imFriendEntivityK.getId());
                        startActivityForResult(ChatActivity.class, 1008, bundle2);
                        finish();
                    } else {
                        acceptRequestOnestep();
                    }
                } else {
                    // Types 1, 3 and 6, and any other value, open the chat without checking
                    // isMyFriend.
                    Bundle bundle2 = new Bundle();
                    bundle2.putLong("destid", imFriendEntivityK.getId());
                    Log.i("wgd_1210", "==uid=005===" + imFriendEntivityK.getId());
                    startActivityForResult(ChatActivity.class, 1008, bundle2);
                    finish();
                }
                break;
            case R.id.delete:
                // Matches the say-hello label that updateThisView sets for type 5 non-friends.
                // Otherwise the listener passed to the dialog calls delFriend.
                if (type == 5 && !isMyFriend) {
                    ShakeSayHelloActivity.start(this, uid + "");
                } else {
                    showWaitDialog("提示", "确认删除好友？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delFriend(uid + "");
                        }
                    });
                }
                break;
            case R.id.right:
                // onOkClick's position is the index in this list, so reordering these entries
                // requires the same change to the switch below.
                List<String> list = new ArrayList<>();
                list.add(getResources().getString(R.string.add_black_list));
                list.add(getResources().getString(R.string.alter_remark));
                list.add(getResources().getString(R.string.set_circle_qx));
                list.add(getResources().getString(R.string.complaint));
                list.add(getResources().getString(R.string.send_this_mp));
                PopupWindowManages.initListSelect(getApplicationContext(), view, list, new PopupWindowManages.OnPopSelectIdStr() {
                    @Override
                    public void onOkClick(int position, String identity) {
                        switch (position) {
                            case 0:
                                // Blocks uid for the current user; on success setBlock also closes
                                // this screen.
                                setBlock(uid + "", ToolsUtils.getMyUserId());
                                break;
                            case 1:
                                if (!isMyFriend) {
                                    showToast("非好友不可以设置！");
                                } else {
                                    // Passes the displayed name, which is the remark when one is
                                    // set and the profile name otherwise.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("destid", uid + "");
                                    bundle.putString("remark", name.getText().toString() + "");
                                    startActivity(AlterRemarkActivity.class, bundle);
                                }
                                break;
                            case 2:
                                //设置朋友圈权限
                                SetCircleComplaintActivity.start(FriendDetailActivity.this, uid + "");
                                break;
                            case 3:
                                //投诉
                                MyWebViewManageActivity.start(FriendDetailActivity.this, 3, App.loginUrl + "wap/Report/reportFriend", uid + "", 1);
                                break;
                            case 4:
                                //名片
                                Intent intent = new Intent(FriendDetailActivity.this, SelecteLocalFriendActivity.class);
                                // Opens the friend picker with tag "12". Its reply arrives in
                                // onActivityResult under code 1010, where result code 10 sends
                                // this profile as a card.
                                intent.putExtra("tags", "12");
                                startActivityForResult(intent, 1010);
                                break;

                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.img:
                // The image viewer gets a one-item list holding the head URL, opened at index 0.
                if (imFriendEntivityK != null) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(imFriendEntivityK.getHeadUrl());
                    Intent intent = new Intent(getApplicationContext(), ImageViewActivity.class);
                    intent.putStringArrayListExtra("images", images);
                    intent.putExtra("clickedIndex", 0);
                    startActivity(intent);
                }
                break;
            case R.id.relative_label:
                // Opens the same remark screen as the menu, with an added "label" extra.
                if (!isMyFriend) {
                    showToast("非好友不可以设置！");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("destid", uid + "");
                    bundle.putString("remark", name.getText().toString() + "");
                    bundle.putString("label", "label");
                    startActivity(AlterRemarkActivity.class, bundle);
                }

                break;

            case R.id.album:
                Log.i("wgdinfo", "onClick: --------点击0003----------");
                //相册,
                if (isMyFriend && imFriendEntivityK != null) {
                    //好友的
                    Log.i("wgdinfo", "onClick: --------点击0001----------uid=" + uid);
                    Intent intent = new Intent(this, MycircleActivty.class);
                    intent.putExtra("frienid", uid + "");
                    intent.putExtra("name", imFriendEntivityK.getName());
                    intent.putExtra("head", imFriendEntivityK.getHeadUrl());
                    startActivity(intent);

                } else {
                    // A non-friend may still open the album when it is the user's own profile;
                    // anyone else gets a toast.
                    if ((uid + "").equals(ToolsUtils.getUser().getId() + "")) {
                        Log.i("wgdinfo", "onClick: --------点击0002----------");
                        Bundle bundle = new Bundle();
                        bundle.putString("frienid", uid + "");
                        bundle.putString("name", imFriendEntivityK.getName());
                        bundle.putString("head", imFriendEntivityK.getHeadUrl());
                        startActivity(MycircleActivty.class, bundle);
                    } else {
                        ToolsUtils.showToast(FriendDetailActivity.this, getResources().getString(R.string.no_friend_not_look));
                    }

                }
                break;
        }
    }


    /**
     * The "MessageEntivity" extra set in initViews, null when absent. It is read only for type 2
     * decisions.
     */
    private MessageEntivity messageEntivity;

    /**
     * Accepts uid's friend request. On success it marks the matching request message as read,
     * posts 1003, and, if the user is not yet a local friend, hands over to getUserById, which
     * saves the profile and leaves the screen.
     */
    private void onAgreeNewFriendClick() {
        showProgress(getString(R.string.commiting));
        final UserEntivity userEntivity = ToolsUtils.getUser();
        mPgService.acceptRequest(uid + "", "1", null, null, userEntivity.getId() + "").subscribe(new AbsAPICallback<ImFriendEntivity>() {

            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showSingleToast(getResources().getString(R.string.add_defeat));
                hideProgress();
            }

            @Override
            public void onNext(ImFriendEntivity bean) {
                // Looks for rows with from_type "3" from the current user to the id returned by
                // the server, and sets the first one's count to 0 and addState to 1.
                List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and from_type=?", userEntivity.getId() + "", bean.getId() + "", "3");
                if (messageEntivities.size() > 0) {
                    MessageEntivity m = messageEntivities.get(0);
                    m.setMessageNum(0L);
                    m.setAddState(1);
                    m.save();
                }
                EventBus.getDefault().post(1003);

                if (!ToolsUtils.isMyFriendForId(bean.getId())) {
                    getUserById(bean.getId() + "");
                }


            }
        });
    }



    /**
     * Sends a friend request to uid. On success it posts 1003, shows a toast and closes.
     */
    private void requestFriend() {
        showProgress(null);
        mPgService.requestFriend("1", uid + "", ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<AddFriendEntity>() {
            @Override
            public void onNext(AddFriendEntity addFriendEntity) {
                hideProgress();
                EventBus.getDefault().post(1003);

                showToast(getResources().getString(R.string.friend_apply_already_commit));
                scrollToFinishActivity();
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();

                // The error's display message is parsed as JSON. Code "2" triggers getUserById,
                // which saves the profile as a friend and leaves. Other parsed codes do nothing
                // beyond the log, and any exception while parsing or reading the code shows the
                // friend_apply_already_commitno toast.
                try {
                    AddFriendResultEntivity entivity = new Gson().fromJson(ex.getDisplayMessage(), AddFriendResultEntivity.class);
                    if ("2".equals(entivity.getCode())) {
                        getUserById(uid + "");
                    }
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.friend_apply_already_commitno));
                }
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    /**
     * Adds uid as a friend directly. On success getUserById saves the profile and leaves the
     * screen.
     */
    private void acceptRequestOnestep() {
        showProgress(null);
        Log.i(TAG, "添加好友requestFriend: destId = " + uid + "--myId = " + ToolsUtils.getMyUserId());
        mPgService.acceptRequestOnestep(ToolsUtils.getMyUserId(), uid + "", "1").subscribe(new AbsAPICallback<com.cyleto.im.samimpro.entities.ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                hideProgress();

                getUserById(uid + "");

            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();

                // A parsed error whose code passes the check shows the info text from the error's
                // data. Any exception during parsing or reading shows the
                // friend_apply_already_commitno toast.
                try {
                    AddFriendResultEntivity entivity = new Gson().fromJson(ex.getDisplayMessage(), AddFriendResultEntivity.class);
                    if ("-1\"".equals(entivity.getCode())) {
                        showToast(entivity.getData().getInfo());
                    }
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.friend_apply_already_commitno));
                }
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    /**
     * synchronized covers only the subscription made in this body; the reply runs later, outside
     * the lock.
     */
    private synchronized void getUserById(final String destid) {
        String myUserId = ToolsUtils.getMyUserId();
        mPgService.getUserById(myUserId, destid).subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            public void onNext(final ImFriendEntivity bddd) {
                // Tags the fetched profile with the current user's id and isBlack "0" before
                // saving it as a local friend record.
                bddd.setCurrentid(ToolsUtils.getUser().getId());
                bddd.setIsBlack("0");
                bddd.save();
                bddd.setId(bddd.getId());
                bddd.save();
                // Posts "1001" so subscribers reload friend data, then shows the add-success
                // toast.
                EventBus.getDefault().post("1001");
                showToast(getResources().getString(R.string.add_success));

                // For type 2, returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing
                // MainActivity in the task has the activities above it removed. Other types just
                // finish this screen.
                if (type == 2) {
                    Intent intent = new Intent(FriendDetailActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    scrollToFinishActivity();
                }

            }

            @Override
            protected void onResultError(ApiException ex) {
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_friend_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // 屏蔽好友
    private void setBlock(final String destid, final String fromid) {
        // On success it shows a toast, deletes the first matching conversation row, marks the
        // local friend record for uid as blocked, posts "1101" and 1003, and closes. Errors are
        // only logged.
        mPgService.setBlock(destid, fromid).subscribe(new AbsAPICallback<com.cyleto.im.samimpro.entities.ValidateEntivity>() {
            @Override
            public void onNext(com.cyleto.im.samimpro.entities.ValidateEntivity bddd) {
                showToast(getResources().getString(R.string.add_black_list_success));
                List<MessageEntivity> m = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", fromid, destid, "_");
                if (m.size() > 0) {
                    m.get(0).delete();
                }

                ImFriendEntivity imFriendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, uid);
                imFriendEntivity.setIsBlack("1");
                imFriendEntivity.save();

                EventBus.getDefault().post("1101");
                EventBus.getDefault().post(1003);
                scrollToFinishActivity();
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });

    }

    /**
     * Deletes the friend on the server; an error shows the server's display message.
     */
    public void delFriend(final String uIdt) {
        mPgService.delFriend(uIdt, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<com.cyleto.im.samimpro.entities.ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                ToastUtils toastUtils = new ToastUtils();
                toastUtils.showSingleToast(ex.getDisplayMessage());

            }

            @Override
            public void onNext(ValidateEntivity bddd) {
                // The local friend record is removed only if one exists.
                ImFriendEntivity imFriendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, Long.parseLong(uIdt));
                if (imFriendEntivity != null) {
                    imFriendEntivity.delete();
                }

                // This entity is never saved. It is posted on EventBus with fromType 1002 and the
                // two ids so subscribers can react to the deletion.
                MessageEntivity messageEntivity = new MessageEntivity();
                messageEntivity.setFromType(1002);
                messageEntivity.setDestid(Long.parseLong(uIdt));
                // Chat rows are keyed "myId_friendId", so ids 12 and 34 delete rows with
                // uniqueness "12_34". If the current user's id does not parse, both fromid and
                // this deletion are skipped silently.
                try {
                    long f = Long.parseLong(ToolsUtils.getMyUserId());
                    messageEntivity.setFromid(f);
                    ImMessage.deleteAll(ImMessage.class, "uniqueness=?", f + "_" + uIdt);
                } catch (Exception e) {
                }
                // After the entity, "1001" and "1101" are also posted and the screen closes.
                EventBus.getDefault().post(messageEntivity);
                ToastUtils toastUtils = new ToastUtils();
                toastUtils.showSingleToast(bddd.getInfo());

                EventBus.getDefault().post("1001");
                EventBus.getDefault().post("1101");
                scrollToFinishActivity();
            }
        });
    }

    /**
     * Runs on the main thread for ImFriendEntivity events. Unlike setViewText, it applies the
     * remark layout without checking the remark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeData(ImFriendEntivity entivity) {
        name.setVisibility(View.VISIBLE);
        name.setText(entivity.getRemark());
        remark.setText(getResources().getString(R.string.niname) + entivity.getName());

        remark.setVisibility(View.VISIBLE);

    }

    /**
     * Handles results from the chat (code 1008) and from the friend picker (code 1010).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wgdinfo", "onActivityResult: -------这里？---003--requestCode=" + requestCode + "===resultCode=" + resultCode);
        // A chat that returns result 1008 has it passed on to this screen's caller, and this
        // screen closes as well.
        if (requestCode == 1008) {
            Log.i("wgdinfo", "onActivityResult: -------这里？-----");
            if (resultCode == 1008) {
                setResult(1008);
                scrollToFinishActivity();
            }
        } else if (requestCode == 1010) {
            Log.i("wgdinfo", "onActivityResult: -------这里？---001--");
            //名片
            if (resultCode == 10) {

                Log.i("wgd0130", "onActivityResult: -------这里？---002--" + imFriendEntivityK.getUserId());
                Log.i("wgd0130", "onActivityResult: -------这里？---002-uid-" + uid);
                // The sender's id and head URL come from the stored current user.
                String userId = ToolsUtils.getMyUserId();
                String headUrl = ToolsUtils.getUser().getHeadUrl();

                // The id picked in SelecteLocalFriendActivity; it is parsed as a long below, so it
                // must be numeric.
                String friendid = data.getStringExtra("friendid");
                // The card's JSON carries the displayed profile's contactId, headUrl, nickName and
                // IM number; uid 34 gives "contactId":"34". The sender id falls back to 0 when
                // userId is null or empty, the conversation key is userId_friendid, and both
                // timestamps are the current time.
                ImMessage imMessage = ToolsUtils.getTbub(1, 1, 0,
                        37, UUID.randomUUID().toString(),
                        Long.parseLong((userId == null || "".equals(userId)) ? "0" : userId), 1,
                        Long.parseLong(friendid), "{\"contactId\":\"" + uid + "\",\"headUrl\":\"" + imFriendEntivityK.getHeadUrl() + "\",\"nickName\":\"" + imFriendEntivityK.getNickName() + "\",\"IM\":\"" + imFriendEntivityK.getIMNo() + "\"}",
                        28, System.currentTimeMillis(), System.currentTimeMillis(), 0, "", (userId + "_" + friendid), 0, headUrl);
                // The card goes out through SocketUtils, and this screen closes right after.
                new SocketUtils().sendMessage(this, imMessage, true);

                finish();

            }
        }
    }



}
