package com.cyleto.im.samimpro.uis.activities;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dongtu.sdk.constant.DTGender;
import com.dongtu.store.DongtuStore;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.RedPacketHistoryEntivity;
import com.cyleto.im.samimpro.entities.UpdateGroupEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupOwnerRecyclerAdapter;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;
import com.cyleto.im.samimpro.utils.EventBusTypeData;
import com.cyleto.im.samimpro.utils.PlayerManager;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.cyleto.im.samimpro.widgets.DatePickerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.EventObjectStr;
import com.yuyh.library.utils.ThreadManager;
import com.yuyh.library.utils.toast.ToastUtils;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.WindowManager;
import com.afollestad.materialcamera.internal.PlayActivity;
import com.cyleto.im.samimpro.entities.AiteEntivity;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.entities.PathEntivity;
import com.cyleto.im.samimpro.entities.TransferEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.KeyBoardUtils;
import com.cyleto.im.samimpro.view.RecordButton;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.Utils;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.model.LocationEntivity;
import com.cyleto.im.samimpro.uis.dialogs.MyAlertDialogManages;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ImMessageReceiveUtil;
import io.socket.client.Ack;
import java.util.Comparator;
import org.json.JSONArray;
import org.json.JSONObject;
import android.text.Editable;
import com.google.gson.reflect.TypeToken;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.RedPacketEntivity;
import com.cyleto.im.samimpro.entities.RedPacketUserEntivity;
import com.cyleto.im.samimpro.entities.SearchUserEntity;
import com.cyleto.im.samimpro.uis.beans.SessionBean;
import com.cyleto.im.samimpro.entities.model.WithdrawEntity;
import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.entities.AAentivity;
import com.cyleto.im.samimpro.entities.PayString;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.base.PullToRefreshView;
import com.cyleto.im.samimpro.utils.ContentUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.yuyh.library.utils.ActivityUtil;
import java.io.Serializable;
import mabeijianxi.camera.util.StringUtils;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import com.cyleto.im.samimpro.uis.beans.FriendmpBean;
import com.cyleto.im.samimpro.utils.MyDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import com.google.gson.JsonObject;
import com.cyleto.im.samimpro.audiovideo.AudioVideoContentBean;
import com.cyleto.im.samimpro.audiovideo.SelectGroupUserBean;
import com.cyleto.im.samimpro.audiovideo.my.MyAVchatActivity;
import com.cyleto.im.samimpro.entities.TransferViewEntivity;
import com.cyleto.im.samimpro.entities.TransfreCreateEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import android.animation.ObjectAnimator;
import android.media.MediaMetadataRetriever;
import com.cyleto.im.samimpro.audiovideo.StartSelectUserActivity;
import com.cyleto.im.samimpro.entities.FanYiBean;
import com.cyleto.im.samimpro.entities.model.FileProEtivity;
import com.cyleto.im.samimpro.uis.beans.AudioVideoEntity;
import com.cyleto.im.samimpro.utils.SocketUtils;
import com.yuyh.library.utils.data.safe.MD5;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Locale;
import com.cyleto.im.samimpro.uis.beans.BGchat;
import com.cyleto.im.samimpro.uis.beans.BGsetAll;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.dongtu.sdk.visible.DTOutcomeListener;
import com.dongtu.store.visible.callback.CollectionExistsCallback;
import com.yuyh.library.utils.DateUtils;
import org.json.JSONException;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import com.dongtu.sdk.model.DTImage;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;
import com.dongtu.store.widget.DTStoreSendButton;
import com.cyleto.im.samimpro.entities.message.FaceBody;
import com.cyleto.im.samimpro.uis.beans.BQwebTypeBean;
import com.cyleto.im.samimpro.uis.beans.EventBusUpadateMsg;
import com.cyleto.im.samimpro.uis.beans.ServiceNotifityBean;
import com.cyleto.im.samimpro.utils.EventBusTypeObject;
import com.orm.SugarRecord;
import com.cyleto.im.samimpro.entities.MessageIMData;
import com.cyleto.im.samimpro.uis.beans.CloudImMessageData;
import java.lang.ref.WeakReference;

/**
 * Group chat screen. Nearly all behaviour is wired in init(), which attaches the adapter callbacks
 * for long press, selection, burn-after-touch, resend, voice read, red packets, translation, @
 * mentions and file or video taps.
 */
/**
 * Group chat screen. It pulls offline messages over the socket, lets sending through only when the
 * group's mute state allows it, forwards messages into this group and shows pending notices.
 */
/**
 * Group chat screen. It handles head-image clicks and long presses from the adapter, watches the
 * input text to swap the send button and open the @ picker, and watches layout changes to detect
 * the keyboard.
 */
/**
 * Group chat screen. It sends messages over the socket after saving them locally, and marks each
 * one sent or failed based on the socket ack.
 */
/**
 * Group chat screen.
 */
/**
 * Group chat screen that also keeps a separate top list of messages to or from the group creator,
 * and exports the messages selected in addMessage by e-mail or to the album.
 */
/**
 * 群组聊天
 */
/**
 * Chat screen for a group conversation. Its message handler drives list refresh, scrolling,
 * visibility and resending, and getCloudMessage merges server history into the local database.
 */
public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack,
        TextWatcher, View.OnLayoutChangeListener {
    int isLoadNum = 0;

    /**
     * 用户名称变化，更新消息的用户名称
     */


    private long updateNameForMsgTime = 0;
    private static WrapContentLinearLayoutManager wcLinearLayoutManger;
    private static int visibPosition;

    /**
     * Static, so the value is shared by every instance of this activity. -1 and 0 mark the first
     * two list loads, which scroll to the bottom.
     */
    private static int firstTag = -1;
    private static View v;
    Button tvAite;//被@的按钮    

    ImageView imgDelete;
    RecyclerView pulltorefreshrecyclerview_top;

    LinearLayout linear_bottom_kl;
    RelativeLayout relative_level_all,relative_audiovideo;

    Button level_clean,level_ok;

    TextView txt_kl_content,txt_nospick,preTvTitle,cancel,tv_group_name,tv_group_context,txt_audiovideo_num;

    ProgressBar loading,loading_socket;

    ImageView iv_group_yc,right,red0,red1,red2,red3,red4,red5,red6,red7,red8,red9,red10,red11,red12,red13;
    private ChatGroupOwnerRecyclerAdapter chatGroupOwnerRecyclerAdapter;

    /**
     * 聊天数据
     */

    private ChatGroupRecyclerAdapter tbAdapter;
    private List<ImMessage> ownerMessage = new ArrayList<>();

    LinearLayout tongbao_utils;

    RelativeLayout rl_down,rl_top;
    private boolean isShowTop = false;

    private boolean isCheckTop=false;

    ImageView preVBack;

    private AudioManager audioManager;

    private TextView tv_more_cancle,tv_cancle,tv_select;
    private LinearLayout ll_add_email, ll_add_photo;

    private PopupMenu popupMenu;
    private boolean isfirsttag = true;
    private Dialog dialog;

    private int screenHeight;

    private int height;

    private long id;

    private Animation an;

    private PGService mPgService;

    private Menu menu;

    private PullToRefreshRecyclerView myList;

    private PlayerManager playerManager;

    private SendMessageHandler sendMessageHandler;

    /**
     * This list starts empty rather than null and is only ever refilled in place.
     */
    private List<ImFriendEntivity> mFriendEntivities = new ArrayList<>();
    private UserEntivity userEntivity;
    private FileMsgEntivity fileMsgEntivity;
    private Gson gson;
    /**
     * Id of the message that withdrawMsg removes and announces.
     */
    private String sendmsgId;
    private Socket mSocket;

    GroupFriendEntivity groupFriendEntivity;

    /**
     * Ids mentioned in the next outgoing message. sendMsg clears them after each send.
     */
    private List<Long> friendids = new ArrayList<>();
    private String transFromId = "";
    private String friendname;
    private ImMessage choseimMessage, getmessage, mredPacketImMessage;
    ImMessage NoticeimMessage;
    //从Intent传入的消息集合
    private List<ImMessage> addForMessage;
    private List<ImMessage> addMessage = new ArrayList<>();

    private AnimatorSet set;


    //当前发送的小视频
    private ImMessage vedioMessage;
    private ImFriendEntivity imFriendEntivity;

    private int groupmembersizes;

    private long sendMsgId;

    private List<ImMessage> mRedMessages = new ArrayList<>();

    private DongtuStore bqmm;

    private Dialog redDialog, datePickerDialog;

    private DatePickerView year_pv, month_pv;

    private ImMessage msgPos;
    ImageView imageView_bg;

    boolean isShow;

    /**
     * 底部横着的布局
     */
    LinearLayout ll_chat_bottom;


    private String hours, times;
    String nowData;

    private boolean isspeakerphone = false;

    public static final int AITE_FRIENDS = 1212;
    public static final int COMMIT_FINISH = 202;
    public static final int FILE_DOWNLOAD_OK = 222;
    public static final int FILE_DOWNLOAD_OK_TOP = 223;
    public static final int REQUST_SENDTOFRIEND = 111;
    public static final int RESULT_SEND_FILE = 112;
    private static final int SEND_CLEAN = 1000;
    private static final int RESULT_TRANSFER_GET = 103;
    private static final int UP_ERROR = 3209;
    public static final int VEDIO_FINISH = 212;
    public static final int VEDIO_FINISHS = 213;
    private static final int RESULT_RED_PACKET_SEND = 101;

    private int AudioVideoNum = 1;

    private String redPackageId;
    private String redPacketInfo;

    int isNeetRefreshNum = 0;

    /**
     * Counts refresh requests made while a delayed refresh runnable is already pending.
     */
    int isNeetRefreshNumHave = 0;
    private boolean isPubRefresh = false;
    /**
     * Count of pending offline messages, read from the launching intent; 0 when the extra is
     * absent.
     */
    long notLineNum = 0;
    /**
     * Set by the 1002 ack so the wait loop in sendSocketNoSave stops early.
     */
    boolean sendStateNo = false;
    private long updateGroupFriendNumTime = 0L;
    int loadDataBZ = 0;
    String content = "";
    int i = 0;
    String filePath = "";
    float seconds = 0.0f;
    String voiceFilePath = "";
    /**
     * True while a refresh runnable is posted. Only the first request in that window schedules
     * one; later requests only raise isNeetRefreshNumHave until this flag is reset to false.
     */
    boolean isRunnableStartting = false;
    /**
     * Polls once a second while new data keeps arriving. It refreshes only when
     * isNeetRefreshNumHave has moved past isNeetRefreshNum and the list is not being pulled
     * (isDown). It then copies the counter so each batch causes one notify. When nothing new is
     * pending it stops posting itself and clears isRunnableStartting, so the next poster can start
     * it again.
     */
    Runnable dataRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isNeetRefreshNumHave > isNeetRefreshNum && !isDown) {
                isNeetRefreshNum=isNeetRefreshNumHave;
                //更细数据列表
                tbAdapter.notifyDataSetChanged();
                Log.i("wgd0701", "run: =======================================================isPubRefresh======"+isPubRefresh);
                // Jumps to the kept position only on the load marked by loadDataBZ == 1, and never
                // while isPubRefresh is set.
                if(tbAdapter.getItemCount() > 0  && !isPubRefresh && 1==loadDataBZ) {
                    myList.scrollToPosition(position);
                }
                handler.postDelayed(this, 1000);

            } else {
                isPubRefresh=false;
                isRunnableStartting=false;

            }
        }
    };
    /**
     * Same polling loop as dataRefreshRunnable, but it scrolls to the end of the list instead of
     * to a kept position.
     */
    Runnable dataRefreshRunnableRefresh = new Runnable() {
        @Override
        public void run() {
            if (isNeetRefreshNumHave > isNeetRefreshNum && !isDown) {
                isNeetRefreshNum=isNeetRefreshNumHave;
                //更细数据列表
                tbAdapter.notifyDataSetChanged();

                // The 100 ms delay lets the scroll run after the change notification above has
                // been handled.
                myList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //列表滚动到最后一条
                        if(tbAdapter.getItemCount() > 0 && !isPubRefresh) {
                            myList.scrollToPosition(tbAdapter.getItemCount());
                        }
                    }
                },100);

                handler.postDelayed(this, 1000);

            } else {
                // isPubRefresh lives only for one run of the loop; it is reset here whenever the
                // loop stops.
                isPubRefresh=false;
                isRunnableStartting=false;

            }
        }
    };

    //99查询红包记录，256红包雨动画，272继续红包雨
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 99:
                    // On error only the toast and hideProgress run; the rain is cancelled only on
                    // success, before the details screen opens.
                    mPgService.getRedPacketHistory(redPacketInfo, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            new ToastUtils().showSingleToast(ex.getDisplayMessage());
                            ChatGroupActivity.this.hideProgress();
                        }

                        @Override
                        public void onNext(RedPacketHistoryEntivity redPacketHistoryEntivity) {
                            doCancelRain();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("redPacketId", redPacketHistoryEntivity);
                            bundle.putInt("type", 1);
                            ChatGroupActivity.this.startActivity(RedPackageDetailsActivity.class, bundle);
                        }
                    });
                    break;
                case 256:
                    // Each call gets a view, a duration in ms and two float values; the seven
                    // views use different durations so they do not fall in step.
                    shuxingSet(red7, 4600, 120.0f, 700.0f);
                    shuxingSet(red8, 3100, 110.0f, 300.0f);
                    shuxingSet(red9, 4200, 80.0f, 500.0f);
                    shuxingSet(red10, 2800, 50.0f, 380.0f);
                    shuxingSet(red11, 4700, -70.0f, 400.0f);
                    shuxingSet(red12, 3400, -120.0f, 700.0f);
                    shuxingSet(red13, 6100, -70.0f, 3300.0f);
                    // 3300 ms matches the value given for red13, so 272 calls doRainRed again as
                    // this batch finishes.
                    handler.sendEmptyMessageDelayed(272, 3300);
                    break;
                case 272:
                    doRainRed();
                    break;
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    Handler AdVdHandler = new Handler();
    Runnable AdVdRunnable = new Runnable() {
        @Override
        public void run() {
            // Reloads the audio/video state for the current group; destid is turned into its
            // string form for the call.
            goAdVdInfo(destid + "", false);
        }
    };

    @Override
    protected String getTitleText() {
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.mipmap.double_people);
        // A missing "groupid" extra gives 0. If no group is stored under the id, a blank entity
        // carrying that id is used, so mGroupEntivity is never null past this point.
        id = this.getIntent().getLongExtra("groupid", 0);
        Log.i("chatgroup","getTitleText: =================id========="+id);

        mGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, id);
        if (mGroupEntivity == null) {
            mGroupEntivity = new ImGroupEntivity();
        }
        mGroupEntivity.setId(id);
        destid = mGroupEntivity.getId();
        preTvTitle.setText(mGroupEntivity.getName());

        return id+"";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the user info is in place before the base activity's
        // creation runs.
        DongtuStore.setUserInfo(ToolsUtils.getMyUserId(), App.userEntivity.getNickName(), DTGender.MALE, "1 Example Road, Example City", "user@mail.example", "00000000000", null);
        super.onCreate(savedInstanceState);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketStateChange(Integer state) {
        try {
            // EventBus sends every Integer event here, to onUpdateList(Integer) and to onUpdate,
            // so each handler ignores codes it does not know. The catch keeps a failing case from
            // reaching the event bus.
            switch (state) {
                case 9030:
                    an = AnimationUtils.loadAnimation(this, R.anim.update_loading_progressbar_anim);
                    LinearInterpolator interpolator = new LinearInterpolator();
                    an.setInterpolator(interpolator);
                    // -1 is Animation.INFINITE; with the linear interpolator the indicator spins
                    // at a steady rate until "1115" cancels it.
                    an.setRepeatCount(-1);
                    loading_socket.setBackgroundResource(R.mipmap.loading);
                    loading_socket.startAnimation(an);
                    loading_socket.setVisibility(View.VISIBLE);
                    an.startNow();

                    break;
                case 9031:
                    //socket不存在或未连接时重新连接
                    boolean isNull=App.socket == null;
                    // The null check comes first so connected() is never called on a missing
                    // socket.
                    if (isNull || !App.socket.connected()) {
                        EventBus.getDefault().post("1108");
                        // The stored string must hold two parts split by "___". With fewer parts
                        // the index throws and the outer catch ends the reconnect.
                        String[] arr = ToolsUtils.savesocketstr(ChatGroupActivity.this, "", "", 2).split("___");
                        App.initSocket(arr[0],arr[1]);
                    }
                    break;
                case 9032:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketStateChange(String state) {
        try {
            // The String "1108" posted above also arrives here and at onAiteisRead, and matches no
            // case.
            switch (state) {
                case "1101":
                    ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, id);
                    getGroupMember(destid, fromid);
                    break;
                case "1115":
                    if (an != null)
                        an.cancel();
                    loading_socket.setBackground(null);
                    loading_socket.setVisibility(View.GONE);

                    break;
                case "1103":
                    try {
                        pagelist.clear();
                        tblist.clear();
                        // Pull refresh is turned off after the clear, so older pages are not
                        // loaded back into the emptied list.
                        myList.setPullRefreshEnabled(false);
                        tbAdapter.notifyDataSetChanged();
                        showToast(getString(R.string.chat_history_clean_success));
                    } catch (Exception le) {
                        le.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //群改名成功消息提醒显示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupName(final UpdateGroupEntivity event) {
        // The member count is read on an IO thread. The title is then set through runOnUiThread,
        // because views may only be touched on the main thread.
        if (event.getCode() == 2001) {
            if(null!=mGroupEntivity)mGroupEntivity.setName(event.getName());
            Log.i("info","设置title===1");
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    List<GroupFriendEntivity> allGroupUeaer = ToolsUtils.getGroupUserSss(id);
                    ChatGroupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The title reads name(count); for example, a group named "A" with 12
                            // members shows "A(12)".
                            preTvTitle.setText(event.getName() + "(" + allGroupUeaer.size() + ")");
                        }
                    });
                }
            });
        }
    }

    private String uuid = "";

    private String TAG = "ChatGroupActivity";


    //@人被查看回调操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiteisRead(final String event) {
        event.equals(getString(R.string.aiteisread));
    }

    // 群操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateList(final Integer event) {
            // Each code has its own try, so a failure in one refresh does not stop the subscriber.
            if (event == 9010) {
            try {
                mGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, id);
                tbAdapter.setGroupEntivity(mGroupEntivity);
                tbAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (event == 9016) {
            try {
                getMySpickState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (event == 9019) {
            try {
                getGroupLevelState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (event == 9022) {
            try {
                getGroupMember(destid,fromid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (event == 9026) {
            try {
               // With AudioVideoNum at its start value of 1, the first 9026 gives 0, which fetches
               // fresh info instead of showing a count.
               int adVdNum= AudioVideoNum-1;
                if(adVdNum<=0){
                    getAdVdInfo(destid+"",false);
                }else {
                    txt_audiovideo_num.setText(adVdNum+"");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (event == 9029) {
            relative_audiovideo.setVisibility(View.GONE);
            sengAdVdEnd();
        }
    }

    //多人音视频
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adVdNumber(EventObjectStr event) {
        // Only type 0 carries a member count. Info that is not a number leaves adVdNum at 0, which
        // hides the bar.
        if(event.getType()==0){
            int adVdNum=0;
            try {
                adVdNum= Integer.parseInt(event.getInfo());
            }catch (Exception e){
                e.printStackTrace();
            }
            if(adVdNum>0){
                txt_audiovideo_num.setText(""+adVdNum);
                relative_audiovideo.setVisibility(View.VISIBLE);


            }else {
                relative_audiovideo.setVisibility(View.GONE);
            }
        }
    }

    //群操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateList(EventBusTypeData data) {
        if (null != data) {
            switch (data.getType()) {
                case 9020:
                    // Matched as a string against destid, so a kick from another group does not
                    // close this screen.
                    if (data.getMsg().equals(destid + "")) {
                        showToast("您已被踢出群组！");
                        ChatGroupActivity.this.finish();
                    }
                    break;
                case 9021:
                    // Counts members from the local table after groupUserRemoval has filtered
                    // them; the title shows name(count).
                    List<GroupFriendEntivity> remove = ToolsUtils.groupUserRemoval(GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? ", destid + ""));

                    if (remove != null && null != mGroupEntivity)
                        preTvTitle.setText(mGroupEntivity.getName() + "(" + remove.size() + ")");
                    break;
                case 9035:
                    // TextUtils.equals accepts a null message without throwing.
                    if (TextUtils.equals(data.getMsg(), destid+"")){
                        mGroupEntivity.setMsgTop(data.getMsgA());
                        initOwnerMsgTop();
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(final Integer event) {
        if (event == 9025) {
            try {
                tbAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //加人添加群
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addGroupUser(GroupFriendEntivity event) {
        mFriendEntivities.add(event.getImFriend());
        // The adapter gets the whole list again before it is told to redraw.
        tbAdapter.setImFriendEntivity(mFriendEntivities);
        tbAdapter.notifyDataSetChanged();

        if (null != mGroupEntivity) {
            List<GroupFriendEntivity> allGroupUeaer = ToolsUtils.getAllGroupUeaer(id+"");
            preTvTitle.setText(mGroupEntivity.getName() + "(" + allGroupUeaer.size() + ")");
        }
    }

    //初始化群续费
    private void initGroupLevel(){
        try {
            ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, destid);
            // Creator ids are compared as strings with the current user id. Only the creator gets
            // the renew label ("去续费"); everyone else gets the plain acknowledgement ("知道了").
            if(null!=imGroupEntivity && (imGroupEntivity.getCreaterId()+"").equals(ToolsUtils.getMyUserId())){
                level_ok.setText("去续费");
            }else {
                level_ok.setText("知道了");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //初始化移除的群成员
    private void initRemovalRemove() {
        try {
            List<GroupFriendEntivity> groupFriendEntivities = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? ", destid + "");
            List<GroupFriendEntivity> groupFriendEntivities2 = ToolsUtils.groupUserRemoval(groupFriendEntivities);
            int i=0;
            if(null!=groupFriendEntivities2 && groupFriendEntivities2.size()>0){
                for (GroupFriendEntivity group1:groupFriendEntivities2) {
                    for (GroupFriendEntivity group2:groupFriendEntivities2) {
                        if((group1.getId()+"").equals(group2.getId())){
                            group1.delete();
                            groupFriendEntivities2.remove(i);
                        }
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. tblist is reversed before the adapter is built, and all listeners are
     * attached before super.init() runs. The "msg" and "msgPos" extras are also read before
     * super.init().
     */
    @Override
    protected void init() {
        if (mGroupEntivity != null) {
            preTvTitle.setText(mGroupEntivity.getName());
            ToolsUtils.openGroupId=id+"";
        }
        // "msgData" extra. When it holds one or more messages, the bottom input bar and the cancel
        // button are hidden further down.
        addForMessage = (List<ImMessage>) getIntent().getSerializableExtra("msgData");
        userEntivity = ToolsUtils.getUser();
        fromid = userEntivity.getId() + "";
        initGroupLevel();
        initRemovalRemove();
        getAdVdInfo(destid + "", false);
        mEditTextContent.addTextChangedListener(this);
        height = getWindowManager().getDefaultDisplay().getHeight();
        mPgService = PGService.getInstance();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The same event code 1003 is posted again after an @ mention is marked read in isRead.
        EventBus.getDefault().post(1003);

        gson = new Gson();
        uuid = Utils.getUDID(this);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears this group's notification. The (int) cast keeps only the low 32 bits of destid.
        mNotificationManager.cancel((int) destid);
        mSocket = App.getInstance().getSocket();
        // Reverses tblist in place, before the adapter receives it. Every position index used by
        // the callbacks below refers to this reversed order.
        Collections.reverse(tblist);
        tbAdapter = new ChatGroupRecyclerAdapter(this, tblist, new ChatGroupRecyclerAdapter.onLongClickMsgListenler() {
            @Override
            public void longClick(View v, final int position, int x) {
                // The adapter can report a position the list no longer has, so out-of-range
                // presses are ignored.
                if (position >= tblist.size()) return;
                 choseimMessage = tblist.get(position);
                 sendmsgId = choseimMessage.getMsgId();
                 sendMsgId = choseimMessage.getId();
                Long sendTime = choseimMessage.getSendTime();
                // Elapsed time since sending, in whole minutes. The integer division truncates:
                // 179,999 ms gives 2, so the message still passes the l1<=2 check; 180,000 ms
                // gives 3 and fails.
                long l = System.currentTimeMillis() - sendTime;
                long l1 = l / (1000 * 60);
                //menu 是否可以操作（1,可以；0，不可以）
                String FilePath="";
                // groupRole is looked up with the message's destid as the second key. groupRole2
                // is looked up with the group id alone.
                int groupRole=ToolsUtils.getGroupRole(destid+"",choseimMessage.getDestid()+"");
                 int groupRole2 = ToolsUtils.getGroupRole(destid + "");
                // initMenu's second argument says whether the menu may act (1, can; 0, cannot).
                // Types 1, 3, 5, 19, 21, 25 and 27 only need the 2-minute window. Types 0, 2, 4,
                // 20, 22, 26 and 28 also need groupRole != 1 and groupRole2 equal to 1 or 2. Types
                // 35 and 36 show a preview instead of a menu. Any other type does nothing.
                switch (choseimMessage.getType()) {
                    case 1:
                        if(l1<=2){
                            initMenu(v,true,1);
                        }else{
                            initMenu(v,false,1);
                        }
                        break;
                    case 2:
                        if(groupRole!=1&& (1==groupRole2||2==groupRole2)&& l1<=2) {
                            initMenu(v,true,2);
                        }else{
                            initMenu(v,false,2);
                        }
                        break;
                    case 3:
                        if(l1<=2){
                            initMenu(v,true,3);
                        }else{
                            initMenu(v,false,3);
                        }
                        break;
                    case 4:
                        if(groupRole!=1&& (1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,4);
                        }else{
                            initMenu(v,false,4);
                        }
                        break;
                    case 21:
                        if(l1<=2){
                            initMenu(v,true,21);
                        }else{
                            initMenu(v,false,21);
                        }
                        break;
                    case 22:
                        if(groupRole!=1&&(1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,22);
                        }else{
                            initMenu(v,false,22);
                        }
                        break;
                    case 19:
                        if(l1<=2){
                            initMenu(v,true,19);
                        }else{
                            initMenu(v,false,19);
                        }
                        break;
                    case 20:
                        if(groupRole!=1&&(1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,20);
                        }else{
                            initMenu(v,false,20);
                        }
                        break;
                    case 25:
                        if(l1<=2){
                            initMenu(v,true,25);
                        }else{
                            initMenu(v,false,25);
                        }
                        break;
                    case 26:
                        if(groupRole!=1&&(1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,26);
                        }else{
                            initMenu(v,false,26);
                        }
                        break;
                    case 27:
                        if(l1<=2){
                            initMenu(v,true,27);
                        }else{
                            initMenu(v,false,27);
                        }
                        break;
                    case 28:
                        if(groupRole!=1&&(1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,28);
                        }else{
                            initMenu(v,false,28);
                        }
                        break;
                    case 5:
                        if(l1<=2){
                            initMenu(v,true,5);
                        }else{
                            initMenu(v,false,5);
                        }
                        break;
                    case 0:
                        if(groupRole!=1&&(1==groupRole2||2==groupRole2)&&l1<=2){
                            initMenu(v,true,0);
                        }else{
                            initMenu(v,false,0);
                        }
                        break;
                    case 35:
                    case 36:
                        // Prefers the local file path and falls back to the remote URL. If both
                        // are absent, FilePath stays "".
                        if (tblist.get(position).getFilePath() != null && !tblist.get(position).getFilePath().equals("")) {
                            FilePath = tblist.get(position).getFilePath();
                        } else if (tblist.get(position).getFileUrl() != null) {
                            FilePath = tblist.get(position).getFileUrl();
                        }
                        // The preview is hidden again in onTouchup, when the finger lifts.
                        imgDelete.setVisibility(View.VISIBLE);
                        try {
                            GlideUtils.loadImageNull(ChatGroupActivity.this, FilePath, imgDelete);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        tbAdapter.setSelectMessageListener(new ChatGroupRecyclerAdapter.SelectMessageOnClick() {
            @Override
            public void selectMessageOnClick(int position) {
                // Taps only toggle selection while the adapter is in selection mode.
                if (!tbAdapter.getShowStats())
                    return;
                ImMessage imMessage = tblist.get(position);

                Log.i("-----", "imMessage.getMessageType():" + imMessage.getMessageType() + "       imMessage:" + imMessage);

                if (imMessage != null) {
                    // selectMessage uses "1" for selected. A null value, "" or "2" count as
                    // unselected. addMessage mirrors every message currently marked "1".
                    if (imMessage.getSelectMessage() == null || imMessage.getSelectMessage().equals("") || imMessage.getSelectMessage().equals("2")) {
                        imMessage.setSelectMessage("1");
                        addMessage.add(imMessage);
                    } else {
                        imMessage.setSelectMessage("2");
                        //删除此消息记录
                        for (int i = 0; i < addMessage.size(); i++) {
                            if (addMessage.get(i).getMsgId().equals(imMessage.getMsgId())) {
                                addMessage.remove(i);
                            }
                        }
                    }
                }

                Log.i("-----", "imMessage.getMessageTypessss():" + imMessage.getMessageType() + "       imMessage:" + imMessage);
                tbAdapter.myNotifyDataSetChanged(tblist);
            }
        });
        tbAdapter.setOnTouchUplistener(new ChatGroupRecyclerAdapter.OnTouchUplistener() {
            @Override
            public void onTouchup(int pos) {
                // On touch-up the message is removed from the list and from the database, then
                // updateMessageFired is called with its msgId.
                if (pos >= tblist.size()) return;
                ImMessage imMessage1 = tblist.get(pos);
                imgDelete.setVisibility(View.GONE);
                try {
                    imgDelete.setBackgroundResource(0);
                    imgDelete.setBackground(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removing shifts every later position down by one. The adapter is only notified
                // 100 ms later.
                tblist.remove(pos);
                try {
                    myList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tbAdapter.notifyDataSetChanged();
                        }
                    }, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every stored row with this msg_id is handled, not just the first.
                List<ImMessage> messageList = ImMessage.find(ImMessage.class, "msg_id=?", imMessage1.getMsgId());
                for (int j = 0; j < messageList.size(); j++) {

                    ImMessage imMessage2 = messageList.get(j);
                    imMessage2.save();
                    imMessage2.delete();
                }
                updateMessageFired(imMessage1.getMsgId());
            }
        });

        tbAdapter.setFriendnicknames(preTvTitle.getText().toString());
        tbAdapter.setImageClickBack(this);
        wcLinearLayoutManger = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myList.setAdapter(tbAdapter);
        myList.setLayoutManager(wcLinearLayoutManger);
        ((SimpleItemAnimator) myList.getItemAnimator()).setSupportsChangeAnimations(false);
        sendMessageHandler = new SendMessageHandler(this);
        tbAdapter.isPicRefresh = true;
        tbAdapter.notifyDataSetChanged();

        //点击发送失败的消息重新发送
        tbAdapter.setSendErrorListener(new ChatGroupRecyclerAdapter.SendErrorListener() {
            @Override
            public void onClick(final int position) {
                // Resend after a failed send. A stored copy found by msg_id takes precedence over
                // the in-memory list item.
                ImMessage imMessage = tblist.get(position);
                ImMessage remessage = null;
                try {
                    List<ImMessage> messages = ImMessage.find(ImMessage.class, "msg_id=?", imMessage.getMsgId());
                    if (messages != null && messages.size() > 0) {
                        remessage = messages.get(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (remessage != null) {
                    // sendState is reset to 0 and saved before resending. List entries with the
                    // same id are then swapped for this copy so the row shows the new state.
                    remessage.setSendState(0);
                    remessage.save();
                    if (tblist != null && tblist.size() > 0) {
                        for (int i = 0; i < tblist.size(); i++) {
                            if ((remessage.getId() + "").equals(tblist.get(i).getId() + "")) {
                                tblist.set(i, remessage);
                            }
                        }
                    }
                    Log.i("wgd1211", "onClick: ==========0001==================");
                    Log.i("wgd1211", "onClick: ==========0001===========getMessageType=======" + remessage.getMessageType());
                    // Type 30 is a short video. The thumbnail and the video are uploaded on an IO
                    // thread. The first URL of each response is written into the content,
                    // sendState becomes 1, and handler message 0xd4 follows.
                    if (remessage.getMessageType()==30) {
                        try {
                            vedioMessage = remessage;
                            Log.i("wgd1211", "onClick: ==========0002==================");
                            VedioEntity vedioEntity = new Gson().fromJson(remessage.getContent(), VedioEntity.class);
                            String vedioPath = vedioEntity.getVedioPath();
                            String vedioBitmappath = vedioEntity.getVedioBitmappath();
                            // SEND_OK is sent to the handler before the upload starts.
                            sendMessageHandler.sendEmptyMessage(SEND_OK);
                            ThreadManager.getIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        Log.i("wgd1211", "onClick: ==========0003==================");

                                        // vedioMessage is a field and is read when the task runs.
                                        // A second resend queued before this one finishes changes
                                        // which message is updated.
                                        String uploadFile = HttpAssist.uploadFile(new File(vedioBitmappath), vedioMessage.getMsgId(), false);
                                        String uploadFileVideo = HttpAssist.uploadFile(new File(vedioPath), vedioMessage.getMsgId(), false);
                                        ImageEntity getVedioBitmap = new Gson().fromJson(uploadFile, ImageEntity.class);
                                        ImageEntity getVedio = new Gson().fromJson(uploadFileVideo, ImageEntity.class);
                                        // The upload response must carry at least one info entry.
                                        // Otherwise the exception lands in the catch and the
                                        // upload-failed toast is shown.
                                        vedioEntity.setVedioUrl(getVedio.getData().getInfo().get(0));
                                        vedioEntity.setGetVedioBitmapUrl(getVedioBitmap.getData().getInfo().get(0));
                                        String vedioContent = new Gson().toJson(vedioEntity);
                                        vedioMessage.setContent(vedioContent);
                                        vedioMessage.setSendState(1);
                                        sendMessageHandler.sendEmptyMessage(0xd4);
                                    } catch (Exception e) {
                                        showToast("小视频上传失败！");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (remessage.getMessageType()==4) {
                        ChatGroupActivity.this.sendFile(remessage.getFilePath());
                    } else {
                        // All other types go straight through socketSend after SEND_OK is posted.
                        sendMessageHandler.sendEmptyMessage(SEND_OK);
                        socketSend(remessage, null, 0, 0, false);
                    }
                } else {
                    // No stored copy was found, so the list item itself is reset, saved and resent
                    // along the same three paths.
                    imMessage.setSendState(0);
                    imMessage.save();
                    if (tblist != null && tblist.size() > 0) {
                        for (int i = 0; i < tblist.size(); i++) {
                            if ((imMessage.getId() + "").equals(tblist.get(i).getId() + "")) {
                                tblist.set(i, imMessage);
                            }
                        }
                    }
                    if (imMessage.getMessageType()==30) {
                        try {
                            vedioMessage = imMessage;
                            VedioEntity vedioEntity = new Gson().fromJson(imMessage.getContent(), VedioEntity.class);
                            String vedioPath = vedioEntity.getVedioPath();
                            String vedioBitmappath = vedioEntity.getVedioBitmappath();
                            ThreadManager.getIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String uploadFile = HttpAssist.uploadFile(new File(vedioBitmappath), vedioMessage.getMsgId(), false);
                                        String uploadFileVideo = HttpAssist.uploadFile(new File(vedioPath), vedioMessage.getMsgId(), false);
                                        ImageEntity getVedioBitmap = new Gson().fromJson(uploadFile, ImageEntity.class);
                                        ImageEntity getVedio = new Gson().fromJson(uploadFileVideo, ImageEntity.class);
                                        vedioEntity.setVedioUrl(getVedio.getData().getInfo().get(0));
                                        vedioEntity.setGetVedioBitmapUrl(getVedioBitmap.getData().getInfo().get(0));
                                        String vedioContent = new Gson().toJson(vedioEntity);
                                        vedioMessage.setContent(vedioContent);
                                        vedioMessage.setSendState(1);
                                        sendMessageHandler.sendEmptyMessage(0xd4);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showToast("小视频上传失败！");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (imMessage.getMessageType()==4) {
                        ChatGroupActivity.this.sendFile(imMessage.getFilePath());
                    } else {
                        sendMessageHandler.sendEmptyMessage(SEND_OK);
                        socketSend(imMessage, null, 0, 0, false);
                    }
                }
            }
        });

        tbAdapter.setVoiceIsReadListener(new ChatGroupRecyclerAdapter.VoiceIsRead() {
            @Override
            public void voiceOnClick(int position) {
                // unReadPosition holds positions as strings. Only the first match is removed,
                // marking that one voice message as read.
                for (int i = 0; i < tbAdapter.unReadPosition.size(); i++) {
                    if (tbAdapter.unReadPosition.get(i).equals(position + "")) {
                        tbAdapter.unReadPosition.remove(i);
                        break;
                    }
                }
            }
        });

        tbAdapter.setRedPacketListener(new ChatGroupRecyclerAdapter.RedPacketOnClick() {
            @Override
            public void redOnClick(ImMessage msg, int type) {
                String content = msg.getContent();
                Bundle bundle = new Bundle();
                // Types 0 and 1 open the red packet history. Type 2 opens receiving a transfer,
                // with request code 103. Type 3 opens the transfer details.
                switch (type) {
                    //点击进入红包历史page
                    case 0:
                    case 1:
                        redPacketInfo = ToolsUtils.getRedPacketInfo(content);
                        getRedPacketHistory(redPacketInfo, msg);
                        break;
                    //点击进入领取转账page
                    case 2:
                        transFromId = msg.getFromid() + "";

                        TransferEntivity transfer = ToolsUtils.getTransfer(content);
                        // The recipient check runs only when the transfer carries a non-empty
                        // destId. Without one, the receive screen opens directly.
                        if(transfer!=null&&transfer.getDestId()!=null&&!TextUtils.isEmpty(transfer.getDestId())){
                            if(!transfer.getDestId().equals(ToolsUtils.getMyUserId())){
                                showToast("您不是收款人！");
                                return;
                            }
                        }
                        bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                        bundle.putInt("type", 1);
                        startActivityForResult(AffirmReceiveTransferActivity.class, 103, bundle);
                        break;
                    //点击进入转账详情page
                    case 3:
                        bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                        bundle.putInt("type", 0);
                        startActivity(AffirmReceiveTransferActivity.class, bundle);
                        break;
                }
            }
        });

        tbAdapter.setFanYiListener(new ChatGroupRecyclerAdapter.FanYiOnClick() {
            @Override
            public void fanYiOnClick(String content, int position, int isFirst) {
                // isFirst 0 fetches a translation. 1 shows the stored translation and any other
                // value hides it. Handler message 18 then refreshes the list.
                if (isFirst == 0) {
                    getFanYi(content, position, 0);
                } else {
                    ImMessage imMessage = tblist.get(position);
                    if (1 == isFirst) {
                        imMessage.setIsShowFY("1");
                    } else {
                        imMessage.setIsShowFY("0");
                    }
                    tblist.set(position, imMessage);
                    sendMessageHandler.sendEmptyMessage(18);
                }
            }
        });
        tbAdapter.setOnReadAiteListenler(new ChatGroupRecyclerAdapter.onReadAiteListenler() {
            @Override
            public void isRead(ImMessage message) {
                // Deletes every stored @ record for this msgId. The @ button stays visible only if
                // a remaining record's destId equals this message's fromid. With no records at
                // all, it is hidden.
                Iterator<AiteEntivity> iterator = AiteEntivity.findAll(AiteEntivity.class);
                if (iterator.hasNext()) {
                    boolean isC = false;
                    while (iterator.hasNext()) {
                        AiteEntivity aitDesc = iterator.next();
                        if (aitDesc != null && aitDesc.getMsgId().equals(message.getMsgId())) {
                            aitDesc.delete();
                        } else {
                            if (aitDesc.getDestId().equals(message.getFromid())) {
                                isC = true;
                            }
                        }
                    }
                    if (isC) {
                        tvAite.setVisibility(View.VISIBLE);
                    } else {
                        tvAite.setVisibility(View.GONE);
                    }
                } else {
                    tvAite.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(1003);
            }
        });
        tbAdapter.setOnclickDownloadListenler(new ChatGroupRecyclerAdapter.OnclickDownloadListenler() {
            @Override
            public void clickDown(int position, int type) {
                // 25 opens a local file. 26 asks before downloading a file. 27 plays a video,
                // preferring the local copy. 28 plays a video from its URL.
                switch (type) {
                    case 25:
                        String filePath = tblist.get(position).getFilePath();
                        Intent intent = ToolsUtils.openFile(filePath);
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            showToast(getString(R.string.fileisdelete));
                        }
                        break;
                    case 26:
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChatGroupActivity.this);
                        builder.setTitle(getResources().getString(R.string.tip_down));
                        builder.setMessage(getResources().getString(R.string.start_down_file));
                        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored message with this msg_id is loaded, and its content
                                // is parsed as a FileMsgEntivity.
                                List<ImMessage> messages = ImMessage.find(ImMessage.class, "msg_id=?", tblist.get(position).getMsgId());
                                ImMessage foundMessage = null;
                                if (messages != null && messages.size() > 0) {
                                    foundMessage = messages.get(0);
                                }
                                final ImMessage fimMessage = foundMessage;
                                String fContent = fimMessage.getContent();
                                FileMsgEntivity fileMsgEntivity = new Gson().fromJson(fContent, FileMsgEntivity.class);
                                final String fileUrl = fileMsgEntivity.getFileUrl();
                                if (fileUrl != null) {
                                    // If the file is already present, it is only marked finished
                                    // and RECERIVE_OK refreshes the list. Otherwise it is
                                    // downloaded on an IO thread and 0xde follows.
                                    if (!ToolsUtils.isExsite(fileUrl)) {
                                        ThreadManager.getIO().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                String filePath = null;
                                                // The returned path and the finished content are
                                                // written to both the list item and the stored row,
                                                // so both copies agree.
                                                filePath = HttpAssist.fileDown(fileUrl, 0, fimMessage.getMsgId());
                                                fileMsgEntivity.setFilished(true);
                                                fileMsgEntivity.setFileUrl(fileUrl);
                                                String vedioContent = new Gson().toJson(fileMsgEntivity);
                                                tblist.get(position).setFilePath(filePath);
                                                tblist.get(position).setContent(vedioContent);
                                                fimMessage.setFilePath(filePath);
                                                fimMessage.setContent(vedioContent);
                                                fimMessage.save();
                                                sendMessageHandler.sendEmptyMessage(0xde);
                                            }
                                        });
                                    } else {
                                        fileMsgEntivity.setFilished(true);
                                        String vedioContent = new Gson().toJson(fileMsgEntivity, FileMsgEntivity.class);
                                        fimMessage.setContent(vedioContent);
                                        tblist.get(position).setContent(vedioContent);
                                        fimMessage.save();
                                        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
                                    }
                                }
                            }
                        });

                        AlertDialog dialog1 = builder.create();
                        dialog1.show();
                        break;
                    case 27:
                        ImMessage msg = tblist.get(position);
                        String fContent = msg.getFilePath();
                        String VedioPath = "";
                        PathEntivity loPathEntivity = new Gson().fromJson(fContent, PathEntivity.class);
                        // The local video is used only when its path contains "storage" and the
                        // file exists. In every other case the URL from the message content is
                        // played.
                        if (loPathEntivity != null && loPathEntivity.getVideoPath() != null && loPathEntivity.getVideoPath().contains("storage")) {
                            if (new File(loPathEntivity.getVideoPath()).exists()) {
                                VedioPath = loPathEntivity.getVideoPath();
                            } else {
                                fContent = msg.getContent();
                                VedioEntity vedioEntity = new Gson().fromJson(fContent, VedioEntity.class);
                                VedioPath = vedioEntity.getVedioUrl();
                            }
                        } else {
                            fContent = msg.getContent();
                            VedioEntity vedioEntity = new Gson().fromJson(fContent, VedioEntity.class);
                            VedioPath = vedioEntity.getVedioUrl();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("videoUrl", VedioPath);
                        startActivity(PlayActivity.class, bundle);
                        break;
                    case 28:
                        String vrCOntent = tblist.get(position).getContent();
                        VedioEntity vedioEntity1 = new Gson().fromJson(vrCOntent, VedioEntity.class);
                        String vedioUrl = vedioEntity1.getVedioUrl();
                        Bundle v_bundle = new Bundle();
                        v_bundle.putString("videoUrl", vedioUrl);
                        startActivity(PlayActivity.class, v_bundle);
                        break;
                }
            }
        });
        voiceBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                MediaPlayer mp = new MediaPlayer();
                try {
                    //根据录音文件保存地址，设置播放位置
                    mp.setDataSource(audioPath);
                    //调用prepare()方法，当音频录制完成以后调用此方法，系统将解码该声音文件，为播放做好准备
                    mp.prepare();
                    //获取音频的时间长度（以毫秒为单位），换算为秒
                    float countTime = mp.getDuration() / 1000;

                    sendVoice(countTime, audioPath);
                    mp.release();
                } catch (IOException e) {
                    mp.release();
                    e.printStackTrace();
                }
            }

            @Override
            public void onActionDown() {

            }

            @Override
            public void onActionMove() {

            }

            @Override
            public void onActionUp() {

            }

            @Override
            public void noCancel() {

            }

            @Override
            public void readCancel() {

            }
        });
        myList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // state is reset to 0 on every scroll-state change.
                state = 0;
                switch (newState) {
                    //空闲状态
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When idle, pending adapter callbacks are dropped and GIF playback
                        // resumes.
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        tbAdapter.setIsGif(true);
                        tbAdapter.isPicRefresh = false;
                        break;
                    //滚动中
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // While dragging, GIFs pause, the keyboard and the bottom panel are
                        // hidden, and reset() is called.
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        tbAdapter.setIsGif(false);
                        tbAdapter.isPicRefresh = true;
                        reset();
                        KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                        linear_bottom_kl.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The list starts fully transparent.
        myList.setAlpha(0f);

        // Both extras are read before super.init(). isMySpickState runs only when "msg" was
        // supplied.
        getmessage = (ImMessage) getIntent().getSerializableExtra("msg");
        msgPos= (ImMessage) getIntent().getSerializableExtra("msgPos");
        super.init();
        if(getmessage!=null){
            isMySpickState();
        }
        getMyNoSpickState();
        searchAiteNums();
        tbAdapter.setGroupEntivity(mGroupEntivity);

        //有传入的消息集合时隐藏底部栏和取消按钮
        if(addForMessage!=null&&addForMessage.size()>0){
            ll_chat_bottom.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            preVBack.setVisibility(View.VISIBLE);
            isMySpickStates();
            recoveryInterface();
        }

        // The runnable is posted to run after 2 seconds. Its body is empty.
        handler.postDelayed(runnable,2000);
        clearMessage();
    }

    private void sendNotLine() {

        // When the "notLineNum" extra is missing, the default of 0 skips the progress dialog.
        notLineNum = getIntent().getLongExtra("notLineNum", 0);

        Log.i("wgd0610", "sendNotLine: " + "=========================notLineNum============================" + notLineNum);

        // More than 50 pending messages shows the progress dialog before the request goes out. The
        // count is parsed as an int, so a value above the int range throws here.
        if (Integer.parseInt("" + notLineNum) > 50) {
            Log.i("wgd0610", "sendNotLine: " + "=========================notLineNum===========正在加载离线消息=================" + notLineNum);
            showProgressNotLine("正在加载离线消息......", false);
        }
        setSocket();
        // 1002: request the list of offline messages
        sendSocketNoSave(ToolsUtils.getTbub(1, 1, 0, 1, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, "MESSAGE_NO_LINE_GET_LIST", 1002, System.currentTimeMillis(), System.currentTimeMillis(), 0, "",
                fromid + "_" + destid, 0.0f, userEntivity.getHeadUrl()));
    }

    /**
     * Runs the mute check off the UI thread, then forwards getmessage only if this user may speak.
     * A muted result drops getmessage instead of sending it.
     */
    private void isMySpickState() {
        Log.i("chatgroup", "isMySpickState: ===========001===========");
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {

                    if (mGroupEntivity == null) {
                        mGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, destid);
                    }
                    // While the group's isSilence flag is "1", only a member whose group role is 1
                    // can still send. Everyone else gets the input hidden and nothing is
                    // forwarded.
                    if (mGroupEntivity != null && TextUtils.equals("1", mGroupEntivity.getIsSilence())) {
                        if (1 != ToolsUtils.getGroupRole(destid + "")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt_nospick.setVisibility(View.VISIBLE);
                                    tongbao_utils.setVisibility(View.GONE);
                                    state = 0;
                                    bqmmKeyboard.setVisibility(View.GONE);
                                    emoji.setImageResource(R.mipmap.emoji);
                                    KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                                }
                            });
                            return;
                        }
                    }

                    // No per-member silence value means no timed mute, so the message goes out at
                    // once.
                    if (mGroupEntivity.getSilence() == null || TextUtils.isEmpty(mGroupEntivity.getSilence())) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txt_nospick.setVisibility(View.GONE);
                                tongbao_utils.setVisibility(View.VISIBLE);
                                Log.i("chatgroup", "isMySpickState: ===========003001===========");
                                sendMessagefromother(getmessage);
                            }
                        });
                        return;
                    }
                    // The silence value is read as epoch milliseconds. Any value not later than
                    // the current time lets the message through.
                    long timesil = Long.parseLong(mGroupEntivity.getSilence());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (timesil > System.currentTimeMillis()) {
                                Log.i("chatgroup", "isMySpickState: ===========002===========");
                                txt_nospick.setVisibility(View.VISIBLE);
                                tongbao_utils.setVisibility(View.GONE);
                                state = 0;
                                bqmmKeyboard.setVisibility(View.GONE);
                                emoji.setImageResource(R.mipmap.emoji);
                                KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                                getmessage=null;

                            } else {
                                txt_nospick.setVisibility(View.GONE);
                                tongbao_utils.setVisibility(View.VISIBLE);
                                Log.i("chatgroup", "isMySpickState: ===========003===========");
                                sendMessagefromother(getmessage);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            txt_nospick.setVisibility(View.GONE);
            tongbao_utils.setVisibility(View.VISIBLE);
            Log.i("chatgroup", "isMySpickState: ===========003003===========");
            sendMessagefromother(getmessage);
        }
    }

    /**
     * Same check as isMySpickState, but forwards every entry of addForMessage in order. A muted
     * result sets addForMessage to null.
     */
    private void isMySpickStates() {
        Log.i("chatgroup", "isMySpickState: ===========001===========");
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {

                    if (mGroupEntivity == null) {
                        mGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, destid);
                    }
                    if (mGroupEntivity != null && TextUtils.equals("1", mGroupEntivity.getIsSilence())) {
                        if (1 != ToolsUtils.getGroupRole(destid + "")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt_nospick.setVisibility(View.VISIBLE);
                                    tongbao_utils.setVisibility(View.GONE);
                                    state = 0;
                                    bqmmKeyboard.setVisibility(View.GONE);
                                    emoji.setImageResource(R.mipmap.emoji);
                                    KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                                }
                            });
                            return;
                        }
                    }

                    if (mGroupEntivity.getSilence() == null || TextUtils.isEmpty(mGroupEntivity.getSilence())) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txt_nospick.setVisibility(View.GONE);
                                tongbao_utils.setVisibility(View.VISIBLE);
                                Log.i("chatgroup", "isMySpickState: ===========003001===========");
                                for (int i=0;i<addForMessage.size();i++){
                                    sendMessagefromother(addForMessage.get(i));
                                }

                            }
                        });
                        return;
                    }
                    long timesil = Long.parseLong(mGroupEntivity.getSilence());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (timesil > System.currentTimeMillis()) {
                                Log.i("chatgroup", "isMySpickState: ===========002===========");
                                txt_nospick.setVisibility(View.VISIBLE);
                                tongbao_utils.setVisibility(View.GONE);
                                state = 0;

                                bqmmKeyboard.setVisibility(View.GONE);
                                emoji.setImageResource(R.mipmap.emoji);
                                KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                                addForMessage=null;

                            } else {
                                txt_nospick.setVisibility(View.GONE);
                                tongbao_utils.setVisibility(View.VISIBLE);
                                Log.i("chatgroup", "isMySpickState: ===========003===========");
                                for (int i = 0; i < addForMessage.size(); i++) {
                                    sendMessagefromother(addForMessage.get(i));
                                }

                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            txt_nospick.setVisibility(View.GONE);
            tongbao_utils.setVisibility(View.VISIBLE);
            Log.i("chatgroup", "isMySpickState: ===========003003===========");
            sendMessagefromother(getmessage);
        }
    }

    /**
     * Sends one request and waits for its ack. A null message only hides the progress dialog.
     */
    private void sendSocketNoSave(ImMessage tbub) {
        if (tbub == null) {
            hideProgress();
            return;
        }
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                sendStateNo = false;
                int sendCount = 0;
                // In practice this makes a single attempt. The first pass emits and sleeps 3
                // seconds. If no ack has set sendStateNo by then, the second pass hides the
                // progress dialog and returns.
                while (!sendStateNo && sendCount < 2) {

                    if (sendCount == 1) {
                        hideProgressNotLine();
                        return;
                    }
                    sendCount++;

                    mSocket = App.socket;
                    Log.i("wgd0610", "sendNotLine: " + "=========================notLineNum=============02===============" + notLineNum);
                    // When the socket is missing or disconnected, nothing is emitted. The loop
                    // still waits out the 3 seconds before giving up.
                    if (mSocket != null && mSocket.connected()) {
                        mSocket.emit("chat", IMMessageToJson.changeJSONObject(tbub), new Ack() {
                            @Override
                            public void call(Object... args) {
                                String result = args[0].toString();
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    int code = resultJson.getInt("code");
                                    if (1 == code) {
                                        JSONObject jsonObject = resultJson.getJSONObject("data");
                                        JSONArray jsonArray = new JSONArray(jsonObject.getString("messages"));
                                        Log.i("wgd0610", "sendNotLine: " + "=========================jsonArray.length()===========03=================" + jsonArray.length());
                                        if (jsonArray.length() > 0) {
                                            // The server's own count can exceed 50 even when the
                                            // intent count did not, so the dialog may first appear
                                            // here.
                                            if (jsonArray.length() > 50) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.i("wgd0610", "sendNotLine: " + "=========================jsonArray.length()===========04=================");
                                                        showProgressNotLine("正在加载离线消息......", false);
                                                    }
                                                });
                                            }

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                Log.i("wgd0610", "sendNotLine: " + "=========================jsonArray.length()===========05=========j========" + i);
                                                ImMessage imMessage = IMMessageToJson.jsonToImMessage(jsonArray.getString(i));
                                                long messageId = imMessage.getFromid();
                                                imMessage.setFromid(imMessage.getDestid());
                                                imMessage.setDestid(messageId);
                                                ImMessage timm = ImMessageReceiveUtil.changeMessageType(imMessage);

                                                // Each message is stored locally before its 1003
                                                // acknowledgement is sent. An acknowledged message
                                                // is therefore always already saved.
                                                timm.save();
                                                sendSocketNoSave1003(timm.getMsgId());

                                            }

                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            // Once the batch is stored, the visible list is
                                            // emptied and rebuilt through loadRecords from the
                                            // page computed out of number.
                                            tblist.clear();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tbAdapter.notifyDataSetChanged();
                                                }
                                            });
                                            page = (int) getPages(number);
                                            loadRecords();

                                        } else {
                                            hideProgressNotLine();
                                        }
                                    } else {
                                        hideProgressNotLine();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hideProgressNotLine();
                                }
                                // Any ack ends the wait loop, whatever its code and even after a
                                // parse error. An ack that comes after the 3-second wait still
                                // stores and reloads the messages; only the progress dialog has
                                // already been hidden.
                                sendStateNo = true;
                            }
                        });
                    }

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the 1003 acknowledgement once, and only if the socket is connected at this moment. It
     * is not retried, and the ack reply is ignored.
     */
    private void sendSocketNoSave1003(String timmid) {
        // 1003: acknowledge a received offline message
        ImMessage tbub = ToolsUtils.getTbub(1, 1, 0, 1, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, timmid, 1003, System.currentTimeMillis(), System.currentTimeMillis(),
                0, "", fromid + "_" + destid, 0.0f, "");
        mSocket = App.socket;
        if (mSocket != null && mSocket.connected()) {
            mSocket.emit("chat", IMMessageToJson.changeJSONObject(tbub), new Ack() {
                @Override
                public void call(Object... args) {
                    args[0].toString();
                }
            });
        }

    }

    /**
     * Collects this group's stored messages of types 48 and 47, newest first, and offers them as
     * notice dialogs.
     */
    private void getNoReadNotice() {
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    List<ImMessage> list = new ArrayList<>();
                    List<ImMessage> listone = ImMessage.find(ImMessage.class, "fromid=? and message_type=?", destid + "", "48");
                    List<ImMessage> listtwo = ImMessage.find(ImMessage.class, "fromid=? and message_type=?", destid + "", "47");
                    if (listone != null && listone.size() > 0) {
                        list.addAll(listone);
                    }
                    if (listtwo != null && listtwo.size() > 0) {
                        list.addAll(listtwo);
                    }
                    Collections.sort(list, new ComparatorValues());

                    if (list.size() > 0) {
                        // Reset before the loop so that one dialog can be opened per call. Later
                        // unpaid notices are skipped while isShow is true.
                        isShow = false;
                        for (int i = 0; i < list.size(); i++) {
                            final ImMessage notice = list.get(i);
                            NoticeimMessage = notice;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!notice.isPayed()) {
                                        if (!isShow) {

                                            // A notice that is already on screen is not replaced.
                                            // The shown notice is deleted so it is not offered
                                            // again.
                                            if (dialog == null || !dialog.isShowing()) {

                                                dialog = MyAlertDialogManages.initShowNoticed(
                                                        ChatGroupActivity.this, notice, null);
                                                isShow = true;
                                                notice.delete();
                                            }

                                        }
                                    } else {
                                        // Notices already marked payed are deleted without a
                                        // dialog.
                                        notice.delete();
                                    }
                                }
                            });
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Orders by sendTime, newest first. Equal send times return -1, never 0.
     */
    public static final class ComparatorValues implements Comparator<ImMessage> {
        @Override
        public int compare(ImMessage object1, ImMessage object2) {
            long sendTime1 = 0;
            long sendTime2 = 0;
            try {
                sendTime1 = object1.getSendTime();
                sendTime2 = object2.getSendTime();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sendTime1 < sendTime2) {
                return 1;
            }

            return -1;

        }
    }

    /**
     * Shows the tvAite button when at least one AiteEntivity row exists for this group and the
     * current user.
     */
    private void searchAiteNums() {
        List<AiteEntivity> aiteEntivities = AiteEntivity.find(AiteEntivity.class, "dest_id = ? and user_id = ?", destid + "", ToolsUtils.getMyUserId());
        if (aiteEntivities != null && aiteEntivities.size() > 0) {
            tvAite.setVisibility(View.VISIBLE);
        } else {
            tvAite.setVisibility(View.GONE);
        }
    }

    /**
     * Re-sends a message into this group as the current user. The source messageType is mapped to
     * a send type; -1 means unmapped, and then timm.getType() is used instead.
     */
    private void sendMessagefromother(ImMessage timm) {
            setSocket();
            // The target is always this group, whatever the source destid was.
            timm.setDestid(destid);

            ImMessage tbub;
            int messageType = -1;

            String content = timm.getContent();
            Log.i("chatgroup", "isMySpickState: ===========004===========");
            switch (timm.getMessageType()) {
                case 2:
                    messageType = 1;
                    break;
                case 3:
                    messageType = 3;
                    String fileurl = timm.getFileUrl();
                    if (fileurl != null) {
                        content = fileurl;
                    } else {
                        content = timm.getContent();
                    }
                    break;
                case 4:
                    messageType = 25;
                    break;
                case 16:
                    messageType = 5;
                    break;
                // Types 17, 18 and 20 are not re-sent as they are. They are rewritten to type 34
                // carrying a MsgEntity text. Types 6 and 7 get the group red text, 9 to 11 get the
                // group transfer text, and any other type leaves the text unset.
                case 17:
                case 18:
                case 20:
                    messageType = 21;
                    MsgEntity msg = new MsgEntity();
                    switch (timm.getType()) {
                        case 6:
                        case 7:
                            msg.setMsgString(getString(R.string.group_red_message));
                            break;
                        case 9:
                        case 10:
                        case 11:
                            msg.setMsgString(getString(R.string.group_tran_message));
                            break;
                    }

                    // getTbub below reads timm.getMessageType() and timm.getContent(), so it sends
                    // this rewritten type and content.
                    timm.setMessageType(34);
                    timm.setContent(new Gson().toJson(msg));
                    break;
                case 28:
                    messageType = 37;
                    break;
                case 29:
                    LocationEntivity loc = new Gson().fromJson(timm.getContent(), LocationEntivity.class);
                    content = loc.getUrl();
                    messageType = 15;
                    break;
                case 30:
                    messageType = 27;
                    break;
                case 34:
                    MsgEntity entity = new Gson().fromJson(content, MsgEntity.class);
                    // Only when both msgCodes is empty and msg_data is null is the send type 21.
                    // Every other type 34 message goes out as 19.
                    if (entity.getMsgCodes() == null || "".equals(entity.getMsgCodes())) {
                        if (entity.getMsg_data() == null) {
                            messageType = 21;
                            break;
                        }
                        Log.i("faceBody", "onMessage: =====222=====03=====");
                    }
                    messageType = 19;
                    break;
                case 40:
                    messageType = 33;
                    break;
            }

            Log.i("chatgroup", "isMySpickState: ===========005===========");

            tbub = getTbub(1, 1, 0, messageType == -1 ? timm.getType() : messageType, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                    Long.parseLong(fromid), 2, destid, timm.getContent(), timm.getMessageType(),
                    System.currentTimeMillis(), System.currentTimeMillis(), 0, timm.getFilePath(), fromid + "__" + destid, timm.getUserVoiceTime(), userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());

            // The message is added to the visible list before socketSend, so it shows without
            // waiting for the server.
            tblist.add(tbub);

            // Maps the new list position to its image index. For example, if tblist has 5 entries
            // and imageList has 2 after the adds, position 4 maps to image 1.
            if (messageType == 3) {
                imageList.add(timm.getContent());
                imagePosition.put(tblist.size() - 1, imageList.size() - 1);
            }
            sendMessageHandler.sendEmptyMessage(SEND_OK);
            socketSend(tbub, null, 0.0, 0.0);

    }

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

    /**
     * Same as the full overload with isFlag true, so the message is saved before sending.
     */
    public void socketSend(ImMessage tbMessage, String addrss, double lat, double lut) {
        socketSend(tbMessage, addrss, lat, lut, true);
    }

    //通过socket发送消息
    public void socketSend(ImMessage tbMessage, String addrss, double lat, double lut, boolean isFlag) {
        Log.i("wgd_zhuan", "发送的消息==" + tbMessage);
        if (tbMessage == null) {
            Log.i(TAG, "socketSend: ===============这里发送消息，ImMessage=null=================");
            return;
        }
        // The message goes further only when this returns true. Otherwise it is dropped with no
        // state change and no retry.
        if (getMyNoSpickState()) { //查看自己是否被禁言
            Log.i("wgd_zhuan", "发送的消息==========001=================");
        } else {
            Log.i("wgd_zhuan", "发送的消息==========002=================");
            return;
        }

        ThreadManager.getCache().execute(new Runnable() {

            Runnable runnable;
            Handler socketSendHandler = new Handler();
            boolean sendState = false;
            int retryCount = 0;

            @Override
            public void run() {

                Log.i("wgd_zhuan", "发送的消息==========002=================");
                //isFlag为true时先将消息保存到本地数据库，再发送
                if (isFlag) {
                    Log.i(TAG, "socketSend: ===============消息保存=================");
                    tbMessage.save();
                }
                Log.i("fanhui", "imMessagetbub:" + tbMessage.getMsgId() + "     tbubidss:" + tbMessage.getId());
                //获取数据库中本条消息数据
                ImMessage mytb = null;
                try {
                    //findById是通过ID来查找数据库
                    mytb = ImMessage.findById(ImMessage.class, tbMessage.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the row id lookup fails, the message is found again by msg_id, and the first
                // match is used.
                if (mytb == null) {
                    try {
                        //通过msg_id来搜索数据库
                        List<ImMessage> mylist = ImMessage.find(ImMessage.class, "msg_id=?", tbMessage.getMsgId());
                        if (mylist != null && mylist.size() > 0) {
                            mytb = mylist.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //将聊天消息类ImMessage转换成Json数据
                IMMessageToJson.ImMessageToMessageEntivity(mytb, 1);//组装聊天信息Json格式数据

                socketSendTimer(mytb);
            }

            // The retry runnable is built before the first send so that postDelayed and
            // removeCallbacks use the same object.
            private void socketSendTimer(final ImMessage myImMessage) {
                //未收到回执时，延时后再次调用发送
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        socketSend(myImMessage);
                    }
                };
                socketSend(myImMessage);
            }


            /**
             * 发送网络请求包
             */
            private void socketSend(final ImMessage myImMessage) {

                // The first pass raises retryCount to 1 before emitting, so this branch runs only
                // when the 3-second timer fires without an ack. There is no second emit: one
                // missed ack marks the message failed.
                if (retryCount == 1) {        //超时未收到回执
                    myImMessage.setSendState(2); //标记发送状态为失败
                    myImMessage.save();
                    tbMessage.setSendState(2);
                    //遍历消息列表中同样的数据，然后全部都标记为发送失败状态
                    if (tblist != null) {
                        for (int tbid = 0; tbid < tblist.size(); tbid++) {
                            String mymsgid = myImMessage.getMsgId();
                            ImMessage tb = tblist.get(tbid);
                            String tbmsgid = tb.getMsgId();
                            if (mymsgid.equals(tbmsgid)) {
                                // Every list entry whose msgId matches is replaced by the caller's
                                // tbMessage, which now carries send state 2.
                                tblist.set(tbid, tbMessage);
                            }
                        }
                    }

                    sendMessageHandler.sendEmptyMessage(SEND_OK);
                    socketSendHandler.removeCallbacks(runnable);
                    return;
                }

                boolean isFilePath = false;
                if (myImMessage.getType() == 3 || myImMessage.getType() == 35) {
                    isFilePath = true;
                }

                try {
                    if (isFilePath) { //图片消息
                        // The upload happens only when the path contains "storage" or "sdcard".
                        // Any other path is sent unchanged.
                        if (myImMessage.getFilePath() != null
                                && (myImMessage.getFilePath().contains("storage") | myImMessage.getFilePath().contains("sdcard"))) {
                            File file = new File(myImMessage.getFilePath());
                            //上传图片，返回图片的下载地址
                            String recive_img = HttpAssist.uploadFile(file, "", false);
                            //将返回来的数据转换成实体类
                            ImageEntity imageEntity = gson.fromJson(recive_img, ImageEntity.class);
                            String image_url = imageEntity.getData().getInfo().get(0);
                            myImMessage.setContent(image_url);
                            myImMessage.setFileUrl(image_url);

                            tbMessage.setContent(image_url);
                            tbMessage.setFileUrl(image_url);
                        }
                    } else if (myImMessage.getType() == 25) { // 类型25不做处理

                    } else if (myImMessage.getType() == 5) { //语音消息
                        File file = new File(myImMessage.getFilePath());
                        String recive_media = HttpAssist.uploadFile(file, "", false);
                        ImageEntity imageEntity = gson.fromJson(recive_media, ImageEntity.class);
                        // The content combines the uploaded URL with the recorded duration. The
                        // file URL alone goes into fileUrl.
                        String media_url = ToolsUtils.voiceEntivityToStr(imageEntity.getData().getInfo().get(0), myImMessage.getUserVoiceTime());

                        myImMessage.setContent(media_url);
                        myImMessage.setFileUrl(imageEntity.getData().getInfo().get(0));

                        tbMessage.setContent(media_url);
                        tbMessage.setFileUrl(imageEntity.getData().getInfo().get(0));

                        // These activity fields are overwritten from the background thread on
                        // every voice send.
                        seconds = myImMessage.getUserVoiceTime();
                        voiceFilePath = filePath;
                    } else if (myImMessage.getType() == 15) { //位置消息
                        File file = new File(myImMessage.getFilePath());
                        String recive_media = HttpAssist.uploadFile(file, "", false);
                        ImageEntity imageEntity = gson.fromJson(recive_media, ImageEntity.class);

                        String addr = addrss;
                        String media_url = ToolsUtils.locationEntivityToStr(imageEntity.getData().getInfo().get(0), addr, lat, lut);
                        // The local file is deleted only when the upload reply contains "http".
                        // Otherwise it is kept.
                        if (recive_media != null && recive_media.contains("http"))
                            file.delete();

                        myImMessage.setContent(media_url);
                        myImMessage.setFileUrl(imageEntity.getData().getInfo().get(0));
                        tbMessage.setContent(media_url);
                        tbMessage.setFileUrl(imageEntity.getData().getInfo().get(0));
                    } else if (myImMessage.getType() == 17) {  //撤回消息
                        WithdrawEntity withdrawEntity = new WithdrawEntity();
                        // The content is a JSON WithdrawEntity holding sendmsgId, not this
                        // message's own msgId.
                        withdrawEntity.setMsgid(sendmsgId);
                        String updataMsg = new Gson().toJson(withdrawEntity);

                        myImMessage.setContent(updataMsg);
                        tbMessage.setContent(updataMsg);
                    }
                } catch (Exception ex) {
                    Log.e("", "");
                    // Only a message whose file is not uploaded yet fails; a forwarded one already
                    // carries its address.
                    if (!myImMessage.getContent().contains("http")) {
                        myImMessage.setSendState(2);
                        myImMessage.save();
                        tbMessage.setSendState(2);
                        sendMessageHandler.sendEmptyMessage(SEND_OK);
                        return;
                    }
                }
                mSocket = App.getInstance().getSocket();
                // The count must go up before the emit and before the timer is posted. Otherwise
                // the delayed rerun would upload and emit again instead of reaching the failure
                // branch.
                retryCount++;

                // When the list is empty, the message is stored as failed and no emit or timer is
                // posted.
                if (tblist.size() == 0) {
                    myImMessage.setSendState(2);
                    myImMessage.save();
                    return;
                }

                if (mSocket != null) {                             // JSONObject 封包
                    mSocket.emit("chat", IMMessageToJson.changeJSONObject(myImMessage), new Ack() {
                        @Override
                        public void call(Object... args) {

                            // On ack, both the stored copy and the list copy are marked sent
                            // before the list is refreshed.
                            myImMessage.setSendState(1);
                            tbMessage.setSendState(1);
                            myImMessage.save();
                            //初始化消息中包
                            initOwnerMsgTop();
                            //添加消息中包
                            addOwnerTop(myImMessage);

                            sendMessageHandler.sendEmptyMessage(SEND_OK);
                            sendState = true;
                            // Removing the timer here keeps the failure branch from running after
                            // a successful ack.
                            socketSendHandler.removeCallbacks(runnable);
                        }
                    });
                }
                // The timer is posted even when mSocket is null. With no socket, nothing is
                // emitted, so the message is marked failed after 3 seconds.
                socketSendHandler.postDelayed(runnable, 3 * 1000);
            }
        });
    }

    private void receriveMsgText(String text) {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                String aa = getResources().getString(R.string.reply);
                String str = aa + text;
                ImMessage myImMessage = new ImMessage();
                myImMessage.setContent(str);
                myImMessage.setType(0);
                // The reply string resource is prefixed to the text, and the item is added as type
                // 0.
                tblist.add(myImMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
        });

    }

    @Override
    protected void sendReadDelete(File file) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        // The msgId has the form 2-destid-fromid-millis, for example "2-88-17-1234", and the
        // uniqueness key is "17__88". Long.parseLong throws if fromid is not numeric.
        ImMessage picTB = getTbub(1, 1, 0, 35,
                2 + "-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, file.getPath(),
                31,  //类型
                currentTimeMillis, System.currentTimeMillis(),
                0, file.getPath(), fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        tblist.add(picTB);                 //添加到消息列表
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        // Must run right after tblist.add, since it reads the last list item.
        imageList.add(tblist.get(tblist.size() - 1).getFilePath());
        // Maps the message's list index to its index in imageList. With 5 messages and 2 images,
        // this puts (4, 1).
        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
        // The send state is set to 0 before socketSend, which saves the message first because
        // isFlag is true.
        picTB.setSendState(0);
        socketSend(picTB, null, 0, 0);
    }

    @Override
    protected void sendImage(File file) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        ImMessage picTB = getTbub(1, 1, 0, 3,
                2 + "-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, file.getPath(),
                3,  //类型
                currentTimeMillis, System.currentTimeMillis(),
                0, file.getPath(), fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        tblist.add(picTB);                 //添加到消息列表
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        imageList.add(tblist.get(tblist.size() - 1).getFilePath());
        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
        picTB.setSendState(0);
        socketSend(picTB, null, 0, 0);
    }

    private void receriveImageText(String text) {

        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                ImMessage myImMessage = new ImMessage();
                myImMessage.setType(2);
                tblist.add(myImMessage);

                imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
                imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
        });
    }

    @Override
    protected void sendVoice(float seconds, String filePath) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        ImMessage picTB = getTbub(1, 1, 0, 5,
                2 + "-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, filePath,
                16,  //类型
                currentTimeMillis, System.currentTimeMillis(),
                0, filePath, fromid + "__" + destid, seconds,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        tblist.add(picTB);                 //添加到消息列表
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        // Voice messages are not added to imageList, so they get no imagePosition entry.
        picTB.setSendState(0);
        socketSend(picTB, null, 0, 0);
    }

    @Override
    protected void sendLocation(File file, String addr, double lat, double lut) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        ImMessage picTB = getTbub(1, 1, 0, 15,
                2 + "-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, file.getPath(),
                29,  //类型
                currentTimeMillis, System.currentTimeMillis(),
                0, file.getPath(), fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        tblist.add(picTB);                 //添加到消息列表
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        // The image index entry is added as for images, but from the file URL rather than the file
        // path.
        imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
        picTB.setSendState(0);
        socketSend(picTB, addr, lat, lut);
    }

    private void receriveVoiceText(float seconds, String recodePath) {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                ImMessage myImMessage = new ImMessage();
                myImMessage.setUserVoiceTime(seconds);
                myImMessage.setUserVoicePath(recodePath);
                // Records the index the voice message will take, which is the list size before the
                // add. With 7 items it stores "7".
                tbAdapter.unReadPosition.add("" + tblist.size());
                myImMessage.setType(4);//将数据保持到 列表中
                tblist.add(myImMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
        });
    }

    private void newUserNameUpdateMSG(final ImMessage imMessage) {
        // Runs at most once every 10 seconds. Calls inside the window return without updating
        // either the list or the database.
        if (System.currentTimeMillis() - updateNameForMsgTime > 10 * 1000) {
            updateNameForMsgTime = System.currentTimeMillis();
        } else {
            return;
        }
        if (tblist != null && tblist.size() > 0) {
            for (int tbid = 0; tbid < tblist.size(); tbid++) {
                ImMessage newtb = tblist.get(tbid);
                // Only entries whose destid matches the incoming message are updated.
                if (imMessage != null && newtb != null && imMessage.getDestid().equals(newtb.getDestid())) { //查看群的ID和消息里群组ID是否一致
                    if (!imMessage.getFromname().equals(newtb.getFromname())) {
                        newtb.setFromname(imMessage.getFromname());
                    }
                    if (!newtb.getImageIconUrl().equals(imMessage.getImageIconUrl())) {
                        newtb.setImageIconUrl(imMessage.getImageIconUrl());
                    }
                    tblist.set(tbid, newtb);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tbAdapter.notifyDataSetChanged();
                }
            });
        }

        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //查看本地群组里用户数据
                    List<GroupFriendEntivity> mlist = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=? and uid=?", "" + imMessage.getFromid(), "" + imMessage.getDestid());
                    if (mlist != null && mlist.size() > 0) {
                        for (int num = 0; num < mlist.size(); num++) {
                            GroupFriendEntivity groupFriendEntivity = mlist.get(num);
                            if (groupFriendEntivity != null) {  //发现头像有变
                                // An empty icon URL never overwrites a stored head URL.
                                if (!"".equals(imMessage.getImageIconUrl()) && !imMessage.getImageIconUrl().equals(groupFriendEntivity.getHeadUrl())) {
                                    groupFriendEntivity.setHeadUrl(imMessage.getImageIconUrl());
                                    groupFriendEntivity.save();
                                }
                            }
                        }
                    }
                    //通过用户id查看本地好友数据
                    ImFriendEntivity friendById = ImFriendEntivity.findById(ImFriendEntivity.class, imMessage.getDestid());
                    if (!"".equals(imMessage.getImageIconUrl()) && friendById != null && !imMessage.getImageIconUrl().equals(friendById.getHeadUrl())) {
                        friendById.setHeadUrl(imMessage.getImageIconUrl());
                        friendById.save();
                    }

                    //查看本地群聊天的消息数据
                    String uniqueness = fromid + "__" + destid;
                    List<ImMessage> messageList = ImMessage.find(ImMessage.class, "uniqueness=? and destid=?", uniqueness, "" + (imMessage != null ? imMessage.getDestid() : ""));
                    if (messageList != null && messageList.size() > 0) {
                        for (int i = 0; i < messageList.size(); i++) {
                            // The anonymous Runnable needs an effectively final copy of the loop
                            // index.
                            int pos = i;

                            // One runnable is posted per stored message, and each save runs on the
                            // UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImMessage message = messageList.get(pos);
                                    Log.i(TAG, "onImMessageEvent: -----更新用户群昵称-----" + message.toString());
                                    if (imMessage != null && message != null && imMessage.getDestid().equals(message.getDestid())
                                            && !imMessage.getFromname().equals(message.getFromname())) {
                                        //imMessage 接收的数据  message 本地数据
                                        message.setFromname(imMessage.getFromname());
                                        if (!message.getImageIconUrl().equals(imMessage.getImageIconUrl())) {
                                            message.setImageIconUrl(imMessage.getImageIconUrl());
                                        }
                                        message.save();
                                    }
                                }
                            });

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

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
                        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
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
                    sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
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
                                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(withdrawEntity.getWithdrawMessage());
                                        mEditTextContent.setText(jsonObject.getString("msgString"));
                                    }
                                    break;
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tblist.add(imMessage);
                                    sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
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
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(imMessage.getContent());
                        mGroupEntivity_mm.setDescriptions(object.getString("descriptions"));
                        mGroupEntivity_mm.save();

                        EventBus.getDefault().post(9008);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    tblist.add(imMessage);
                    // This is the only path here that signals the handler with SEND_OK instead of
                    // RECERIVE_OK.
                    sendMessageHandler.sendEmptyMessage(SEND_OK);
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
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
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

                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);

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
                            sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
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
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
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
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);


                break;

            case 40:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
            break;

            case 76:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
            break;

            case 89:
            {
                imMessage.setType(44);
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
            break;

            case 168:
                Log.i("info","AUDIO_VIDEO_168: ========99999999999999999=====");
                break;

            case 16://语音

                imMessage.setType(4);
                Log.i("info","收到语音前size="+tblist.size());
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);

                break;

            case 17:
            {
                initRedKLMessage();
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
            break;

            case 18:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
            break;

            case 19:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
            break;

            case 20:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
            break;

            case 21:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
            break;

            case 22:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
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
                        long userCount = GroupFriendEntivity.count(GroupFriendEntivity.class, "belong_group_id=?", new String[]{"" + destid});
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                preTvTitle.setText(mGroupEntivity.getName() + "(" + userCount + ")");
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
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
            break;

            case 29:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
            break;

            case 30:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
            break;

            case 31:
            {
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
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
                                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
                            }
                        });
                    }
                });
                break;

            case 163:
                try {
                    imMessage.setType(39);
                    tblist.add(imMessage);
                    sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 164:
            {
                imMessage.setType(38);
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);

            }
            break;

            case 165:
            case 166: {
                imMessage.setType(41);
                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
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
                            sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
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
        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
    }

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
        // DongtuStore is released on every pause (initBQmm loads it again in onResume) and on
        // destroy, and playback stops whenever the screen leaves the foreground.
        DongtuStore.destroy();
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
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(ex.getDisplayMessage());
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
                sendMessageHandler.sendEmptyMessage(SEND_OK);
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
            sendMessageHandler.sendEmptyMessage(PULL_TO_REFRESH_DOWN);


        }


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullList.setPull();
                myList.setPullRefreshEnabled(true);
            }
        });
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
                            if (tblist.get(j).getMsgId().equals(addMessage.get(i).getMsgId())) {
                                tblist.remove(j--);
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
                        imagePosition2.put(ownerMessage.size()-1, imageList2.size()-1);
                    }
                    chatGroupOwnerRecyclerAdapter.setImageList(imageList2);
                    chatGroupOwnerRecyclerAdapter.setImagePosition(imagePosition2);
                    chatGroupOwnerRecyclerAdapter.notifyDataSetChanged();
                }else if (TextUtils.equals(""+msg.getDestid(),""+mGroupEntivity.getCreaterId())){
                    ownerMessage.add(msg);
                    if (msg.getMessageType() == 3) {
                        imageList2.add(msg.getFileUrl());
                        imagePosition2.put(ownerMessage.size()-1, imageList2.size()-1);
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

    /**
     * Registers the callbacks of the owner-message adapter; it must run after that adapter is
     * built in initOwnerTop.
     */
    private void initOwnerTopAdapterListener() {

        if (chatGroupOwnerRecyclerAdapter != null) {
            chatGroupOwnerRecyclerAdapter.setRedPacketListener(new ChatGroupOwnerRecyclerAdapter.RedPacketOnClick() {
                @Override
                public void redOnClick(ImMessage imMessage, int what) {
                    String content = imMessage.getContent();
                    Bundle bundle = new Bundle();
                    // Codes 0 and 1 both open the red packet history, 2 accepts a transfer and 3
                    // views one.
                    switch (what) {
                        case 0:
                            redPacketInfo = ToolsUtils.getRedPacketInfo(content);
                            getRedPacketHistory(redPacketInfo, imMessage);
                            break;
                        case 1:
                            redPacketInfo = ToolsUtils.getRedPacketInfo(content);
                            getRedPacketHistory(redPacketInfo, imMessage);
                            break;
                        case 2:
                            // Recorded before the payee check, so it changes even when the check
                            // returns early.
                            transFromId = imMessage.getFromid() + "";
                            TransferEntivity transferEntivity = ToolsUtils.getTransfer(content);
                            // only the named payee may accept the transfer
                            if (transferEntivity != null && transferEntivity.getDestId() != null && !TextUtils.isEmpty(transferEntivity.getDestId())) {
                                if (!transferEntivity.getDestId().equals(ToolsUtils.getMyUserId())) {
                                    showToast("\u60a8\u4e0d\u662f\u6536\u6b3e\u4eba\uff01");
                                    return;
                                }
                            }
                            // Reached when the message names no payee, or names this user.
                            bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                            bundle.putInt("type", 1);
                            // Request code 103 with type 1 opens the screen for accepting; type 0
                            // below only opens it for viewing, with no result expected.
                            startActivityForResult(AffirmReceiveTransferActivity.class, 103, bundle);
                            break;
                        case 3:
                            bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                            bundle.putInt("type", 0);
                            startActivity(AffirmReceiveTransferActivity.class, bundle);
                            break;
                        default:
                            break;
                    }
                }
            });

            chatGroupOwnerRecyclerAdapter.setFanYiListener(new ChatGroupOwnerRecyclerAdapter.FanYiOnClick() {
                @Override
                public void fanYiOnClick(String intentString, int position, int type) {
                    // Type 0 requests a translation. Type 1 shows it, and any other type hides it;
                    // message 19 then refreshes the list.
                    if (type == 0) {
                        getFanYi(intentString, position, 1);
                    } else {
                        ImMessage imMessage = ownerMessage.get(position);
                        if (1 == type) {
                            imMessage.setIsShowFY("1");
                        } else {
                            imMessage.setIsShowFY("0");
                        }
                        ownerMessage.set(position, imMessage);
                        sendMessageHandler.sendEmptyMessage(19);
                    }
                }
            });

            chatGroupOwnerRecyclerAdapter.setOnclickDownloadListenler(new ChatGroupOwnerRecyclerAdapter.OnclickDownloadListenler() {
                @Override
                public void clickDown(final int finalPostion, int type) {
                    // Code 25 opens a downloaded file, 26 asks before downloading, 27 plays a
                    // video from local storage if possible, and 28 always plays it from its URL.
                    switch (type) {
                        case 25:
                            Intent openFile = ToolsUtils.openFile(ownerMessage.get(finalPostion).getFilePath());
                            if (openFile != null) {
                                startActivity(openFile);
                            } else {
                                showToast(getString(R.string.fileisdelete));
                            }
                            break;
                        case 26:

                            AlertDialog.Builder builder = new AlertDialog.Builder(ChatGroupActivity.this);
                            builder.setTitle(getResources().getString(R.string.tip_down));
                            builder.setMessage(getResources().getString(R.string.start_down_file));
                            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The message is reloaded from the database by id, so the row
                                    // that gets saved below is the stored one and not only the
                                    // list copy.
                                    final ImMessage imMessage = ImMessage.findById(ImMessage.class, ownerMessage.get(finalPostion).getId());
                                    String fileString = imMessage.getContent();
                                    Gson gson = new Gson();
                                    final FileMsgEntivity fileMsgEntivity = gson.fromJson(fileString, FileMsgEntivity.class);
                                    final String fileUrl = fileMsgEntivity.getFileUrl();
                                    // With no fileUrl in the content, confirming the dialog
                                    // changes nothing.
                                    if (fileUrl != null) {
                                        boolean existsFile = ToolsUtils.isExsite(fileUrl);
                                        if (!existsFile) {
                                            // The download runs on the IO pool; the list and the
                                            // database are both updated there, and
                                            // FILE_DOWNLOAD_OK_TOP is then sent so the handler can
                                            // refresh the view.
                                            ThreadManager.getIO().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String filePath = HttpAssist.fileDown(fileUrl, 0, imMessage.getMsgId());
                                                    fileMsgEntivity.setFilished(true);
                                                    fileMsgEntivity.setFileUrl(fileUrl);
                                                    Gson gson = new Gson();
                                                    String data = gson.toJson(fileMsgEntivity);
                                                    // update the in-memory list
                                                    ownerMessage.get(finalPostion).setFilePath(filePath);
                                                    ownerMessage.get(finalPostion).setContent(data);
                                                    // persist to the database
                                                    imMessage.setFilePath(filePath);
                                                    imMessage.setContent(data);
                                                    imMessage.save();
                                                    sendMessageHandler.sendEmptyMessage(FILE_DOWNLOAD_OK_TOP);
                                                }
                                            });
                                        } else {
                                            // The file is already present, so it is only marked
                                            // finished; filePath is left as it was.
                                            fileMsgEntivity.setFilished(true);
                                            String data = new Gson().toJson(fileMsgEntivity, FileMsgEntivity.class);
                                            imMessage.setContent(data);
                                            ownerMessage.get(finalPostion).setContent(data);
                                            imMessage.save();
                                            chatGroupOwnerRecyclerAdapter.notifyDataSetChanged();
                                            sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
                                        }
                                    }
                                }
                            });
                            builder.create().show();
                            break;
                        case 27:
                            ImMessage item = ownerMessage.get(finalPostion);
                            String filePath = item.getFilePath();
                            Gson gson = new Gson();
                            // filePath holds the JSON of a PathEntivity, not a plain path, so it
                            // has to be parsed before the local video can be checked.
                            PathEntivity pathEntivity = gson.fromJson(filePath, PathEntivity.class);

                            // play the local copy only if it is on storage and still exists
                            String url;
                            if (pathEntivity == null || pathEntivity.getVideoPath() == null ||
                                    !pathEntivity.getVideoPath().contains("storage") ||
                                    !new File(pathEntivity.getVideoPath()).exists()) {
                                String content_ = item.getContent();
                                VedioEntity jsonVedio = gson.fromJson(content_, VedioEntity.class);
                                url = jsonVedio.getVedioUrl();
                            } else {
                                url = pathEntivity.getVideoPath();
                            }
                            Bundle bundle7 = new Bundle();
                            bundle7.putString("videoUrl", url);

                            startActivity(PlayActivity.class, bundle7);
                            break;
                        case 28:
                            String content = ownerMessage.get(finalPostion).getContent();
                            Gson gson1 = new Gson();
                            VedioEntity vedioEntity = gson1.fromJson(content, VedioEntity.class);
                            String videoUrl = vedioEntity.getVedioUrl();
                            Bundle bundle8 = new Bundle();
                            bundle8.putString("videoUrl", videoUrl);
                            startActivity(PlayActivity.class, bundle8);
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        chatGroupOwnerRecyclerAdapter.setOnlongclicklistenler(new ChatGroupOwnerRecyclerAdapter.onLongClickMsgListenler() {
            @Override
            public void longClick(final View view, final int position, final int type) {

            }
        });


        chatGroupOwnerRecyclerAdapter.setOnTouchUplistener(new ChatGroupOwnerRecyclerAdapter.OnTouchUplistener() {
            @Override
            public void onTouchup(int position) {


            }
        });

        chatGroupOwnerRecyclerAdapter.setOnReadAiteListenler(new ChatGroupOwnerRecyclerAdapter.onReadAiteListenler() {
            @Override
            public void isRead(ImMessage imMessage) {

            }
        });

        chatGroupOwnerRecyclerAdapter.setSendErrorListener(new ChatGroupOwnerRecyclerAdapter.SendErrorListener() {
            @Override
            public void onClick(int position) {

            }
        });
        chatGroupOwnerRecyclerAdapter.setVoiceIsReadListener(new ChatGroupOwnerRecyclerAdapter.VoiceIsRead() {
            @Override
            public void voiceOnClick(final int i) {

            }
        });
    }

    /**
     * Sets up the list of group-owner messages shown at the top.
     */
    private void initOwnerTop() {
        // The adapter is given ownerMessage itself, so the list filled in below is what it shows
        // once notified.
        chatGroupOwnerRecyclerAdapter = new ChatGroupOwnerRecyclerAdapter(this, ownerMessage, null);
        initOwnerTopAdapterListener();
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        pulltorefreshrecyclerview_top.setLayoutManager(linearLayoutManager);
        pulltorefreshrecyclerview_top.setAdapter(chatGroupOwnerRecyclerAdapter);

        // The database query runs on the IO pool rather than the UI thread.
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {

                // Rows are matched on this key, built as fromid + "__" + destid; for example
                // fromid 12 and destid 34 give "12__34".
                String uniqueness = fromid + "__" + destid;
                List<ImMessage> imMessages = null;

                // the owner sees messages from and to him, others only those addressed to the owner
                boolean equals = TextUtils.equals(ToolsUtils.getMyUserId(), mGroupEntivity.getCreaterId() + "");
                if (equals) {
                    imMessages = ImMessage.find(ImMessage.class, "uniqueness=? and (fromid=? or destid=?)", uniqueness, mGroupEntivity.getCreaterId() + "",
                            mGroupEntivity.getCreaterId() + "");
                } else {
                    imMessages = ImMessage.find(ImMessage.class, "uniqueness=? and destid=?",
                            uniqueness, mGroupEntivity.getCreaterId() + "");
                }
                // An empty or null result leaves ownerMessage as it was and skips the refresh.
                if (imMessages != null && imMessages.size() > 0) {
                    ownerMessage.clear();
                    ownerMessage.addAll(imMessages);
                    for (int i = 0; i < ownerMessage.size(); i++) {
                        if (ownerMessage.get(i).getMessageType() == 3) {
                            imageList2.add(ownerMessage.get(i).getFileUrl());
                            // Only the shown code's images are collected here; each type 3 message
                            // adds its file URL to imageList2, which the adapter uses for image
                            // browsing.
                            imagePosition2.put(i, imageList2.size() - 1);
                        }
                    }
                    chatGroupOwnerRecyclerAdapter.setImageList(imageList2);
                    chatGroupOwnerRecyclerAdapter.setImagePosition(imagePosition2);
                    // RecyclerView adapters must be notified on the main thread, so the refresh is
                    // posted there and then delayed a further 200 ms.
                    ChatGroupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pulltorefreshrecyclerview_top.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatGroupOwnerRecyclerAdapter.notifyDataSetChanged();
                                    }
                                }, 200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the bottom sheet with the e-mail and save-to-album actions.
     */
    private void showMore() {

        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_more_layout, null);

        tv_more_cancle = (TextView) inflate.findViewById(R.id.tv_more_cancle);
        ll_add_email = (LinearLayout) inflate.findViewById(R.id.ll_add_email);
        ll_add_photo = (LinearLayout) inflate.findViewById(R.id.ll_add_photo);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity this is an offset of 20 px up from the bottom edge.
        lp.y = 20;
        // The division happens before the multiplication, so a 1080 px screen gives 108 * 9 = 972
        // px, and so does a 1085 px one.
        lp.width = MyDialog.getScreenWidth(this) / 10 * 9;
        dialogWindow.setAttributes(lp);
        dialog.show();
        tv_more_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ll_add_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The sheet is dismissed first, so it is gone whether or not the chooser opens.
                sendEmail();
            }
        });
        ll_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                saveToAlbum();
            }
        });
    }

    /**
     * Image messages (type 3) go out as attachments parsed from their content, videos (type 30)
     * only as URL text, and all others through setEmail. An exception drops the whole share, and
     * recoveryInterface is then not called.
     */
    private void sendEmail() {
        try {
            StringBuffer sb = new StringBuffer();
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> imageUris = new ArrayList<>();
            for (int i = 0; i < addMessage.size(); i++) {
                if (addMessage.get(i).getMessageType() == 3) {
                    imageUris.add(Uri.parse(addMessage.get(i).getContent()));
                } else {
                    // video: only its address goes into the text
                    if (addMessage.get(i).getMessageType() == 30) {
                        Gson gson = new Gson();
                        VedioEntity vedioEntity = gson.fromJson(addMessage.get(i).getContent(), VedioEntity.class);
                        sb.append("\n" + getString(R.string.video_path) + vedioEntity.getVedioUrl() + "\n");
                    } else {
                        setEmail(addMessage.get(i), sb);
                    }
                }
            }
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.chat_history));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // Intent.setType replaces any earlier type, so the intent goes out as message/rfc822.
            intent.setType("image/*");
            intent.setType("message/rfc822");
            startActivity(Intent.createChooser(intent, "Choose Email Client"));
            recoveryInterface();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one block per message: sender name, send time, then a summary chosen by type. If
     * parsing the content throws, the name and time already appended stay but the trailing newline
     * is not added.
     */
    public void setEmail(ImMessage imMessage, StringBuffer sb) {
        try {
            sb.append("\n" + imMessage.getFromname());
            sb.append(" " + ToolsUtils.getTime(imMessage.getSendTime() + "", null) + "\n");
            // Type 4 shows the file name, 29 the address, 17, 18, 31 and 40 a generic application
            // label, 16 an audio tip, and 28 a card label with the nickname. Any other type is
            // read as a MsgEntity text.
            if (imMessage.getMessageType() == 4) {
                Gson gson = new Gson();
                FileMsgEntivity fileMsgEntivity = gson.fromJson(imMessage.getContent(), FileMsgEntivity.class);
                sb.append("[" + fileMsgEntivity.getFileName() + "]");
            } else if (imMessage.getMessageType() == 29) {
                Gson gson = new Gson();
                LocationEntivity locationInfo = gson.fromJson(imMessage.getContent(), LocationEntivity.class);
                sb.append("[" + locationInfo.getAddr() + "]");
            } else if (imMessage.getMessageType() == 17 || imMessage.getMessageType() == 18
                    || imMessage.getMessageType() == 40) {
                sb.append("[" + getString(R.string.application_message) + "]");
            } else if (imMessage.getMessageType() == 16) {
                sb.append(getString(R.string.msg_tip_audio));
            } else if (imMessage.getMessageType() == 28) {
                Gson gson = new Gson();
                FriendmpBean friendmpBean = gson.fromJson(imMessage.getContent(), FriendmpBean.class);
                sb.append("[" + getString(R.string.message_mingpai) + friendmpBean.getNickName() + "]");
            } else if (imMessage.getMessageType() == 31) {
                sb.append("[" + getString(R.string.application_message) + "]");
            } else {
                Gson gson = new Gson();
                MsgEntity msgEntivity = gson.fromJson(imMessage.getContent(), MsgEntity.class);
                sb.append(msgEntivity.getMsgString());
            }
            sb.append("\n");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the selected images and videos to the album.
     */
    private void saveToAlbum() {

        // only possible when every selected message is an image or a video
        boolean enable = true;
        // A single message of any other type blocks the whole save.
        for (int i = 0; i < addMessage.size(); i++) {
            if (addMessage.get(i).getMessageType() != 3 && addMessage.get(i).getMessageType() != 30) {
                enable = false;
            }
        }
        if (!enable) {
            showToast(getString(R.string.save_photo_album));
        } else {
            if (addMessage != null && addMessage.size() > 0) {
                for (int i = 0; i < addMessage.size(); i++) {
                    if (addMessage.get(i).getMessageType() == 3) {
                        // Saving runs asynchronously; each success triggers a media scan so the
                        // file appears in the gallery.
                        GlideUtils.loadImageAndSave(this, addMessage.get(i).getContent(), new GlideUtils.Listener() {
                            @Override
                            public void OnSuccess(String url) {
                                Intent intent = new Intent();
                                // This broadcast asks the media scanner to index the saved file.
                                intent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                File file = new File(url);
                                Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                ChatGroupActivity.this.sendBroadcast(intent);
                            }

                            @Override
                            public void OnError() {

                            }
                        });
                    } else if (addMessage.get(i).getMessageType() == 30) {
                        keepVideo(addMessage.get(i).getContent());
                    }
                }
            }
            // Shown once all saves have been started; it does not wait for the image callbacks.
            showToast(getResources().getString(R.string.save_success));
            recoveryInterface();
        }
    }

    private void keepVideo(String vedioUrl) {
        // The argument is a JSON-encoded VedioEntity, not a plain URL.
        VedioEntity vedioEntity = new Gson().fromJson(vedioUrl, VedioEntity.class);
        // The download runs off the UI thread; failures are only logged and nothing is inserted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String downVideoUrl = vedioEntity.getVedioUrl();
                    String localPath = HttpAssist.fileDown(downVideoUrl);
                    Log.i("ToolsUtils", "confirm: ======视频下载的地址======s1==" + localPath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(localPath);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                try {
                                    ContentResolver mContentResolver = getContentResolver();
                                    ContentValues values = ToolsUtils.getVideoContentValues(ChatGroupActivity.this, file, System.currentTimeMillis());
                                    Uri uri = mContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                    grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(uri);
                                    sendBroadcast(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(Uri.fromFile(file));
                                    sendBroadcast(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void choiceCollection(ImMessage itemMessage, int position) {
        if (itemMessage != null) {
            String type = "";
            Integer messageType = itemMessage.getMessageType();
            // Maps message types to collection types: 2 or 34 to "1", 3 to "2", 16 to "3", 30 to
            // "4"; for any other type, type stays empty and a toast is shown.
            if (messageType == 2 || messageType == 34) {
                type = "1";
            } else if (messageType == 3) {
                type = "2";
            } else if (messageType == 16) {
                type = "3";
            } else if (messageType == 30) {
                type = "4";
            } else {
                ToolsUtils.showToast(ChatGroupActivity.this, getResources().getString(R.string.message_nocoll));
            }
            if (!"".equals(type)) {
                Log.i("info", "content===" + itemMessage.getContent());
            }
            mPgService.addcolaction(type, itemMessage.getImageIconUrl(), itemMessage.getContent(),
                    itemMessage.getFromname(), ToolsUtils.getMyUserId(), itemMessage.getFromid() + "")
                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            // recoveryInterface touches views, so the callbacks post it to the UI
                            // thread; it runs after both success and error.
                            ChatGroupActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recoveryInterface();
                                }
                            });
                        }

                        @Override
                        public void onNext(ValidateEntivity list) {
                            if (list != null) {
                                // The toast is shown only when position is the last index of
                                // addMessage.
                                if ((addMessage.size() - 1) == position) {
                                    ToolsUtils.showToast(ChatGroupActivity.this, list.getInfo());
                                }
                            }
                            ChatGroupActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recoveryInterface();
                                }
                            });
                        }
                    });

        }
    }

    /**
     * Leaves multi-select mode: hides the bottom bar and cancel button, shows back, resets every
     * message's select flag to "2" and empties addMessage.
     */
    private void recoveryInterface() {
        ll_chat_bottom.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        preVBack.setVisibility(View.VISIBLE);
        tbAdapter.isMore(false, tblist);
        if (tblist != null && tblist.size() > 0) {
            for (int i = 0; i < tblist.size(); i++) {
                tblist.get(i).setSelectMessage("2");
            }
        }
        addMessage.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 13:
                if (resultCode == 112211) {
                    ImMessage imMessage = (ImMessage) data.getSerializableExtra("imessage");
                    if (imMessage != null) {
                        setSocket();
                        tblist.add(imMessage);
                        if (imMessage.getMessageType() == 3) {
                            // Add to tblist first so that size minus one is the new message's
                            // index; imagePosition maps that tblist index to its index in
                            // imageList, e.g. 6 messages and 3 images give the entry 5 to 2.
                            imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
                            imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                        }
                        Log.i("info", "发送的消息为==" + imMessage.toString());
                        sendMessageHandler.sendEmptyMessage(SEND_OK);
                        socketSend(imMessage, null, 0.0, 0.0);
                    }
                }
                break;
            case 111:
                if (resultCode == 111) {
                    scrollToFinishActivity();
                }
                break;
            case 1212:
                if (resultCode == -1 || resultCode == 1212) {
                    friendname = data.getStringExtra("friendname");
                    String uids = data.getStringExtra("uids");
                    // Each comma-separated uid is parsed with Long.parseLong, so one non-numeric
                    // entry throws; ids are appended to friendids, which this method never clears,
                    // so repeated mentions accumulate.
                    String[] arrStrs = uids.split(",");
                    if (arrStrs != null && arrStrs.length > 0) {
                        for (int i = 0; i < arrStrs.length; i++) {
                            friendids.add(Long.parseLong(arrStrs[i]));
                        }

                    } else {
                        friendids.add(Long.parseLong(uids));
                    }
                    // get(0) is the first id ever added to friendids, not necessarily one from
                    // this result.
                    Log.i("wgd0319", "name===" + friendname + "  id==" + friendids.get(0));
                    // Without a name, the friendid extra is shown instead, or "0" when that extra
                    // is absent.
                    String messageString = friendname != null && !"".equals(friendname) ? friendname : data.getLongExtra("friendid", 0) + "";
                    // The trailing space separates the mention from whatever is typed next.
                    mEditTextContent.append(messageString + " ");
                }
                break;
            case 101: //红包回调
                if (resultCode == 10) {
                    // This local destid comes from the result Intent and shadows the field for the
                    // whole red packet branch.
                    String destid = data.getStringExtra("destid");
                    String money = data.getStringExtra("money");
                    String liuyan = data.getStringExtra("liuyan");
                    String num = data.getStringExtra("num");
                    int sendType = data.getIntExtra("sendType", 0);
                    int type = data.getIntExtra("type", 0);
                    String command = data.getStringExtra("command");
                    String redPacketId = data.getStringExtra("redPacketId");

                    ImMessage imMessage;
                    // Type 3 sends the command as both msg and command, plus redPacketType "3";
                    // any other type carries only the left message in msg.
                    if (type == 3) {
                        // The message id has the form "2-destid-fromid-millis", e.g.
                        // "2-88-42-1234"; Long.parseLong(fromid) and Long.parseLong(destid) throw
                        // on empty or non-numeric ids.
                        String redmessage = "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
                        imMessage = getTbub(1, 1, 0, 7,
                                redmessage, Long.parseLong(fromid), 2, Long.parseLong(destid), buildJson("redPacketId", redPacketId,
                                        "msg", command, "command", command, "redPacketType", "3"), 17, System.currentTimeMillis(),
                                System.currentTimeMillis(), 0, filePath, fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                    } else {
                        String redmessage = "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
                        imMessage = getTbub(1, 1, 0, 7,
                                redmessage, Long.parseLong(fromid), 2, Long.parseLong(destid), buildJson("redPacketId", redPacketId,
                                        "msg", liuyan), 17, System.currentTimeMillis(),
                                System.currentTimeMillis(), 0, filePath, fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                    }
                    tblist.add(imMessage);
                    socketSend(imMessage, null, 0.0, 0.0);
                    break;
                }
                break;
            case 102://群转账
                // The panel is closed and the icon reset whatever the result code, so a cancelled
                // transfer also closes it.
                tbbv.setVisibility(View.GONE);
                mess_iv.setImageResource(R.mipmap.tb_more);
                if (resultCode == 10) {
                    TransfreCreateEntivity transfreCreateEntivity = (TransfreCreateEntivity) data.getSerializableExtra("transfreCreate");
                    ImMessage imMessaged = ToolsUtils.getTbub(1, 1, 0, 9,
                            transfreCreateEntivity.getMsgObj().getMsgId(), Long.parseLong(fromid), 2, destid, buildJson("transId", transfreCreateEntivity.getId(),
                                    "msg", transfreCreateEntivity.getMsg(), "amount", transfreCreateEntivity.getAmount(), "destId", transfreCreateEntivity.getDestId()), 18, System.currentTimeMillis(),
                            System.currentTimeMillis(), 0, "", fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl());
                    tblist.add(imMessaged);
                    IMMessageToJson.ImMessageToMessageEntivity(imMessaged, 1);
                    socketSend(imMessaged, null, 0.0, 0.0);
                }
                break;
            case 103://群成员转账
                if (resultCode == 10) {
                    TransferViewEntivity transfreCreateEntivity = (TransferViewEntivity) data.getSerializableExtra("TransferViewEntivity");
                    // Falls back to "0" when fromid is null or empty so Long.parseLong does not
                    // throw; the session key below still uses the raw fromid.
                    String fromUserId = fromid != null && !"".equals(fromid) ? fromid : "0";
                    ImMessage imMessaged = ToolsUtils.getTbub(1, 1, 0, 12,
                            transfreCreateEntivity.getMsgObj().getMsgId(), Long.parseLong(fromUserId), 2, destid, buildJson("transId", transfreCreateEntivity.getId(),
                                    "msg", transfreCreateEntivity.getMsg(), "amount", transfreCreateEntivity.getAmount()), 20, System.currentTimeMillis(),
                            System.currentTimeMillis(), 0, "", fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl());
                    tblist.add(imMessaged);
                    Log.i("fanhui","grouop:" + imMessaged.toString());
                    IMMessageToJson.ImMessageToMessageEntivity(imMessaged, 1);
                    socketSend(imMessaged, null, 0.0, 0.0);
                }
                break;

            case 14://名片--地址簿
                if (resultCode == 10) {
                    // This local friendname shadows the field, so the mention name stored by case
                    // 1212 is left unchanged.
                    String friendname = data.getStringExtra("friendname");
                    String friendid = data.getStringExtra("friendid");
                    String friendimg = data.getStringExtra("headurl");

                    String fromUserId = fromid != null && !"".equals(fromid) ? fromid : "0";
                    String message = "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis();

                    ImMessage itemChatGroup = getTbub(1, 1, 0, 37,
                            message, Long.parseLong(fromUserId), 2, destid, buildJson("contactId", friendid, "headUrl", friendimg, "nickName", friendname),
                            28, System.currentTimeMillis(), System.currentTimeMillis(), 0,
                            "", fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                    if (itemChatGroup != null) {
                        setSocket();
                        tblist.add(itemChatGroup);
                        Log.i("info", "发送的消息为==" + itemChatGroup.toString());
                        sendMessageHandler.sendEmptyMessage(SEND_OK);
                        socketSend(itemChatGroup, null, 0.0, 0.0);

                    }
                }


                break;

            case 2001:
                if (resultCode == RESULT_OK) {
                    // Selected members become a JSON array of uid strings nested inside the
                    // content JSON, e.g. ["5","9"]; with nobody selected it is "[]".
                    List<SelectGroupUserBean> selectGroupUserBean = (List<SelectGroupUserBean>) data.getSerializableExtra("selectData");
                    List<String> userIds = new ArrayList<>();
                    if(selectGroupUserBean != null && selectGroupUserBean.size() > 0){
                        for (int i = 0; i < selectGroupUserBean.size(); i++) {
                            userIds.add(selectGroupUserBean.get(i).getGroupFriendEntivity().getUid() + "");
                        }
                    }

                    ImMessage itemChatGroup = ToolsUtils.getTbub(1, 1, 0,
                            39, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid,
                            new Gson().toJson(new AudioVideoContentBean(destid + "", new Gson().toJson(userIds))),
                            163, System.currentTimeMillis(), System.currentTimeMillis(), 0,
                            "", fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl());
                    tblist.add(itemChatGroup);
                    setSocket();
                    sendMessageHandler.sendEmptyMessage(SEND_OK);
                    socketSend(itemChatGroup, null, 0.0, 0.0);
                    // The call screen is started after the invite message has been handed to
                    // socketSend.
                    MyAVchatActivity.start(ChatGroupActivity.this, userIds,destid+"");

                }
                break;
            case 2133:
                if (resultCode == RESULT_OK) {
                    String videoUrl = data.getStringExtra("videoUrl");
                    Log.i("wgd0115", "onActivityResult: =======001=======filePath==============" + videoUrl);
                    // strip the "file://" scheme to get a plain path
                    if (videoUrl != null && !TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("file://")) {
                        videoUrl = videoUrl.substring(7);
                        Log.i("wgd0115", "onActivityResult: =======002=======filePath==============" + videoUrl);
                    } else {
                        Log.i("wgd0115", "onActivityResult: =======003=======filePath==============" + videoUrl);
                    }
                    // Called even when videoUrl is null or has no file scheme.
                    gotoSendVideo(videoUrl);
                }
                break;
            case 9999:
                if (resultCode == RESULT_OK) {
                    int endType = data.getIntExtra("endCode", 0);
                    // endCode 0 and 2 send messages of type 40 and 41 without adding them to
                    // tblist; 1 goes through sengAdVdEnd, which does add its message.
                    switch (endType){
                        case 0:
                            AdVdHandler.postDelayed(AdVdRunnable, 3000);
                            List<String> toIds = new ArrayList<>();
                            ImMessage itemChatGroup1 = getTbub(0, 1, 0,
                                    40, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid,
                                    new Gson().toJson(new AudioVideoContentBean(destid + "", "")),
                                    168, System.currentTimeMillis(), System.currentTimeMillis(), 0,
                                    null, fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                            setSocket();
                            socketSend(itemChatGroup1, null, 0.0, 0.0);
                            break;
                        case 1:
                            sengAdVdEnd();
                            break;
                        case 2:
                            List<String> toIds1 = new ArrayList<>();
                            ImMessage itemChatGroup2 = getTbub(0, 1, 0,
                                    41, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid,
                                    new Gson().toJson(new AudioVideoContentBean(destid + "", "")),
                                    165, System.currentTimeMillis(), System.currentTimeMillis(), 0,
                                    null, fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                            setSocket();
                            socketSend(itemChatGroup2, null, 0.0, 0.0);
                            break;
                    }

                }
                break;
        }
    }

    /**
     * Builds a flat JSON object from alternating keys and values, storing every value as a string
     * via String.valueOf, e.g. ("transId", 5, "msg", "hi") gives {"transId":"5","msg":"hi"}; a
     * null value becomes the text "null".
     */
    private static String buildJson(Object... keyValues) {
        JsonObject object = new JsonObject();
        // The k + 1 bound drops a trailing key that has no value instead of reading past the
        // array.
        for (int k = 0; k + 1 < keyValues.length; k += 2) {
            object.addProperty(String.valueOf(keyValues[k]), String.valueOf(keyValues[k + 1]));
        }
        return object.toString();
    }

    private void sengAdVdEnd() {
        List<String> toIds1 = new ArrayList<>();
        ImMessage itemChatGroup2 = getTbub(0, 1, 0,
                41, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid,
                new Gson().toJson(new AudioVideoContentBean(destid + "", "")),
                166, System.currentTimeMillis(), System.currentTimeMillis(), 0,
                null, fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());

        tblist.add(itemChatGroup2);
        setSocket();
        socketSend(itemChatGroup2,null,0.0,0.0);
    }

    @Override
    protected void gotoSendVideo(final String filePath) {
        showProgress("", false);
        // The progress indicator is shown first, and the thumbnail and duration work starts 1000
        // ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getVideoLogic(filePath);
            }
        }, 1000);

    }

    private void getVideoLogic(final String filePath) {
        Bitmap bitmap = null;

        // A name from the current milliseconds, e.g. "1234.jpg", gives each send its own cover
        // file at the external storage root.
        String cutomVideoCoverName = System.currentTimeMillis() + ".jpg";

        final String vccPath = Environment.getExternalStorageDirectory() + "/" + cutomVideoCoverName;

        try {
            Log.i("wgd0115", "onActivityResult: =======004=======filePath==============" + filePath);
            if (filePath != null && !filePath.equals("")) {

                int vedioSize = 0;
                try {
                        /* 获取截图 */
                    bitmap = ThumbnailUtils.createVideoThumbnail(filePath, 3);
                    if (bitmap == null) {
                        Log.i("wgd0115", "onActivityResult: =======004=======filePath=======0002=======" + filePath);
                    }

                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(filePath);
                        player.prepare();
                        // The duration is in milliseconds and stays 0 if the player fails to open the
                        // file.
                        vedioSize = player.getDuration();
                    } finally {
                        player.release();
                    }


                    Log.i("wgd0115", "onActivityResult: =======004=======filePath=======0001=======" + filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final File myCaptureFile = new File(vccPath);

                // Any old file at the cover path is removed before the new cover is written.
                if (myCaptureFile.exists()) {
                    myCaptureFile.delete();
                }

                try {
                    if (bitmap != null) {
                        try (FileOutputStream out = new FileOutputStream(myCaptureFile)) {
                            // PNG is lossless, so the quality value 90 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                        }
                    }
                    VedioEntity vedioEntity = new VedioEntity();
                    vedioEntity.setVedioPath(filePath);
                    vedioEntity.setVedioSize(vedioSize);
                    // The cover path is set even when no bitmap was written, so the file may not
                    // exist.
                    vedioEntity.setVedioBitmappath(vccPath);
                    Log.i("wgd0115", "onActivityResult: =======005=======filePath==============" + filePath);
                    // Reached only if writing the cover did not throw; on an IO failure a toast is
                    // shown and nothing is sent.
                    sendVedio(vedioEntity);
                } catch (FileNotFoundException e) {

                    showToast(getResources().getString(R.string.sp_hetpath_fail));
                    e.printStackTrace();
                } catch (IOException e) {

                    showToast(getResources().getString(R.string.sp_hetpath_fail));
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void gotoSendVideoS(List<String> path) {
        List<VedioEntity> vedioEntities = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            String pathstr = path.get(i);
            try {
                Log.e("lzf_video", pathstr);
                if (pathstr != null) {
                    if (!pathstr.equals("")) {
                        Log.i("info", "视频保存在：" + pathstr);
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        // The thumbnail is the frame returned by getFrameAtTime(). It is saved
                        // under the external storage root, named by the current time in
                        // milliseconds, and any file already at that name is deleted first.
                        FileInputStream inputStream = new FileInputStream(new File(pathstr).getAbsolutePath());
                        media.setDataSource(inputStream.getFD());
                        Bitmap bitmap = media.getFrameAtTime();
                        pathstr.substring(0, pathstr.lastIndexOf("/"));
                        String bitmapPath = Environment.getExternalStorageDirectory() + "/" + (System.currentTimeMillis() + ".jpg");
                        int videoTime = 0;
                        try {
                            // The duration is stored in milliseconds. If the metadata is missing
                            // or not a number, videoTime stays 0 and the video is still sent.
                            videoTime = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        media.release();
                        inputStream.close();
                        File file = new File(bitmapPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();

                            VedioEntity vedioEntity = new VedioEntity();
                            vedioEntity.setVedioPath(pathstr);
                            vedioEntity.setVedioSize(videoTime);
                            vedioEntity.setVedioBitmappath(bitmapPath);

                            vedioEntities.add(vedioEntity);
                        } catch (FileNotFoundException e) {
                            showToast(getResources().getString(R.string.sp_hetpath_fail));
                            e.printStackTrace();

                        } catch (IOException e) {
                            showToast(getResources().getString(R.string.sp_hetpath_fail));
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        if (vedioEntities.size() > 0) {
            sendVedioS(vedioEntities);
        }
    }

    /**
     * Upload progress arrives through EventBus. MAIN delivery keeps the adapter update on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oncommitLenght(FileProEtivity fileProEtivity) {
        Log.i("info", "上传的速度==" + fileProEtivity.getCommitsize());
        tbAdapter.setProgressint(fileProEtivity.getCommitsize(), fileProEtivity.getLenth(), fileProEtivity.getMsgID());
    }

    @Override
    protected void sendFile(String path) {
        // Reconnects first if needed, so the later send does not go out on a dropped socket.
        setSocket();
        fileMsgEntivity = new FileMsgEntivity();
        // The file name is the last "/" segment, so "/sdcard/docs/a.pdf" gives "a.pdf".
        String[] fs = path.split("/");
        String fname = fs[fs.length - 1];
        fileMsgEntivity.setFileName(fname);
        try {
            FileInputStream fis = new FileInputStream(new File(path));

            // Size in megabytes with two decimals, taken from available() on the freshly opened
            // stream. For example, 1572864 bytes gives "1.50MB". If opening fails, the size stays
            // unset and the message is still sent.
            float actmb = fis.available() / 1024f / 1024f;
            fis.close();
            DecimalFormat format = new DecimalFormat("0.00");
            String mbstr = format.format(actmb);
            fileMsgEntivity.setFileSize(mbstr + "MB");

        } catch (Exception e) {
            e.printStackTrace();
        }

        String bodyUrl = new Gson().toJson(fileMsgEntivity);
        long currentTimeMillis = System.currentTimeMillis();

        // The message id has the form "2-<destid>-<fromid>-<millis>". The message is added to
        // tblist and the list refreshed before the upload starts, so it appears at once and is
        // later updated by state.
        ImMessage fileimMessage = getTbub(0, 1, 0, 25, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, bodyUrl, 4, currentTimeMillis, System.currentTimeMillis(), 0, path, fromid + "__" + destid, 0, userEntivity.getHeadUrl(),
                mGroupEntivity.getMarkName());
        tblist.add(fileimMessage);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                String re = HttpAssist.uploadFile(new File(path), fileimMessage.getMsgId(), true);
                // A null, "0" or empty reply marks the message with send state 2 and refreshes the
                // list. A reply containing the server error text posts UP_ERROR and returns,
                // leaving the send state unchanged.
                if (re == null || re.equals("0") || re.equals("")) {
                    showToast(getResources().getString(R.string.send_faild));
                    fileimMessage.setSendState(2);
                    sendMessageHandler.sendEmptyMessage(SEND_OK);
                } else {
                    if (re.contains("服务器异常")) {
                        sendMessageHandler.sendEmptyMessage(UP_ERROR);
                        return;
                    }
                    // The first entry of the returned info list becomes the file URL. A reply that
                    // does not parse marks the message with send state 2, as a failed upload does.
                    try {
                        ImageEntity imageEntity = new Gson().fromJson(re, ImageEntity.class);
                        fileMsgEntivity.setFileUrl(imageEntity.getData().getInfo().get(0));
                        fileMsgEntivity.setFilished(true);

                        Message msg = new Message();
                        msg.what = COMMIT_FINISH;
                        msg.obj = fileimMessage;

                        sendMessageHandler.sendMessage(msg);
                    } catch (Exception e1) {
                        fileimMessage.setSendState(2);
                        sendMessageHandler.sendEmptyMessage(SEND_OK);
                    }
                }
            }
        });
    }

    private void setSocket() {
        mSocket = App.socket;
        // On a missing or disconnected socket, "1108" is posted on EventBus and the socket is
        // rebuilt from the saved string. That string is split on "___", so it must hold at least
        // two parts, e.g. "a___b", or urls[1] throws.
        if (null == mSocket || !mSocket.connected()) {
            EventBus.getDefault().post("1108");
            String url = ToolsUtils.savesocketstr(this, "", "", 2);
            String[] urls = url.split("___");
            App.initSocket(urls[0], urls[1]);
        }
    }

    private void getGroupMember(String idstr, String uid) {
        mPgService.getGroupMember(idstr, uid).subscribe(new AbsAPICallback<SearchUserEntity>() {
            @Override
            public void onNext(SearchUserEntity searchUserEntity) {
                Log.i("ChatGroupActivity", "查询到的群成员=002===" + searchUserEntity.getInfo().toString());
                mFriendEntivities = searchUserEntity.getInfo();

                ToolsUtils.saveGroupUserS(mFriendEntivities, destid);

                tbAdapter.setImFriendEntivity(mFriendEntivities);
                tbAdapter.notifyDataSetChanged();

                // The title reads as the group name with the member count, e.g. "Team(5)". On a
                // request error it is only logged and the title stays unchanged.
                preTvTitle.setText(mGroupEntivity.getName() + "(" + (mFriendEntivities == null ? 0 : mFriendEntivities.size()) + ")");
                getMyNoSpickState();
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    @Override
    protected void startAdVd() {
        goAdVdInfo("" + destid, true);
    }

    @Override
    protected void sendZhen() {
        long currentTimeMillis = System.currentTimeMillis();

        ImMessage fileimMessage = getTbub(0, 1, 0, 42, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, "🔔我正在震所有群友上线", 76, currentTimeMillis, System.currentTimeMillis(), 0, "", fromid + "__" + destid, 0, userEntivity.getHeadUrl(),
                mGroupEntivity.getMarkName());
        tblist.add(fileimMessage);
        // The message is queued in tblist first. The socket is then checked and rebuilt if needed
        // before socketSend runs.
        setSocket();
        socketSend(fileimMessage, null, 0, 0);
    }

    /**
     * 判断音视频是否在通话
     */
    private void goAdVdInfo(final String groid, final boolean type) {
        if (type) {
            showProgress("", false);
        }
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    final String result = HttpAssist.getAudioVideo(groid);
                    if (result != null) {
                        Log.i("shainfo", "run: ===========================" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AudioVideoEntity audioVideoEntity = new Gson().fromJson(result, AudioVideoEntity.class);

                                    if (audioVideoEntity != null && audioVideoEntity.isSuccess()) {
                                        if (audioVideoEntity.getData().isChannel_exist()) {
                                            // A channel may exist with a total of 0 or less. That
                                            // case is treated like no channel, and the banner is
                                            // hidden.
                                            if (audioVideoEntity.getData().getTotal() <= 0) {
                                                relative_audiovideo.setVisibility(View.GONE);
                                                if (type) {
                                                    StartSelectUserActivity.start(ChatGroupActivity.this, "" + destid);
                                                } else {
                                                    sengAdVdEnd();
                                                }
                                            } else if (audioVideoEntity.getData().getTotal() >= 7) {
                                                showToast("音视频通话人数已满！");
                                            } else {
                                                txt_audiovideo_num.setText("" + audioVideoEntity.getData().getTotal());
                                                relative_audiovideo.setVisibility(View.VISIBLE);
                                                if (type) {
                                                    ImMessage tb = ToolsUtils.getTbub(1, 1, 0, 39, "", Long.parseLong(fromid), 2, destid, destid + "", 171, System.currentTimeMillis(), System.currentTimeMillis(), 0, "", fromid + "__" + destid, 0, userEntivity.getHeadUrl());
                                                    new SocketUtils().sendMessage(ChatGroupActivity.this, tb, false, false);
                                                }
                                                MyAVchatActivity.start(ChatGroupActivity.this, null, "" + destid);
                                            }
                                        } else {
                                            if (type) {
                                                relative_audiovideo.setVisibility(View.GONE);
                                                StartSelectUserActivity.start(ChatGroupActivity.this, "" + destid);
                                            } else {
                                                sengAdVdEnd();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                hideProgress();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike goAdVdInfo, type true joins any existing channel with no participant cap. Type false
     * only updates the banner: visible with the count when at least 1 is in the call, hidden
     * otherwise.
     */
    private void getAdVdInfo(final String groid, final boolean type) {
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    final String result = HttpAssist.getAudioVideo(groid);
                    if (result != null) {
                        Log.i("shainfo", "run: ===========================" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AudioVideoEntity audioVideoEntity = new Gson().fromJson(result, AudioVideoEntity.class);

                                    if (audioVideoEntity != null && audioVideoEntity.isSuccess()) {
                                        if (audioVideoEntity.getData().isChannel_exist()) {

                                            if (type) {
                                                ImMessage tb = ToolsUtils.getTbub(1, 1, 0, 39, "", Long.parseLong(fromid), 2, destid, destid + "", 171, System.currentTimeMillis(), System.currentTimeMillis(), 0, "", fromid + "__" + destid, 0, userEntivity.getHeadUrl());
                                                new SocketUtils().sendMessage(ChatGroupActivity.this, tb, false, false);
                                                MyAVchatActivity.start(ChatGroupActivity.this, null, "" + destid);
                                            } else {
                                                if (audioVideoEntity.getData().getTotal() >= 1) {
                                                    txt_audiovideo_num.setText("" + audioVideoEntity.getData().getTotal());
                                                    relative_audiovideo.setVisibility(View.VISIBLE);

                                                } else {
                                                    relative_audiovideo.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            relative_audiovideo.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                hideProgress();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signature for the translation request. The MD5 is taken over the app id, the text, the
     * current user id and the secret key, concatenated in that order; any change of order or
     * content changes the hash.
     */
    private String getMd5Text(String q) {
        String salts = ("APP_ID_PLACEHOLDER" + q + ToolsUtils.getMyUserId() + "SECRET_KEY_PLACEHOLDER");
        salts = MD5.MD532(salts);
        return salts;
    }

    private void getFanYi(String msg, final int localindex, final int type) {
        // Without a network the request is skipped silently, and the message keeps its
        // untranslated state.
        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        String mylange = Locale.getDefault().getLanguage();
        // Only Chinese gets the country appended, e.g. "zh" plus "TW" gives "zhTW", so variants
        // can map to different targets. A code missing from the map falls back to "zh".
        if (mylange.equals("zh")) {
            mylange = mylange + Locale.getDefault().getCountry();
        }
        mylange = ToolsUtils.getMyFanYiMap().get(mylange);
        if (null == mylange || TextUtils.isEmpty(mylange)) {
            mylange = "zh";
        }

        mPgService.getTextFanYi(msg, "auto", mylange, "APP_ID_PLACEHOLDER", ToolsUtils.getMyUserId(), getMd5Text(msg)).subscribe(new AbsAPICallback<FanYiBean>() {
            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showSingleToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(FanYiBean fanYiBean) {
                Log.i(TAG, "onNext: fanyi=" + fanYiBean);

                // localindex is resolved when the response arrives. It must still point at the
                // same message in tblist (type 0) or ownerMessage (otherwise), or a different
                // message is updated or get throws.
                if (type == 0) {
                    ImMessage tmpmess = tblist.get(localindex);
                    tmpmess.setContent_fy(new Gson().toJson(fanYiBean));
                    tmpmess.setIsShowFY("1");
                    tblist.set(localindex, tmpmess);
                    sendMessageHandler.sendEmptyMessage(18);
                } else {
                    ImMessage tmpmess = ownerMessage.get(localindex);
                    tmpmess.setContent_fy(new Gson().toJson(fanYiBean));
                    tmpmess.setIsShowFY("1");
                    ownerMessage.set(localindex, tmpmess);
                    sendMessageHandler.sendEmptyMessage(19);
                }
            }
        });

    }

    /**
     * All fourteen views are shown, but only red0 to red6 get an animation; red7 to red13 stay in
     * place. Message 256 is queued 1500 ms later.
     */
    public void doRainRed() {
        red0.setVisibility(View.VISIBLE);
        red1.setVisibility(View.VISIBLE);
        red2.setVisibility(View.VISIBLE);
        red3.setVisibility(View.VISIBLE);
        red4.setVisibility(View.VISIBLE);
        red5.setVisibility(View.VISIBLE);
        red6.setVisibility(View.VISIBLE);
        red7.setVisibility(View.VISIBLE);
        red8.setVisibility(View.VISIBLE);
        red9.setVisibility(View.VISIBLE);
        red10.setVisibility(View.VISIBLE);
        red11.setVisibility(View.VISIBLE);
        red12.setVisibility(View.VISIBLE);
        red13.setVisibility(View.VISIBLE);

        // Each call gives x offset, rotation and duration. For example, red0 moves 120 px right,
        // turns 700 degrees and falls over 5100 ms.
        shuxingSet(red0, 5100, 120, 700);
        shuxingSet(red1, 2800, 110, 300);
        shuxingSet(red2, 3900, 80, 500);
        shuxingSet(red3, 2800, 50, 380);
        shuxingSet(red4, 4600, -70, 400);
        shuxingSet(red5, 3800, -120, 700);
        shuxingSet(red6, 5800, -70, 3300);
        handler.sendEmptyMessageDelayed(256, 1500);
    }

    /**
     * 下雨动画取消
     */
    public void doCancelRain() {
        // Pending 256 and 272 messages are removed before hiding, so steps queued by doRainRed do
        // not run after cancel.
        handler.removeMessages(256);
        handler.removeMessages(272);
        red0.setVisibility(View.GONE);
        red1.setVisibility(View.GONE);
        red2.setVisibility(View.GONE);
        red3.setVisibility(View.GONE);
        red4.setVisibility(View.GONE);
        red5.setVisibility(View.GONE);
        red6.setVisibility(View.GONE);
        red7.setVisibility(View.GONE);
        red8.setVisibility(View.GONE);
        red9.setVisibility(View.GONE);
        red10.setVisibility(View.GONE);
        red11.setVisibility(View.GONE);
        red12.setVisibility(View.GONE);
        red13.setVisibility(View.GONE);
    }

    // Moves the view by xf horizontally, drops it below the screen and rotates it by yf degrees
    public void shuxingSet(View view, int time, float xf, float yf) {
        // The set field holds only the most recent AnimatorSet. Earlier sets keep running but are
        // no longer referenced here.
        set = new AnimatorSet();
        ObjectAnimator a = ObjectAnimator.ofFloat(view, "translationX", 0, xf);
        // The fall ends 100 px beyond height, so with height 1920 the view stops at translationY
        // 2020.
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "translationY", 0, height + 100);
        ObjectAnimator r = ObjectAnimator.ofFloat(view, "rotation", 0, yf);
        set.setDuration(time);
        set.play(a2).with(a).with(r);
        set.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The open group is recorded in App.destid before the state refreshes that follow.
        App.destid = destid;

        groupFriendsNumber();
        initBQmm();
        setChatBG();
        getNoReadNotice();
        initRedKLMessage();
        getMySpickState();
        getGroupLevelState();
        initOwnerMsgTop();
    }

    private void initOwnerMsgTop() {
        // The body touches views, so it is posted to the UI thread and may be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mGroupEntivity != null) {
                    // Only the string "1" shows the pinned banner. Any other value, or a null
                    // group, hides both bars.
                    if (TextUtils.equals("1", mGroupEntivity.getMsgTop())) {
                        rl_down.setVisibility(View.VISIBLE);

                        isShowTop = true;
                        if (isShowTop) {
                            // The key joins the ids with two underscores, e.g. fromid 5 and destid
                            // 9 give "5__9".
                            String s = fromid + "__" + destid;
                            List<ImMessage> list;
                            if (TextUtils.equals(ToolsUtils.getMyUserId(), "" + mGroupEntivity.getCreaterId())) {
                                list = ImMessage.find(ImMessage.class, "uniqueness=? and (fromid=? or destid=?)", s, "" + mGroupEntivity.getCreaterId(), "" + mGroupEntivity.getCreaterId());
                            } else {
                                list = ImMessage.find(ImMessage.class, "uniqueness=? and destid=?", s, "" + mGroupEntivity.getCreaterId());
                            }
                            if (list != null && list.size() > 0) {
                                ImFriendEntivity entivity = ImFriendEntivity.findById(ImFriendEntivity.class, mGroupEntivity.getCreaterId());
                                // This requires the stored user id to parse as a long, otherwise
                                // NumberFormatException is thrown.
                                if (Long.parseLong(ToolsUtils.getMyUserId()) == mGroupEntivity.getCreaterId()) {
                                    tv_group_name.setText(ToolsUtils.getUser().getName() + ":");
                                } else {
                                    if (entivity != null) {
                                        tv_group_name.setText(ToolsUtils.getNick(entivity) + ":");
                                    }
                                }
                                ImMessage imMessage = list.get(list.size() - 1);
                                // Any failure while building the preview falls back to the raw
                                // content. That includes a null message type or invalid JSON for
                                // type 34.
                                try {

                                    typeTitle(imMessage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    tv_group_context.setText(imMessage.getContent());
                                }
                            }
                        } else {
                            rl_down.setVisibility(View.GONE);
                            rl_top.setVisibility(View.GONE);
                        }
                    } else {
                        rl_down.setVisibility(View.GONE);
                        rl_top.setVisibility(View.GONE);
                    }
                } else {
                    rl_down.setVisibility(View.GONE);
                    rl_top.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows a short preview of the pinned message, depending on its message type.
     */
    private void typeTitle(ImMessage imMessage) {
        switch (imMessage.getMessageType()) {
            case 2:
                tv_group_context.setText(imMessage.getContent());
                break;
            case 3:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_image));
                break;
            case 30:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_smallvedio));
                break;
            case 34:
                // Type 34 content is JSON for MsgEntity. A non-empty msgCodes shows the emoji tip,
                // otherwise msgString is shown.
                String content = imMessage.getContent();
                Gson gson = new Gson();
                MsgEntity msgEntity = gson.fromJson(content, MsgEntity.class);
                if (msgEntity.getMsgCodes() != null && !"".equals(msgEntity.getMsgCodes())) {
                    tv_group_context.setText(getResources().getString(R.string.msg_tip_emoj));
                } else {
                    tv_group_context.setText(msgEntity.getMsgString());
                }
                break;
            case 18:
            case 20:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_trans));
                break;
            case 4:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_file));
                break;
            case 29:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_location));
                break;
            case 17:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_red));
                break;
            case 19:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_red_lqn));
                break;
            case 22:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_redback));
                break;
            case 165:
            case 166:
                tv_group_context.setText("通话已结束！");
                break;
            case 163:
            case 164:
                tv_group_context.setText("音视频通话！");
                break;

            case 16:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_audio));
                break;

            case 28:

                tv_group_context.setText(getResources().getString(R.string.msg_tip_friendhead));
                break;

            case 31:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_yhjf));
                break;

            case 32:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_getback));
                break;

            case 40:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_sendaa));
                break;

            // Unlisted types leave the previous preview text unchanged.
            default:
                break;
        }
    }

    private void setChatBG() {
        // This returns early when the background view is not bound, so no query is started.
        if (imageView_bg == null) {
            return;
        }
        // This catches only failures to submit the task. Errors inside the Runnables are not
        // caught here.
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    // The session key is "2_" plus destid, e.g. destid 42 gives "2_42". The
                    // database read stays off the UI thread and the result is applied back on it.
                    final List<BGchat> bGchatList = BGchat.find(BGchat.class, "creatid=? and sessionid=?", ToolsUtils.getMyUserId(), "2_" + destid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bGchatList != null && bGchatList.size() > 0) {
                                // Only the first stored record is used.
                                BGchat bGchat = bGchatList.get(0);
                                // An empty value defers to the global background setting. The
                                // fixed marker string clears the image and shows the plain
                                // background color. Anything else is loaded as an image path.
                                if ("".equals(bGchat.getBgchat())) {
                                    setChatBGAll();
                                } else if ("默认".equals(bGchat.getBgchat())) {
                                    try {
                                        imageView_bg.setImageDrawable(null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
                                } else {
                                    GlideUtils.loadImageNull(ChatGroupActivity.this, bGchat.getBgchat(), imageView_bg);
                                }
                            } else {
                                setChatBGAll();
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setChatBGAll() {
        if (imageView_bg == null) {
            return;
        }
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    // This is the global background for the current user, used when there is no
                    // per-chat value.
                    final List<BGsetAll> bGchatList = BGsetAll.find(BGsetAll.class, "creatid=?", ToolsUtils.getMyUserId());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bGchatList != null && bGchatList.size() > 0) {
                                BGsetAll bAll = bGchatList.get(0);
                                if ("".equals(bAll.getBgpath())) {
                                    myList.setBackgroundColor(getResources().getColor(R.color.background));
                                } else {
                                    Log.i("ChatBG", "setChatBG: ========group======007========bGchat.getBgpath()=======" + bAll.getBgpath());
                                    GlideUtils.loadImageNull(ChatGroupActivity.this, bAll.getBgpath(), imageView_bg);
                                }
                            } else {
                                // With no global record, the plain background color is shown.
                                imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /********************
     * 红包口令相关
     ****************************/

    private void initRedKLMessage() {
        // The clear happens at once on the calling thread. The list stays empty until the posted
        // adds run.
        mRedMessages.clear();
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on an IO thread. It loads the newest unopened type-17 messages for this
                // chat, up to 200 rows ("0, 200" is offset 0, limit 200). Each match is posted to
                // the UI thread, so mRedMessages only grows there, in newest-first posting order.
                List<ImMessage> list = ImMessage.find(ImMessage.class, "uniqueness=? and message_type=? and isklopen=?", new String[]{fromid + "_" + destid, "17", "false"}, null, "send_time desc", " 0, 200");
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        final ImMessage imMessage = list.get(i);
                        if (imMessage != null) {
                            // This try covers only the posting. An exception inside the posted
                            // Runnable is not caught here.
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                                        if (redPacketEntivity != null) {
                                            // Only red packets whose type string is exactly "3"
                                            // are kept. A null type is skipped.
                                            if (redPacketEntivity.getRedPacketType() != null && "3".equals(redPacketEntivity.getRedPacketType())) {
                                                mRedMessages.add(imMessage);
                                            }
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    private void initRedKLOpenFns(final String uid) {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                // The field is reset at the start of each background run, before any query.
                mredPacketImMessage = null;
                // Every unopened type-17 message whose red packet id matches uid is marked opened
                // and saved, not just the first one.
                List<ImMessage> listRed2 = ImMessage.find(ImMessage.class, "uniqueness=? and message_type=? and isklopen=?", new String[]{fromid + "_" + destid, "17", "false"}, null, "send_time asc", " 0, 200");
                if (listRed2 != null && listRed2.size() > 0) {
                    for (int i = 0; i < listRed2.size(); i++) {
                        ImMessage imMessage = listRed2.get(i);
                        if (imMessage != null) {
                            try {
                                RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                                if (redPacketEntivity != null) {
                                    // The id is compared as text, so a numeric id 123 matches uid
                                    // "123". A null id becomes "null".
                                    if (uid.equals(redPacketEntivity.getRedPacketId() + "")) {
                                        imMessage.setIsklopen(true);
                                        imMessage.save();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (mRedMessages != null && mRedMessages.size() > 0) {
                    try {
                        for (int i = 0; i < mRedMessages.size(); i++) {
                            ImMessage imMessage = mRedMessages.get(i);
                            if (imMessage != null) {
                                RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                                if (redPacketEntivity != null) {
                                    if (uid.equals(redPacketEntivity.getRedPacketId() + "")) {
                                        // Only the first matching entry is removed. Returning
                                        // right after the removal keeps the loop from stepping
                                        // over the shifted elements.
                                        mRedMessages.remove(i);
                                        return;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Every red packet in tblist whose command (gx_facai when it has none, as the command bar shows
     * it) equals the given text exactly is opened, so several matches mean several opens. command
     * must not be null.
     */
    private void openklRed(final String command) {
        List<ImMessage> mRedMessagesKL = getRedPackteKL();
        if (mRedMessagesKL != null && mRedMessagesKL.size() > 0) {
            for (int i = 0; i < mRedMessagesKL.size(); i++) {
                final ImMessage imMessage2 = mRedMessagesKL.get(i);
                try {
                    RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage2.getContent());
                    if (redPacketEntivity != null) {
                        if (command.equals(TextUtils.isEmpty(redPacketEntivity.getCommand())
                                ? getResources().getString(R.string.gx_facai) : redPacketEntivity.getCommand())) {
                            openRedPacket(redPacketEntivity.getRedPacketId() + "");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * This reads the in-memory tblist, not the database. It returns a new list, which is empty
     * when nothing matches.
     */
    public List<ImMessage> getRedPackteKL() {
        List<ImMessage> mRedMessagesKL2 = new ArrayList<>();
        if (tblist != null && tblist.size() > 0) {
            for (int i = 0; i < tblist.size(); i++) {
                ImMessage imMessage3 = tblist.get(i);
                // This check runs outside the try, so every entry needs a non-null message type.
                if (imMessage3.getMessageType().intValue() == 17) {
                    try {
                        RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage3.getContent());
                        if (redPacketEntivity != null) {
                            if (redPacketEntivity.getRedPacketType() != null && "3".equals(redPacketEntivity.getRedPacketType())) {
                                mRedMessagesKL2.add(imMessage3);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mRedMessagesKL2;
    }

    /**
     * Builds and shows the long-press menu for one message. type picks the menu layout and which
     * items are hidden or retitled, and isme decides whether item 7 is visible. The handlers below
     * act on choseimMessage, sendMsgId and sendmsgId, so these must already refer to the pressed
     * message.
     */
    public void initMenu(final View anchor, boolean isme, final int type) {
        popupMenu = new PopupMenu(this, anchor);
        menu = popupMenu.getMenu();
        // Menu items are looked up by position, so these indices depend on the item order in the
        // inflated menu XML. Reordering that file changes which item is hidden, retitled or shown.
        MenuInflater inflater = getMenuInflater();
        if (type == 21
                || type == 5
                || type == 22
                || type == 4) {
            inflater.inflate(R.menu.popup_menu_chat_bubble, menu);
            MenuItem item = menu.getItem(7);
            MenuItem search_group = menu.getItem(3);
            if (type == 22
                    || type == 4) {
                search_group.setVisible(false);
            }
            if (isme) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        } else {
            inflater.inflate(R.menu.popup_menu_chat, menu);
            if (type == 25 || type == 26) {
                menu.getItem(1).setVisible(false);
            }
        }
        // The first item's title follows the current isspeakerphone value and is recomputed each
        // time the menu opens.
        if (type == 4 || type == 5) {
            if (isspeakerphone) {
                menu.getItem(0).setTitle(getResources().getString(R.string.goto_mt));
            } else {
                menu.getItem(0).setTitle(getResources().getString(R.string.goto_tt));
            }
        } else {
            switch (type) {
                case 19:
                case 20:
                    menu.getItem(3).setTitle(getResources().getString(R.string.copy));
                    break;
                case 21:
                case 22:
                    menu.getItem(4).setTitle(getResources().getString(R.string.copy));
                    menu.add(0, R.id.menu_chat_translate, 0, R.string.chat_translate);
                    break;
            }
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.withdraws:
                        withdrawMsg(sendMsgId);
                        try {
                            // only these message types put their text back into the input field
                            if (type == 3 || type == 21) {
                                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(choseimMessage.getContent());
                                mEditTextContent.setText(jsonObject.getString("msgString"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.add_contacts:
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 15:
                            case 16:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 25:
                            case 26:
                            case 27:
                            case 28:
                                Intent intent = new Intent(ChatGroupActivity.this, SelecteLocalFriendActivity.class);
                                intent.putExtra("tag", 11);
                                intent.putExtra("msg", choseimMessage);
                                startActivityForResult(intent, 111);
                                break;
                            case 4:
                            case 5:
                                // Toggles the playback route and flips isspeakerphone. Only the
                                // switch to speaker also updates the speakerBt icon.
                                if (isspeakerphone) {
                                    playerManager.changeToEarpieceMode();
                                    isspeakerphone = false;
                                    showToast(getResources().getString(R.string.goto_tt));
                                } else {
                                    playerManager.changeToSpeakerMode();
                                    speakerBt.setImageDrawable(getResources().getDrawable(R.drawable.speaker_nomarl));
                                    isspeakerphone = true;
                                    showToast(getResources().getString(R.string.goto_mt));
                                }
                                break;
                        }
                        break;
                    case R.id.set_bubble:
                        Log.i(TAG, "onMenuItemClick: ===============\u8fdb\u5165\u526a\u5207\u5224\u65ad===001=========");
                        SkinSelectBubbleActivity.start(ChatGroupActivity.this);
                        break;
                    case R.id.search_group:
                        // Removes the stored record first, then the first in-memory row with the
                        // same msg id, then calls delMessage. Only the first matching list entry
                        // is removed.
                        List<ImMessage> imMessages = ImMessage.find(ImMessage.class, "msg_id=?", sendmsgId);
                        if (imMessages != null && imMessages.size() > 0) {
                            ImMessage immess = imMessages.get(0);
                            immess.save();
                            immess.delete();
                        }
                        for (int i = 0; i < tblist.size(); i++) {
                            if (tblist.get(i).getMsgId().equals(sendmsgId)) {
                                tblist.remove(i);
                                break;
                            }
                        }
                        try {
                            tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        delMessage(sendmsgId);
                        break;
                    case R.id.tip:
                        tipMessage();
                        break;
                    case R.id.menu_chat_translate:
                        getFanYi(ChatActivity.textOf(choseimMessage), tblist.indexOf(choseimMessage), 0);
                        break;
                    case R.id.scan:
                        switch (type) {
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                                if (choseimMessage != null) {
                                    try {
                                        MsgEntity msgEntity = new Gson().fromJson(choseimMessage.getContent(), MsgEntity.class);
                                        String content = "";
                                        if (msgEntity != null) {
                                            content = msgEntity.getMsgString();
                                        }
                                        // The clipboard is overwritten even when the text is
                                        // empty. The confirmation toast shows only for non-empty
                                        // text.
                                        ClipboardManager manage = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        manage.setPrimaryClip(ClipData.newPlainText("Label", content));
                                        if (content != null && !"".equals(content)) {
                                            showToast(getResources().getString(R.string.copy_to_jqb));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                showToast(getResources().getString(R.string.more_faction_l));
                                break;
                        }
                        break;
                    case R.id.more:
                        // Enters multi-select mode. The cancel button and bottom bar are shown and
                        // the back view is hidden.
                        tbAdapter.isMore(true, null);
                        cancel.setVisibility(View.VISIBLE);
                        ll_chat_bottom.setVisibility(View.VISIBLE);
                        preVBack.setVisibility(View.GONE);
                        break;
                    case R.id.create_group:
                        String colactiontype = "";
                        if (choseimMessage != null) {
                            Integer imessage_type = choseimMessage.getMessageType();
                            // Maps the message type to the collection type sent to the server: 2
                            // or 34 gives "1", 3 gives "2", 16 gives "3", 30 gives "4". Any other
                            // type sends an empty string.
                            if ((imessage_type == 2) | (imessage_type == 34)) {
                                colactiontype = "1";
                                MsgEntity msgEntity = new Gson().fromJson(choseimMessage.getContent(), MsgEntity.class);
                                // Mention ids are cleared before the content is sent. This also
                                // rewrites choseimMessage's in-memory content, not just the copy
                                // that is sent.
                                List<String> aitlist = msgEntity.getAiteId();
                                if (aitlist != null && aitlist.size() > 0) {
                                    List<String> list = new ArrayList<>();
                                    msgEntity.setAiteId(list);
                                }
                                choseimMessage.setContent(new Gson().toJson(msgEntity));
                            } else if (imessage_type == 3) {
                                colactiontype = "2";
                            } else if (imessage_type == 16) {
                                colactiontype = "3";
                            } else if (imessage_type == 30) {
                                colactiontype = "4";
                            }
                            final String finalcolactiontype = colactiontype;
                            mPgService.addcolaction(colactiontype, choseimMessage.getImageIconUrl(), choseimMessage.getContent(), choseimMessage.getFromname(), ToolsUtils.getMyUserId(), choseimMessage.getFromid() + "")
                                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                                        @Override
                                        protected void onResultError(ApiException ex) {
                                            if (ex != null) {
                                                String message = ex.getDisplayMessage();
                                                try {
                                                    // The error text is expected to be JSON with
                                                    // data.info. Otherwise the JSONException is only
                                                    // logged and no toast is shown.
                                                    JSONObject jsonObject = new JSONObject(message);
                                                    String data = jsonObject.getJSONObject("data").getString("info");
                                                    ToolsUtils.showToast(ChatGroupActivity.this, data);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNext(ValidateEntivity validateEntivity) {
                                            if (validateEntivity != null) {
                                                if (TextUtils.equals("1", finalcolactiontype)) {
                                                    // Re-parses the content after the mention ids were
                                                    // cleared. Only collection type "1" can carry a
                                                    // sticker code.
                                                    String content1 = new Gson().fromJson(choseimMessage.getContent(), MsgEntity.class).getMsgCodes();
                                                    Log.i("wgd0108", "onNext: ==========================================================codes======" + content1);
                                                    // plain text messages carry no sticker code
                                                    if (!TextUtils.isEmpty(content1) && content1.contains("[[\"") && content1.contains("\",\"")) {
                                                        // Takes the text between the first [[" and the first
                                                        // ",". For example [["ab12","x"]] gives "ab12": the
                                                        // start index 0 + 3 is 3 and the end index is 7.
                                                        final String code = content1.substring(content1.indexOf("[[\"") + 3, content1.indexOf("\",\""));
                                                        Log.i("wgd0108", "onNext: ==========================================================code======" + code);
                                                        DongtuStore.collectionHasSticker(code, new CollectionExistsCallback() {
                                                            @Override
                                                            public void onSuccess(boolean isCollect) {
                                                                DongtuStore.collectSticker(code, new DTOutcomeListener() {
                                                                    @Override
                                                                    public void onSuccess() {

                                                                    }

                                                                    @Override
                                                                    public void onFailure(int errorCode, String msg) {

                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void onFailure(int errorCode, String errorMsg) {

                                                            }
                                                        });
                                                    }
                                                }
                                                ToolsUtils.showToast(ChatGroupActivity.this, validateEntivity.getInfo());
                                            }
                                        }
                                    });

                        }
                        break;
                    case 19:
                    case 20:
                    case 21:
                    case 22: {
                        // Same mention clearing and forward as above, before choosing a recipient.
                        MsgEntity msgEntity = new Gson().fromJson(choseimMessage.getContent(), MsgEntity.class);
                        List<String> aitlist = msgEntity.getAiteId();
                        if (aitlist != null && aitlist.size() > 0) {
                            List<String> list = new ArrayList<>();
                            msgEntity.setAiteId(list);
                        }
                        choseimMessage.setContent(new Gson().toJson(msgEntity));
                        Intent intent1 = new Intent(ChatGroupActivity.this, SelecteLocalFriendActivity.class);
                        intent1.putExtra("tag", 11);
                        intent1.putExtra("msg", choseimMessage);
                        startActivityForResult(intent1, 111);
                        break;
                    }
                    default:
                        break;
                }
                // Returns false for every item, including the ones handled above.
                return false;
            }
        });
    }

    /**
     * The dialog and its picker lists are built only on the first call. Later calls reuse them, so
     * the lists keep the dates computed when the dialog was first created. The click listeners are
     * replaced on every call.
     */
    private void tipMessage() {
        if (datePickerDialog == null) {
            datePickerDialog = new Dialog(this, R.style.time_dialog);
            datePickerDialog.setCancelable(true);
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.custom_date_pickertip);
            Window window = datePickerDialog.getWindow();
            // shown at the bottom, as wide as the screen
            window.setGravity(Gravity.BOTTOM);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = displayMetrics.widthPixels;
            window.setAttributes(attributes);
            year_pv = datePickerDialog.findViewById(R.id.year_pv);
            month_pv = datePickerDialog.findViewById(R.id.month_pv);
            tv_cancle = datePickerDialog.findViewById(R.id.tv_cancle);
            tv_select = datePickerDialog.findViewById(R.id.tv_select);
            addData();
        }
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
            }
        });
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
                // The dialog is dismissed before setTip runs, which reads the times and hours
                // chosen in the pickers.
                setTip();
            }
        });
        datePickerDialog.show();
    }

    private void addData() {
        try {
            // Default for times until a row is picked. It is built from year/month/day strings,
            // while a picked row stores the row's display text instead.
            times = DateUtils.getCurYear() + getString(R.string.year) + DateUtils.getCurMonth() + getString(R.string.month) + DateUtils.getCurDay() + getString(R.string.day);
            List<String> list = new ArrayList<>();
            List<String> timesData = new ArrayList<>();
            List<String> newTimesData = new ArrayList<>();
            nowData = DateUtils.getCurYear() + "-" + DateUtils.getCurMonth() + "-" + DateUtils.getCurDay();
            int newMonthDay = 0;
            int newMonth = 12;
            String monthDay = null;
            String monthaddDay = DateUtils.getCurYear() + "-" + (DateUtils.getCurMonth() + 1) + "-" + DateUtils.getCurDay();
            for (int i = 0; i < 3; i++) {
                String week;
                // The three labelled rows can run past the month's last day. For example, on the
                // 29th of a 30-day month, the third row (i = 2, day 31) becomes day 1 of the next
                // month. The later day list then switches to that month.
                if ((DateUtils.getCurDay() + i) > DateUtils.getCurrentMonthDay(nowData)) {
                    newMonthDay = (DateUtils.getCurDay() + i) - DateUtils.getCurrentMonthDay(nowData);
                    newMonth = (DateUtils.getCurMonth() + 1);
                    week = DateUtils.getWeekByDateStr(DateUtils.getCurYear(), DateUtils.getCurMonth() + 1, newMonthDay);
                    monthDay = monthaddDay;
                } else {
                    newMonthDay = (DateUtils.getCurDay() + 2);
                    monthDay = nowData;
                    newMonth = DateUtils.getCurMonth();
                    week = DateUtils.getWeekByDateStr(DateUtils.getCurYear(), DateUtils.getCurMonth(), DateUtils.getCurDay() + i);
                }
                if (i == 0) {
                    list.add("\u4eca\u5929 " + week);
                } else if (i == 1) {
                    list.add("\u660e\u5929 " + week);
                } else {
                    list.add("\u540e\u5929 " + week);
                }
            }
            // Lists the remaining days of the month after the three labelled rows. If today is the
            // 10th, newMonthDay is 12 and rows start at the 13th. On a roll-over into the next
            // month, newMonthDay is the day already labelled there, so rows start the day after
            // it.
            for (int i = newMonthDay; i < DateUtils.getCurrentMonthDay(monthDay); i++) {
                if (monthDay.equals(nowData)) {
                    list.add(DateUtils.getCurMonth() + getString(R.string.month) + (i + 1) + getString(R.string.day));
                } else {
                    list.add(DateUtils.getCurMonth() + 1 + getString(R.string.month) + (i + 1) + getString(R.string.day));
                }
            }
            for (int i = newMonth; i < 12; i++) {
                list.add(DateUtils.getCurYear() + getString(R.string.year) + (i + 1) + getString(R.string.month) + 1 + getString(R.string.day));
            }
            // Each entry must start with an hour number before ':'. A non-numeric prefix throws
            // here. The outer catch then skips the rest of the setup, including both select
            // listeners.
            String[] city = getResources().getStringArray(R.array.string_time);
            for (int i = 0; i < city.length; i++) {
                // For the current day, only hours strictly after the current hour are offered.
                // Late in the day this list can be empty, and then hours keeps its earlier value.
                if (Integer.parseInt(city[i].split(":")[0]) > DateUtils.getHour()) {
                    newTimesData.add(city[i]);
                }
                timesData.add(city[i]);
            }
            if (newTimesData.size() > 0) {
                hours = newTimesData.get(0);
            }
            year_pv.setData(list);
            month_pv.setData(newTimesData);
            year_pv.setSelected(0);
            month_pv.setSelected(0);
            year_pv.setOnSelectListener(new DatePickerView.onSelectListener() {

                @Override
                public void onSelect(String text, int pos) {
                    // The row with the label added for i == 0 is the current day. Only that row
                    // limits the hour list to later hours. Any other row gets every entry.
                    times = text;
                    if (text.contains("\u4eca\u5929")) {
                        newTimesData.clear();
                        timesData.clear();
                        for (int i = 0; i < city.length; i++) {
                            if (Integer.parseInt(city[i].split(":")[0]) > DateUtils.getHour()) {
                                newTimesData.add(city[i]);
                            }
                        }
                        month_pv.setData(newTimesData);
                        month_pv.setSelected(0);
                    } else {
                        timesData.clear();
                        newTimesData.clear();
                        for (int i = 0; i < city.length; i++) {
                            timesData.add(city[i]);
                        }
                        month_pv.setData(timesData);
                        month_pv.setSelected(0);
                    }
                }
            });
            month_pv.setOnSelectListener(new DatePickerView.onSelectListener() {

                @Override
                public void onSelect(String text, int pos) {
                    hours = text;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a one-line summary for a message by type. Types 0 and 1 return the raw content.
     * Types 21 and 22 return a sticker tip when codes are present, otherwise the text. Types not
     * listed return an empty string.
     */
    private String setTextMessage(ImMessage msg) {
        String content = "";
        switch (msg.getType()) {
            case 0:
            case 1:
                content = msg.getContent();
                break;
            case 2:
            case 3:
                content = getResources().getString(R.string.msg_tip_image);
                break;
            case 4:
            case 5:
                content = getResources().getString(R.string.msg_tip_audio);
                break;
            case 6:
            case 7:
                content = getResources().getString(R.string.msg_tip_red);
                break;
            case 12:
                content = getResources().getString(R.string.msg_tip_red_lqn);
                break;
            case 14:
                content = getResources().getString(R.string.msg_tip_redback);
                break;
            case 9:
            case 10:
            case 11:
                content = getResources().getString(R.string.msg_tip_trans);
                break;
            case 15:
            case 16:
                content = getString(R.string.msg_tip_location);
                break;
            case 21:
            case 22:
                String msgContent = msg.getContent();
                MsgEntity msgEntity = new Gson().fromJson(msgContent, MsgEntity.class);
                // An empty codes string counts as no sticker, so the plain text is used.
                if (msgEntity.getMsgCodes() != null && !"".equals(msgEntity.getMsgCodes())) {
                    content = getResources().getString(R.string.msg_tip_emoj);
                } else {
                    content = msgEntity.getMsgString();
                }
                break;
            case 27:
            case 28:
                content = getResources().getString(R.string.msg_tip_smallvedio);
                break;
            case 35:
            case 36:
                content = getResources().getString(R.string.msg_tip_yhjf);
                break;
            case 25:
            case 26:
                content = getResources().getString(R.string.msg_tip_file);
                break;
            case 33:
            case 34:
                content = getResources().getString(R.string.msg_tip_sendaa);
                break;
            case 37:
            case 38:
                content = getResources().getString(R.string.msg_tip_friendhead);
                break;
        }
        return content;
    }

    private void setTip() {
        showProgress(getString(R.string.please_wait));
        String msg = setTextMessage(choseimMessage);
        ServiceNotifityBean serviceNotifityBean = IMMessageToJson.immessageToService(msg, choseimMessage);

        String notiftMessage = new Gson().toJson(serviceNotifityBean);
        String trim;
        // times carries a relative label (today, tomorrow, the day after) or an explicit date.
        // A today label becomes today's date.
        if (times.contains("今天")) {
            trim = addDay(0);
        } else if (times.contains("明天")) {
            // When today plus one passes the value returned for nowData's month, the date rolls
            // into the next month. For example, with 31 returned and today the 31st, i = 1 and the
            // month becomes getCurMonth() + 1.
            if (DateUtils.getCurDay() + 1 > DateUtils.getCurrentMonthDay(nowData)) {
                int i = DateUtils.getCurDay() + 1 - DateUtils.getCurrentMonthDay(nowData);
                trim = DateUtils.getCurYear() + getString(R.string.year) + (DateUtils.getCurMonth() + 1) + getString(R.string.month) + i + getString(R.string.day);
            } else {
                // This branch uses getCurMonth() without the + 1 used in the rollover branch
                // above. Both branches must produce the same month numbering for the parse below
                // to agree.
                trim = addDay( 1);
            }
        } else if (times.contains("后天")) {
            // Same rollover as tomorrow, but two days ahead. With 30 returned and today the 29th,
            // i = 31 - 30 = 1.
            if (DateUtils.getCurDay() + 2 > DateUtils.getCurrentMonthDay(nowData)) {
                int i = DateUtils.getCurDay() + 2 - DateUtils.getCurrentMonthDay(nowData);
                trim = DateUtils.getCurYear() + getString(R.string.year) + (DateUtils.getCurMonth() + 1) + getString(R.string.month) + i + getString(R.string.day);
            } else {
                trim = addDay( 2);
            }
        } else {
            // A date that already contains a year is used as is. Without one, the current year is
            // prefixed.
            if (times.contains("年")) {
                trim = times;
            } else {
                trim = DateUtils.getCurYear() + getString(R.string.year) + times;
            }
        }

        // Every branch above must build trim so that, with hours appended after a space, it
        // matches this pattern. Otherwise the alert time cannot be parsed.
        String alertTime = DateUtils.getTime("yyyy年MM月dd日 HH:mm", trim + " " + hours);

        mPgService.setMsgAlert(ToolsUtils.getMyUserId(), notiftMessage, alertTime).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException e) {
                hideProgress();
                if (e != null) {

                    // The error text is expected to be JSON carrying data.info. If it is not,
                    // nothing is shown and the parse error is only logged.
                    String message = e.getDisplayMessage();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message);
                        String data = jsonObject.getJSONObject("data").getString("info");
                        ToolsUtils.showToast(ChatGroupActivity.this, data);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            }

            @Override
            public void onNext( ValidateEntivity entity) {
                hideProgress();
                if (entity != null) {
                    ToolsUtils.showToast(ChatGroupActivity.this, entity.getInfo());
                }
            }
        });
    }

    /**
     * The day number is added without any month rollover. Callers use this only when the sum stays
     * within the month.
     */
    private String addDay(int i) {
        return DateUtils.getCurYear() + getString(R.string.year) + DateUtils.getCurMonth() + getString(R.string.month) + (DateUtils.getCurDay() + i) + getString(R.string.day);


    }

    @Override
    protected void withdrawMsg(long destid1) {

        setSocket();
        String sendid = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
        //msgid赋值 撤回消息id
        WithdrawEntity withdrawEntity = new WithdrawEntity();
        // sendmsgId must already hold the id of the message being withdrawn. Both the notice
        // content and the removals below depend on it.
        withdrawEntity.setMsgid(sendmsgId);
        String content = new Gson().toJson(withdrawEntity);
        Log.i("info", "s==" + content);
        sendid = "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis();

        ImMessage tbconttent = getTbub(1, 1, 0, 17, sendid, Long.parseLong(fromid), 2, destid, content, 32, System.currentTimeMillis(), System.currentTimeMillis(), 0, "", fromid + "__" + destid + "", 0, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());

        tbconttent.setFromname(ToolsUtils.getUser().getNickName());
        // Only the first stored record with this msg_id is deleted from local storage.
        List<ImMessage> imMessageList = ImMessage.find(ImMessage.class, "msg_id=?", sendmsgId);
        if (imMessageList != null && imMessageList.size() > 0) {
            ImMessage message1 = imMessageList.get(0);
            message1.save();
            message1.delete();
        }
        // Only the first matching bubble is removed. The break stops iteration right after remove
        // shifts the later items.
        for (int i = 0; i < tblist.size(); i++) {
            ImMessage imMessage = tblist.get(i);
            if (sendmsgId.equals(imMessage.getMsgId())) {
                tblist.remove(i);
                break;
            }
        }
        try {
            tbAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The withdraw notice is appended after the original is removed, so it takes the last
        // position.
        tblist.add(tbconttent);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        socketSend(tbconttent, null, 0, 0);
    }

    private void initBQmm() {
        try {
            DongtuStore.setEditText(mEditTextContent);
            DongtuStore.setKeyboard(bqmmKeyboard);
            DTStoreSendButton dtStoreSendButton = findViewById(R.id.send_btn);
            dtStoreSendButton.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s = mEditTextContent.getText().toString();
                    // The field is cleared before the empty check. Empty input is dropped without
                    // sending anything.
                    mEditTextContent.setText("");
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    FaceBody faceBody = new FaceBody();
                    faceBody.setMsgString(s);
                    faceBody.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
                    faceBody.setMsgType("texttype");
                    faceBody.setAiteId(friendids);
                    String json = new Gson().toJson(faceBody);
                    // Typed text goes out as type 21. Stickers and web images below both use type
                    // 19.
                    sendMsg(json, 21);

                }
            });
            DongtuStore.setSendMessageListener(new DTStoreSendMessageListener() {
                @Override public void onSendSticker(DTStoreSticker sticker) {

                    // The sticker code is wrapped as a one-element JSON array holding the code and
                    // "2".
                    String code = "[[\"" + sticker.code + "\",\"2\"]]";
                    FaceBody bqBody = new FaceBody();
                    bqBody.setMsgString(sticker.text);
                    bqBody.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
                    bqBody.setMsgCodes(code);
                    bqBody.setMsgType("facetype");
                    bqBody.setAiteId(friendids);
                    String json = new Gson().toJson(bqBody);
                    sendMsg(json, 19);

                }
                @Override public void onSendDTImage(DTImage image) {

                    BQwebTypeBean bqwebTypeBean = new BQwebTypeBean();
                    bqwebTypeBean.setSticker_url(image.getImage());
                    bqwebTypeBean.setData_id(image.getId());
                    bqwebTypeBean.setW(image.getWidth());
                    bqwebTypeBean.setH(image.getHeight());
                    bqwebTypeBean.setIs_gif(image.isAnimated() ? "1" : "0");
                    FaceBody bqBody = new FaceBody();
                    bqBody.setMsgString(image.getText());
                    bqBody.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
                    bqBody.setMsg_data(bqwebTypeBean);
                    bqBody.setMsgType("webtype");
                    bqBody.setAiteId(friendids);
                    String json = new Gson().toJson(bqBody);
                    sendMsg(json, 19);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param text
     */

    protected void sendMsg(String text, int msgtype) {
        if (text == null || text.equals(""))
            return;
        setSocket();

        if (linear_bottom_kl.getVisibility() == View.VISIBLE) {
            linear_bottom_kl.setVisibility(View.GONE);
        }
        sendMessageHandler.sendEmptyMessage(SEND_CLEAN);
        String memberNikeName = "";
        if (mGroupEntivity != null) {
            if ((mGroupEntivity.getMarkName() != null) && !mGroupEntivity.getMarkName().equals("")) {
                memberNikeName = mGroupEntivity.getMarkName();
            }
        }

        String sendid = "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis();



        ImMessage tbconttent = getTbub(0, 1, 0, msgtype, sendid, Long.parseLong(fromid), 2, destid, text, 34, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "__" + destid + "", 0, userEntivity.getHeadUrl(), memberNikeName);

        tblist.add(tbconttent);
        Log.i(TAG, "sendMsg: ===========getType==================" + tbconttent.getType());
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        socketSend(tbconttent, null, 0, 0);



        // The mention list applies to one message only. It is cleared after the body was
        // serialized, so the text just sent still carries the ids.
        friendids.clear();
        try {
            // text is expected to be a FaceBody JSON. If it does not parse, openklRed is skipped
            // and the error is only logged.
            MsgEntity msgEntity = new Gson().fromJson(text, MsgEntity.class);
            openklRed(msgEntity.getMsgString());
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    protected void sendMessage() {
        setSocket();
        String editable = mEditTextContent.getText().toString();
        // Message 1000 is sent before the empty check, so it is posted even when nothing is sent.
        sendMessageHandler.sendEmptyMessage(SEND_CLEAN);


        if (editable == null || editable.equals(""))
            return;



        ImMessage tbconttent = getTbub(0, 1, 0, 1, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, editable, 2, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "__" + destid + "", 0, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        tblist.add(tbconttent);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        socketSend(tbconttent, null, 0, 0);
        try {
            openklRed(editable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void sendVedioS(List<VedioEntity> VedioEntityS) {
        setSocket();
        // Uploads run on the IO thread, one video after another. A failed upload marks that video
        // failed, and the loop goes on with the next one.
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < VedioEntityS.size(); i++) {
                    VedioEntity vedioEntity = VedioEntityS.get(i);
                    String filePath = vedioEntity.getVedioPath();
                    String vedioBitmappath = vedioEntity.getVedioBitmappath();
                    PathEntivity pathEntivity = new PathEntivity(filePath, vedioBitmappath);
                    String path = new Gson().toJson(pathEntivity, PathEntivity.class);
                    String content = new Gson().toJson(vedioEntity);


                    long sendtime = System.currentTimeMillis();
                    ImMessage tbub = getTbub(1, 1, 0, 27, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, content, 30, sendtime, System.currentTimeMillis(), 0, path, fromid + "__" + destid + "", 0, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                    tblist.add(tbub);
                    // The bubble is shown before the uploads start. VEDIO_FINISHS then carries the
                    // same ImMessage with the uploaded URLs written into its content.
                    sendMessageHandler.sendEmptyMessage(SEND_OK);
                    try {
                        File file = new File(vedioBitmappath);
                        String secondPath = HttpAssist.uploadFile(file, tbub.getMsgId(), false);


                        File file1 = new File(filePath);
                        String thirdPath = HttpAssist.uploadFile(file1, tbub.getMsgId(), false);
                        ImageEntity imageEntity = new Gson().fromJson(secondPath, ImageEntity.class);
                        ImageEntity imageEntity1 = new Gson().fromJson(thirdPath, ImageEntity.class);
                        // Only the first URL in the server's info list is used, and an empty list
                        // throws here.
                        String imgUrl = imageEntity1.getData().getInfo().get(0);
                        //存储vedio的url
                        vedioEntity.setVedioUrl(imgUrl);
                        String getVedioBitmapUrl = imageEntity.getData().getInfo().get(0);
                        vedioEntity.setGetVedioBitmapUrl(getVedioBitmapUrl);
                        tbub.setContent(new Gson().toJson(vedioEntity));
                        Message msg = new Message();
                        msg.obj = tbub;
                        msg.what = VEDIO_FINISHS;
                        sendMessageHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tbub.setSendState(2);
                        sendMessageHandler.sendEmptyMessage(SEND_OK);
                    }



                }
            }
        });


    }

    @Override
    protected void sendVedio(VedioEntity vedioEntity1) {
        Log.i("wgdVideoADT", "onActivityResult: =======006=======filePath==============" + filePath);
        showProgress("");
        setSocket();
        String filePath = vedioEntity1.getVedioPath();
        String vedioBitmappath = vedioEntity1.getVedioBitmappath();
        PathEntivity pathEntivity = new PathEntivity(filePath, vedioBitmappath);
        String path = new Gson().toJson(pathEntivity, PathEntivity.class);
        String content = new Gson().toJson(vedioEntity1);
        long sendtime = System.currentTimeMillis();
         vedioMessage = getTbub( 1, 1, 0, 27, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, content, 30, sendtime, System.currentTimeMillis(), 0, path, fromid + "__" + destid + "", 0, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        // The background task reads the vedioMessage field, not a local. A later call to sendVedio
        // before the upload ends replaces the message that this task completes.
        ThreadManager.getIO().execute(new Runnable() {
            @Override public void run() {
                try {
                    File file1 = new File(filePath);
                    String thirdPath = HttpAssist.uploadFile(file1, vedioMessage.getMsgId(), false);
                    ImageEntity imageEntity1 = new Gson().fromJson(thirdPath, ImageEntity.class);
                    String imgUrl = imageEntity1.getData().getInfo().get(0);
                    //存储vedio的url
                    vedioEntity1.setVedioUrl(imgUrl);


                    // The thumbnail is optional. If its upload fails, the error is only logged and
                    // the video is still sent without a thumbnail URL.
                    if (vedioBitmappath != null && !TextUtils.isEmpty(vedioBitmappath)) {
                        try {
                            File file = new File(vedioBitmappath);

                            String secondPath = HttpAssist.uploadFile(file, vedioMessage.getMsgId(), false);
                            ImageEntity imageEntity = new Gson().fromJson(secondPath, ImageEntity.class);
                            String getVedioBitmapUrl = imageEntity.getData().getInfo().get(0);
                            vedioEntity1.setGetVedioBitmapUrl(getVedioBitmapUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String vedioEntityString = new Gson().toJson(vedioEntity1);
                    vedioMessage.setContent(vedioEntityString);
                    vedioMessage.setSendState(1);
                    // Unlike sendVedioS, the message joins tblist only after both uploads succeed.
                    // If the video upload fails, no bubble is added.
                    tblist.add(vedioMessage);
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            hideProgress();
                        }
                    });

                    sendMessageHandler.sendEmptyMessage(VEDIO_FINISH);
                } catch (Exception e) {
                    hideProgress();
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            showToast("小视频上传失败！");
                        }
                    });
                }

            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onsendvedio(VedioEntity vedioEntity1) {
        if (vedioEntity1 != null) {
            sendVedio(vedioEntity1);
        } else {
            showToast("小视频获取失败");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    // The audio service comes from the application context. That way the manager
                    // it returns is tied to the application rather than to this activity.
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the more panel first, then leaves multi-select mode. Only when neither is
        // open does it reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                tbbv.getVisibility() == View.VISIBLE) { //判断发送模块的隐藏

            tbbv.setVisibility(View.GONE);

            mess_iv.setImageResource(R.mipmap.tb_more);
            return true;
        }
        if (tbAdapter.getShowStats()) {
            recoveryInterface();
            return true;
        }
        super.onKeyDown(keyCode, event);

        // This returns false even after the default handling has run.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusTypeObject eventBusTypeObject) {
        if (eventBusTypeObject != null) {
           int type=eventBusTypeObject.getType();

                if       (type==9011){
                    // Type 9011 closes this screen only when its uid equals this group's destid.
                    if (eventBusTypeObject.getUid().equals(destid + "")) {
                        finish();
                    }
                }


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpdataImage(EventBusUpadateMsg event) {
        if (event != null) {
            // Code -1 finds the message by msgId, starting from the newest. Index i in the
            // reversed copy maps back to size - 1 - i. With 5 items, i = 0 is position 4.
            if (-1 == event.getCode()) {
                try {

                    // 在副本上倒序查找，不改动原列表的顺序
                    List<ImMessage> mDatas = new ArrayList<>(tblist);
                    Collections.reverse(mDatas);
                    for (int i = 0; i < mDatas.size(); i++) {
                        String id = mDatas.get(i).getMsgId();
                        if (id.equals(event.getImMessage().getMsgId())) {
                            tblist.set(mDatas.size() - 1 - i, event.getImMessage());
                            tbAdapter.notifyItemChanged(mDatas.size() - 1 - i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (-2 == event.getCode()) {
                try {
                    List<ImMessage> mDatas = tblist;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (TextUtils.equals(mDatas.get(i).getId() + "", event.getImMessage().getId() + "")) {

                            tblist.set(i, event.getImMessage());
                            tbAdapter.notifyItemChanged(event.getCode());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    tblist.set(event.getCode(), event.getImMessage());
                    tbAdapter.notifyItemChanged(event.getCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else
            return;


    }

    private void updateMessageFired(String id) {
        PGService.getInstance().updateMessageFired(ToolsUtils.getMyUserId(), id).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException e) {
                hideProgress();
                if (e != null) {
                    String message = e.getDisplayMessage();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message);
                        String data = jsonObject.getJSONObject("data").getString("info");
                        ToolsUtils.showToast(ChatGroupActivity.this, data);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onNext(ValidateEntivity entity) {
                hideProgress();

            }
        });
    }

    private void delMessage(String id) {
        PGService.getInstance().delMessage(ToolsUtils.getMyUserId(), id).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException e) {
                hideProgress();
                if (e != null) {
                    String message = e.getDisplayMessage();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message);
                        String data = jsonObject.getJSONObject("data").getString("info");
                        ToolsUtils.showToast(ChatGroupActivity.this, data);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onNext(ValidateEntivity entity) {
                hideProgress();

            }
        });
    }

    /**
     * Holds the activity through a WeakReference so pending messages do not keep a closed activity
     * alive. Messages arriving after it is collected are dropped.
     */
    static class SendMessageHandler extends Handler {
        WeakReference<ChatGroupActivity> mActivity;

        SendMessageHandler(ChatGroupActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {

            final ChatGroupActivity theActivity = mActivity.get();

            if (theActivity != null) {
                // Every message first pushes the current image position and list into the adapter,
                // whatever its what code.
                theActivity.tbAdapter.setImagePosition(theActivity.imagePosition);
                theActivity.tbAdapter.setImageList(theActivity.imageList);
                switch (msg.what) {
                    case COMMIT_FINISH: {
                        // The file entity is serialized into the message content, and the send
                        // state is reset to 0 before sending.
                        String s = new Gson().toJson(theActivity.fileMsgEntivity);
                        ImMessage obj = (ImMessage) msg.obj;
                        obj.setContent(s);
                        obj.setSendState(0);
                        theActivity.socketSend(obj, null, 0.0, 0.0);
                        break;
                    }
                    case PULL_TO_REFRESH_DOWN: {
                        theActivity.pullList.refreshComplete();
                        theActivity.myList.setRefreshComplete();
                        Log.i("wgd0621", "firsttag==" + firstTag);
                        // the delay before showing the list grows with the number of messages
                        int delay = theActivity.tblist.size() <= 5 ? 80 : theActivity.tblist.size() <= 10 ? 180 : 400;
                        theActivity.myList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                theActivity.myList.setAlpha(1.0f);
                            }
                        }, delay);
                        Log.i("wgd0701","handleMessage: ===01=====firstTag==="+firstTag);
                        // Only the first two loads jump to the bottom. Later loads, such as paging
                        // in older history, keep the scroll position.
                        if (-1 == firstTag || firstTag == 0) {
                            theActivity.myList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    theActivity.myList.scrollToPosition(theActivity.tbAdapter.getItemCount());
                                    theActivity.isPubRefresh = false;
                                }
                            },100);
                        }
                        theActivity.isDown = false;
                        theActivity.isNeetRefreshNumHave ++;
                        // This flag is shared with cases FILE_DOWNLOAD_OK, SEND_OK and RECERIVE_OK.
                        // Whichever case comes first decides whether dataRefreshRunnable or
                        // dataRefreshRunnableRefresh is posted in that window.
                        if (!theActivity.isRunnableStartting) {
                            theActivity.isRunnableStartting = true;
                            theActivity.handler.postDelayed(theActivity.dataRefreshRunnable, 100);
                        }
                        firstTag++;
                        break;
                    }
                    // Unlike PULL_TO_REFRESH_DOWN, this refreshes the adapter immediately and uses
                    // a fixed 300 ms delay before showing the list.
                    case PULL_TO_REFRESH_NOW:
                        theActivity.pullList.refreshComplete();
                        theActivity.myList.setRefreshComplete();
                        theActivity.tbAdapter.notifyDataSetChanged();
                        theActivity.myList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                theActivity.myList.setAlpha(1.0f);
                            }
                        }, 300);
                        Log.i("wgd0701","handleMessage: ========firstTag==="+firstTag);
                        if (-1 == firstTag || firstTag == 0) {
                            theActivity.myList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    theActivity.myList.scrollToPosition(theActivity.tbAdapter.getItemCount());
                                    theActivity.isPubRefresh = false;
                                }
                            },100);
                        }
                        firstTag++;
                        break;
                    case SEND_CLEAN://清空输入框
                        theActivity.mEditTextContent.setText("");
                        break;
                    case UP_ERROR:
                        theActivity.showToast(theActivity.getResources().getString(R.string.nofile_fail));
                        // Drops the last list entry, so it expects the failed file message to be
                        // last and the list to be non-empty.
                        theActivity.tblist.remove(theActivity.tblist.size() - 1);
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case VEDIO_FINISH:
                        // Sends the message kept in vedioMessage, while VEDIO_FINISHS sends the one
                        // carried in msg.obj.
                        theActivity.socketSend(theActivity.vedioMessage, null, 0.0, 0.0);
                        break;
                    case VEDIO_FINISHS:
                        theActivity.socketSend((ImMessage) msg.obj, null, 0.0, 0.0);
                        break;
                    case FILE_DOWNLOAD_OK:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.isNeetRefreshNumHave ++;
                        if (!theActivity.isRunnableStartting) {
                            theActivity.isRunnableStartting = true;
                            theActivity.handler.postDelayed(theActivity.dataRefreshRunnable, 100);
                        }
                        break;
                    case FILE_DOWNLOAD_OK_TOP:
                        theActivity.chatGroupOwnerRecyclerAdapter.isPicRefresh = true;
                        theActivity.chatGroupOwnerRecyclerAdapter.notifyDataSetChanged();
                        break;
                    case SEND_OK:
                        // Makes the list visible if an earlier load left it hidden with alpha 0.
                        if (theActivity.myList.getAlpha() == 0.0f) {
                            theActivity.myList.setAlpha(1.0f);
                        }
                        theActivity.isNeetRefreshNumHave ++;
                        if (!theActivity.isRunnableStartting) {
                            theActivity.isRunnableStartting = true;
                            theActivity.handler.postDelayed(theActivity.dataRefreshRunnableRefresh, 100);
                        }
                        break;
                    case RECERIVE_OK:
                        theActivity.isNeetRefreshNumHave ++;
                        if (!theActivity.isRunnableStartting) {
                            theActivity.isRunnableStartting = true;
                            theActivity.handler.postDelayed(theActivity.dataRefreshRunnableRefresh, 100);
                        }
                        // Only the very first load makes the list visible here. Later loads leave
                        // the alpha unchanged.
                        if (-1 == firstTag) {
                            theActivity.myList.setAlpha(1.0f);
                        }
                        break;
                    case 17:
                        if (-1 == firstTag) {
                            theActivity.myList.setAlpha(1.0f);
                        }
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyDataSetChanged();
                        break;
                    case 18:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyDataSetChanged();
                        break;
                    case 19:
                        theActivity.chatGroupOwnerRecyclerAdapter.isPicRefresh = true;
                        theActivity.chatGroupOwnerRecyclerAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void initBQ() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_group;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void saveGroupFriendInfo(ImMessage msg) {
    }

    @Override
    protected void getCloudMessage(String finalLastMsgId) {
        Log.i("wgd0626","getCloudMessage: ===============================0001====================="+System.currentTimeMillis());
        mPgService.getCloudMessage(ToolsUtils.getMyUserId(), destid + "", "2", finalLastMsgId)
                .subscribe(new AbsAPICallback<CloudImMessageData>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("wgd0626","getCloudMessage: ==============001=================0002====================="+System.currentTimeMillis());
                        pullList.refreshComplete();
                        myList.setRefreshComplete();
                        // On failure, the local records are still loaded so the screen is not left
                        // empty.
                        loadRecords();
                        hideProgress();
                        if (null != ex){
                            String msg = ex.getDisplayMessage();
                            try {
                                // A toast appears only when the display message is JSON shaped
                                // like {"data":{"info":...}}. Any other text, or a null exception,
                                // shows nothing.
                                JSONObject jsonObject = new JSONObject(msg);
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                String info = dataJson.getString("info");
                                ToolsUtils.showToast(ChatGroupActivity.this, info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNext(CloudImMessageData validateEntivity) {
                        hideProgress();
                        Log.i("wgd0626","getCloudMessage: ===============================0002====================="+System.currentTimeMillis());
                        // A null or empty result skips the database work and only reloads local
                        // records.
                        if (null != validateEntivity && null != validateEntivity.getList() && validateEntivity.getList().size() > 0) {
                            // Parsing and database writes run on the IO thread. Only the final
                            // reload returns to the UI thread.
                            ThreadManager.getIOU().execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<ImMessage> mIMMessage = new ArrayList<>();
                                    List<ImMessage> mIMMessageCloud = new ArrayList<>();
                                    //处理消息发过来的json数据
                                    for (int i = 0; i < validateEntivity.getList().size(); i++) {
                                        String isFired = ((MessageIMData) validateEntivity.getList().get(i)).getIsFired();
                                        // Only messages whose isFired is "0" are converted and
                                        // stored. All others are ignored.
                                        if (TextUtils.equals("0", isFired)) {
                                            Gson gson = new Gson();
                                            ImMessage message = IMMessageToJson.jsonToImMessage(gson.toJson(validateEntivity.getList().get(i)), true);
                                            message = ImMessageReceiveUtil.changeMessageType(message);
                                            // The uniqueness key joins the two ids with a double
                                            // underscore. For example, fromid 12 and destid 34
                                            // give "12__34".
                                            message.setUniqueness(fromid + "__" + destid);
                                            if (null != message) {
                                                mIMMessage.add(message);
                                            }
                                        }
                                    }

                                    mIMMessageCloud.clear();
                                    int count = 0;
                                    // 第一步，从db里取数据
                                    for (int i = 0; i < mIMMessage.size(); i++) {
                                        ImMessage msgA = mIMMessage.get(i);
                                        if (null != msgA) {
                                            try {
                                                // Messages are matched on msg_id. An existing row is
                                                // updated from the server copy and saved on its own,
                                                // so history fetched again is not duplicated.
                                                List<ImMessage> messagesA = ImMessage.find(ImMessage.class, "msg_id=?", msgA.getMsgId());
                                                if (null != messagesA){
                                                    // count is reset for every message, so an earlier
                                                    // match cannot leak into the next one.
                                                    count = messagesA.size();
                                                } else {
                                                    count = 0;
                                                }
                                                if (count > 0) {
                                                    ImMessage msgB = messagesA.get(0);
                                                    msgB.setMsgInfo(msgA);
                                                    msgB.save();
                                                } else {
                                                    mIMMessageCloud.add(msgA);
                                                }
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    //批量存入
                                    SugarRecord.saveInTx(mIMMessageCloud);
                                    //重新加载聊天数据数据
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadRecords();
                                        }
                                    });
                                }
                            });
                        } else {
                            loadRecords(); // 重新加载聊天数据数据
                        }
                    }
                });
    }

}
