/*
 * Runs the chat screen for one public account. The static start method launches it with the
 * account bean and its numeric id as intent extras. getTitleText reads those extras, plus an
 * optional message and message list, into fields. Two EventBus subscribers on the main thread show
 * and hide a socket spinner, and reconnect the shared socket when it is missing or disconnected.
 * sendType serialises text into a MsgEntity and hands the JSON to sendMsgTime. A Handler plays the
 * red-packet animation in two timed steps.
 */
/*
 * Runs a chat screen in public mode, where one ChatRecyclerAdapter over the shared tblist both
 * shows the conversation and reports every tap, long press and retry back to the activity. The
 * setup method binds the adapter, list, touch, scroll and record-button listeners, and these edit
 * tblist and the stored ImMessage rows. Slow work such as video uploads and file downloads runs on
 * ThreadManager's IO pool, then posts numbered messages to sendMessageHandler so the list is
 * refreshed on the main thread. Message sending, the socket, paging and most views come from
 * ChatBaseActivity, and its setup runs after this class has wired the adapter.
 */
/*
 * Drives a one-to-one chat screen: it registers itself in shared App fields while visible, sends
 * chat, read-receipt and AA-collection messages over the socket inherited from
 * ChatBaseActivity, and handles red packets. Outgoing messages are built with
 * ToolsUtils.getTbub, appended to tblist, announced to sendMessageHandler with message SEND_OK and
 * then passed to socketSend. Unopened red packets of type "3" for this conversation are cached in
 * mRedMessages on every resume. Opening a packet marks the matching stored messages as opened on
 * an IO thread. Lifecycle callbacks release the DongtuStore instance, the players and the static
 * view references in step with the activity.
 */
/*
 * Runs a one-to-one chat screen on top of ChatBaseActivity. It pages stored ImMessage rows
 * for the conversation key fromid + "_____" + destid into tblist, rebuilds the image index the
 * adapter needs, and reconciles read state from stored ReadedEntity rows and from a background
 * pass. Outgoing text and withdraw messages are appended to tblist, signalled to
 * sendMessageHandler, then passed to socketSend. A separate IO-thread path emits on App.socket,
 * saves any messages returned in the ack, confirms each one with a type 1003 message and reloads
 * from the last page. Layout and text listeners keep the list scrolled and the send button in step
 * with the input.
 */
/*
 * Sends this chat's outgoing messages over a socket.io connection. Each send method builds an
 * ImMessage, appends it to the shared tblist, asks sendMessageHandler to refresh the list, and
 * then hands the message to socketSend. socketSend works on a background executor. It saves the
 * message when asked, uploads any local image, file, voice clip or map snapshot through
 * HttpAssist, and puts the returned URL into the content before emitting a "chat" event. A server
 * ack marks the message sent; without one, the timer tick three seconds later marks it failed.
 * Voice and video calls instead open CallFriendActivity.
 */
/*
 * Chat screen logic for messages whose fromType is 5, built around the message list tblist and the
 * handler sendMessageHandler inherited or held by the activity. Outgoing short videos are turned
 * into ImMessage records whose content is the VedioEntity as JSON. The thumbnail and video are
 * uploaded on an IO thread and the returned URLs are written back into that content. Incoming
 * events arrive through EventBus on the main thread and are mapped from messageType to a display
 * type, then appended to tblist. Each change is signalled to sendMessageHandler by a code so the
 * list can be redrawn. Received messages also refresh the peer's stored name and avatar, at most
 * once per ten seconds.
 */
/*
 * Runs a chat screen with the peer identified by destid, adding a server-supplied function menu, a
 * chat background lookup and actions on a set of selected messages. getInfo stores the peer's menu
 * data in mPublicInfoBean, and the menu button only opens once that data exists. Tapping a menu
 * item either opens a popup of child items or calls funcReturn, which may open a web page.
 * Collect, forward, delete, email and album-save all work on the addMessage selection and mostly
 * end with recoveryInterface. The speaker button toggles playerManager between earpiece and
 * speaker output.
 */
/*
 * Handles a chat screen built on ChatBaseActivity. Results that come back from other screens
 * are turned into ImMessage objects: returned messages, contact details, red packets, transfers,
 * map locations, picked files and recorded videos. Each one is appended to the shared tblist and
 * announced through sendMessageHandler, and some are also pushed with socketSend or saved locally.
 * Video files are reduced to a first-frame thumbnail plus a duration before the base class's send
 * methods get them. A multi-select mode keeps the chosen messages in addMessage, posts each one to
 * the collection service, and recoveryInterface clears the selection when a reply arrives.
 */
/*
 * Runs the chat screen's message actions and event handling on top of ChatBaseActivity,
 * whose shared lists tblist and pagelist, adapter callbacks and input views it uses directly. A
 * long-pressed message opens a popup menu built by initMenu. Each menu item then acts on
 * choseimMessage or sendMsgId: forward, collect, withdraw, copy, delete, or open the tip
 * date-picker dialog. EventBus handlers on the main thread change tblist and refresh tbAdapter
 * when payment, image, clear or voice events arrive. getFanYi sends a message's text to the
 * translation service and writes the result back into the same list entry.
 */
/*
 * Runs a chat screen whose outgoing text and sticker messages are wrapped as ImMessage objects,
 * appended to the shared tblist and pushed through socketSend. Screen updates are requested by
 * posting numeric codes to SendMessageHandler, which runs them on the main thread against the
 * adapter and list. Two DatePickerView wheels, filled by addData, collect a day label into times
 * and an hour into hours, and setTip turns these into a timestamp sent to PGService as an alert
 * for choseimMessage. setSocket runs before every send, so a missing or disconnected App.socket is
 * re-initialised from saved settings first.
 */
package com.cyleto.im.samimpro.publicCode;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dongtu.store.DongtuStore;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.adapters.PublicMenuAdapter;
import com.cyleto.im.samimpro.uis.beans.PublicCodeBean;
import com.cyleto.im.samimpro.uis.beans.PublicInfoBean;
import com.cyleto.im.samimpro.uis.widgets.AudioRecordButton;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;
import com.cyleto.im.samimpro.utils.AudioModeManager;
import com.cyleto.im.samimpro.utils.PlayerManager;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.cyleto.im.samimpro.widgets.DatePickerView;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;
import com.afollestad.materialcamera.internal.PlayActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.entities.PathEntivity;
import com.cyleto.im.samimpro.entities.RedPacketHistoryEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.uis.activities.AffirmReceiveTransferActivity;
import com.cyleto.im.samimpro.uis.activities.ChatBaseActivity;
import com.cyleto.im.samimpro.uis.activities.FriendDetailActivity;
import com.cyleto.im.samimpro.uis.activities.RedPackageDetailsActivity;
import com.cyleto.im.samimpro.uis.widgets.SpaceItemDecoration;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.KeyBoardUtils;
import com.cyleto.im.samimpro.view.RecordButton;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.ThreadManager;
import java.io.File;
import java.io.IOException;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.entities.AAentivity;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.RedPacketEntivity;
import com.cyleto.im.samimpro.uis.dialogs.MyAlertDialogManages;
import com.cyleto.im.samimpro.uis.widgets.MediaManager;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import android.text.Editable;
import com.cyleto.im.samimpro.entities.ReadedEntity;
import com.cyleto.im.samimpro.entities.model.WithdrawEntity;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ImMessageReceiveUtil;
import io.socket.client.Ack;
import mabeijianxi.camera.util.StringUtils;
import android.text.TextUtils;
import com.cyleto.im.samimpro.uis.activities.CallFriendActivity;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessageData;
import com.cyleto.im.samimpro.entities.model.FileProEtivity;
import com.cyleto.im.samimpro.entities.model.LocationEntivity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import com.luck.picture.lib.tools.ScreenUtils;
import com.cyleto.im.samimpro.uis.activities.MyWebViewManageActivity;
import com.cyleto.im.samimpro.uis.activities.SelecteLocalFriendActivity;
import com.cyleto.im.samimpro.uis.adapters.PublicMenuChildrenAdapter;
import com.cyleto.im.samimpro.uis.beans.BGchat;
import com.cyleto.im.samimpro.uis.beans.BGsetAll;
import com.cyleto.im.samimpro.uis.beans.FriendmpBean;
import com.cyleto.im.samimpro.uis.beans.PublicChildrenMenuBean;
import com.cyleto.im.samimpro.uis.beans.PublicFunctionMenuBean;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.base.PullToRefreshView;
import com.cyleto.im.samimpro.utils.ContentUtils;
import com.cyleto.im.samimpro.utils.MyDialog;
import com.yuyh.library.utils.ActivityUtil;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.toast.ToastUtils;
import java.io.Serializable;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import com.google.gson.JsonObject;
import com.cyleto.im.samimpro.entities.TransferViewEntivity;
import com.cyleto.im.samimpro.entities.TransfreCreateEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.utils.ImageCheckoutUtil;
import com.cyleto.im.samimpro.utils.PictureUtil;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.entities.FanYiBean;
import com.cyleto.im.samimpro.entities.PayString;
import com.cyleto.im.samimpro.uis.activities.SkinSelectBubbleActivity;
import com.cyleto.im.samimpro.uis.beans.EventBusUpadateMsg;
import com.yuyh.library.utils.data.safe.MD5;
import java.util.Collections;
import java.util.Locale;
import android.animation.ValueAnimator;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import com.dongtu.sdk.model.DTImage;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;
import com.cyleto.im.samimpro.entities.message.FaceBody;
import com.cyleto.im.samimpro.entities.message.MsgBaseBody;
import com.yuyh.library.utils.DateUtils;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Implements the text, layout, pull-to-refresh and audio-finish callbacks, but the shown setup
 * only registers itself as the edit box's TextWatcher. The other listeners are anonymous classes
 * that close over the fields below.
 */
/**
 * tblist, destid, fromid, imageList, imagePosition, activityRootView and the socket helpers are
 * used here without being declared, so they are inherited.
 */
/**
 * 普通消息
 */
/**
 * Uses tblist, imageList, imagePosition, fromid, destid and friendheadurl from
 * ChatBaseActivity; every handler below reads or writes that shared list state.
 */
/**
 * Also serves as the text watcher, layout-change listener, pull-to-refresh listener and
 * audio-record listener for the screen, so those callbacks all run against this activity's shared
 * message state.
 */
/**
 * Chat screen: message context menu, translation requests, payment and update
 * event handlers, and the tip date-picker dialog.
 */
/**
 * Implements the text, layout-change, pull-to-refresh and recording-finished listener interfaces
 * itself, so the activity instance can be registered wherever any of those callbacks is needed.
 */
public class ChatPublicActivity extends ChatBaseActivity implements TextWatcher, View.OnLayoutChangeListener, PullToRefreshListener,  AudioRecordButton.AudioFinishRecorderListener {
    /**
     * Dialog from MyAlertDialogManages.initShowRedPacket; openRedPacket dismisses it once the
     * server reports the packet opened.
     */
    private Dialog redDialog;
    public final static int COMMIT_FINISH=202;
    public final static int VEDIO_FINISH=212;
    public final static int VEDIO_FINISHS=213;
    public final static  int FILE_DOWNLOAD_OK=222;
    public final static  int FILE_DOWNLOAD_OK_voice=223;
    private static final int RESULT_RED_PACKET_SEND = 101;
    public static final int RESULT_TRANSFER_SEND = 102;
    private static final int RESULT_TRANSFER_GET = 103;
    public static final int RESULT_LOCATION = 104;
    /**
     * SEND_CLEAN is used as Message.what for the handler below, and the second animation step uses
     * the literal 272, so a new handler code must not reuse either value.
     */
    private final static int SEND_CLEAN = 256;
    private final static int SEND_ERROR = 257;
    /**
     * Static, so one value is shared by every instance. onSocketStateChange declares a local of
     * the same name filled from App.socket, and that code never touches this field.
     */
    private static Socket mSocket;
    private final static int UP_ERROR = 4113;
    /**
     * Supplies the avatar URL stored in every message built in onActivityResult, so it must be set
     * before any of those result branches run.
     */
    private UserEntivity userEntivity;
    private int lastVisibleItemPosition;
    /**
     * Null until getInfo succeeds; the menu button will not open and initBottomMenu is never
     * reached while it is null.
     */
    private PublicInfoBean mPublicInfoBean;

    private static LinearLayoutManager layoutManager = null;
    public static final int REQUST_SENDTOFRIEND = 111;
    public static final int RESULT_SEND_FILE = 112;
    /**
     * Static flag that the setup method sets to true, so other code can tell that a public chat
     * screen has been created.
     */
    public static boolean isLive;

    /**
     * First visible item position and its child view, captured in loadIMmessage just before the
     * merged list is shown; both are static and shared by every instance.
     */
    private static int visibPosition = 0;
    private int lastVisibleItem = 0;
    /**
     * Messages the user has marked in multi-select mode. The select listener adds and removes
     * entries as each message's flag changes between "1" and "2".
     */
    private List<ImMessage> addMessage = new ArrayList<>();
    private List<ImMessage> addForMessage;


    private LinearLayout ll_add_photo, ll_add_email;
    private long seceoundtimes;
    private String hours;
    private long firsttimes;
    /**
     * Base fall distance for shuxingSet, which adds 150 pixels to it.
     */
    private int height;
    private int screenHeight;
    /**
     * Local database id of the selected message, passed to withdrawMsg and used by the
     * search_group branch to look up and delete the stored row.
     */
    private long sendMsgId;
    private Gson gson;
    private static View v,childAt;
    /**
     * Static fields keep their values across instances of the activity. firstTag starts at -1,
     * while tarPosition and tbsizes start at 0.
     */
    private static int tarPosition,firstTag=-1,tbsizes;
    private MsgEntity msgEntity;


    /**
     * Static, so it outlives a single activity instance; loadIMmessage reads the first visible
     * position from it only when it is non-null.
     */
    private static WrapContentLinearLayoutManager wcLinearLayoutManger;//默认实现是LinearLayoutManager为展示列表item的一个集合管理类，他负责回收、滚动等工作
    /**
     * Gets upload progress from oncommitLenght and ranged item refreshes from the read-receipt
     * branch; it must be non-null before either event arrives.
     */
    private ChatRecyclerAdapter tbAdapter;
    /**
     * Today as year-month-day, set by addData and read by setTip to find how many days the current
     * month has, so addData has to run before setTip.
     */
    String nowData;

    /**
     * When true, the list's touch listener consumes every touch event, so the list ignores the
     * user while a refresh is running.
     */
    private boolean mIsRefreshing = false;
    /**
     * Built once on the first tipMessage call and reused afterwards.
     */
    private Dialog datePickerDialog;

    private DatePickerView year_pv, month_pv;
    /**
     * Adapter position of the voice message most recently started, or -1 before any voice message
     * is played.
     */
    private int playingItemvoice = -1;


    /**
     * Set in initViews; the speaker button listener in findView uses it only when clicked, so
     * initViews must have run before the first tap.
     */
    private PlayerManager playerManager;

    /**
     * The upload task in sendVedio reads this field when it runs rather than capturing a local, so
     * it works on whatever message the field holds at that moment.
     */
    private ImMessage vedioMessage;

    /**
     * im消息封装类
     */
    private ImMessage fileimMessage;

    /**
     * Set by getRedPacketHistory when the bottom bar is shown, and reset to null at the start of
     * each initRedKLOpenFns run.
     */
    private ImMessage mredPacketImMessage;

    /**
     * Message the popup menu acts on; the add_contacts, create_group, withdraws and scan branches
     * read it, and create_group and scan skip their work when it is null.
     */
    private ImMessage choseimMessage;
    private ImMessage getimsg;
    /**
     * 拼接文件json数据
     */
    private FileMsgEntivity fileMsgEntivity;

    /**
     * Unopened red-packet messages of type "3" for this conversation, newest first; filled by
     * initRedKLMessage and shrunk by initRedKLOpenFns.
     */
    private List<ImMessage> mRedMessages = new ArrayList<>();
    private AudioModeManager audioModeManger;
    /**
     * True while audio is routed to the earpiece; the add_contacts toggle flips it for tags 4 and
     * 5.
     */
    public boolean isspeakerphone;
    private Animation an;
    /**
     * Receives the refresh codes used in this class: SEND_OK after an outgoing item is added,
     * RECERIVE_OK after an incoming one, 0x00d5 carrying an uploaded video message in obj, 212
     * after a single video send, and 0x00de after a file download.
     */
    private SendMessageHandler sendMessageHandler;
    private DongtuStore bqmm;

    /**
     * Holds the animator from the latest shuxingSet call; each call replaces it.
     */
    private AnimatorSet set;
    /**
     * Kept as a field so the child-item click handler can dismiss the popup that contains it.
     */
    private PopupWindow mPopWindow;
    private PublicMenuAdapter mPublicMenuAdapter;
    private Menu menu;
    private PopupMenu popupMenu;
    private PullToRefreshRecyclerView myList;
    private String redPackageId;
    private RelativeLayout relative;
    private boolean thisistag;

    /**
     * times holds the chosen day label and hours the chosen time slot; setTip joins them into one
     * date string.
     */
    private String times;
    private TextView tv_cancle;
    private TextView tv_more_cancle;
    private TextView tv_select;

    /**
     * cancel, preVBack and ll_chat_bottom are the views that recoveryInterface toggles back to the
     * normal chat state.
     */
    TextView cancel;
    ImageView imageView_bg;
    ImageView imgDelete;

    /**
     * Bottom bar made visible by getRedPacketHistory for a pending type-"3" red packet, with
     * txt_kl_content holding the packet's command text.
     */
    LinearLayout linear_bottom_kl;
    LinearLayout linear_menu;
    LinearLayout ll_chat_bottom;
    ProgressBar loading;
    ProgressBar loading_socket;

    /**
     * Source of the collection request made in choiceCollection; the returned observable is
     * subscribed directly with an AbsAPICallback.
     */
    PGService mPgService;
    ImageView menu_public;
    TextView preTvTitle;
    ImageView preVBack;
    RecyclerView recycler_menu;
    ImageView red0;
    ImageView red1;
    ImageView red2;
    ImageView red3;
    ImageView red4;
    ImageView red5;
    ImageView red6;
    ImageView red7;
    ImageView red8;
    ImageView red9;
    ImageView red10;
    ImageView red11;
    ImageView red12;
    ImageView red13;
    ImageView right;
    TextView txt_kl_content;


    @Override
    protected String getTitleText() {
        // Besides supplying the title, this copies every launch extra into fields, so those fields
        // stay unset until this method runs. destid falls back to 0 when the extra is absent.
        destid = getIntent().getLongExtra("destid", 0);
        publicCodeBean = (PublicCodeBean) getIntent().getSerializableExtra("PublicCodeBean");
        getimsg = (ImMessage) getIntent().getSerializableExtra("msg");
        // Unchecked cast. getSerializableExtra yields null when the extra was not supplied, so
        // addForMessage may be null.
        addForMessage = (List<ImMessage>) getIntent().getSerializableExtra("msgData");
        userEntivity = ToolsUtils.getUser();
        Log.i("wgd0408", "getTitleText: ===================="+(publicCodeBean!=null?publicCodeBean.getName():null));
        // Without a bean the title is empty rather than null.
        if(publicCodeBean!=null){
            return publicCodeBean.getName();
        }else{
            return "";
        }
    }

    PublicCodeBean publicCodeBean;

    /**
     * Starts at 0, so the first saveFriendInfo call always passes the throttle.
     */
    private long updateFriendInfoTime;

    /**
     * Log tag used by the scan and set_bubble menu branches.
     */
    private String TAG = "-----";
    View viewBack;
    private final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Wraps initBQmm so it can be posted to a Handler and run later instead of immediately.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            initBQmm();
        }
    };
    /**
     * Set to true by the ack callback in sendSocketNoSave, which ends that method's wait loop; it
     * is reset to false each time the loop starts.
     */
    boolean sendStateNo;
    String filepath = "";
    int i = 0;
    String imgfilePath = "";
    float seconds = 0;
    String voiceFilePath = "";
    /**
     * Mirrors whether linear_menu is visible so the menu button can toggle it and swap its icon.
     */
    private boolean isShowMenu;
    boolean isImage = false;

    /**
     * The id string is parsed with Long.parseLong, so a null or non-numeric id throws
     * NumberFormatException before startActivity. For example, "1024" becomes destid 1024L.
     */
    public static void start(Activity activity, PublicCodeBean obj) {
        Intent intent = new Intent(activity, ChatPublicActivity.class);
        intent.putExtra("PublicCodeBean", obj);
        intent.putExtra("destid", Long.parseLong(obj.getId()));
        activity.startActivity(intent);
    }

    /**
     * Any exception in this handler is caught and printed, so a failure here, such as a null view,
     * cannot crash the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketStateChange(Integer event) {
        try{
            switch (event) {
                case 9030://刷新中
                    // The animation is reloaded on every event and kept in the field an, so the
                    // String subscriber can cancel it later.
                    an = AnimationUtils.loadAnimation(this, com.cyleto.im.samimpro.R.anim.update_loading_progressbar_anim);
                    LinearInterpolator lin = new LinearInterpolator();
                    an.setInterpolator(lin);
                    // A repeat count of -1 equals Animation.INFINITE, so the spinner keeps looping
                    // until it is cancelled.
                    an.setRepeatCount(-1);
                    loading_socket.setBackgroundResource(com.cyleto.im.samimpro.R.mipmap.loading);
                    loading_socket.startAnimation(an);
                    loading_socket.setVisibility(View.VISIBLE);
                    an.startNow();
                    break;
                case 9031:
                    Socket mSocket = App.socket;
                    boolean s = mSocket == null;
                    // The null test comes first, so the || short-circuit never calls connected()
                    // on a null socket.
                    if (s || !mSocket.connected()) {
                        EventBus.getDefault().post("1108");
                        // The stored string must hold at least two parts separated by "___", for
                        // example "a___b" gives sp[0] "a" and sp[1] "b". With fewer parts the
                        // index throws, and the catch below absorbs it.
                        String[] sp = ToolsUtils.savesocketstr(this, "", "", 2).split("___");
                        App.initSocket(sp[0], sp[1]);
                    }
                    break;
            }
        }catch (Exception e){e.printStackTrace();}

    }
    /**
     * EventBus picks the subscriber by the posted object's type, so String posts land here and
     * Integer posts go to the overload above. The "1108" posted above reaches this method too, but
     * only "1115" is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketStateChange(String event) {
        try{
            switch (event) {
                case "1115"://刷新成功
                    // an stays null if no Integer event has started the spinner yet.
                    if(an!=null){an.cancel();}
                    loading_socket.setBackground(null);
                    loading_socket.setVisibility(View.GONE);
                    break;
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * 发消息
     * @param str
     * @param stip
     */
    public void sendType(final String str, String stip){
        // Overwrites the shared msgEntity field on every call. Integer.parseInt throws on a
        // non-numeric stip, and nothing here catches it. For example, stip "5" sends with tcp 5,
        // and 21 is always the second argument.
        msgEntity = new MsgEntity();
        msgEntity.setMsgString(str);
        int tcp = Integer.parseInt(stip);
        sendMsgTime(new Gson().toJson(msgEntity), 21, tcp);
    }

    /**
     * Created without a Looper argument, so it binds to the thread that initialises the field,
     * which for an activity is the main thread where the views can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_CLEAN:  //红包雨动画
                    // Each image gets different arguments, so the drops are staggered. The last
                    // argument passed for red13 is 3300, the same as the delay below.
                    shuxingSet(red7,4600,120,700);
                    shuxingSet(red8,3100,110,300);
                    shuxingSet(red9,4200,80,500);
                    shuxingSet(red10,2800,50,380);
                    shuxingSet(red11,4700,-70,400);
                    shuxingSet(red12,3400,-120,700);
                    shuxingSet(red13,6100,-70,3300);
                    // After 3300 ms the handler receives what 272 and calls doRainRed, which
                    // chains the second step of the animation.
                    handler.sendEmptyMessageDelayed(272,3300);
                    break;
                case 272:
                    doRainRed();
                    break;

            }
        }
    };


    /**
     * A separate field from the long sendMsgId. The names differ only in letter case, so check
     * which one a change reads or writes.
     */
    private String sendmsgId;

    /**
     * Sets up the whole screen. Intent extras, ids and the adapter must be ready before
     * super.init() runs at the end, and the forwarded messages are sent only after that call.
     */
    @Override
    protected void init() {
        isLive = true;
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.mipmap.lanmu_person);
        // A missing "destid" extra falls back to 0, and every later lookup and notification cancel
        // then uses 0.
        destid = getIntent().getLongExtra("destid", 0);
        page = 0;
        // An optional message passed in by the caller. It is sent to this chat once base setup has
        // finished.
        getimsg = (ImMessage) getIntent().getSerializableExtra("msg");
        mPgService = PGService.getInstance();
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mEditTextContent.addTextChangedListener(this);
        gson = new Gson();
        fromid = ToolsUtils.getMyUserId();
        getInfo();
        // Asks the handler to process message PULL_TO_REFRESH_DOWN, but only if a handler already
        // exists at this point in setup.
        if (sendMessageHandler != null) {
            sendMessageHandler.sendEmptyMessage(PULL_TO_REFRESH_DOWN);
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes the pending notification for this chat, using destid cast to int as its id.
        // Values that do not fit in an int keep only their low 32 bits.
        nm.cancel((int) destid);
        mSocket = App.socket;
        Display display = getWindowManager().getDefaultDisplay();
        // The list starts fully transparent. The shown code never sets the alpha back.
        myList.setAlpha(0f);
        height = display.getHeight();
        // First callback gives message ids to sendReads. Second callback handles long presses by
        // choosing which context menu to open.
        tbAdapter = new ChatRecyclerAdapter(this, tblist, new ChatRecyclerAdapter.OnreadMsgListenler() {
            @Override
            public void sendread(List<String> msgIds) {
                sendReads(msgIds);
            }
        }, new ChatRecyclerAdapter.OnlongclickMsgListenler() {
            @Override
            public void msgLongClick(final int position, final int messageType, final View view) {
                // Records the pressed message and its ids in fields so the menu actions can use
                // them later.
                choseimMessage = tblist.get(position);
                sendmsgId = choseimMessage.getMsgId();
                sendMsgId = choseimMessage.getId();
                Long longtime = choseimMessage.getSendTime();
                long time = System.currentTimeMillis();
                // true while the message is at most two minutes old
                boolean isreback = false;
                // Integer division keeps whole minutes only. A message sent 2 minutes 59 seconds
                // ago gives (179000 / 60000) = 2, so it still counts, while one sent exactly 3
                // minutes ago gives 3 and does not.
                long i = (time - longtime) / (60 * 1000);
                if (i <= 2) {
                    isreback = true;
                }
                // Only types 1, 3, 5, 19, 21, 25 and 27 pass the age test to initMenu. Types 0, 2,
                // 4, 20, 22, 26 and 28 always pass false. Types 35 and 36 open an image preview
                // instead of a menu, and any other type does nothing.
                switch (messageType) {
                    case 0:
                        initMenu(view, false, messageType);
                        break;
                    case 1:
                        initMenu(view, isreback, messageType);
                        break;
                    case 2:
                        initMenu(view, false, messageType);
                        break;
                    case 4:
                        initMenu(view, false, messageType);
                        break;
                    case 5:
                        initMenu(view, isreback, messageType);
                        break;
                    case 19:
                    case 3:
                    case 21:
                    case 25:
                    case 27:
                        initMenu(view, isreback, messageType);
                        break;
                    case 26:
                    case 20:
                    case 22:
                    case 28:
                        initMenu(view, false, messageType);
                        break;
                    case 35:
                    case 36:
                        String uripath = "";
                        // A local file path is preferred. The remote URL is used only when the
                        // path is null or empty, and if both are missing Glide gets an empty
                        // string.
                        if (tblist.get(position).getFilePath() == null || tblist.get(position).getFilePath().equals("")) {
                            if (tblist.get(position).getFileUrl() != null) {
                                uripath = tblist.get(position).getFileUrl();
                            }
                        } else {
                            uripath = tblist.get(position).getFilePath();
                        }
                        // Shows the preview before the bitmap arrives. The callback then hides the
                        // progress bar and fills the image.
                        imgDelete.setVisibility(View.VISIBLE);
                        Glide.with(ChatPublicActivity.this).asBitmap().load(uripath).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                loading.setVisibility(View.GONE);
                                try {
                                    imgDelete.setImageBitmap(resource);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    default:
                        break;

                }
            }
        });
        tbAdapter.setPublic(true);
        // WrapContentLinearLayoutManager, vertical and not reversed, so the oldest message is at
        // the top.
        wcLinearLayoutManger = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myList.setLayoutManager(wcLinearLayoutManger);
        myList.setAdapter(tbAdapter);
        myList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsRefreshing) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        sendMessageHandler = new SendMessageHandler(this);
        // Set true here and again below. The scroll listener later sets it to true while dragging
        // and false when the list is idle.
        tbAdapter.isPicRefresh = true;
        // 设置间隔
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_twelve);
        myList.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        sendMessageHandler = new ChatPublicActivity.SendMessageHandler(this);
        tbAdapter.isPicRefresh = true;
        tbAdapter.notifyDataSetChanged();

        // Retry handler for a failed send. It first sets send state 0 and saves the message so it
        // shows as pending, then sends it again through the socket or, for type 30, by uploading
        // the video first.
        tbAdapter.setSendErrorListener(new ChatRecyclerAdapter.SendErrorListener() {
            @Override
            public void onClick(int position) {
                // Prepares the socket before either resend path uses it.
                setSocket();
                String json;
                ImMessage imMessageSend = tblist.get(position);
                // Checks whether the message already has a row in the database. If it has none,
                // the in-memory copy is saved, which creates the row.
                ImMessage imMessageOne = ImMessage.findById(ImMessage.class, imMessageSend.getId());
                if (imMessageOne == null) {
                    imMessageSend.setSendState(0);
                    imMessageSend.save();
                    if (tblist != null && tblist.size() > 0) {
                        for (int j = 0; j < tblist.size(); j++) {
                            // Ids are compared as strings, so two null ids still match ("null"
                            // equals "null"). Every matching row in tblist is replaced, not just
                            // the first.
                            if (("" + imMessageSend.getId()).equals("" + tblist.get(j).getId())) {
                                tblist.set(j, imMessageSend);
                            }


                        }

                    }
                    // Type 30 messages keep their local video and thumbnail paths as JSON in the
                    // content field. Both files are uploaded again before the message is marked as
                    // sent.
                    if (imMessageSend.getMessageType() == 30) {
                        try {
                            vedioMessage = imMessageSend;
                            VedioEntity vedioEntity = null;
                            json = imMessageSend.getContent();
                            vedioEntity = new Gson().fromJson(json, VedioEntity.class);
                            final String vedioPath = vedioEntity.getVedioPath();
                            final String vedioBitmappath = vedioEntity.getVedioBitmappath();
                            final VedioEntity finalVedioEntity = vedioEntity;
                            ThreadManager.getIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Uploads the thumbnail first, then the video, and waits
                                        // for each on the IO thread. Each response is parsed as an
                                        // ImageEntity and its first info entry is taken as the
                                        // file's URL.
                                        String bitmapCallBack = HttpAssist.uploadFile(new File(vedioBitmappath), vedioMessage.getMsgId(), false);
                                        String vedioPathCallBcck = HttpAssist.uploadFile(new File(vedioPath), vedioMessage.getMsgId(), false);
                                        ImageEntity imageEntity = new Gson().fromJson(bitmapCallBack, ImageEntity.class);
                                        ImageEntity imageEntity1 = new Gson().fromJson(vedioPathCallBcck, ImageEntity.class);
                                        finalVedioEntity.setVedioUrl(imageEntity1.getData().getInfo().get(0));
                                        finalVedioEntity.setGetVedioBitmapUrl(imageEntity.getData().getInfo().get(0));
                                        String videoJson = new Gson().toJson(finalVedioEntity);
                                        vedioMessage.setContent(videoJson);
                                        // State 1 is set only after both URLs are written into the
                                        // content JSON. Message 0xd4 then hands the message back
                                        // to the main thread to be sent.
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
                    } else {
                        // For types other than 30, message SEND_OK is posted first, then the
                        // message is sent straight through socketSend with no location and no
                        // extra flag.
                        sendMessageHandler.sendEmptyMessage(SEND_OK);
                        socketSend(imMessageSend, null, 0.0, 0.0, false);
                    }

                } else {
                    // Same flow as above, but it uses the stored row, so fields saved in the
                    // database take priority over the adapter's copy.
                    imMessageOne.setSendState(0);
                    imMessageOne.save();
                    if (tblist != null && tblist.size() > 0) {
                        for (int j = 0; j < tblist.size(); j++) {
                            if (("" + imMessageOne.getId()).equals("" + tblist.get(j).getId())) {
                                tblist.set(j, imMessageOne);
                            }
                        }

                    }
                    Log.i("wgd1211", "onClick: ==========10001==============getMessageType====" + imMessageOne.getMessageType());
                    if (imMessageOne.getMessageType() == 30) {
                        try {
                            vedioMessage = imMessageOne;
                            VedioEntity vedioEntity = null;
                            json = imMessageOne.getContent();
                            vedioEntity = new Gson().fromJson(json, VedioEntity.class);
                            final String vedioPath = vedioEntity.getVedioPath();
                            final String vedioBitmappath = vedioEntity.getVedioBitmappath();
                            final VedioEntity finalVedioEntity = vedioEntity;
                            // In this branch SEND_OK is posted before the video upload starts, not
                            // after.
                            sendMessageHandler.sendEmptyMessage(SEND_OK);
                            Log.i("wgd1211", "onClick: ==========10002==================");

                            ThreadManager.getIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String bitmapCallBack = HttpAssist.uploadFile(new File(vedioBitmappath), vedioMessage.getMsgId(), false);
                                        String vedioPathCallBcck = HttpAssist.uploadFile(new File(vedioPath), vedioMessage.getMsgId(), false);
                                        ImageEntity imageEntity = new Gson().fromJson(bitmapCallBack, ImageEntity.class);
                                        ImageEntity imageEntity1 = new Gson().fromJson(vedioPathCallBcck, ImageEntity.class);
                                        finalVedioEntity.setVedioUrl(imageEntity1.getData().getInfo().get(0));
                                        finalVedioEntity.setGetVedioBitmapUrl(imageEntity.getData().getInfo().get(0));
                                        String videoJson = new Gson().toJson(finalVedioEntity);
                                        vedioMessage.setContent(videoJson);
                                        vedioMessage.setSendState(1);
                                        sendMessageHandler.sendEmptyMessage(0xd4);
                                        Log.i("wgd1211", "onClick: ==========10003==================");
                                    } catch (Exception e) {
                                        showToast("小视频上传失败！");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        sendMessageHandler.sendEmptyMessage(SEND_OK);
                        socketSend(imMessageOne, null, 0.0, 0.0, false);
                    }
                }

            }
        });
        tbAdapter.setOnStartplayVoice(new ChatRecyclerAdapter.onStartplayVoice() {
            @Override
            public void onclickvoice(int voicePosition) {
                // Only records which voice item was started. Playback itself happens inside the
                // adapter.
                playingItemvoice = voicePosition;
            }
        });
        tbAdapter.setImessageOnlongClickListener(new ChatRecyclerAdapter.ImessageOnlongClick() {
            @Override
            public void longClickMessage(int position, int messageType) {
                Toast.makeText(ChatPublicActivity.this, "点击了消息" + position, Toast.LENGTH_SHORT).show();
            }
        });

        tbAdapter.setVoiceIsReadListener(new ChatRecyclerAdapter.VoiceIsRead() {
            @Override
            public void voiceOnClick(int position) {
                // unReadPosition stores positions as strings, so the int is turned into a string
                // to compare. Only the first match is removed, which marks that voice message as
                // heard.
                for (int i = 0; i < tbAdapter.unReadPosition.size(); i++) {
                    if (tbAdapter.unReadPosition.get(i).equals("" + position)) {
                        tbAdapter.unReadPosition.remove(i);
                        break;
                    }
                }
            }
        });

        tbAdapter.setSelectMessageListener(new ChatRecyclerAdapter.SelectMessageOnClick() {
            @Override
            public void selectMessageOnClick(int position) {
                // Taps only select messages while the adapter is in selection mode.
                if (!tbAdapter.getShowStats()) {
                    return;
                }
                ImMessage imMessageSelect = tblist.get(position);
                if (imMessageSelect != null) {
                    // A null, empty or "2" flag means not selected. Tapping sets "1" and adds the
                    // message to addMessage. Otherwise the flag becomes "2" and entries with the
                    // same msgId are removed.
                    if (imMessageSelect.getSelectMessage() == null || imMessageSelect.getSelectMessage().equals("") ||
                            imMessageSelect.getSelectMessage().equals("2")) {
                        imMessageSelect.setSelectMessage("1");
                        addMessage.add(imMessageSelect);
                    } else {
                        imMessageSelect.setSelectMessage("2");
                        for (int i = 0; i < addMessage.size(); i++) {
                            if (addMessage.get(i).getMsgId().equals(imMessageSelect.getMsgId())) {
                                addMessage.remove(i);
                            }
                        }
                    }

                }

                // Redraws the whole list so the checkmarks match the new flags.
                tbAdapter.myNotifyDataSetChanged(tblist);
            }
        });

        tbAdapter.setRedPacketListener(new ChatRecyclerAdapter.RedPacketOnClick() {
            private Bundle bundle;

            @Override
            public void redOnClick(ImMessage imMessageRp, int poistion) {
                String content = imMessageRp.getContent();
                bundle = new Bundle();
                // The red-packet id is parsed from the message content on every tap and stored in
                // a field, even for the transfer cases.
                redPackageId = ToolsUtils.getRedPacketInfo(content);
                switch (poistion) {
                    case 0:
                        if (ToolsUtils.currentNetState(ChatPublicActivity.this)) {
                            getRedPacketHistory(redPackageId, imMessageRp);
                        }
                        break;
                    case 1:
                        showProgress(getResources().getString(R.string.now_open));
                        // Shows a progress dialog until the history request either fails with a
                        // toast or opens RedPackageDetailsActivity with type 0.
                        mPgService.getRedPacketHistory(redPackageId, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                            @Override
                            protected void onResultError(ApiException ex) {
                                hideProgress();
                                showToast(getResources().getString(R.string.net_error));
                            }

                            @Override
                            public void onNext(RedPacketHistoryEntivity redPacketHistoryEntivity) {
                                hideProgress();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("redPacketId", redPacketHistoryEntivity);
                                bundle.putInt("type", 0);
                                startActivity(RedPackageDetailsActivity.class, bundle);
                            }
                        });
                        break;
                    case 2:
                        bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                        bundle.putInt("type", 1);
                        startActivityForResult(AffirmReceiveTransferActivity.class, 103, bundle);
                        break;
                    case 3:
                        bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                        bundle.putInt("type", 0);
                        startActivity(AffirmReceiveTransferActivity.class, bundle);
                        break;
                }
            }
        });
        tbAdapter.setFanYiListener(new ChatRecyclerAdapter.FanYiOnClick() {
            @Override
            public void fanYiOnClick(String content, int position, int showFanyi) {
                // 0 starts a new translation request. 1 shows the stored translation ("1"), and
                // any other value hides it ("0"). Message 18 then refreshes the list.
                if (showFanyi == 0) {
                    getFanYi(content, position);
                } else {
                    ImMessage imMessage = tblist.get(position);
                    if (1 == showFanyi) {
                        imMessage.setIsShowFY("1");
                    } else {
                        imMessage.setIsShowFY("0");
                    }
                    tblist.set(position, imMessage);
                    sendMessageHandler.sendEmptyMessage(18);
                }
            }
        });
        tbAdapter.setHeadUserListener(new ChatRecyclerAdapter.HeadUserOnClick() {
            @Override
            public void detailsOnClick(int position, int type) {
                // Only type 0 opens FriendDetailActivity, with the message's destid and type 3.
                // The result comes back under request code 1008.
                if (type == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", tblist.get(position).getDestid());
                    bundle.putInt("type", 3);
                    startActivityForResult(FriendDetailActivity.class, 1008, bundle);
                }
            }

            @Override
            public void detailsOnLongClick(int position, int type) {
            }
        });
        tbAdapter.setOnTouchUplistener(new ChatRecyclerAdapter.OnTouchUplistener() {
            // Removes the message at this position from the list first, then deletes its stored
            // row found by msg_id. Any exception, such as a position outside the list, is silently
            // ignored.
            @Override
            public void onTouchup(int position) {
                try {
                    ImMessage imMessage = tblist.get(position);
                    String msgId = imMessage.getMsgId();
                    imgDelete.setVisibility(View.GONE);
                    tblist.remove(position);
                    tbAdapter.notifyDataSetChanged();
                    List<ImMessage> modle = ImMessage.find(ImMessage.class, "msg_id=?", msgId);
                    if (modle.size() > 0) {
                        ImMessage model = modle.get(0);
                        model.delete();
                    }

                } catch (Exception e) {
                }
            }
        });
        tbAdapter.setOnclickDownloadListenler(new ChatRecyclerAdapter.OnclickDownloadListenler() {
            // Field of the listener object, shared by the dialog callback and the background
            // download. Every download writes its latest JSON into it.
            String json;

            @Override
            public void clickDown(int positon, int clickType) {
                switch (clickType) {
                    case 25:
                        // Type 25 opens the local file with an app chosen by the system. A null
                        // intent means the file is gone, so a toast is shown instead.
                        Intent it = ToolsUtils.openFile(tblist.get(positon).getFilePath());
                        if (null != it) {
                            startActivity(it);
                        } else
                            showToast(getString(R.string.fileisdelete));
                        break;
                    case 27:
                        ImMessage imMessage = tblist.get(positon);
                        // For type 27 the file path field holds JSON, not a path. The local video
                        // is used only if its path contains "storage" and the file still exists;
                        // otherwise the remote vedioUrl from the content JSON is played.
                        String pathJson = imMessage.getFilePath();
                        PathEntivity pathEntivity = new Gson().fromJson(pathJson, PathEntivity.class);
                        String videoPath = "";
                        if (pathEntivity != null && pathEntivity.getVideoPath() != null && pathEntivity.getVideoPath().contains("storage")) {
                            if (new File(pathEntivity.getVideoPath()).exists()) {
                                videoPath = pathEntivity.getVideoPath();
                            } else {
                                videoPath = new Gson().fromJson(imMessage.getContent(), VedioEntity.class).getVedioUrl();
                            }
                        } else {
                            videoPath = new Gson().fromJson(imMessage.getContent(), VedioEntity.class).getVedioUrl();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("videoUrl", videoPath);
                        startActivity(PlayActivity.class, bundle);
                        break;

                    case 26:
                        // Type 26 asks for confirmation first. Cancel does nothing, and OK starts
                        // the download.
                        AlertDialog.Builder builderdown = new AlertDialog.Builder(ChatPublicActivity.this);
                        builderdown.setTitle(getResources().getString(R.string.tip_down));
                        builderdown.setMessage((getResources().getString(R.string.start_down_file)));
                        builderdown.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builderdown.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Loads the row again from the database so the latest content JSON
                                // is used. Nothing happens if the row has been deleted.
                                final ImMessage imMessage = ImMessage.findById(ImMessage.class, tblist.get(positon).getId());
                                if (imMessage != null) {
                                    json = imMessage.getContent();
                                    final FileMsgEntivity fileMsgEntivity = new Gson().fromJson(json, FileMsgEntivity.class);
                                    final String fileUrl = fileMsgEntivity.getFileUrl();
                                    if (fileUrl != null) {
                                        // If the file is not present locally it is downloaded on
                                        // the IO thread. The returned path and the finished flag
                                        // are then written to both the list item and the database
                                        // before RECERIVE_OK refreshes the view.
                                        if (!ToolsUtils.isExsite(fileUrl)) {
                                            ThreadManager.getIO().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String filePath = HttpAssist.fileDown(fileUrl, 0, imMessage.getMsgId());
                                                    fileMsgEntivity.setFilished(true);
                                                    fileMsgEntivity.setFileUrl(fileUrl);
                                                    json = new Gson().toJson(fileMsgEntivity);
                                                    tblist.get(positon).setFilePath(filePath);
                                                    tblist.get(positon).setContent(json);
                                                    imMessage.setFilePath(filePath);
                                                    imMessage.setContent(json);
                                                    imMessage.save();
                                                    sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
                                                }
                                            });
                                        } else {
                                            // If the file is already present locally, only the
                                            // finished flag is set; the stored file path is not
                                            // changed.
                                            fileMsgEntivity.setFilished(true);
                                            json = new Gson().toJson(fileMsgEntivity, FileMsgEntivity.class);
                                            tblist.get(positon).setContent(json);
                                            imMessage.setContent(json);
                                            imMessage.save();
                                            sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
                                        }
                                    }

                                }
                            }
                        });
                        builderdown.create().show();
                        break;
                    case 28:
                        // Type 28 always plays the remote vedioUrl from the content JSON and never
                        // a local copy.
                        String jsonContent = tblist.get(positon).getContent();
                        VedioEntity vedioEntity = new Gson().fromJson(jsonContent, VedioEntity.class);
                        String videoUrlMessageList = vedioEntity.getVedioUrl();

                        Bundle videoBundle = new Bundle();
                        videoBundle.putString("videoUrl", videoUrlMessageList);
                        startActivity(PlayActivity.class, videoBundle);
                        break;
                }
            }
        });
        voiceBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {//audioPath 录音存储地址
                Log.i("wgd_voice", "onFinishedRecord: =================001====s===================" + audioPath);
                // A short-lived MediaPlayer reads the recording's length. getDuration returns
                // milliseconds, and integer division rounds down, so a 2500 ms clip is sent as 2
                // seconds.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(audioPath);
                    mediaPlayer.prepare();
                    int second = mediaPlayer.getDuration();
                    Log.i("wgd_voice", "onFinishedRecord: =================002====duration===================" + second);
                    second = second / 1000;
                    sendVoice(second, audioPath);
                    mediaPlayer.release();
                } catch (IOException e) {
                    mediaPlayer.release();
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
            public void readCancel() {

            }

            @Override
            public void noCancel() {

            }
        });
        // Reads back the manager just set on the list. When setup runs the list usually has no
        // children yet, so the saved position and child may be empty.
        layoutManager = (LinearLayoutManager) myList.getLayoutManager();

        if (layoutManager != null) {
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            childAt = myList.getChildAt(lastVisibleItemPosition);
        }
        myList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Starting a drag clears the adapter handler's pending work, hides the keyboard
                // and calls reset(). Becoming idle also clears that handler and turns isPicRefresh
                // off.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        KeyBoardUtils.hideKeyBoard(ChatPublicActivity.this, mEditTextContent);
                        tbAdapter.isPicRefresh = true;
                        reset();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        tbAdapter.isPicRefresh = false;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Posts the Integer 9032 on the default EventBus for any subscriber.
        EventBus.getDefault().post(9032);

        // Runs runnable on the base class's handler after two seconds.
        handler.postDelayed(runnable, 2000);
        sendNotLine();
        // Base setup runs only after the adapter, list and listeners above are in place.
        super.init();
        Log.i("info", "imgsize = " + imageList.size());
        // The message passed in through the intent is sent to this chat only after base setup has
        // run.
        if (getimsg != null) {
            senmsgtoFriend(getimsg);
        }
        // When addForMessage already holds messages, the input bar and cancel button are hidden
        // and preVBack is shown. Each message is sent in list order, then recoveryInterface() is
        // called.
        if (addForMessage != null && addForMessage.size() > 0) {
            ll_chat_bottom.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            preVBack.setVisibility(View.VISIBLE);
            for (int i = 0; i < addForMessage.size(); i++) {
                senmsgtoFriend(addForMessage.get(i));
            }
            recoveryInterface();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance for other code through App.chatActivity; onDestroy clears it
        // again.
        App.chatActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // App.destid names the open conversation only between onResume and onStop, which sets it
        // back to -1L.
        App.destid = destid;
        activityRootView.addOnLayoutChangeListener(this);
        initBQmm();
        setChatBG();
        // Read state is refreshed only when ToolsUtils.isUpdateRead is not already this destid.
        if(ToolsUtils.isUpdateRead != destid){
            //处理已读回调
            updateReadShow(true);
        }
        // Rebuilt on every resume so packets stored while the screen was hidden are picked up.
        initRedKLMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // DongtuStore.destroy() is static and runs on every pause; initBQmm loads the store again
        // in onResume. A call guarded by bqmm also sits in onStop and onDestroy.
        DongtuStore.destroy();
        PlayerManager.getManager().stop();
        MediaManager.isStart = false;
        MediaManager.pause();
    }

    @Override
    public void onStop() {

        // Posts the plain String "1110" on the default EventBus for any String subscriber.
        EventBus.getDefault().post("1110");

        // Resets the conversation's unread count on an IO thread, so onStop does not wait for the
        // database.
        clearMessage();
        App.destid = -1L;
        if(null != bqmm) {
            DongtuStore.destroy();
        }
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        if(null != bqmm) {
            DongtuStore.destroy();
        }
        isLive = false;
        // Drops the keep-screen-on flag so it does not stay set for the window after this screen
        // goes away.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Wrapped so that a failure here does not stop the rest of the teardown below.
        try {
            this.tblist.clear();
            tbAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (App.chatActivity != null) App.chatActivity = null;
        // Passing null removes every pending callback and message, including any queued SEND_OK.
        sendMessageHandler.removeCallbacksAndMessages(null);
        firstTag = -1;
        wcLinearLayoutManger = null;
        layoutManager = null;
        getimsg = null;
        v = null;

        if (MyAlertDialogManages.dlg != null) {
            MyAlertDialogManages.dlg.dismiss();
            MyAlertDialogManages.dlg = null;
        }
        // The header animation is cancelled before the header is detached; any exception is only
        // printed so teardown continues.
        try {
            if (myList.refreshHeader != null && myList.refreshHeader.animator != null)
                myList.refreshHeader.animator.cancel();
            myList.setheadNull();
            myList.removeAllHeaderViews();
            myList.removeAllFooterViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != audioModeManger){
            audioModeManger.unregister();
        }
        if (null != playerManager) {
            playerManager.stop();
        }
        super.onDestroy();
    }

    /**
     * Sends over the socket without saving the message; the id is "1-destid-fromid-millis", e.g.
     * "1-42-7-<millis>" for destid 42 and fromid 7, and the uniqueness key is "7_____42".
     */
    private void sendNotLine(){
        this.setSocket();
        this.sendSocketNoSave(ToolsUtils.getTbub(1, 1, 0, 1, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 5, destid, "MESSAGE_NO_LINE_GET_LIST",
                1002, System.currentTimeMillis(),
                System.currentTimeMillis(), 0, "", fromid + "_____" + destid, 0f, ""));
    }

    // 停止语音播放并恢复语音图标
    private void setstopvoice(int position) {
        try {
            // The position is used both as a view id and as the adapter index; view types 5 and 4
            // get different voice resources, others keep theirs, and playback stops in every case.
            View view = findViewById(position);
            int viewType = tbAdapter.getItemViewType(position);
            if (viewType == 5) {
                view.setBackgroundResource(R.mipmap.adj);
            } else if (viewType == 4) {
                view.setBackgroundResource(R.mipmap.receiver_voice_node_playing003);
            }
            tbAdapter.stopPlayVoice(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRedKLMessage(){
        mRedMessages.clear();
        // Reads at most 200 rows (offset 0, count 200), newest first, of message type 17 whose
        // isklopen is false for this conversation's uniqueness key.
        List<ImMessage> list = ImMessage.find(ImMessage.class, "uniqueness=? and message_type=? and isklopen=?", new String[]{fromid+"_____"+destid,"17","false"}, null, "send_time desc", " 0, 200");
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                ImMessage imMessage = list.get(i);
                if(imMessage != null){
                    try{
                        // Only packets whose type is exactly "3" are kept; a message whose content
                        // fails to parse is skipped and the loop goes on.
                        RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                        if(redPacketEntivity != null && redPacketEntivity.getRedPacketType() != null && "3".equals(redPacketEntivity.getRedPacketType())) mRedMessages.add(imMessage);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on an IO thread: every stored unopened type-17 message whose red packet id equals uid
     * is marked opened and saved, then the first matching entry leaves mRedMessages.
     */
    private void initRedKLOpenFns(final String uid){
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                mredPacketImMessage = null;
                // Same query as initRedKLMessage but oldest first, still capped at 200 rows.
                List<ImMessage> list = ImMessage.find(ImMessage.class, "uniqueness=? and message_type=? and isklopen=?", new String[]{fromid+"_____"+destid,"17","false"}, null, "send_time asc", " 0, 200");
                if(list != null && list.size() > 0){
                    for (int i = 0; i < list.size(); i++) {
                        ImMessage imMessage = list.get(i);
                        if(imMessage != null){
                            try{
                                RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                                // The id is turned into a String before comparing, so a numeric id
                                // 15 matches uid "15".
                                if(redPacketEntivity != null && uid.equals(redPacketEntivity.getRedPacketId()+"")) {
                                    imMessage.setIsklopen(true);
                                    imMessage.save();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if(mRedMessages != null && mRedMessages.size() > 0){
                    try {
                        for (int i = 0; i < mRedMessages.size(); i++) {
                            ImMessage redMessage = mRedMessages.get(i);
                            if(redMessage != null){
                                RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(redMessage.getContent());
                                if(redPacketEntivity != null && uid.equals(redPacketEntivity.getRedPacketId()+"")) {
                                    // The loop stops right after the removal, since removing
                                    // shifts every later index down by one.
                                    mRedMessages.remove(i);
                                    break;
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    @Override
    protected void sendAAcollection(final String uid, final String amount, final String am, final String no) {

        mPgService.aaTrans(uid, destid + "", "1", am, amount, ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<AAentivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        try{
                            // The error text is read as JSON data.info; if that parse fails only
                            // the stack trace is printed.
                            String info = JSONObject.parseObject(ex.getDisplayMessage()).getJSONObject("data").getString("info");
                            showToast(info);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Shown after the attempt above whether or not data.info was found.
                        showToast("发起AA收款失败！");
                    }

                    @Override
                    public void onNext(AAentivity aAentivity) {
                        hideProgress();
                        setSocket();
                        Gson gson = new Gson();
                        // Gson serializes the whole AAentivity as the content; 33 and 40 match the
                        // display type senmsgtoFriend assigns to message type 40.
                        String aastr = gson.toJson(aAentivity);
                        long curTime = System.currentTimeMillis();
                        ImMessage tbub = ToolsUtils.getTbub(1, 1, 0, 33, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                                Long.parseLong(fromid), 5, destid, aastr,
                                40, curTime,
                                System.currentTimeMillis(), 0, "", fromid + "_____" + destid, 0f,
                                userEntivity.getHeadUrl());
                        // Same order as senmsgtoFriend: append to the list, notify the handler,
                        // then send over the socket.
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(SEND_OK);
                        socketSend(tbub,null,0,0);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void sendReads(List<String> list) {
        // An empty list sends nothing.
        if (list.size() > 0) {
            // Each id becomes an object, so ids "a" and "b" give [{"id":"a"},{"id":"b"}].
            JSONArray jsonArray = new JSONArray();
            for (String s : list) {
                org.json.JSONObject js = new org.json.JSONObject();
                try {
                    js.put("id", s);
                    jsonArray.put(js);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String jsonArrayStr = jsonArray.toString();
            this.setSocket();
            // Uses a random UUID as id, and 24 and 33 sit where senmsgtoFriend passes the display
            // type and the message type.
            socketSend(ToolsUtils.getTbub(1, 1, 0, 24, UUID.randomUUID().toString(), Long.parseLong(fromid), 5, destid,
                    jsonArrayStr, 33, System.currentTimeMillis(), System.currentTimeMillis(),
                    0, "", fromid + "_____" + destid, 0f, " "),null,0,0);
        }
    }

    /**
     * Sends a copy of an existing message to destid, mapping its message type to a display type;
     * types not listed keep bean.getType().
     */
    private void senmsgtoFriend(ImMessage bean) {
        int type = -1;
        bean.setDestid(destid);
        String content = bean.getContent();
        Log.i(TAG, "senmsgtoFriend: ***************getimsg.getMessageType()**" + bean.getMessageType());
        // Example mapping: message type 4 gives 25, 16 gives 5, 29 gives 15.
        switch (bean.getMessageType()) {
            case 2:
                type = 1;
                break;
            case 3:
                String imtype = bean.getContent();
                imageList.add(imtype);
                // Done before the tblist.add below, so the key is the index the new message will
                // take; with 10 rows and 2 images this stores 10 → 2.
                imagePosition.put(tblist.size(), imageList.size() - 1);
                type = 3;
                break;
            case 4:
                type = 25;
                break;
            case 16:
                type = 5;
                break;
            case 28:
                type = 37;
                break;
            case 29:
                type = 15;
                break;
            case 30:
                type = 27;
                break;
            case 34:
                // Message type 34 is parsed as MsgEntity; a non-empty msgCodes selects 19, a null
                // or empty one 21.
                MsgEntity msgEntity = new Gson().fromJson(content, MsgEntity.class);
                if (msgEntity.getMsgCodes() != null && !"".equals(msgEntity.getMsgCodes()))
                    type = 19;
                else
                    type = 21;
                break;
            case 40:
                type = 33;
                break;
        }
        // Each System.currentTimeMillis() call reads the clock separately, so the id and the two
        // times can differ by a few milliseconds.
        String numString = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
        long createTime = System.currentTimeMillis();
        long curTime = System.currentTimeMillis();
        this.setSocket();

        ImMessage tbub = ToolsUtils.getTbub(1, 1, 0, -1 == type ? bean.getType() : type, numString, Long.parseLong(fromid), 5, destid, content,
                bean.getMessageType(), createTime, curTime, 0, bean.getFilePath(), fromid + "_____" + destid, bean.getUserVoiceTime(), userEntivity.getHeadUrl());

        tblist.add(tbub);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        socketSend(tbub,null,0,0);

    }

    public void getRedPacketHistory(final String uId, final ImMessage imMessage) {

        // Parsed from the local message before the request, so the reply branches can check the
        // packet type.
        final RedPacketEntivity  redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
        mPgService.getRedPacketHistory(uId,ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(RedPacketHistoryEntivity data) {
                        // Status "1" shows the bottom bar for a type-"3" packet or the open dialog
                        // for any other type; "2" opens the details screen; any other status shows
                        // red_package_already_overtime.
                        if("1".equals(data.getRedPacket().getStatus())){
                            if(redPacketEntivity != null && "3".equals(redPacketEntivity.getRedPacketType())){
                                mredPacketImMessage = imMessage;
                               // A null or empty command falls back to the gx_facai string.
                               String content = (null != redPacketEntivity.getCommand() && !"".equals(redPacketEntivity.getCommand())) ? redPacketEntivity.getCommand() : getResources().getString(R.string.gx_facai) ;
                               txt_kl_content.setText(content);
                               linear_bottom_kl.setVisibility(View.VISIBLE);
                            }else {
                                redDialog =  MyAlertDialogManages.initShowRedPacket(ChatPublicActivity.this, data.getRedPacket().getHeadUrl(), ToolsUtils.getNick(ToolsUtils.getMyFriendForId(destid)),
                                        data.getRedPacket().getRedPacketContent(), data.getRedPacket().getRedPacketType(),
                                        new MyAlertDialogManages.OnAlertOkImage() {
                                            @Override
                                            public void onOkImageClick(ImageView ivOpenRed) {
                                                // The open button animates its image and calls
                                                // openRedPacket with the same uId.
                                                ToolsUtils.startAnimal(ivOpenRed);
                                                openRedPacket(uId);
                                            }
                                        });
                            }

                        }else if("2".equals(data.getRedPacket().getStatus())){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("redPacketId", data);
                            bundle.putInt("type",0);
                            startActivity(RedPackageDetailsActivity.class, bundle);

                        }else {
                            showToast(getString(R.string.red_package_already_overtime));
                        }

                    }
                });
    }

    public void openRedPacket(final String uId) {
        // Returns without a message when ToolsUtils reports no network.
        if (!ToolsUtils.currentNetState(this)){
            return;
        }
        mPgService.openRedPacket(uId, ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        //播放下雨效果
                        doRainRed();
                        // redDialog may still hold a dialog already closed or be null when the
                        // bottom bar was used, hence the check.
                        if(redDialog != null){
                            redDialog.dismiss();
                        }
                        // Local opened-state is updated before the history is fetched again for
                        // the details screen.
                        initRedKLOpenFns(uId);//处理开包过滤操作
                        mPgService.getRedPacketHistory(uId, ToolsUtils.getMyUserId())
                                .subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                                    @Override
                                    protected void onResultError(ApiException ex) {
                                        showToast(ex.getDisplayMessage());
                                    }

                                    @Override
                                    public void onNext(RedPacketHistoryEntivity data) {

                                        if (null != data) {
                                            //取消下雨效果
                                            doCancelRain();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("redPacketId", data);
                                            bundle.putInt("type", 0);
                                            startActivity(RedPackageDetailsActivity.class, bundle);
                                        }

                                    }
                                });


                    }
                });

    }

    private void clearMessage() {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the row for this fromid and destid whose uniqueness is "_____" and sets
                // the first match's messageNum to 0.
                List<MessageEntivity> list = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", fromid, destid + "", "_____");
                if (list.size() > 0) {
                    MessageEntivity messageEntiviy = list.get(0);
                    messageEntiviy.setMessageNum(0L);
                    MessageEntivity.save(messageEntiviy);

                }
                // Posted whether or not a row was found.
                EventBus.getDefault().post(1003);
            }
        });
    }

    @Override
    protected void loadRecords() {
        // loadIMmessage runs on an IO thread, never on the UI thread.
        pulltoLoadmore();
    }

    private void pulltoLoadmore() {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                loadIMmessage();
            }
        });
    }

    /**
     * Loads one page of history, places it before the messages already shown, and rebuilds image
     * and read state for the merged list. A non-empty result moves page one step toward 0, so
     * successive pulls walk backwards through older pages. An empty result changes nothing except
     * closing the pull header when page is already 0.
     */
    private void loadIMmessage() {
        isDown = true;
        if (pagelist != null) {
            pagelist.clear();
        }
        // The last argument is the SQL limit "offset,count": with page = 2 and number = 20 it is
        // "40,20", rows 41 to 60 in send_time order.
        pagelist = ImMessage.find(ImMessage.class, "uniqueness=? ",
                new String[]{fromid + "_____" + destid}, null, "send_time asc", page * number + "," + number);
        position = pagelist.size();
        Log.i("info", "size==加载数据==" + position);
        if (pagelist.size() != 0) {
            // pagelist is the older page, so appending tblist and copying the result back puts the
            // new rows in front of what is already on screen.
            final CountDownLatch merged = new CountDownLatch(1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        pagelist.addAll(tblist);
                        tblist.size();
                        tblist.clear();
                        tblist.addAll(pagelist);
                        tbsizes = tblist.size();
                    } finally {
                        merged.countDown();
                    }
                }
            });
            try {
                merged.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (imageList != null) {
                imageList.clear();
            }
            if (imagePosition != null) {
                imagePosition.clear();
            }

            int position = 0;
            int imgpos = 0;
            // Maps each message's index in the merged list to its index in imageList. For types
            // [1, 3, 2] imageList gets two entries and imagePosition becomes {1→0, 2→1}.
            for (ImMessage imMessage : pagelist) {
                if (imMessage.getType() == 3) {
                    // Type 3 prefers a non-empty local filePath and falls back to content; type 2
                    // always uses fileUrl.
                    if (imMessage.getFilePath() != null && !StringUtils.isEmpty(imMessage.getFilePath())) {
                        imageList.add(imMessage.getFilePath());
                    } else {
                        imageList.add(imMessage.getContent());
                    }

                    imagePosition.put(position, imgpos);
                    imgpos++;
                } else if (imMessage.getType() == 2) {
                    imageList.add(imMessage.getFileUrl());
                    imagePosition.put(position, imgpos);
                    imgpos++;
                }
                position++;
            }
            tbAdapter.setImageList(imageList);
            tbAdapter.setImagePosition(imagePosition);

            if (wcLinearLayoutManger != null) {
                //获取可视的第一个view
                visibPosition = wcLinearLayoutManger.findFirstVisibleItemPosition();
                v = myList.getChildAt(visibPosition);
            }

            //判断是否已读列表里是否有数据，有就刷新已读状态
            Log.i("wgd0404", "loadIMmessage: ==================fromid============" + fromid);
            Log.i("wgd0404", "loadIMmessage: ==================destid============" + destid);
            // Every stored ReadedEntity for this conversation whose msgid matches a shown message
            // marks that message read with sendState 1, both in the database row and in tblist,
            // and the entity is then deleted so it is applied only once.
            List<ReadedEntity> readedEntities = ReadedEntity.find(ReadedEntity.class,
                    "uniqueness = ?", new String[]{fromid + "_____" + destid});
            if (readedEntities.size() > 0) {
                for (int a = 0; a < readedEntities.size(); a++) {
                    for (int b = 0; b < tblist.size(); b++) {
                        if (readedEntities.get(a).getMsgid().equals(tblist.get(b).getMsgId())) {
                            List<ImMessage> messages;
                            messages = ImMessage.find(ImMessage.class, "msg_id =?", tblist.get(b).getMsgId());
                            if (messages.size() > 0) {
                                ImMessage targetMessage = messages.get(0);
                                targetMessage.setRead(true);
                                targetMessage.setSendState(1);
                                targetMessage.save();
                            }
                            tblist.get(b).setRead(true);
                            tblist.get(b).setSendState(1);
                            readedEntities.get(a).delete();
                        }
                    }
                }
                // The adapter refresh is posted to the UI thread only when at least one
                // ReadedEntity was found.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i("wgd0201", "run: ================tblist.size()==========" + tblist.size());
                            tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            Log.i("wgd0201", "size==加载数据==");
            // Passing false means the background pass updates flags and stored rows without
            // calling notifyItemRangeChanged.
            updateReadShow(false);
            //保存收到消息的好友信息
            if (tblist != null && tblist.size() > 0) {
                // Walks from the newest message back to index 1 and calls saveFriendInfo for each
                // one whose type isReceiveMsg accepts.
                for (int i = tblist.size() - 1; i > 0; i--) {
                    if (isReceiveMsg(tblist.get(i))) {
                        saveFriendInfo(tblist.get(i));
                    }
                }
            }
            sendMessageHandler.sendEmptyMessage(PULL_TO_REFRESH_DOWN);
            // Page 0 is the oldest page, so pulling is turned off; otherwise page is decremented
            // so the next pull fetches the page before this one.
            if (page == 0) {
                closePullOnUi();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pullList.setPull();
                        myList.setPullRefreshEnabled(true);
                    }
                });
                page--;
            }
        } else {
            if (page == 0) {
                closePullOnUi();
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    private void closePullOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullList.refreshComplete();
                pullList.setPullGone();
                myList.setPullRefreshEnabled(false);
            }
        });
    }

    /**
     * True only for a non-null message whose type is one of the listed codes; any other type, or
     * null, gives false.
     */
    private boolean isReceiveMsg(ImMessage msg) {
        return msg != null &&
                (msg.getType() == 0
                        || msg.getType() == 2
                        || msg.getType() == 4
                        || msg.getType() == 6
                        || msg.getType() == 10
                        || msg.getType() == 11
                        || msg.getType() == 16
                        || msg.getType() == 18
                        || msg.getType() == 20
                        || msg.getType() == 22
                        || msg.getType() == 23
                        || msg.getType() == 26
                        || msg.getType() == 28
                        || msg.getType() == 29
                        || msg.getType() == 34
                        || msg.getType() == 36);
    }

    /**
     * Runs on the IO pool and scans tblist from newest to oldest. Once a read message is met,
     * every older unread message is marked read with sendState 1, in memory and in its stored row.
     * ToolsUtils.isUpdateRead holds destid while the pass runs and is set back to 0 when it ends,
     * even if the list is empty.
     */
    private void updateReadShow(boolean isRefreshing) {
        ToolsUtils.isUpdateRead = destid;
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    if (tblist != null && tblist.size() > 0) {
                        try {
                            int lastReadPosition = -1;
                            boolean lastRead = false;
                            int firstReadPosition = -1;
                            // Trace with flags [F, F, T, F, T]: i=4 is read, so
                            // firstReadPosition=4 and lastRead turns true; i=3, 1 and 0 are then
                            // marked read, and lastReadPosition ends at 0, the oldest changed
                            // index.
                            for (int i = tblist.size() - 1; i >= 0; i--) {
                                if (tblist.get(i).isRead() && -1 == firstReadPosition) {
                                    firstReadPosition = i;
                                }
                                if (lastRead) {
                                    if (!tblist.get(i).isRead()) {
                                        ImMessage targetMessage = tblist.get(i);
                                        targetMessage.setRead(true);
                                        targetMessage.setSendState(1);
                                        tblist.set(i, targetMessage);
                                        List<ImMessage> messages;
                                        messages = ImMessage.find(ImMessage.class, "msg_id=?",
                                                tblist.get(i).getMsgId());
                                        if (messages != null && messages.size() > 0) {
                                            ImMessage currentMessage = messages.get(0);
                                            currentMessage.setRead(true);
                                            currentMessage.setSendState(1);
                                            currentMessage.save();
                                        }
                                        lastReadPosition = i;
                                    }
                                } else {
                                    lastRead = tblist.get(i).isRead();
                                }
                            }
                            if (-1 != lastReadPosition) {
                                try {
                                    final int startPos = lastReadPosition;
                                    int changeCount = 0;
                                    // The item count is the tail length from lastReadPosition only
                                    // when firstReadPosition is not before it; otherwise it stays
                                    // 0.
                                    if (lastReadPosition <= firstReadPosition) {
                                        changeCount = tblist.size() - lastReadPosition;
                                    }
                                    final int sumCount = changeCount;
                                    ChatPublicActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The range notify runs only when the caller passed
                                            // isRefreshing as true and the adapter exists.
                                            if (null != tbAdapter && isRefreshing) {
                                                tbAdapter.notifyItemRangeChanged(startPos, sumCount);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ToolsUtils.isUpdateRead = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any typed text swaps the mess_iv control for the send button; clearing the text swaps
        // them back.
        if (s.length() > 0) {
            mess_iv.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        } else {
            mess_iv.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Treats the window bottom moving up by more than a quarter of screenHeight as a keyboard
     * opening. With screenHeight 1920 and bottom 1000 the gap is 920, which is more than 480, so
     * the list scrolls; a visible bqmmKeyboard or tbbv panel has the same effect.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值

        if (((screenHeight / 4 < (screenHeight - bottom)) || (bqmmKeyboard.getVisibility() == View.VISIBLE)) || (tbbv.getVisibility() == View.VISIBLE)) {
            // No scroll happens for an empty list, or while firstTag is still -1.
            if (tblist.size() > 0 && firstTag != -1) {
                myList.smoothScrollToPosition(tblist.size());
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull on the list header loads the next older page.
        pulltoLoadmore();
    }

    @Override
    public void onFinished(float seconds, String filePath) {
        sendVoice(seconds, filePath);
    }

    @Override
    public void onStart() {
        // Voice playback is stopped before the superclass start logic runs.
        tbAdapter.stopPlayVoice();
        super.onStart();
    }

    @Override
    protected void sendMessage() {
        String s = mEditTextContent.getText().toString();
        // Empty input is ignored. Otherwise the box is cleared first so the same text is not sent
        // twice, and fromid must parse as a long or Long.parseLong throws.
        if (s != null && !s.equals("")) {
            mEditTextContent.setText("");
            setSocket();
            sendMessageHandler.sendEmptyMessage(256);
            String imag = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
            // Builds a text message with a random UUID as msgId and the same conversation key used
            // by the paging query, so it matches the rows loadIMmessage reads.
            final ImMessage tb = ToolsUtils.getTbub(1, 1, 0, 1, UUID.randomUUID().toString(), Long.parseLong(fromid), 5, destid,
                    s, 2, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
            // The message is appended and signalled to the handler before it is sent, so it shows
            // up without waiting for the socket.
            tblist.add(tb);
            sendMessageHandler.sendEmptyMessage(SEND_OK);
            socketSend(tb, null, 0, 0);
            // Runs after sending, so text that matches a red packet command is still sent as an
            // ordinary message.
            openklRed(s);
        }
    }

    /**
     * Checks whether the sent text equals a red packet command (gx_facai for a packet without
     * one, as the command bar shows it). When mredPacketImMessage is set, only that packet is
     * checked. Otherwise mRedMessages is scanned and the first match is opened, then the scan
     * stops. Parse errors are caught and printed.
     */
    private void openklRed(String s) {
        if (mredPacketImMessage != null) {
            try {
                RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(mredPacketImMessage.getContent());
                if (redPacketEntivity != null && s.equals(TextUtils.isEmpty(redPacketEntivity.getCommand())
                        ? getResources().getString(R.string.gx_facai) : redPacketEntivity.getCommand())) {
                    openRedPacket(redPacketEntivity.getRedPacketId() + "");//领取红包
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            if (mRedMessages != null && mRedMessages.size() > 0) {
                try {
                    for (ImMessage imMessage : mRedMessages) {
                        if (imMessage != null) {
                            RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                            if (redPacketEntivity != null && s.equals(TextUtils.isEmpty(redPacketEntivity.getCommand())
                                    ? getResources().getString(R.string.gx_facai) : redPacketEntivity.getCommand())) {
                                openRedPacket(redPacketEntivity.getRedPacketId() + "");//领取红包
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //撤回消息
    @Override
    protected void withdrawMsg(final long l) {
        setSocket();
        String imag = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
        WithdrawEntity withdrawEntity = new WithdrawEntity();
        withdrawEntity.setMsgid(sendmsgId);
        Gson gson = new Gson();
        // The withdraw message's content is the Gson JSON of a WithdrawEntity carrying sendmsgId,
        // not the id l.
        String src = gson.toJson(withdrawEntity);//将对象序列化为字符串
        final ImMessage tb = ToolsUtils.getTbub(1, 1, 0, 17, UUID.randomUUID().toString(), Long.parseLong(fromid), 5, destid, src, 32, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
        //删除撤回消息
        ImMessage imMessage = ImMessage.findById(ImMessage.class, l);
        imMessage.delete();
        for (int i = 0; i < tblist.size(); i++) {
            ImMessage imMessage1 = tblist.get(i);
            if (imMessage.getMsgId().equals(imMessage1.getMsgId())) {
                tblist.remove(i);
                break;
            }
        }
        tblist.add(tb);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        socketSend(tb, null, 0, 0);
    }

    /**
     * 检测socket是否有离线消息，有则存储并重新加载
     */
    private void sendSocketNoSave(final ImMessage tb1) {
        if (tb1 == null) {
            return;
        }
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                sendStateNo = false;
                int attemptSend = 0;
                while (!sendStateNo && attemptSend < 2) {
                    if (attemptSend == 1) {
                        return;
                    }
                    attemptSend++;
                    mSocket = App.socket;
                    if (mSocket != null && mSocket.connected()) {
                        mSocket.emit("chat", IMMessageToJson.changeJSONObject(tb1), new Ack() {
                            @Override
                            public void call(Object... args) {
                                // The ack's first argument must be a JSON object; on code 1,
                                // data.messages holds a JSON array of messages.
                                String res = args[0].toString();
                                try {
                                    org.json.JSONObject re = new org.json.JSONObject(res);
                                    int sta = re.getInt("code");
                                    if (1 == sta) {
                                        String data = re.getJSONObject("data").getString("messages");
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray.length() > 0) {
                                            // More than 50 returned messages shows a blocking
                                            // progress dialog on the UI thread while they are
                                            // saved.
                                            if (jsonArray.length() > 50) {
                                                ChatPublicActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showProgress("正在加载离线消息......", false);
                                                    }
                                                });
                                            }
                                            for (int a = 0; a < jsonArray.length(); a++) {
                                                ImMessage imMessage = IMMessageToJson.jsonToImMessage(jsonArray.getString(a));
                                                // fromid and destid are swapped before
                                                // changeMessageType and save, and each saved msgId
                                                // is confirmed to the server at once.
                                                long fromid = imMessage.getFromid();
                                                imMessage.setFromid(imMessage.getDestid());
                                                imMessage.setDestid(fromid);
                                                ImMessage imMessage1 = ImMessageReceiveUtil.changeMessageType(imMessage);
                                                imMessage1.save();
                                                sendSocketNoSave1003(imMessage1.getMsgId());
                                            }
                                            try {
                                                // Waits 1 second after saving, then clears tblist
                                                // and sets page to the value getPages returns for
                                                // number, so loadRecords rebuilds the list from
                                                // scratch.
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            tblist.clear();
                                            page = (int) getPages(number);
                                            ChatPublicActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadRecords();
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("wgd0610", "call: =============0001===========");
                                }
                                // Set even when parsing fails, so the waiting loop stops treating
                                // the emit as pending.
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
     * 离线消息收到后给服务端发送已收到消息通知
     */
    private void sendSocketNoSave1003(String msgId) {
        String imag = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
        final ImMessage imMessage1 = ToolsUtils.getTbub(1, 1,
                0, 1,
                imag, Long.parseLong(fromid), 1, destid,
                msgId, 1003,
                System.currentTimeMillis(), System.currentTimeMillis(),
                0, "", fromid + "_" + destid,
                0.0F, "");

        mSocket = App.socket;
        if (mSocket != null && mSocket.connected()) {
            mSocket.emit("chat", IMMessageToJson.changeJSONObject(imMessage1), new Ack() {
                @Override
                public void call(Object... args) {
                    args[0].toString();
                }
            });
        }
    }

    /**
     * 异步的socket 保存 存储本地
     */
    public void socketSend(ImMessage tbub, String addD, double lat, double lut) {
        socketSend(tbub, addD, lat, lut, true);
    }

    /**
     * 消息发送并发管理类
     *
     * @param messageBubble
     * @param address
     * @param asamZong
     * @param asamHeng
     * @param isSave
     */
    public void socketSend(final ImMessage messageBubble, final String address,
                           final double asamZong, final double asamHeng, final boolean isSave) {
        // isSave decides whether the message is written to the database before sending. address,
        // asamZong and asamHeng are read only by the location branch.
        Log.i("WGD_SOCKET", "sendImage: ======WGD_SOCKET=====002========" + messageBubble);
        // A null message is only logged; nothing is queued and no state changes.
        if (messageBubble == null) {
            Log.i("WGD_SOCKET", "socketSend: ===============这里发送消息，ImMessage=null=================");
            return;
        }
        // Uploads are blocking network calls, so the work runs off the calling thread. Each call
        // gets its own Runnable with its own timer, retry counter and Handler.
        ThreadManager.getCache().execute(new Runnable() {
            Runnable runnable;
            Handler socketSendHandler = new Handler();
            boolean sendState = false;
            // Starts at 0. The first attempt raises it to 1, so the delayed call from the timer
            // takes the failure branch instead of sending again.
            int retryCount = 0;

            @Override
            public void run() {
                Log.i("WGD_SOCKET", "socketSend: ==========0001=====这里发送消息，===============" + messageBubble.getMessageType());
                // Type-33 messages are never saved or reloaded. Other messages are saved when
                // isSave is set and then re-read by id, so the copy that gets sent carries the
                // database id. findById therefore needs a message that already has an id.
                if (messageBubble.getMessageType() != 33) {
                    if (isSave) {
                        messageBubble.save();
                    }
                    ImMessage imMessage = ImMessage.findById(ImMessage.class, messageBubble.getId());
                    IMMessageToJson.ImMessageToMessageEntivity(imMessage, 1);
                    socketSendTimer(imMessage);
                }else{
                    socketSendTimer(messageBubble);
                }
            }

            //定时器
            private void socketSendTimer(ImMessage imMessage) {
                // Kept in a field so that socketSendHandler can later cancel exactly this pending
                // call.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        socketSend(imMessage);
                    }
                };
                socketSend(imMessage);
            }

            //发送消息
            private void socketSend(ImMessage imMessage) {
                Log.i("WGD_SOCKET", "socketSend: ==========发消息001===============");

                boolean isSendToSocket = true;
                // Reached only when the timer fires three seconds after an attempt that no ack
                // cancelled. The message is marked failed (state 2) and saved unless it is type
                // 33. Its tblist entry is replaced by msgId, and 257 is posted.
                if (retryCount == 1) {
                    Log.i("WGD_SOCKET", "socketSend: ==========发消息002===============");
                    imMessage.setSendState(2);
                    if (imMessage.getMessageType() != 33) {
                        imMessage.save();
                    }
                    messageBubble.setSendState(2);
                    if (tblist != null && tblist.size() > 0) {
                        for (int i = 0; i < tblist.size(); i++) {
                            if (imMessage.getMessageType() != 33) {
                                if (TextUtils.equals(imMessage.getMsgId(), tblist.get(i).getMsgId())) {
                                    tblist.set(i, imMessage);
                                }
                            }
                        }
                    }
                    sendMessageHandler.sendEmptyMessage(257);
                    socketSendHandler.removeCallbacks(runnable);
                } else {
                    Log.i("wgd_1220", "socketSend: ==========发消息003=====imMessage.getType()==========" + imMessage.getType());
                    try {
                        // An image whose content lacks "http" has not been uploaded yet. Because |
                        // binds tighter than &&, the null check guards both contains calls. A path
                        // without "storage" or "sdcard" is not uploaded and the emit is skipped.
                        if ((imMessage.getMessageType() == 3 | imMessage.getType() == 35) && !imMessage.getContent().contains("http")) {//发的图片
                            //确认图片拿到真正的文件路径
                            if (imMessage.getFilePath() != null && imMessage.getFilePath().contains("storage") | imMessage.getFilePath().contains("sdcard")) {
                                Log.i(TAG, "socketSend: ===发图片TO_USER_IMG====001==");
                                String imgurl = HttpAssist.uploadFile(new File(imMessage.getFilePath()), "", false);
                                Log.i(TAG, "socketSend: ===发图片TO_USER_IMG====002=response=" + imgurl);
                                // A reply of "0" or "" means the upload failed. Otherwise the
                                // reply is JSON, and its data.info first entry is the URL. Both
                                // imMessage and messageBubble are updated because the reloaded
                                // copy can be a different object.
                                if (!"0".equals(imgurl) && !"".equals(imgurl)) {
                                    ImageEntity imageEntity = gson.fromJson(imgurl, ImageEntity.class);
                                    imgurl = imageEntity.getData().getInfo().get(0);
                                    imMessage.setContent(imgurl);
                                    imMessage.setFileUrl(imgurl);
                                    messageBubble.setContent(imgurl);
                                    messageBubble.setFileUrl(imgurl);
                                } else {
                                    isSendToSocket = false;
                                }
                            } else {
                                isSendToSocket = false;
                            }
                            Log.i(TAG, "socketSend: ===发图片TO_USER_IMG====003==");
                        } else if (imMessage.getType() == 25) {
                            Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====001==" + imMessage.getFilePath());
                            if (imMessage.getFilePath() != null) {
                                if (!imMessage.getFilePath().contains("http")) {
                                    String fileurl = HttpAssist.uploadFile(new File(imMessage.getFilePath()), imMessage.getMsgId(), true);
                                    Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====002==fileurl=" + fileurl);
                                    if (fileurl != null && !fileurl.equals("0") && !fileurl.equals("")) {
                                        Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====003===");
                                        if (fileurl.contains("服务器异常")) {
                                            sendMessageHandler.sendEmptyMessage(0x1011);
                                            Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====004===");
                                            socketSendHandler.removeCallbacks(runnable);
                                        }
                                        try {
                                            Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====005===");
                                            ImageEntity imageEntity = new Gson().fromJson(fileurl, ImageEntity.class);
                                            imMessage.setFileUrl(imageEntity.getData().getInfo().get(0));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====006===");
                                            isSendToSocket = false;
                                        }
                                    } else {
                                        // On failure this updates fileimMessage, the message last
                                        // built by sendFile, not imMessage itself.
                                        Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====007===");
                                        //上传失败
                                        isSendToSocket = false;
                                        showToast(getResources().getString(R.string.file_send_fail));
                                        fileimMessage.setSendState(2);
                                        sendMessageHandler.sendEmptyMessage(SEND_OK);//更新adapter
                                        socketSendHandler.removeCallbacks(runnable);
                                    }
                                }
                                Log.i(TAG, "socketSend: ===发文件TO_USER_FILE====008==isSendToSocket=" + isSendToSocket);
                            } else {
                                isSendToSocket = false;
                            }
                        } else if (imMessage.getType() == 5) {
                            //发语音
                            if (!imMessage.getContent().contains("http")) {
                                String voiceurl = HttpAssist.uploadFile(new File(imMessage.getFilePath()), "", false);
                                if (!"0".equals(voiceurl) && !"".equals(voiceurl)) {
                                    ImageEntity imageEntity = gson.fromJson(voiceurl, ImageEntity.class);
                                    String url = imageEntity.getData().getInfo().get(0);
                                    String voiceData = ToolsUtils.voiceEntivityToStr(url, imMessage.getUserVoiceTime());
                                    imMessage.setContent(voiceData);
                                    imMessage.setFileUrl(url);
                                    messageBubble.setContent(voiceData);
                                    messageBubble.setFileUrl(url);
                                    seconds = imMessage.getUserVoiceTime();
                                    voiceFilePath = imgfilePath;
                                } else {
                                    isSendToSocket = false;
                                }
                            } else {
                                seconds = imMessage.getUserVoiceTime();
                                voiceFilePath = imgfilePath;
                            }

                        } else if (imMessage.getType() == 15) {
                            //发送位置
                            if (!imMessage.getContent().contains("http")) {
                                String mapurl = HttpAssist.uploadFile(new File(imMessage.getFilePath()), "", false);
                                if (!"0".equals(mapurl) && !"".equals(mapurl)) {
                                    ImageEntity imageEntity = gson.fromJson(mapurl, ImageEntity.class);
                                    String url = imageEntity.getData().getInfo().get(0);
                                    String mapData = ToolsUtils.locationEntivityToStr(url, address, asamZong, asamHeng);
                                    if (mapurl != null && mapurl.contains("http")) {
                                        new File(imMessage.getFilePath()).delete();
                                    }
                                    imMessage.setContent(mapData);
                                    imMessage.setFileUrl(url);
                                    messageBubble.setContent(mapData);
                                    messageBubble.setFileUrl(url);
                                } else {
                                    isSendToSocket = false;
                                }
                            }
                        } else if (imMessage.getType() == 17) {//撤回
                            // The content is replaced by JSON of a WithdrawEntity holding
                            // sendmsgId, so sendmsgId must be set before a type-17 message goes
                            // out.
                            WithdrawEntity withdrawEntity=new WithdrawEntity();
                            withdrawEntity.setMsgid(sendmsgId);
                            String json=new Gson().toJson(withdrawEntity);
                            imMessage.setContent(json);
                            messageBubble.setContent(json);
                        }else if (imMessage.getType() == 27) {//分享个人名片
                            Log.i("WGD_SOCKET", "socketSend: ==========发消息004===============");
                        }
                    } catch (Exception e) {
                        // Any exception during upload or parsing stops the emit. The timer below
                        // is still posted, so the message ends up failed three seconds later.
                        isSendToSocket = false;
                        e.printStackTrace();
                    }
                    mSocket = App.socket;
                    // Incremented before the emit so that the delayed runnable sees 1 and takes
                    // the failure branch unless an ack cancels it first.
                    retryCount++;//重发次数计数器
                    //列表已清空时，将该ImMessage状态设置成失败状态
                    if (tblist.size() == 0) {
                        imMessage.setSendState(2);
                        if (imMessage.getMessageType() != 33) {
                            imMessage.save();
                        }
                        return;
                    }

                    // The emit happens only when a socket exists, is connected and preparation
                    // succeeded. Otherwise nothing is sent, but the timer still runs.
                    if (mSocket != null && isSendToSocket == true) {
                        if (mSocket.connected()) {
                            Log.i("wgd_1220", "=====imMessage.getType()==========imMessage.getType()====" + imMessage.getType());
                            mSocket.emit("chat", IMMessageToJson.changeJSONObject(imMessage), new Ack() {
                                @Override
                                public void call(Object... args) {
                                    // The first ack argument is parsed by jsonToImMessage before
                                    // the local copies are marked sent (state 1).
                                    String dataString = args[0].toString();
                                    IMMessageToJson.jsonToImMessage(dataString);
                                    imMessage.setSendState(1);
                                    messageBubble.setSendState(1);
                                    if (imMessage.getMessageType() != 33) {
                                        imMessage.save();
                                    }//更新数据库消息状态
                                    if (tblist != null && tblist.size() > 0) {
                                        for (int i = 0; i < tblist.size(); i++) {
                                            if (imMessage.getMessageType() != 33) {
                                                // Type-30 entries are matched by msgId. All others
                                                // are matched by database id, compared as strings so
                                                // that null ids compare without throwing.
                                                if (imMessage.getMessageType() == 30) {
                                                    if (TextUtils.equals(imMessage.getMsgId(), tblist.get(i).getMsgId())) {
                                                        tblist.set(i, imMessage);
                                                    }
                                                } else if ((imMessage.getId() + "").equals(tblist.get(i).getId() + "")) {
                                                    tblist.set(i, imMessage);
                                                }
                                            }
                                        }
                                    }
                                    sendMessageHandler.sendEmptyMessage(SEND_OK);//更新adapter
                                    sendState = true;
                                    socketSendHandler.removeCallbacks(runnable);//移除实现定时器
                                }
                            });

                        }
                    }
                    // Posted after every attempt, whether or not anything was emitted. Example:
                    // emit at 0 s with no ack, so at 3 s the runnable calls socketSend with
                    // retryCount 1 and the message is marked failed. An ack before then removes
                    // the runnable.
                    socketSendHandler.postDelayed(runnable, 3 * 1000);//3秒后执行runnable重发
                }
            }
        });
    }

    /**
     * 文件发送
     *
     * @param filepath
     */
    @Override
    protected void sendFile(String filepath) {
        setSocket();

        // Kept in a field because the upload thread below and the 0xca handling read the same
        // instance.
        fileMsgEntivity = new FileMsgEntivity();
        String filename = "";
        // The name is the text after the last "/", e.g. "/sdcard/docs/b.pdf" gives "b.pdf". A path
        // with no slash yields the whole string.
        String[] split = filepath.split("/");
        filename = split[split.length - 1];
        fileMsgEntivity.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
        fileMsgEntivity.setFileName(filename);
        try {
            FileInputStream fis = new FileInputStream(new File(filepath));
            // The size is shown in megabytes with two decimals, e.g. 1572864 bytes / 1024 / 1024 =
            // 1.5, shown as "1.50MB". If opening fails, the size stays unset and the message still
            // goes into the list.
            float size = fis.available() / 1024f / 1024f;
            fis.close();
            DecimalFormat df = new DecimalFormat("0.00");//定义格式，0必须写
            fileMsgEntivity.setFileSize(df.format(size) + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = new Gson().toJson(fileMsgEntivity);
        long currentTimeMillis = System.currentTimeMillis();
        // The msgId is "1-" + destid + "-" + fromid + "-" + current millis. Long.parseLong throws
        // if fromid is not numeric.
        fileimMessage = ToolsUtils.getTbub(1, 1, 0, 25, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 5, destid, json, 4, currentTimeMillis,
                System.currentTimeMillis(), 0, filepath, fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
        // Added before the upload so the bubble appears at once.
        tblist.add(fileimMessage);
        sendMessageHandler.sendEmptyMessage(SEND_OK);//更新adapter
        // This path does not call socketSend. On success it fills fileUrl and filished on the
        // shared fileMsgEntivity and posts 0xca. On failure it shows a toast, marks fileimMessage
        // failed and refreshes the list.
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                String fileurl = HttpAssist.uploadFile(new File(filepath), fileimMessage.getMsgId(), true);
                if (fileurl != null && !fileurl.equals("0") && !fileurl.equals("")) {
                    // A reply containing the server-error marker posts 0x1011 and stops without
                    // touching the message state.
                    if (fileurl.contains("服务器异常")) {
                        sendMessageHandler.sendEmptyMessage(0x1011);
                        return;
                    }
                    try {
                        ImageEntity imageEntity = new Gson().fromJson(fileurl, ImageEntity.class);
                        fileMsgEntivity.setFileUrl(imageEntity.getData().getInfo().get(0));
                        fileMsgEntivity.setFilished(true);
                        sendMessageHandler.sendEmptyMessage(0xca);//更新文件message
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //上传失败
                    showToast(getResources().getString(R.string.file_send_fail));
                    fileimMessage.setSendState(2);
                    sendMessageHandler.sendEmptyMessage(SEND_OK);//更新adapter
                }
            }
        });
    }

    /**
     * 阅后即删
     *
     * @param filepath
     */
    @Override
    protected void sendReadDelete(final File filepath) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        // Unlike the other send methods, the id here is a random UUID. The file path serves as
        // both content and file path, so socketSend's image branch uploads it.
        final ImMessage messageBubble1 = ToolsUtils.getTbub(1, 1, 0, 35, UUID.randomUUID().toString(), Long.parseLong(fromid),
                5, destid, filepath.getPath(), 31, currentTimeMillis, System.currentTimeMillis(), 0,
                filepath.getPath(), fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
        tblist.add(messageBubble1);
        sendMessageHandler.sendEmptyMessage(SEND_OK);//更新adapter
        socketSend(messageBubble1, null, 0, 0);
    }

    /**
     * 语音通话
     */
    @Override
    protected void sendCallVoice() {
        // Only starts the call screen, passing the peer id and the call kind "voice"; nothing is
        // sent over the socket here.
        Intent intent = new Intent(ChatPublicActivity.this, CallFriendActivity.class);
        intent.putExtra("destid", destid);  //被邀请人id
        intent.putExtra("type", "voice");
        startActivity(intent);
    }

    /**
     * 视频通话
     */
    @Override
    protected void sendCallVideo() {
        // Same as sendCallVoice but with the call kind "video".
        Intent intent = new Intent(ChatPublicActivity.this, CallFriendActivity.class);
        intent.putExtra("destid", destid);
        intent.putExtra("type", "video");
        startActivity(intent);
    }

    /**
     * @param files 发送多张图片
     */
    @Override
    protected void sendimgs(final List<File> files) {
        // The loop runs on an IO thread. Each change to tblist, imageList and imagePosition and
        // each socketSend is posted to the UI thread.
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < files.size(); i++) {
                    setSocket();
                    long currentTimeMillis = System.currentTimeMillis();
                    final ImMessage messageBubble1 = ToolsUtils.getTbub(1, 1, 0, 3, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                            Long.parseLong(fromid), 5, destid, files.get(i).getPath(), 3, currentTimeMillis,
                            System.currentTimeMillis(), 0, files.get(i).getPath(), fromid + "_____" + destid, 0, userEntivity.getHeadUrl());

                    // After the loop this holds the last file's path.
                    imgfilePath = files.get(i).getPath();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tblist.add(messageBubble1);
                            // imagePosition maps a list index to an imageList index. Example: with 4
                            // messages and 1 image already present, the new message gets list index 4 and
                            // image index 1.
                            imageList.add(tblist.get(tblist.size() - 1).getFilePath());
                            imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                            sendMessageHandler.sendEmptyMessage(SEND_OK);//更新adapter
                            socketSend(messageBubble1, null, 0, 0);
                        }
                    });
                }
            }
        });
    }

    /**
     * @param filePath 发送图片
     */
    @Override

    protected void sendImage(File filePath) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.i(TAG, "sendImage: ===图片发送==filePath.getPath()=" + filePath.getPath());
        final ImMessage imMessage = ToolsUtils.getTbub(1, 1, 0, 3, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 5, destid, filePath.getPath(), 3, currentTimeMillis,
                System.currentTimeMillis(), 0, filePath.getPath(), fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
        // Same bookkeeping as one iteration of sendimgs, but done on the calling thread with
        // socketSend called directly.
        tblist.add(imMessage);
        imageList.add(tblist.get(tblist.size() - 1).getFilePath());
        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
        imgfilePath = filePath.getPath();
        sendMessageHandler.sendEmptyMessage(SEND_OK);//更新adapter
        Log.i("WGD_SOCKET", "sendImage: ======WGD_SOCKET=====001=======imMessage=" + imMessage);
        socketSend(imMessage, null, 0, 0);
    }

    /**
     * @param seconds  , filePath 发送语音
     */
    @Override
    protected void sendVoice(float seconds, String filePath) {
        try {
            setSocket();
            long currentTimeMillis = System.currentTimeMillis();
            // The duration is stored as the message's voice time; the voice branch of socketSend
            // reads it back through getUserVoiceTime.
            final ImMessage imMessage = ToolsUtils.getTbub(1, 1, 0, 5, "1-" + destid + "-" + fromid + "-" +
                            System.currentTimeMillis(), Long.parseLong(fromid), 5, destid, filePath,
                    16, currentTimeMillis, System.currentTimeMillis(), 0, filePath,
                    fromid + "_____" + destid, seconds, userEntivity.getHeadUrl());
            tblist.add(imMessage);
            sendMessageHandler.sendEmptyMessage(SEND_OK);//更新adapter
            socketSend(imMessage, null, 0, 0);
            // The adapter is also notified directly. The whole body is inside try, so an exception
            // such as a non-numeric fromid is only printed and the message is not sent.
            tbAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * @param imgfile , adress, asamZong, asamHeng 发送位置
     */
    @Override
    protected void sendLocation(File imgfile, String adress, double asamZong, double asamHeng) {
        setSocket();
        long currentTimeMillis = System.currentTimeMillis();
        // The map snapshot path serves as both content and file path, so the location branch of
        // socketSend uploads it.
        final ImMessage imMessage = ToolsUtils.getTbub(1, 1, 0, 15, "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 5, destid, imgfile.getPath(), 29, currentTimeMillis, System.currentTimeMillis(), 0,
                imgfile.getPath(), fromid + "_____" + destid, 0, userEntivity.getHeadUrl());
        tblist.add(imMessage);
        sendMessageHandler.sendEmptyMessage(SEND_OK);//更新adapter
        // Only location messages pass a real address and coordinates; the other send methods pass
        // null and zeros.
        socketSend(imMessage, adress, asamZong, asamHeng);
    }

    /**
     * Batch video send: each entry is added to tblist and shown at once, then uploaded, then
     * re-signalled with its final content. The list is handled in order on one IO task.
     */
    protected void sendVedioS(final List<VedioEntity> VedioEntityS) {
        setSocket();

        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                // Each pass blocks on two uploads before the next entry starts, so videos are
                // uploaded one after another in list order.
                for (int i = 0; i < VedioEntityS.size(); i++) {
                    VedioEntity vedioEntity=VedioEntityS.get(i);
                    final String vedioPath = vedioEntity.getVedioPath();
                    final String vedioBitmappath = vedioEntity.getVedioBitmappath();
                    // openfile1 keeps the local file paths as PathEntivity JSON, while openfile
                    // holds the VedioEntity JSON that has no remote URLs yet.
                    PathEntivity pathEntivity = new PathEntivity(vedioPath, vedioBitmappath);
                    String openfile1 = new Gson().toJson(pathEntivity, PathEntivity.class);
                    vedioEntity.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
                    String openfile = new Gson().toJson(vedioEntity);
                    long msgid = System.currentTimeMillis();
                    // The loop index is appended to the timestamp so entries built in the same
                    // millisecond still get distinct ids. With destid 5, fromid 7, time T and i =
                    // 2, the id is "1-5-7-T2". The uniqueness key fromid + "_____" + destid is the
                    // same key the saveMessageAll queries filter on.
                    final ImMessage tbub = ToolsUtils.getTbub(1, 1, 0, 27, ("1-" + destid + "-" + fromid + "-" + System.currentTimeMillis()+i), Long.parseLong(fromid), 5, destid, openfile, 30, msgid, System.currentTimeMillis(), 0, openfile1, fromid + "_____" + destid, 0f, userEntivity.getHeadUrl());
                    tblist.add(tbub);
                    sendMessageHandler.sendEmptyMessage(SEND_OK);//发送消息
                    // The message id is passed with each file, matching the msgID that later
                    // arrives in FileProEtivity progress events.
                    try {
                        String bitmap = HttpAssist.uploadFile(new File(vedioBitmappath), tbub.getMsgId(), false);
                        String vedio = HttpAssist.uploadFile(new File(vedioPath), tbub.getMsgId(), false);
                        ImageEntity bitmapEntity = new Gson().fromJson(bitmap, ImageEntity.class);
                        ImageEntity vedioEntity1 = new Gson().fromJson(vedio, ImageEntity.class);
                        // The first element of data.info in each upload response is taken as the
                        // remote URL. A failed upload or an empty info list marks this message
                        // failed, and the loop goes on with the next video.
                        vedioEntity.setVedioUrl(vedioEntity1.getData().getInfo().get(0));
                        vedioEntity.setGetVedioBitmapUrl(bitmapEntity.getData().getInfo().get(0));
                        openfile = new Gson().toJson(vedioEntity);
                        tbub.setContent(openfile);
                        // The finished message travels to the handler in obj under code 0x00d5, so the
                        // handler receives the same tbub instance already in tblist.
                        Message message = new Message();
                        message.obj = tbub;
                        message.what = 0x00d5;
                        sendMessageHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tbub.setSendState(2);
                        sendMessageHandler.sendEmptyMessage(SEND_OK);
                    }
                }
            }
        });

    }

    /**
     * Single video send: unlike sendVedioS, the message is added to tblist only after both uploads
     * succeed, and a progress indicator covers the wait.
     */
    @Override
    protected void sendVedio(final VedioEntity vedioEntity) {
        showProgress("");
        setSocket();
        final String vedioPath = vedioEntity.getVedioPath();
        final String vedioBitmappath = vedioEntity.getVedioBitmappath();
        PathEntivity pathEntivity = new PathEntivity(vedioPath, vedioBitmappath);
        String openfile1 = new Gson().toJson(pathEntivity, PathEntivity.class);
        vedioEntity.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
        String openfile = new Gson().toJson(vedioEntity);
        long msgid = System.currentTimeMillis();
        // Built on the calling thread with local paths in the extra field and URL-less content;
        // the upload task fills in the content later.
        vedioMessage = ToolsUtils.getTbub(1, 1, 0, 27, ("1-" + destid + "-" + fromid + "-" + System.currentTimeMillis()), Long.parseLong(fromid), 5, destid, openfile, 30, msgid, System.currentTimeMillis(), 0, openfile1, fromid + "_____" + destid, 0f, userEntivity.getHeadUrl());
        Log.i("wgd1211", "sendVedio: =============001============");
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String bitmap = HttpAssist.uploadFile(new File(vedioBitmappath), vedioMessage.getMsgId(), false);
                    String vedio = HttpAssist.uploadFile(new File(vedioPath), vedioMessage.getMsgId(), false);
                    Log.i("wgd1211", "sendVedio: =============002============" + bitmap);
                    Log.i("wgd1211", "sendVedio: =============003============" + vedio);
                    ImageEntity bitmapEntity = new Gson().fromJson(bitmap, ImageEntity.class);
                    ImageEntity vedioEntity1 = new Gson().fromJson(vedio, ImageEntity.class);
                    vedioEntity.setVedioUrl(vedioEntity1.getData().getInfo().get(0));
                    vedioEntity.setGetVedioBitmapUrl(bitmapEntity.getData().getInfo().get(0));
                    String content = new Gson().toJson(vedioEntity);
                    vedioMessage.setContent(content);
                    // Send state 1 is set before the message enters tblist, so it is never listed
                    // in an earlier state by this method.
                    vedioMessage.setSendState(1);
                    tblist.add(vedioMessage);
                    // Both hideProgress calls are posted to the UI thread because this code runs
                    // on an IO worker.
                    sendMessageHandler.sendEmptyMessage(212);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                } catch (Exception e) {
                    showToast("小视频上传失败！");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                }
            }
        });
    }

    /**
     * Main-thread entry for a recorded or picked video; a null event shows the localized failure
     * string instead of sending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onsendvedio(VedioEntity vedioEntity) {

        if (null != vedioEntity) {
            sendVedio(vedioEntity);

        } else {
            showToast(getResources().getString(R.string.get_smallsp_fail));
        }


    }

    /**
     * Forwards bytes committed, total length and message id to the adapter so the row with that id
     * can draw upload progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oncommitLenght(FileProEtivity fileProEtivity) {
        Log.i("info", "上传的速度==" + fileProEtivity.getCommitsize());
        tbAdapter.setProgressint(fileProEtivity.getCommitsize(), fileProEtivity.getLenth(), fileProEtivity.getMsgID());
    }

    /**
     * Throttled to one run per ten seconds using a strict comparison. With calls at 0 s, 4 s, 10 s
     * and 11 s after a run, only the 11 s call proceeds, because 10000 > 10000 is false.
     */
    private void saveFriendInfo(final ImMessage tbub) {
        if (System.currentTimeMillis() - updateFriendInfoTime > 10 * 1000) {
            updateFriendInfoTime = System.currentTimeMillis();
            try {
                ThreadManager.getIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        ImFriendEntivity imFriendEntivitys = ImFriendEntivity.findById(ImFriendEntivity.class, destid);
                        // When a friend row exists for destid, it is rewritten when the icon URL is
                        // non-empty and differs, or when the name differs (&& binds tighter than
                        // ||). In the name-only case the head URL is overwritten too, even with an
                        // empty one.
                        if (imFriendEntivitys != null && (!TextUtils.isEmpty(tbub.getImageIconUrl()) && !tbub.getImageIconUrl().equals(imFriendEntivitys.getHeadUrl()) || !tbub.getFromname().equals(imFriendEntivitys.getName()))) {
                            imFriendEntivitys.setHeadUrl(tbub.getImageIconUrl());
                            imFriendEntivitys.setName(tbub.getFromname());
                            imFriendEntivitys.save();
                        }
                        boolean isNeedChange = false;
                        if (tblist != null && tblist.size() > 0) {
                            try {
                                // A manual index runs beside the for-each so changed entries can
                                // be written back with tblist.set at their position.
                                int i = 0;
                                for (ImMessage messages : tblist) {
                                    if (tbub.getFromid().equals(messages.getFromid()) && isReceiveMsg(messages)) {
                                        if (!TextUtils.isEmpty(tbub.getImageIconUrl()) && !tbub.getImageIconUrl().equals(messages.getImageIconUrl()) || !tbub.getFromname().equals(messages.getFromname())) {
                                            // friendheadurl is updated for any mismatching
                                            // received message from this sender, even a type 37
                                            // one, whose list entry is left untouched.
                                            friendheadurl = tbub.getImageIconUrl();
                                            if (messages.getType() != 37) {
                                                messages.setImageIconUrl(tbub.getImageIconUrl());
                                                messages.setFromname(tbub.getFromname());
                                                tblist.set(i, messages);
                                                isNeedChange = true;
                                            }
                                        }
                                    }
                                    i++;

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Stored data is rewritten only when an in-memory entry actually changed.
                        // That covers the conversation's messages, the conversation-list row keyed
                        // by the user's own id plus "___" and the sender id, and finally a "1001"
                        // string event for other subscribers.
                        if (isNeedChange) {
                            saveMessageAll(tbub);
                            List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and fromid=? ", ToolsUtils.getMyUserId() + "___", tbub.getFromid() + "");

                            if (messageEntivities != null && messageEntivities.size() > 0) {
                                MessageEntivity messageEntivity = messageEntivities.get(0);
                                messageEntivity.setImgUrl(tbub.getImageIconUrl());
                                messageEntivity.setNick(tbub.getFromname());
                                messageEntivity.save();
                            }
                            EventBus.getDefault().post("1001");
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }



        }
    }

    /**
     * Updates name and icon on the 50 newest stored received messages of this conversation
     * ("send_time desc", limit "0,50"). Within that window it walks from oldest to newest and
     * skips type 37. Only afterwards does it start saveMessageAll2.
     */
    private void saveMessageAll(final ImMessage tbub) {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                List<ImMessage> messageEntiviypss = ImMessage.find(ImMessage.class, "uniqueness=? ", new String[]{fromid + "_____" + destid}, null, "send_time desc", "0,50");
                if (messageEntiviypss != null && messageEntiviypss.size() > 0) {
                    for (int i = messageEntiviypss.size() - 1; i >= 0; i--) {
                        ImMessage messageEntivity = messageEntiviypss.get(i);
                        if (messageEntivity.getType() != 37) {
                            if (isReceiveMsg(messageEntivity)) {
                                messageEntivity.setFromname(tbub.getFromname());
                                messageEntivity.setImageIconUrl(tbub.getImageIconUrl());
                                messageEntivity.save();

                            }
                        }

                    }
                }
                // saveMessageAll2 is started from the UI thread only after this pass finishes, so
                // the two passes never overlap.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveMessageAll2(tbub);
                    }
                });

            }
        });

    }

    /**
     * Second pass with the same filter and ordering as saveMessageAll, but with an empty limit
     * argument instead of "0,50". The most recent 50 rows are therefore written again.
     */
    private void saveMessageAll2(final ImMessage tbub) {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                List<ImMessage> messageEntiviypss = ImMessage.find(ImMessage.class, "uniqueness=? ", new String[]{fromid + "_____" + destid}, null, "send_time desc", "");
                if (messageEntiviypss != null && messageEntiviypss.size() > 0) {
                    for (int i = messageEntiviypss.size() - 1; i >= 0; i--) {
                        ImMessage messageEntivity = messageEntiviypss.get(i);
                        if (messageEntivity.getType() != 37) {
                            if (isReceiveMsg(messageEntivity)) {
                                messageEntivity.setFromname(tbub.getFromname());
                                messageEntivity.setImageIconUrl(tbub.getImageIconUrl());
                                messageEntivity.save();

                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Wrapper event: unlike the ImMessage overload, no fromType or destid check is made; any
     * non-null payload is appended and signalled as received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(final ImMessageData msgData) {
        Log.i(TAG, "onImMessageEvent: ========1212=====2007===========");
        if (null != msgData){
            tblist.add(msgData.getImMessage());
            sendMessageHandler.sendEmptyMessage(RECERIVE_OK);//消息接收
        }
    }

    /**
     * Only fromType 5 is handled. A destid equal to the user's own id marks a receipt about an
     * outgoing message, and it is listed only when isRead is true. Otherwise the message must
     * belong to the open conversation's destid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(final ImMessage tbub) {
        if (tbub.getFromType() == 5) {
            Log.i("ServiceDataAnalyse", "聊天界面接收到消息==" + tbub.toString());
            if (("" + tbub.getDestid()).equals(ToolsUtils.getMyUserId())) {//判断是否是自己发出去的回执
                if (tbub.isRead()) {
                    tblist.add(tbub);
                    sendMessageHandler.sendEmptyMessage(SEND_OK);
                }
            } else if (tbub.getDestid() == destid) {

                // Maps incoming messageType to the display type set on tbub: 0x0002→0, 0x0003→2,
                // 0x0004→26, 16→4, 0x001d→16, 0x001c→38, and 34→20 or 22. The grouped cases keep
                // their type, and any type not listed is never added to tblist.
                switch (tbub.getMessageType()) {
                    case 0x0002:
                        tbub.setType(0);
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);//消息接收
                        break;
                    case 0x0003:
                        tbub.setType(2);
                        tblist.add(tbub);
                        // Records the image URL for the viewer and maps the list index to the
                        // image index. With 9 items and 2 images already held, the new item at
                        // index 9 maps to image index 2.
                        imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
                        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);//消息接收
                        break;

                    case 0x0004:
                        tbub.setType(26);
                        String openfile = tbub.getContent();
                        final FileMsgEntivity fileMsgEntivity = new Gson().fromJson(openfile, FileMsgEntivity.class);
                        // The file message is listed before any download so its row appears
                        // immediately; the RECERIVE_OK signal below is sent whether or not a
                        // download starts.
                        tblist.add(tbub);
                        if (null != fileMsgEntivity) {
                            final String fileUrl = fileMsgEntivity.getFileUrl();
                            // When no local copy of fileUrl exists, the file is fetched on an IO
                            // thread. The local path then replaces the URL in the content and
                            // filePath, and the finished flag is set.
                            if (!ToolsUtils.isExsite(fileUrl)) {
                                ThreadManager.getIO().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        String s = HttpAssist.fileDown(fileUrl, 1314, tbub.getMsgId());
                                        fileMsgEntivity.setFilished(true);
                                        fileMsgEntivity.setFileUrl(s);

                                        String openfile1 = new Gson().toJson(fileMsgEntivity);
                                        tbub.setFilePath(s);
                                        tbub.setContent(openfile1);
                                        // Any stored record with the same id is deleted before
                                        // tbub is saved, so the downloaded version replaces the
                                        // old one in storage.
                                        ImMessage session = ImMessage.findById(ImMessage.class, tbub.getId());
                                        if (session != null) {
                                            session.delete();
                                        }
                                        tbub.save();
                                        sendMessageHandler.sendEmptyMessage(0x00de);//消息接收
                                    }
                                });

                            } else {
                                fileMsgEntivity.setFilished(true);
                                String openfile1 = new Gson().toJson(fileMsgEntivity, FileMsgEntivity.class);
                                tbub.setContent(openfile1);
                            }
                        }
                        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);

                        break;

                    case 40:
                    case 70:
                    case 44:
                    case 45:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 30:
                    case 31:
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);//消息接收
                        break;

                    case 16:
                        tbub.setType(4);
                        Log.i("info", "收到语音前size=" + tblist.size());
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);//消息接收
                        break;
                    // Withdraw notice: the first listed message whose msgId equals the withdrawn
                    // id is removed from tblist and deleted from storage. The notice itself is
                    // then appended in its place at the end.
                    case 0x0020:
                        String contents = tbub.getContent();
                        WithdrawEntity withdraw = new Gson().fromJson(contents, WithdrawEntity.class);
                        for (int i = 0; i < tblist.size(); i++) {
                            ImMessage msg = tblist.get(i);
                            if (msg.getMsgId().equals(withdraw.getMsgid())) {
                                tblist.remove(i);
                                msg.delete();
                                break;
                            }
                        }
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
                        break;
                    // Read-receipt summary: the content is a JSON array of objects with an "id"
                    // field. Every id is processed on the getIO1_2 executor, with the in-memory
                    // and stored copies marked read with send state 1.
                    case 0x0021:
                        ThreadManager.getIO1_2().execute(new Runnable() {
                            @Override
                            public void run() {
                                String content=tbub.getContent();
                                try {
                                    JSONArray summaryjson=new JSONArray(content);
                                    if (summaryjson.length()>0){
                                        for(int i=0;i<summaryjson.length();i++) {
                                            String msgid=summaryjson.getJSONObject(i).getString("id");
                                            // Stays -1 when no listed message has this id;
                                            // otherwise it ends as the last matching index.
                                            int ChatMessageIndex=-1;
                                            for(int j=0;j<tblist.size();j++){
                                                ImMessage chatMessage=tblist.get(j);
                                                if (chatMessage.getMsgId().equals(msgid)){
                                                    List<ImMessage> tbubs= ImMessage.find(ImMessage.class, "msg_id = ?",msgid);
                                                    if (tbubs.size()>0) {
                                                        tbubs.get(0).setRead(true);
                                                        tbubs.get(0).setSendState(1);
                                                        tbubs.get(0).save();
                                                    }
                                                    chatMessage.setRead(true);
                                                    chatMessage.setSendState(1);
                                                    tblist.set(j,chatMessage);
                                                    ChatMessageIndex=j;
                                                }
                                            }
                                            // Removes the stored copy of the summary message
                                            // itself. This runs once for every id in the array, so
                                            // later passes usually find nothing.
                                            List<ImMessage> tbubs= ImMessage.find(ImMessage.class, "msg_id = ? ",tbub.getMsgId());
                                            if (tbubs.size()>0) {
                                                tbubs.get(0).delete();
                                            }
                                            final int fpos=ChatMessageIndex;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if(-1!=fpos) {
                                                            // Adapter positions are shifted by one from tblist
                                                            // indices here. Only the last match is refreshed,
                                                            // while updateReadShow(true) runs for every id,
                                                            // matched or not.
                                                            tbAdapter.notifyItemRangeChanged((fpos+1), 1);
                                                        }
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                    updateReadShow(true);
                                                }
                                            });
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    case 0x001d:
                        tbub.setType(16);
                        tblist.add(tbub);
                        // The location entry is read back from the end of tblist, which is tbub
                        // itself. Its map URL joins imageList the same way images do.
                        String content1 = tblist.get(tblist.size() - 1).getContent();
                        LocationEntivity locationEntivity = new Gson().fromJson(content1, LocationEntivity.class);
                        imageList.add(locationEntivity.getUrl());
                        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
                        break;
                    case 34:
                        String content = tbub.getContent();
                        MsgEntity msgEntity= new Gson().fromJson(content,MsgEntity.class);
                        // Type 20 is chosen when msgCodes is non-empty, and type 22 when it is
                        // null or "".
                        if (msgEntity.getMsgCodes()!=null&&!"".equals(msgEntity.getMsgCodes())){
                            tbub.setType(20);
                        }else {
                            tbub.setType(22);
                        }
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
                        break;
                    case 0x001c:
                        tbub.setType(38);
                        tblist.add(tbub);
                        sendMessageHandler.sendEmptyMessage(RECERIVE_OK);//消息接收
                        break;
                }


                // The profile refresh runs for every other type reaching this point, including
                // those the switch ignores. messageType 32 has no case above.
                if (tbub.getMessageType()!=0x0021&&32!=tbub.getMessageType().intValue()){//只有收到消息的时候才更新头像和昵称
                    saveFriendInfo(tbub);
                }
            }
        }
    }

/**
 * Resolves the background per session first: a BGchat row for this user and the key "1_" plus
 * destid (destid 42 gives "1_42") wins, otherwise setChatBGAll applies the user-wide setting.
 */
private void setChatBG()
{
    if(imageView_bg == null)
    {
        return;
    }
    try {
        List<BGchat> list = BGchat.find(BGchat.class,"creatid=? and sessionid=?", ToolsUtils.getMyUserId(),"1"+ "_" + destid);
        if(list!= null && list.size()>0)
        {
            BGchat bean = list.get(0);
            // An empty per-session path means no session choice was stored, so the user-wide
            // background applies instead.
            if("".equals(bean.getBgchat()))
            {
             setChatBGAll();
            }
            else if("默认".equals(bean.getBgchat())){
                try{
                  imageView_bg.setImageDrawable(null);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
               imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
            }
            else{
                // Any other value is treated as an image path or URL and loaded into the
                // background view.
                GlideUtils.loadImageNull(this,bean.getBgchat(),imageView_bg);
            }

        }
        else
        {
            setChatBGAll();
        }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

/**
 * Fallback used when the session has no usable background: it applies the user's BGsetAll image
 * or, if the row is missing or its path is empty, the theme background colour.
 */
private void setChatBGAll()
{
    if(imageView_bg == null)
    {
        return;
    }
    try {
        List<BGsetAll> list = BGsetAll.find(BGsetAll.class,"creatid=?", ToolsUtils.getMyUserId());
    if(list!= null && list.size()>0)
{
    BGsetAll bean = list.get(0);
    if("".equals(bean.getBgpath()))
    {
        imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
    }
    else{
        GlideUtils.loadImageNull(this,bean.getBgpath(),imageView_bg);
    }

}
        else
{
    imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
}
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

    @Override
    protected void findView() {
        // The base class must bind its views first, because pullList and speakerBt below come from
        // it.
        super.findView();
        relative = (RelativeLayout) findViewById(R.id.root_relate);
        pullList.setSlideView(new PullToRefreshView(this).getSlideView(1));
        myList = (PullToRefreshRecyclerView) findViewById(R.id.pulltorefreshrecyclerview);
        // Only pull-down refresh is enabled here; loading more at the bottom is turned off, and
        // refresh events come back to this activity as the listener.
        myList.setPullRefreshEnabled(true);
        myList.setLoadingMoreEnabled(false);
        myList.setPullToRefreshListener(this);
        screenHeight = ContentUtils.getScreenHeight(this);
        speakerBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap moves from speaker to earpiece and shows the normal icon. The next
                // tap reverses both.
                if (!isspeakerphone) {
                    isspeakerphone = true;
                    playerManager.changeToEarpieceMode();
                    speakerBt.setImageDrawable(getResources().getDrawable(R.drawable.speaker_nomarl));
                } else {
                    isspeakerphone = false;
                    playerManager.changeToSpeakerMode();
                    speakerBt.setImageDrawable(getResources().getDrawable(R.drawable.speaker_phone));
                }
            }
        });
    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {

        playerManager = PlayerManager.getManager();

    }

    @Override
    public void onClick(View v ) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                ActivityUtil.closeSoftKeyboard(ChatPublicActivity.this);
                this.finish();
                break;

            case R.id.menu_public:
                // Hiding needs no data, but showing rebuilds the menu from mPublicInfoBean each
                // time, so a tap before getInfo has returned does nothing.
                if (isShowMenu) {
                    isShowMenu = false;
                    linear_menu.setVisibility(View.GONE);
                    menu_public.setBackgroundResource(R.mipmap.chat_menu_menu);
                } else {
                    if (mPublicInfoBean != null) {
                        initBottomMenu();
                        isShowMenu = true;
                        linear_menu.setVisibility(View.VISIBLE);
                        menu_public.setBackgroundResource(R.mipmap.chat_menu_show);
                    }
                }
                break;

            case R.id.right:
                // Opens the detail screen with a bean wrapping the current info, which may still
                // be null if getInfo has not returned.
                PublicDetailsActivity.start(ChatPublicActivity.this, new PublicCodeBean(mPublicInfoBean),1);
                break;


            case R.id.linear_bottom_kl:
                // Copies the text shown in the bottom bar into the input box only when it is
                // non-empty; the bar is hidden in both cases.
                String trim = txt_kl_content.getText().toString();
                if(trim != null && !"".equals(trim))
                {
                    mEditTextContent.setText(trim);
                }
                linear_bottom_kl.setVisibility(View.GONE);

                break;


            case R.id.ll_message_collow:
                if (addMessage != null && addMessage.size() > 0) {
                    // Each selected message is passed along with its position in the selection.
                    for (int i = 0; i < addMessage.size(); i++) {
                        choiceCollection(addMessage.get(i), i);
                    }

                } else {
                    showToast( getString(R.string.please_select_message));
                }
                break;
            case R.id.ll_message_forward:
                if (addMessage != null && addMessage.size() > 0) {
                    // Passes the selection to the friend picker, with tag 15 given both as an int
                    // and as a string, and waits for result code 111. The selection is then
                    // cleared here.
                    Intent intent = new Intent(ChatPublicActivity.this, SelecteLocalFriendActivity.class);
                    intent.putExtra("tag", 15);
                    intent.putExtra("tags","15");
                    intent.putExtra("msgData", (Serializable) addMessage);
                    startActivityForResult(intent, 111);
                    addMessage.clear();
                } else {
                    showToast( getString(R.string.please_select_message));
                }
                break;
            case R.id.ll_message_delete:
                if (addMessage != null && addMessage.size() > 0) {
                    for (int m = 0; m < addMessage.size(); m++) {
                        // Deletes the stored row found by the message's database id, then drops
                        // entries with the same msgId from tblist so the list shown matches
                        // storage.
                        ImMessage msg = ImMessage.findById(ImMessage.class, addMessage.get(m).getId());
                        if (msg != null) {
                            msg.delete();
                        }
                        for(int j = 0;j<tblist.size();j++)
                        {
                            if(tblist.get(j).getMsgId().equals(addMessage.get(m).getMsgId()))
                            {
                                tblist.remove(j--);
                            }
                        }

                    }
                    // Leaves multi-select mode after all selected messages have been handled.
                    recoveryInterface ();

                } else {
                    showToast( getString(R.string.please_select_message));
                }
                break;
            case R.id.ll_message_more:
                if (addMessage != null && addMessage.size() > 0) {

                    showMore();

                } else {
                    showToast( getString(R.string.please_select_message));
                }
                break;

            case R.id.cancel:
                recoveryInterface ();
                break;



        }
    }

    /**
     * Shows the child items of a menu entry in a popup 30dp below the tapped entry; picking one
     * sends its id to funcReturn and closes the popup.
     */
    private void showPopupWindow(View view, List<PublicChildrenMenuBean> mData) {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.public_menu_children_popuwindow, null);
        // The popup is first built with the anchor view as content, and that content is replaced
        // by the inflated list layout on the next line.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(contentView);
        PublicMenuChildrenAdapter adapter = new PublicMenuChildrenAdapter(this, mData, new PublicMenuChildrenAdapter.onItemClick() {
            @Override
            public void onClick(int index, View view) {
                funcReturn(mData.get(index).getId());
                mPopWindow.dismiss();
            }
        });
        ListView listView = (ListView) contentView.findViewById(R.id.lvRiskArea);
        listView.setAdapter(adapter);
        //显示PopupWindow
        mPopWindow.setOutsideTouchable(true);
        // A non-null background is what lets setOutsideTouchable close the popup on a touch
        // outside it on older platform versions.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAsDropDown(view, 0, ScreenUtils.dip2px(App.getInstance(), 30));
    }

    /**
     * Builds a horizontal list of top-level functions: an entry with a non-empty child list opens
     * a popup, and an entry without children calls funcReturn directly with its own id.
     */
    private void initBottomMenu() {
        recycler_menu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPublicMenuAdapter = new PublicMenuAdapter(this, mPublicInfoBean.getFuncList(), new PublicMenuAdapter.onItemClick() {
            @Override
            public void onClick(int index, View view) {
                if (mPublicInfoBean.getFuncList().get(index).getChildren() != null && mPublicInfoBean.getFuncList().get(index).getChildren().size() > 0) {
                    //有子菜单 显示弹出菜单
                    showPopupWindow(view, mPublicInfoBean.getFuncList().get(index).getChildren());
                } else {
                    funcReturn(mPublicInfoBean.getFuncList().get(index).getId());
                }
            }
        });
        recycler_menu.setAdapter(mPublicMenuAdapter);
    }

    /**
     * Loads the peer's info and function menu for this user and destid. The progress indicator is
     * hidden on both success and error, and on error the message is shown as a toast.
     */
    private void getInfo() {
        showProgress("");
        mPgService.getInfo(ToolsUtils.getMyUserId(), destid + "").subscribe(new AbsAPICallback<PublicInfoBean>() {
            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showSingleToast(ex.getDisplayMessage());
                hideProgress();

            }

            @Override
            public void onNext(PublicInfoBean bean) {
                mPublicInfoBean = bean;
                hideProgress();
            }
        });
    }

    /**
     * Reports the chosen function id to the server. Only a reply whose funcType is "1" has an
     * effect: its content is opened in the web view screen with mode 6. Other types just hide the
     * progress indicator.
     */
    private void funcReturn(String id) {
        showProgress("");
        mPgService.funcReturn(ToolsUtils.getMyUserId(), id).subscribe(new AbsAPICallback<FuncReturnBean>() {
            @Override
            protected void onResultError(ApiException ex) {

                new ToastUtils().showSingleToast(ex.getDisplayMessage());
                hideProgress();
            }

            @Override
            public void onNext(FuncReturnBean bean) {
                if (TextUtils.equals("1", bean.getFuncType())) {
                    //1、WebUrl（跳转WEB页面）
                    MyWebViewManageActivity.start(ChatPublicActivity.this, 6, bean.getContent());
                }
                hideProgress();
            }
        });

    }

    /**
     * Bottom-anchored action sheet offering email or album-save for the selection. Its width is
     * nine tenths of the screen, rounded down to a tenth first, so 1080px gives 972 and 1079px
     * gives 963.
     */
    private void showMore() {

        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_more_layout, null);
        tv_more_cancle = (TextView) contentView.findViewById(R.id.tv_more_cancle);
        ll_add_email = (LinearLayout) contentView.findViewById(R.id.ll_add_email);
        ll_add_photo = (LinearLayout) contentView.findViewById(R.id.ll_add_photo);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With bottom gravity, y lifts the dialog 20 pixels off the bottom edge.
        layoutParams.y = 20;
        int width = MyDialog.getScreenWidth(this);
        layoutParams.width = (width / 10) * 9;
        window.setAttributes(layoutParams);
        dialog.show();
        tv_more_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ll_add_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The dialog is dismissed before the action runs, and both actions use the
                // addMessage selection.
                sendEmail();

            }
        });

        ll_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                saveToAlbum();
            }
        });


    }

    /**
     * Builds one HTML body from the selection and sends it as text with a fixed subject. Type 3
     * content is appended as-is, type 30 is parsed as a VedioEntity and contributes its URL line,
     * and every other type goes through setEmail.
     */
    private void sendEmail() {
        try {
            StringBuffer sb = new StringBuffer();
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            emailIntent.setType("text/html");

            List<String> contats = new ArrayList<>();
            for (int i = 0; i < addMessage.size(); i++) {
                if (addMessage.get(i).getMessageType() == 3) {
                    sb.append(addMessage.get(i).getContent());
                } else if (addMessage.get(i).getMessageType() == 30) {
                    VedioEntity vedio = new Gson().fromJson(addMessage.get(i).getContent(), VedioEntity.class);
                    sb.append("<br>"+getString(R.string.video_path) + vedio.getVedioUrl() + "<br>");
                } else {
                    setEmail(addMessage.get(i), sb);
                }

            }
            Log.i("fanhui", "Html.fromHtml(sb.toString()):" + sb.toString());

            // Html.fromHtml turns the assembled markup into styled text, so the br and span tags
            // become line breaks and formatting instead of literal tags.
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.chat_history));
            startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
            recoveryInterface ();
        }
        catch (Exception e)
        {
            // Any failure while building or starting the intent is only logged, and the selection
            // is then left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Appends one message as HTML: a header with sender name and formatted send time, then a body
     * chosen by message type, then a line break. Types without a dedicated case are parsed as
     * MsgEntity and contribute their message text.
     */
    public void setEmail(ImMessage mImMessage, StringBuffer sb) {
        try {
            sb.append("<br>" + "<span style='font-size:15px;color:#000000'>" + mImMessage.getFromname() + "</span>");
            sb.append(" " + "<span style='font-size:15px;color:#000000'>" + ToolsUtils.getTime(mImMessage.getSendTime() + "", null) + "</span>" + "<br>");

            if (mImMessage.getMessageType() == 4) {
                FileMsgEntivity file = new Gson().fromJson(mImMessage.getContent(), FileMsgEntivity.class);
                sb.append("[" + file.getFileName() + "]");
            } else if (mImMessage.getMessageType() == 29) {
                LocationEntivity locationEntivity = new Gson().fromJson(mImMessage.getContent(), LocationEntivity.class);
                sb.append("[" + locationEntivity.getAddr() + "]");
            } else if (mImMessage.getMessageType() == 17 || mImMessage.getMessageType() == 18 || mImMessage.getMessageType() == 40) {
                sb.append("[" +getString(R.string.application_message)+ "]");
            } else if(mImMessage.getMessageType() == 16) {
                sb.append(getString(R.string.msg_tip_audio));
            }
            else if(mImMessage.getMessageType() == 28) {
                FriendmpBean bean = new Gson().fromJson(mImMessage.getContent(), FriendmpBean.class);
                sb.append("["+getString(R.string.message_mingpai) + bean.getNickName()+"]");
            }
            else if(mImMessage.getMessageType() == 31) {
                sb.append("[" +getString(R.string.application_message)+ "]");
            }
            else
            {
                MsgEntity   entity = new Gson().fromJson(mImMessage.getContent(), MsgEntity.class);
                sb.append(entity.getMsgString());
            }
            sb.append("<br>");
        } catch (Exception e) {
            // A parse failure stops this message part-way; whatever was already appended, such as
            // the header, stays in the buffer.
            e.printStackTrace();
        }
    }

    /**
     * Saves the selection only when every message is type 3 or type 30; one other type aborts the
     * whole save with a hint toast.
     */
    private void saveToAlbum() {
        boolean flag = true;
        for (int i = 0; i < addMessage.size(); i++) {
            if (addMessage.get(i).getMessageType() != 3 && addMessage.get(i).getMessageType() != 30) {
                flag = false;
            }
        }
        if (!flag) {
            showToast(getString(R.string.save_photo_album));
            return;
        }


            if (addMessage != null && addMessage.size() > 0) {
                for (int i = 0; i < addMessage.size(); i++) {
                    if (addMessage.get(i).getMessageType() == 3) {
                        // Type 3 content is handed to Glide as the source to download and store.
                        // On success a media-scan broadcast for the saved file makes it appear in
                        // the gallery.
                        GlideUtils.loadImageAndSave(this, addMessage.get(i).getContent(), new GlideUtils.Listener() {
                            @Override
                            public void OnSuccess(String file) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(new File(file)));
                                sendBroadcast(intent);
                            }

                            @Override
                            public void OnError() {

                            }
                        });


                    } else if (addMessage.get(i).getMessageType() == 30) {
                        // Type 30 content is handed to keepVideo unchanged.
                        keepVideo(addMessage.get(i).getContent());
                    }
                }
            }

            // The success toast and the reset run straight after the loop, while image saves
            // complete later in their callbacks.
            showToast(getResources().getString(R.string.save_success));
            recoveryInterface ();
        }

    /**
     * Takes a JSON string (despite the parameter name) describing a VedioEntity and saves the
     * remote video so it shows up in the device gallery.
     */
    private void keepVideo(final String filePath1) {
        final VedioEntity vedioEntity = new Gson().fromJson(filePath1, VedioEntity.class);

        // The download blocks, so it runs on a plain background thread; only the media-store work
        // is posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // s1 is the local path that HttpAssist.fileDown returns, and it is later
                    // wrapped in a File for registration.
                    final String s1 = com.yuyh.library.utils.HttpAssist.fileDown(vedioEntity.getVedioUrl());
                    Log.i("ToolsUtils", "confirm: ======视频下载的地址======s1==" + s1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(s1);
                            //保存到相册
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                                try {
                                    //正确的方式是通过 ContentValues 包装键值对，然后获取 ContentResolver 操作其所指向的 URI
                                    ContentResolver localContentResolver = getContentResolver();
                                    // The ContentValues come from ToolsUtils with the current time
                                    // as the timestamp argument; the insert on the next line
                                    // yields the URI used for the permission grant and the
                                    // broadcast.
                                    ContentValues localContentValues = ToolsUtils.getVideoContentValues(ChatPublicActivity.this, file,
                                            System.currentTimeMillis());

                                    Uri localuri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
                                    grantUriPermission(getPackageName(), localuri, 1);
                                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                    localIntent.setData(localuri);
                                    sendBroadcast(localIntent);
                                } catch (Exception e) {
                                    // A failed insert or broadcast is only printed, so the
                                    // download stays on disk but may not appear in the gallery.
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(Uri.fromFile(file));
                                    //保存到相册
                                    sendBroadcast(intent);// 发送广播
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Download errors are printed and swallowed; nothing is shown to the user and
                    // no UI callback is posted.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 收藏选中的消息
     *
     * @param message1
     */
    private void choiceCollection(ImMessage message1, int position) {
        // Maps the message type to a collection category: types 2 and 34 give "1", 3 gives "2", 16
        // gives "3", 30 gives "4". Every other type shows the not-collectable toast and keeps type
        // as the empty string.
        String type = "";
        if (message1 != null) {
            if (message1.getMessageType() == 2 | message1.getMessageType() == 34) {
                type = "1";
            } else if (message1.getMessageType() == 3) {
                type = "2";
            } else if (message1.getMessageType() == 16) {
                type = "3";
            } else if (message1.getMessageType() == 30) {
                type = "4";
            } else {
                ToolsUtils.showToast(this, getResources().getString(R.string.message_nocoll));
            }


            if (!"".equals(type)) {
                Log.i("info", "content===" + message1.getContent());
            }

            // Sends the icon URL, content, sender name, own user id and sender id as strings; for
            // example fromid 42 is sent as "42".
            mPgService.addcolaction(type, message1.getImageIconUrl(), message1.getContent(), message1.getFromname(), ToolsUtils.getMyUserId(),
                    "" + message1.getFromid())
                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recoveryInterface();
                                }
                            });

                        }

                        @Override
                        public void onNext(ValidateEntivity response) {
                            if (response != null) {
                                // When several selected messages are collected one call each, only
                                // the call whose position is the last index of addMessage shows
                                // the server's info text. With three selected, that is position 2.
                                if (addMessage.size() - 1 == position) {
                                    ToolsUtils.showToast(ChatPublicActivity.this, response.getInfo());
                                }
                            }
                            // The reset is posted with runOnUiThread so the view changes happen on
                            // the main thread, whichever thread delivers the callback.
                            runOnUiThread(new Runnable() {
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
     * 关闭聊天下拉多选界面
     */
    private void recoveryInterface() {
        // Hides the multi-select bar and cancel button and restores the back button, returning the
        // header to its normal layout.
        ll_chat_bottom.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        preVBack.setVisibility(View.VISIBLE);
        // Switches the adapter out of its select mode before the flags are cleared, and passes
        // tblist so it works on the same list.
        tbAdapter.isMore(false, tblist);
        if (tblist != null && tblist.size() > 0) {
            for (int i = 0; i < tblist.size(); i++) {
                // "2" is the value written to every message's select flag to mark it unselected;
                // the loop is skipped when tblist is null or empty.
                tblist.get(i).setSelectMessage("2");
            }
        }
        // Emptying addMessage here means the next multi-select starts with no carried-over picks.
        addMessage.clear();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch is chosen by the request code, and most then also check a specific result
        // code; data is read without a null check except in the 112 branch.
        if(requestCode == 13){
            if(resultCode == 112211){
                // The result carries a complete ImMessage, which is appended, announced with
                // SEND_OK, and sent over the socket after setSocket prepares the connection.
                ImMessage imessage = (ImMessage) data.getSerializableExtra("imessage");
                if(imessage != null) {
                    setSocket();
                    //发送的消息
                    tblist.add(imessage);
                    if (imessage.getMessageType() == 3) {
                        // For image messages (type 3) the file URL goes into imageList, and
                        // imagePosition maps the tblist index to the imageList index. For example,
                        // a fifth message that is the second image maps 4 to 1.
                        imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
                        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                    }
                    Log.i("info", "发送的消息为==" + imessage.toString());
                    sendMessageHandler.sendEmptyMessage(SEND_OK);
                    socketSend(imessage, null, 0, 0);
                }
            }
        }else if(requestCode == 14){
            if(resultCode == 10){
                String friendname = data.getStringExtra("friendname");
                String friendid = data.getStringExtra("friendid");
                String headurl = data.getStringExtra("headurl");
                String imId = data.getStringExtra("imId");
                // A missing imId becomes "" so the JSON field holds an empty string rather than
                // the text "null".
                if(imId == null){
                    imId = "";
                }
                long tempID = System.currentTimeMillis();
                // Builds a type-37 message with id "1-destid-fromid-millis". An empty or null
                // fromid falls back to "0" before parsing, so "" becomes 0L instead of throwing.
                ImMessage imessage=ToolsUtils.getTbub(1, 1, 0, 37,
                        "1-"+destid+"-"+fromid+"-"+tempID,
                        Long.parseLong(fromid!=null&&!"".equals(fromid)?fromid:"0"), 5, destid,
                        toJson("contactId", String.valueOf(friendid), "headUrl", String.valueOf(headurl),
                                "nickName", String.valueOf(friendname), "IM", String.valueOf(imId)), 28,
                        System.currentTimeMillis(), System.currentTimeMillis(), 0, "",
                        fromid + "_____" + destid, (float) 0.0, userEntivity.getHeadUrl());
                if(imessage!=null) {
                    setSocket();
                    tblist.add(imessage);
                    Log.i("info", "发送的消息为==" + imessage.toString());
                    sendMessageHandler.sendEmptyMessage(SEND_OK);
                    socketSend(imessage, null, 0, 0);
                }
            }
        }else if (requestCode == 101) {
            // Whatever the result, the extra panel is hidden and the more-icon restored before the
            // red-packet result is checked.
            tbbv.setVisibility(View.GONE);
            mess_iv.setImageResource(R.mipmap.tb_more);
            if (resultCode == 10) {
                String destid=data.getStringExtra("destid");
                String destname=data.getStringExtra("money");
                String content2 = data.getStringExtra("liuyan");
                String command=data.getStringExtra("command");
                int moneytype = data.getIntExtra("type",0);
                String id = data.getStringExtra("redPacketId");
                ImMessage imessage;
                // Type 3 red packets store the command under both "msg" and "command" and add
                // redPacketType "3". The other types store only the message text under "msg".
                if(3 == moneytype){
                    imessage=ToolsUtils.getTbub(1, 1, 0, 7,
                            UUID.randomUUID().toString(), Long.parseLong(fromid), 5, Long.parseLong(destid),
                            toJson("redPacketId", String.valueOf(id), "msg", String.valueOf(command),
                                    "command", String.valueOf(command), "redPacketType", "3"), 17,
                            System.currentTimeMillis(), System.currentTimeMillis(), 0, imgfilePath,
                            fromid + "_____" + destid, (float) 0.0, userEntivity.getHeadUrl());
                }else {
                    imessage=ToolsUtils.getTbub(1, 1, 0, 7,
                            UUID.randomUUID().toString(), Long.parseLong(fromid), 5, Long.parseLong(destid),
                            toJson("redPacketId", String.valueOf(id), "msg", String.valueOf(content2)), 17,
                            System.currentTimeMillis(), System.currentTimeMillis(), 0, imgfilePath,
                            fromid + "_____" + destid, (float) 0.0, userEntivity.getHeadUrl());
                }
                tblist.add(imessage);
                // Unlike the 13 and 14 branches, this message is saved locally and converted
                // through IMMessageToJson, then announced with RECERIVE_OK instead of going through
                // socketSend here.
                imessage.save();
                IMMessageToJson.ImMessageToMessageEntivity(imessage, 1);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
        } else if (requestCode == 102) {//转账
            tbbv.setVisibility(View.GONE);
            mess_iv.setImageResource(R.mipmap.tb_more);
            if (resultCode == 10) {
                TransfreCreateEntivity transfreCreate= (TransfreCreateEntivity) data.getSerializableExtra("transfreCreate");
                // Transfer messages carry transId, msg and amount as strings in the JSON content,
                // built from the returned TransfreCreateEntivity.
                ImMessage imessage=ToolsUtils.getTbub(1, 1, 0, 9,
                        UUID.randomUUID().toString(), Long.parseLong(fromid), 5, destid,
                        toJson("transId", String.valueOf(transfreCreate.getId()), "msg", String.valueOf(transfreCreate.getMsg()),
                                "amount", String.valueOf(transfreCreate.getAmount())), 18,
                        System.currentTimeMillis(), System.currentTimeMillis(), 0, imgfilePath,
                        fromid + "_____" + destid, (float) 0.0, userEntivity.getHeadUrl());
                tblist.add(imessage);
                imessage.save();
                IMMessageToJson.ImMessageToMessageEntivity(imessage, 1);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
        } else if (requestCode == 103) {//转账界面查看转账
            if (resultCode == 10) {
                TransferViewEntivity transferViewEntivity= (TransferViewEntivity) data.getSerializableExtra("TransferViewEntivity");
                // Same layout as the transfer message but with type 12 and the
                // TransferViewEntivity's fields; fromid again falls back to "0" when empty.
                ImMessage imessage=ToolsUtils.getTbub(1, 1, 0, 12,
                        UUID.randomUUID().toString(), Long.parseLong(fromid!=null&&!"".equals(fromid)?fromid:"0"), 5, destid,
                        toJson("transId", String.valueOf(transferViewEntivity.getId()), "msg", String.valueOf(transferViewEntivity.getMsg()),
                                "amount", String.valueOf(transferViewEntivity.getAmount())), 20,
                        System.currentTimeMillis(), System.currentTimeMillis(), 0, imgfilePath,
                        fromid + "_____" + destid, (float) 0.0, userEntivity.getHeadUrl());
                tblist.add(imessage);
                imessage.save();
                IMMessageToJson.ImMessageToMessageEntivity(imessage, 1);
                sendMessageHandler.sendEmptyMessage(RECERIVE_OK);
            }
        } else if (requestCode == 104) {//选择了地图位置
            if (resultCode == 11) {
                String city = data.getStringExtra("city");
                String pro = data.getStringExtra("pro");
                String des = data.getStringExtra("des");
                String dis = data.getStringExtra("dis");
                String ste = data.getStringExtra("ste");
                String stemun = data.getStringExtra("stenum");
                String fullpath = data.getStringExtra("pic");
                String poi = data.getStringExtra("poi");
                double lat = data.getDoubleExtra("lat", 0.0);
                double lut = data.getDoubleExtra("lut", 0.0);
                Log.i("info","地图截屏成功开始发送"+fullpath);
                File file = new File(fullpath);
                // Joins the non-empty address parts with no separator in the order dis, ste,
                // stenum, poi. For example "D" + "S" + "12" + "" gives "DS12". The parts must not
                // be null, since equals is called on each one.
                StringBuffer sb=new StringBuffer("");
                if(!dis.equals("")){
                    sb.append(dis);
                }
                if(!ste.equals("")){
                    sb.append(ste);
                }
                if(!stemun.equals("")){
                    sb.append(stemun);
                }
                if(!poi.equals("")){
                    sb.append(poi);
                }

                // The screenshot file from the "pic" extra is sent together with the joined
                // address and the coordinates, which default to 0.0 when absent.
                sendLocation(file,sb.toString(),lat,lut);
            }
        } else if (requestCode == 111) {
            if (resultCode == 111) {
                scrollToFinishActivity();
            }
        }else if (requestCode == 112) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // Resolves the picked URI to a path; any exception in this branch, including a
                    // null path, ends in the file-select-failed toast.
                    String filepath = ToolsUtils.getRealFilePath(this, uri);
                    Log.i("info","realfilepaht=="+filepath);
                    // The extension is the text after the last dot, lower-cased. "/x/a.PNG" gives
                    // "png". A path with no dot gives the whole path, which never matches an image
                    // type, so it is sent as a file.
                    String str = filepath.substring(filepath.lastIndexOf(".") + 1,
                            filepath.length()).toLowerCase();
                    if (str.equals("jpg") || str.equals("gif") || str.equals("png") || str.equals("jpeg") || str.equals("bmp")) {
                        Log.i("info", "进来了");
                        // Images are downscaled, rotated according to the file, and rewritten as
                        // JPG before sending; if the rewritten file is missing, a toast is shown
                        // instead.
                        Bitmap bm = PictureUtil.getSmallBitmap(filepath);
                        bm = PictureUtil.reviewPicRotate(bm, filepath);
                        File file = PictureUtil.bitmapToFileJPG(bm, filepath);
                        if (file.exists()) {
                            ImageCheckoutUtil.getImageSize(bm);
                            sendImage(file);
                        } else {
                            showToast(getResources().getString(R.string.this_file_nonentity));
                        }
                    } else {
                        sendFile(filepath);
                    }
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.file_select_fail));
                }
            }
        } else if (requestCode == 1008) {
            if(resultCode==1008){
                // Passes result 1008 back to the caller before finishing, so the screen that
                // opened this one sees the same code.
                setResult(1008);
                scrollToFinishActivity();
            }
        } else if (requestCode == 2131) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("videoUrl");
                if (path != null && !TextUtils.isEmpty(path) && path.startsWith("file://")) {
                    path = data.getStringExtra("videoUrl").substring(7, path.length());
                }
                gotoSendVideo(path);

            }
        }
    }

    @Override
    protected void gotoSendVideoS(List<String> filePaths) {
        if (filePaths != null && filePaths.size() > 0) {
            List<VedioEntity> videoList = new ArrayList<>();
            for (int i = 0; i < filePaths.size(); i++) {
                try {
                    String srcPath = filePaths.get(i);
                    Log.e("lzf_video", srcPath);
                    if (srcPath != null && !srcPath.equals("")) {
                        Log.i("info", "视频保存在：" + srcPath);

                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        FileInputStream inputStream = new FileInputStream(new File(srcPath).getAbsolutePath());//记得加访问权限
                        // The retriever reads through the stream's file descriptor, so the file
                        // must be readable by the app.
                        media.setDataSource(inputStream.getFD());
                        Bitmap bitmap = media.getFrameAtTime();//获取第一帧图片
                        int lastDPosition = srcPath.lastIndexOf("/");
                        String lastDir = srcPath.substring(0, lastDPosition);
                        String fileName = System.currentTimeMillis() + ".jpg";
                        int videoTime = 0;
                        // The thumbnail name is the current time in milliseconds plus ".jpg",
                        // placed at the root of external storage.
                        String newFilePath = Environment.getExternalStorageDirectory() + "/" + fileName;
                        try {
                            // METADATA_KEY_DURATION is in milliseconds; if it is missing or
                            // unparsable, videoTime stays 0.
                            videoTime = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        media.release();
                        inputStream.close();
                        File f = new File(newFilePath);
                        // An existing file with the same name is deleted first, so a thumbnail
                        // made in the same millisecond is overwritten.
                        if (f.exists()) {//存在则删除
                            f.delete();
                        }
                        try (FileOutputStream out = new FileOutputStream(f)) {
                            // The frame is written with CompressFormat.PNG; for PNG the quality
                            // argument 90 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                            VedioEntity vedio = new VedioEntity();
                            vedio.setVedioPath(srcPath);
                            vedio.setVedioSize(videoTime);
                            vedio.setVedioBitmappath(newFilePath);
                            videoList.add(vedio);
                        } catch (FileNotFoundException e) {
                            // A thumbnail write failure shows a toast and leaves that video out of
                            // the list.
                            showToast(getResources().getString(R.string.sp_hetpath_fail));
                            e.printStackTrace();
                        } catch (IOException e) {
                            showToast(getResources().getString(R.string.sp_hetpath_fail));
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (videoList.size() > 0) {
                sendVedioS(videoList);
            }
        }

    }

    @Override
    protected void gotoSendVideo(String srcPath) {
        try {
            Log.e("lzf_video", srcPath);
            if (srcPath != null && !srcPath.equals("")) {
                Log.i("info", "视频保存在：" + srcPath);

                MediaMetadataRetriever media = new MediaMetadataRetriever();
                FileInputStream inputStream = new FileInputStream(new File(srcPath).getAbsolutePath());//记得加访问权限
                media.setDataSource(inputStream.getFD());
                Bitmap bitmap = media.getFrameAtTime();//获取第一帧图片
                int lastDPosition = srcPath.lastIndexOf("/");
                String lastDir = srcPath.substring(0, lastDPosition);
                String fileName = System.currentTimeMillis() + ".jpg";
                int videoTime = 0;
                String newFilePath = Environment.getExternalStorageDirectory() + "/" + fileName;
                try {
                    // Duration in milliseconds from the metadata; a parse failure leaves 0 and the
                    // video is still sent.
                    videoTime = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                media.release();
                inputStream.close();
                File f = new File(newFilePath);
                if (f.exists()) {//存在则删除
                    f.delete();
                }
                // If the thumbnail cannot be written, the video is not sent and only a toast
                // appears.
                try (FileOutputStream out = new FileOutputStream(f)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    VedioEntity vedio = new VedioEntity();
                    vedio.setVedioPath(srcPath);
                    vedio.setVedioSize(videoTime);
                    vedio.setVedioBitmappath(newFilePath);
                    sendVedio(vedio);
                } catch (FileNotFoundException e) {
                    showToast(getResources().getString(R.string.sp_hetpath_fail));
                    e.printStackTrace();
                } catch (IOException e) {
                    showToast(getResources().getString(R.string.sp_hetpath_fail));
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Makes all fourteen views visible but passes only red0 to red6 to shuxingSet, each with its
     * own duration and two float values. It then queues 0x100 on handler after 1500 ms.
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
        shuxingSet(red0, 5100, 120f, 700f);
        shuxingSet(red1, 2800, 110f, 300f);
        shuxingSet(red2, 3900, 80f, 500f);
        shuxingSet(red3, 2800, 50f, 380f);
        shuxingSet(red4, 4600, -70f, 400f);
        shuxingSet(red5, 3800, -120f, 700f);
        shuxingSet(red6, 5800, -70f, 3300f);
        handler.sendEmptyMessageDelayed(0x100, 1500);
    }

    public void doCancelRain() {
        // Drops any pending 0x100 and 0x110 messages first, so no queued step of the rain runs
        // after the views are hidden.
        handler.removeMessages(0x100);
        handler.removeMessages(0x110);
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

    /**
     * Pairs the arguments as key, value, key, value into a JSON object of strings. An odd last
     * argument is ignored: ("a", "1", "b") gives {"a":"1"}. A repeated key keeps the later value.
     */
    private static String toJson(String... keyValues) {
        JsonObject json = new JsonObject();
        for (int k = 0; k + 1 < keyValues.length; k += 2) {
            json.addProperty(keyValues[k], keyValues[k + 1]);
        }
        return json.toString();
    }

    /**
     * Builds the request signature by joining the app id constant, the text being translated, the
     * current user id and the second constant in that order, then hashing the whole string with
     * MD5.MD532. The server call in getFanYi passes the same text and user id next to it, so both
     * must match for the signature to line up.
     */
    private String getMd5Text(String txt) {
        ///appid+ zhengwenzhong +username+密钥
        String baseTxt = "YOUR_TRANSLATE_APP_ID" + txt + ToolsUtils.getMyUserId() + "YOUR_TRANSLATE_SECRET";
        return MD5.MD532(baseTxt);
    }

    /**
     * Does nothing when ToolsUtils reports no network. Otherwise it works out a target language
     * from the device locale, sends the request, and on success stores the result on the message
     * at position in tblist.
     */
    private void getFanYi(String requestText, int position) {

        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        String loa = Locale.getDefault().getLanguage();

        // Chinese locales keep the country so the map can tell variants apart, e.g. language "zh"
        // with country "CN" gives the key "zhCN". Other languages use only the language code, such
        // as "en".
        if (loa.equals("zh")) {

            loa = loa + Locale.getDefault().getCountry();

        }
        String toloan = (String) ToolsUtils.getMyFanYiMap().get(loa);

        // Any locale not in the translation map, or mapped to an empty string, falls back to "zh"
        // as the target.
        if (toloan == null || TextUtils.isEmpty(toloan)) {
            toloan = "zh";
        }

        Log.i("wgd_fanyi", "getFanYi: ===========biao==========" + loa);

        // Source language is sent as "auto", together with the app id, the user id and the
        // signature from getMd5Text built from the same requestText.
        mPgService
                .getTextFanYi(requestText, "auto", toloan, "YOUR_TRANSLATE_APP_ID", ToolsUtils.getMyUserId(), getMd5Text(requestText))
                .subscribe(new AbsAPICallback<FanYiBean>() {
                    @Override
                    protected void onResultError(ApiException e) {
                        // Failures show only a toast; the message in tblist is left unchanged.
                        new ToastUtils().showSingleToast(getString(R.string.commit_translante_defeat));
                    }

                    @Override
                    public void onNext(FanYiBean fanYiString) {
                        // Uses the position captured when the request was made to find the entry
                        // in tblist.
                        ImMessage imMessage = tblist.get(position);
                        Gson gson = new Gson();
                        // The whole FanYiBean is turned back into a JSON string with Gson and
                        // stored in content_fy. isShowFY is set to "1" so the adapter can show it,
                        // and the entry is written back in place.
                        String fyString = gson.toJson(fanYiString);
                        imMessage.setContent_fy(fyString);
                        imMessage.setIsShowFY("1");
                        tblist.set(position, imMessage);
                        sendMessageHandler.sendEmptyMessage(18);
                    }
                });

    }

    /**
     * Every String posted on EventBus reaches both this handler and onClearEvent, because both
     * subscribe to String. Here only "1105" matters: it shows a toast and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String finish) {

        if (finish.equals("1105")) {

            Toast.makeText(this, R.string.yout_friendship_already_finish, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Only the Integer value 9025 triggers a full adapter refresh; any other Integer is ignored.
     * An exception thrown while refreshing is printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(Integer postion) {

        if (postion.intValue() == 9025) {

            try {
                tbAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Marks a paid message in two places. In the database, only the first row with that msg_id is
     * updated and saved. In memory, every tblist entry with the same msgId is marked, because the
     * loop does not break, and the adapter is refreshed once for each match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPaystring(PayString payString) {

        if (payString != null) {

            String msgId = payString.getMsgid();

            List<ImMessage> messageslist = ImMessage.find(ImMessage.class, "msg_id=?", msgId);

            if (messageslist.size() > 0) {
                messageslist.get(0).setPayed(true);
                messageslist.get(0).save();
            }

            for (int i = 0; i < tblist.size(); i++) {
                // Calls getMsgId().equals on each entry, so an entry with a null msgId throws
                // here.
                if (tblist.get(i).getMsgId().equals(msgId)) {
                    tblist.get(i).setPayed(true);
                    tbAdapter.notifyDataSetChanged();

                }

            }


        }


    }

    /**
     * The event's code selects how the target entry is found. With -1 it matches by msgId while
     * walking a reversed view of the list. With -2 it matches by database id. Any other value is
     * taken as the list position to overwrite. Errors in each branch are printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpdataImage(EventBusUpadateMsg eventBusUpadateMsg) {

        if (eventBusUpadateMsg != null) {//更新未戳破的图片状态

            if (-1 == eventBusUpadateMsg.getCode()) {
                try {
                    List<ImMessage> backlist = new ArrayList<>(tblist);
                    Collections.reverse(backlist);
                    for (int i = 0; i < backlist.size(); i++) {
                        if (backlist.get(i).getMsgId().equals(eventBusUpadateMsg.getImMessage().getMsgId())) {
                            // Turns an index in the reversed list back into an original index,
                            // e.g. with 10 entries a match at reversed index 2 gives 10 - 1 - 2 =
                            // 7.
                            tblist.set(backlist.size() - 1 - i, eventBusUpadateMsg.getImMessage());
                            tbAdapter.notifyItemChanged(eventBusUpadateMsg.getCode());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (-2 == eventBusUpadateMsg.getCode()) {//更新戳破的图片状态

                try {
                    List<ImMessage> plist = tblist;
                    for (int i = 0; i < plist.size(); i++) {
                        // Appending "" turns both ids into text before TextUtils.equals, so a null
                        // id compares as the string "null".
                        if (TextUtils.equals(plist.get(i).getId() + "", eventBusUpadateMsg.getImMessage().getId() + "")) {
                            tblist.set(i, eventBusUpadateMsg.getImMessage());
                            tbAdapter.notifyItemChanged(eventBusUpadateMsg.getCode());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // An out-of-range code throws IndexOutOfBoundsException here, which the catch
                    // below prints.
                    tblist.set(eventBusUpadateMsg.getCode(), eventBusUpadateMsg.getImMessage());
                    tbAdapter.notifyItemChanged(eventBusUpadateMsg.getCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }


    }

    /**
     * Handles String events by exact value. "1103" empties both message lists and turns
     * pull-to-refresh off. "1111" closes the screen. "1113" copies destid into App.destid. "11101"
     * shows and enables speakerBt. "11102" hides it and stops the voice item that is playing.
     * Other strings fall through untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearEvent(String event) {

        if (event.equals("1103")) {
            try {
                pagelist.clear();
                tblist.clear();
                // With both lists emptied, pull-to-refresh is turned off so no older page is
                // loaded into the cleared view.
                myList.setPullRefreshEnabled(false);
                tbAdapter.notifyDataSetChanged();

                showToast(getString(R.string.chat_history_clean_success));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.equals("1111")) {
            finish();
        } else if (event.equals("1113")) {//同步更新
            App.destid = destid;
        } else if (event.equals("11101")) {

            speakerBt.setVisibility(View.VISIBLE);
            speakerBt.setEnabled(true);

        } else if (event.equals("11102")) {//语音停止了
            Log.i("wgdinfo", "onClearEvent: ------STOP_PLAY_VOICE----000-----------");
            speakerBt.setVisibility(View.GONE);
            speakerBt.setEnabled(false);

            // playingItemvoice stays -1 when no voice item is playing, and then nothing is
            // stopped.
            if (playingItemvoice != -1) {

                Log.i("wgdinfo", "onClearEvent: ------STOP_PLAY_VOICE----111-----------");

                setstopvoice(playingItemvoice);

            }

        }


    }

    /**
     * Builds and shows a popup for one message; tag selects the menu layout and which items are
     * shown. Items are found by position, so the indexes used below depend on the order inside
     * each menu resource. The click listener is attached right after show, so it is in place
     * before the user can pick an item.
     */
    public void initMenu(View v, boolean isMine, int tag) {
        popupMenu = new PopupMenu(ChatPublicActivity.this, v);
        menu = popupMenu.getMenu();
        MenuInflater inflater = getMenuInflater();
        // Tags 21 and 5 use the bubble menu. Item 4 starts hidden, and item 7 is shown only when
        // isMine is true.
        if ((tag == 21 || tag == 5)) {
            inflater.inflate(R.menu.popup_menu_chat_bubble, menu);
            menu.getItem(4).setVisible(false);
            MenuItem setitem = menu.getItem(7);
            if (isMine) {
                setitem.setVisible(true);
            } else {
                setitem.setVisible(false);
            }


        } else {
            inflater.inflate(R.menu.popup_menu_chat, menu);
            menu.getItem(3).setVisible(false);
        }



        // For tags 4 and 5, item 0 carries the audio-route toggle, and its title depends on
        // isspeakerphone.
        if (tag == 4 || tag == 5) {
            if (isspeakerphone) {
                menu.getItem(0).setTitle(getResources().getString(R.string.goto_mt));

            } else {
                menu.getItem(0).setTitle(getResources().getString(R.string.goto_tt));
            }

        } else {
            // Text-like tags re-show the hidden slot and relabel it as copy: item 3 for 19, 20 and
            // 22, and item 4 for 21 in the bubble menu.
            switch (tag) {
                case 19:
                case 20:
                case 22:
                    menu.getItem(3).setVisible(true);
                    menu.getItem(3).setTitle(getResources().getString(R.string.copy));
                    break;
                case 21:
                    menu.getItem(4).setVisible(true);
                    menu.getItem(4).setTitle(getResources().getString(R.string.copy));
                    break;
                default:

                    break;
            }

        }


        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    // The add_contacts id has two uses. For tags 0-3 and 15-28 it forwards
                    // choseimMessage to SelecteLocalFriendActivity with extra tag 11 and request
                    // code 111. For tags 4 and 5 it toggles the audio route. Other tags do
                    // nothing.
                    case R.id.add_contacts:
                        switch (tag) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                Intent intents = new Intent(ChatPublicActivity.this, SelecteLocalFriendActivity.class);
                                intents.putExtra("tag", 11);
                                intents.putExtra("msg", choseimMessage);
                                startActivityForResult(intents, 111);
                                break;
                            case 4:
                            case 5:
                                // isspeakerphone true means earpiece mode is on, so the toggle
                                // switches to the speaker and clears the flag. The else branch
                                // does the opposite and also resets the speakerBt icon.
                                if (isspeakerphone) {
                                    playerManager.changeToSpeakerMode();
                                    isspeakerphone = false;
                                    showToast(getResources().getString(R.string.goto_mt));
                                } else {
                                    playerManager.changeToEarpieceMode();
                                    speakerBt.setImageDrawable(getResources().getDrawable(R.drawable.speaker_nomarl));
                                    isspeakerphone = true;
                                    showToast(getResources().getString(R.string.goto_tt));
                                }
                                break;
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
                                intents = new Intent(ChatPublicActivity.this, SelecteLocalFriendActivity.class);
                                intents.putExtra("tag", 11);
                                intents.putExtra("msg", choseimMessage);
                                startActivityForResult(intents, 111);
                                break;
                            default:


                                break;

                        }

                        break;
                    // Puts the adapter into multi-select mode, shows the cancel button and bottom
                    // bar, and hides the back button.
                    case R.id.more:
                        tbAdapter.isMore(true, null);
                        cancel.setVisibility(View.VISIBLE);
                        ll_chat_bottom.setVisibility(View.VISIBLE);
                        preVBack.setVisibility(View.GONE);
                        break;
                    case R.id.create_group:


                        if (choseimMessage != null) {
                            String type = null;

                            // Message types are mapped to collection types: 2 or 34 to "1", 3 to
                            // "2", 16 to "3", 30 to "4". Any other type shows a "not collectable"
                            // toast and leaves type empty.
                            Integer chattype = choseimMessage.getMessageType();//2.34
                            // The single | on booleans evaluates both comparisons, and the result
                            // is the same as with ||.
                            boolean isAppleQQ = chattype == 2 | chattype == 34;
                            if (isAppleQQ) {
                                type = "1";
                            } else if (chattype == 3) {
                                type = "2";
                            } else if (chattype == 16) {
                                type = "3";
                            } else if (chattype == 30) {
                                type = "4";
                            } else {
                                ToolsUtils.showToast(ChatPublicActivity.this, getResources().getString(R.string.message_nocoll));
                                type = "";
                            }

                            if (!"".equals(type)) {
                                Log.i("info", "content===" + choseimMessage.getContent());
                            }
                            mPgService.addcolaction(type, choseimMessage.getImageIconUrl(), choseimMessage.getContent(), choseimMessage.getFromname(), ToolsUtils.getMyUserId(), "" + choseimMessage.getFromid())
                                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                                        @Override
                                        protected void onResultError(ApiException ex) {
                                            // The error's display message is parsed as JSON and
                                            // data.info is shown. Text that is not JSON, or has no
                                            // data.info, throws JSONException, which is only
                                            // printed.
                                            if (ex != null) {

                                                String result = ex.getDisplayMessage();

                                                try {
                                                    org.json.JSONObject jo = new org.json.JSONObject(result);

                                                    org.json.JSONObject data = jo.getJSONObject("data");
                                                    String msgs = data.getString("info");
                                                    ToolsUtils.showToast(ChatPublicActivity.this, msgs);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }

                                        @Override
                                        public void onNext(ValidateEntivity s) {
                                            if (s != null) {
                                                ToolsUtils.showToast(ChatPublicActivity.this, s.getInfo());
                                            }

                                        }
                                    });
                        }

                        break;

                    // Withdraws by database id first. For tags 3 and 21 it then parses the content
                    // as JSON and puts its msgString back into the input box so the user can edit
                    // and resend it.
                    case R.id.withdraws:
                        withdrawMsg(sendMsgId);

                        try {
                            if (tag == 3 || tag == 21) {
                                JSONObject object = JSON.parseObject(choseimMessage.getContent());

                                mEditTextContent.setText(object.getString("msgString"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;


                    // Copy is supported only for tags 19-22. The content is parsed into MsgEntity
                    // and its msgString goes to the clipboard. The toast appears only when that
                    // text is non-empty; an empty string is still copied. Other tags show a "more
                    // features" toast instead.
                    case R.id.scan:


                        Log.i(TAG, "onMenuItemClick: ===============进入剪切判断===001=========");
                        switch (tag) {

                            case 19:
                            case 20:
                            case 21:
                            case 22:


                                if (choseimMessage != null) {
                                    try {
                                        String msgString = "";
                                        Gson gson = new Gson();

                                        MsgEntity book = gson.fromJson(choseimMessage.getContent(), MsgEntity.class);
                                        if (book != null) {
                                            msgString = book.getMsgString();
                                        }
                                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        cm.setPrimaryClip(ClipData.newPlainText("Label", msgString));
                                        if (msgString != null && !"".equals(msgString)) {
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
                    case R.id.set_bubble:
                        Log.i(TAG, "onMenuItemClick: ===============进入剪切判断===001=========");
                        // Opens the bubble-skin picker; this needs no selected message.
                        SkinSelectBubbleActivity.start(ChatPublicActivity.this);

                        break;

                    case R.id.tip:
                        tipMessage();
                        break;  //tip  设置tip
                    // Deletes the stored row found by sendMsgId, then removes the first tblist
                    // entry with the same msgId. The adapter is refreshed even when no row was
                    // found.
                    case R.id.search_group:
                        ImMessage searchGroup = ImMessage.findById(ImMessage.class, sendMsgId);
                        if (searchGroup != null) {
                            searchGroup.delete();

                            for (int i = 0; i < tblist.size(); i++) {

                                if (tblist.get(i).getMsgId().equals(searchGroup.getMsgId())) {

                                    tblist.remove(i);

                                    break;
                                }

                            }
                        }
                        tbAdapter.notifyDataSetChanged();//删除消息


                        break;


                }
                // Returns false for every item, including the ones handled above.
                return false;
            }
        });
    }

    /**
     * Runs translationX to distance, translationY to height plus 150, and rotation together over
     * timeDuration milliseconds. For example, height 1000 makes the view fall 1150 pixels while it
     * drifts and spins.
     */
    public void shuxingSet(final View view, int timeDuration, float distance, final float rotation) {
        set = new AnimatorSet();
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "translationX",
                0.0F, distance);
        ObjectAnimator dropAnim = ObjectAnimator.ofFloat(view, "translationY",
                0.0F, height + 150.0F);//向下掉落到这个高度
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(view, "rotation",
                0.0F, rotation);
        set.setDuration(timeDuration);
        set.play(dropAnim).with(translateAnim).with(rotateAnim);

        set.start();
    }

    /**
     * The first call builds the dialog: no title, pinned to the bottom, full screen width, pickers
     * filled by addData. Later calls reuse it without calling addData again. The button listeners
     * are attached again on each call, replacing the earlier ones.
     */
    private void tipMessage() {
        if (datePickerDialog == null) {
            datePickerDialog = new Dialog(this, R.style.time_dialog);
            datePickerDialog.setCancelable(true);
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.custom_date_pickertip);
            Window window = datePickerDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);

            final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            //设置宽度
            lp.width = dm.widthPixels;
            window.setAttributes(lp);

            year_pv = (DatePickerView) datePickerDialog.findViewById(R.id.year_pv);
            month_pv = (DatePickerView) datePickerDialog.findViewById(R.id.month_pv);

            tv_cancle = (TextView) datePickerDialog.findViewById(R.id.tv_cancle);
            tv_select = (TextView) datePickerDialog.findViewById(R.id.tv_select);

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
        // Select closes the dialog and then calls setTip, which runs whether or not the dialog was
        // still open.
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
                setTip();
            }
        });

        datePickerDialog.show();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_public;
    }

    /**
     * Holds the activity only weakly, so a code still queued after the activity has been collected
     * is dropped instead of touching a dead screen.
     */
    static class SendMessageHandler extends Handler {
        WeakReference<ChatPublicActivity> mActivity;

        SendMessageHandler(ChatPublicActivity activity) {
            mActivity = new WeakReference<ChatPublicActivity>(activity);
        }

        private static final String TAG = "SendMessageHandler";

        @Override
        public void handleMessage(Message msg) {
            final ChatPublicActivity theActivity = mActivity.get();
            if (theActivity != null) {
                // The item count is read before any case redraws, so the scroll targets use the
                // count as it was when the code arrived.
                int size=theActivity.tbAdapter.getItemCount();
                switch (msg.what) {
                    case PULL_TO_REFRESH_DOWN://下拉加载更多成功
                        theActivity.pullList.refreshComplete();
                        Log.i("wgd0201", "run: ================theActivity.tblist.size()=========="+theActivity.tblist.size());
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        theActivity.myList.setRefreshComplete();
                        // Sets the delay before the list becomes visible from the number of loaded
                        // items: 80 ms for up to 4, 180 ms for fewer than 8, 400 ms otherwise. For
                        // example, 6 items give 180 ms.
                        int df=0;
                        if(theActivity.tblist.size()<=4)
                            df=80;
                        else if(theActivity.tblist.size()<8)
                            df=180;
                        else df=400;
                        theActivity.viewBack.getLayoutParams();
                        if(firstTag==-1) {
                            theActivity.myList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    theActivity.myList.setAlpha(1);
                                }
                            }, df);
                        }


                        // When all items fit within number, the list scrolls to its end after 50
                        // ms. After the first load it instead keeps the reader in place by putting
                        // position 15 at the current top of v.
                        if (theActivity.tbAdapter.getItemCount() <= theActivity.number) {
                            theActivity.myList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    theActivity.myList.smoothScrollToPosition(theActivity.tbAdapter.getItemCount());
                                }
                            }, 50);
                        }else if(v!=null){
                            if(firstTag!=-1){
                                int bottomTrue=v.getTop();
                                wcLinearLayoutManger.scrollToPositionWithOffset(15, bottomTrue);
                            }
                        }
                        theActivity.isDown = false;
                        // Once the counter leaves -1, later loads skip the fade-in and use the
                        // offset restore.
                        firstTag ++;
                        break;
                    // Redraws with picture refresh on and read markers updated, then scrolls to
                    // the old count; the guard below only clamps it at zero.
                    case 17:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.updateReadShow(false);
                        theActivity.tbAdapter.notifyDataSetChanged();

                        if(size<0)
                            size=0;
                        theActivity.myList.smoothScrollToPosition(size);
                        break;
                    // sendMsg and sendMsgTime post this code before every send, but it has no
                    // action here.
                    case 256:
                        break;
                    case 257:
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 212:
                        theActivity.socketSend(theActivity.vedioMessage, null, 0, 0);
                        break;
                    case 222:
                        theActivity.tbAdapter.isPicRefresh = true;
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RECERIVE_OK:
                        theActivity.tbAdapter.isPicRefresh = true;
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        theActivity.myList.smoothScrollToPosition(size);
                        if(firstTag==-1){
                            theActivity.myList.setAlpha(1);
                        }
                        break;
                    // Posted right after a message is appended. It hands the current imageList and
                    // tblist to the adapter, makes a hidden list visible and scrolls to the old
                    // count.
                    case SEND_OK:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.updateReadShow(false);
                        theActivity.tbAdapter.setImageList(theActivity.imageList);
                        theActivity.tbAdapter.myNotifyDataSetChanged(theActivity.tblist);
                        if(theActivity.myList.getAlpha()==0)
                            theActivity.myList.setAlpha(1);
                        if(size<0)
                            size=0;
                        theActivity.myList.smoothScrollToPosition(size);
                        break;
                    // Shows the failure toast and drops the last entry of tblist, so it expects
                    // the failed item to be the one most recently appended and the list to be
                    // non-empty.
                    case 4113:
                        theActivity.showToast(theActivity.getResources().getString(R.string.nofile_fail));
                        theActivity.tblist.remove(theActivity.tblist.size()-1);
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1005:
                        Log.i("info", "pathname==" + msg.obj);
                        break;
                    // Serialises fileMsgEntivity into the content of fileimMessage just before
                    // sending, so both must be filled in before this code is posted.
                    case 202://发文件
                        String fileContent=new Gson().toJson(theActivity.fileMsgEntivity);
                        theActivity.fileimMessage.setContent(fileContent);
                        theActivity.socketSend(theActivity.fileimMessage, null, 0, 0);
                        break;
                    case 18:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyDataSetChanged();
                        break;
                    // Sends whatever ImMessage the poster put in msg.obj.
                    case 213:
                        theActivity.socketSend((ImMessage)msg.obj, null, 0, 0);
                        break;

                }
            }
        }

    }

    /**
     * Fills the day wheel with today, tomorrow and the day after, each with a weekday, then the
     * remaining days of a month, then first-of-month entries. It fills the time wheel with the
     * slots from R.array.string_time. Any exception stops the setup part way through and is only
     * printed.
     */
    private void addData() {
        try {
            // Starting value of times is today's date in year, month and day labels, kept if the
            // user never touches the day wheel.
            times=DateUtils.getCurYear() + getString(R.string.year) + DateUtils.getCurMonth() + getString(R.string.month) + DateUtils.getCurDay()+ getString(R.string.day) ;
            final String[] city;
            final ArrayList<String> list = new ArrayList<>();
            final List<String> timesData=new ArrayList<String>();
            final List<String> newTimesData=new ArrayList<String>();
            nowData=DateUtils.getCurYear()+"-"+DateUtils.getCurMonth()+"-"+DateUtils.getCurDay();
            // Same day in the following month, used as sys_data when the three-day window runs
            // past the end of this month.
            String moreData=DateUtils.getCurYear()+"-"+(DateUtils.getCurMonth()+1)+"-"+DateUtils.getCurDay();
            String sys_data=null;
            int days=0;
            int temMonth=12;
            // 今天、明天、后天
            for (int i = 0; i <3; i++) {
                String week=null;
                if(DateUtils.getCurDay()+i>DateUtils.getCurrentMonthDay(nowData)){
                    days=DateUtils.getCurDay()+i-DateUtils.getCurrentMonthDay(nowData);
                    temMonth=DateUtils.getCurMonth()+1;
                    week=DateUtils.getWeekByDateStr(DateUtils.getCurYear(),temMonth,days);
                    sys_data=moreData;
                }else{
                    days=DateUtils.getCurDay()+2;
                    temMonth=DateUtils.getCurMonth();
                    sys_data=nowData;
                    week=DateUtils.getWeekByDateStr(DateUtils.getCurYear(),DateUtils.getCurMonth(),DateUtils.getCurDay()+i);
                }
                if(i==0)
                    list.add("今天 "+week);
                else   if(i==1)
                    list.add("明天 "+week);
                else list.add("后天 "+week);
            }
            // Length of the month named by sys_data, which sets where the per-day labels stop.
            int daysNum=DateUtils.getCurrentMonthDay(sys_data);
            for (int day = days; day <daysNum ; day++) {
                if(sys_data.equals(nowData)) {
                    list.add(DateUtils.getCurMonth() + getString(R.string.month) + (day + 1) + getString(R.string.day));
                }else     list.add(DateUtils.getCurMonth()+1 + getString(R.string.month) + (day + 1) + getString(R.string.day));
            }
            // Adds first-of-month entries for each month after temMonth through 12. For example,
            // temMonth 3 adds months 4 through 12.
            int month = temMonth;
            while (month < 12) {
                month++;
                list.add(DateUtils.getCurYear() + getString(R.string.year) + month + getString(R.string.month) + "1"+ getString(R.string.day));
            }
            // Each slot is split on ":" and its leading part is parsed as an hour. Only slots
            // later than the current hour go to newTimesData, while timesData gets all of them. A
            // slot that is not numeric throws and ends the whole setup.
            city = getResources().getStringArray(R.array.string_time);
            for (int i1 = 0; i1 <city.length; i1++) {
                if(Integer.parseInt(city[i1].split(":")[0])>DateUtils.getHour())
                newTimesData.add(city[i1]);
                timesData.add(city[i1]);
            }
            // The default hour is the first slot still to come today; if none is left, hours keeps
            // its previous value.
            if (newTimesData.size()>0)
                hours=newTimesData.get(0);
            year_pv.setData(list);
            month_pv.setData(newTimesData);
            year_pv.setSelected(0);
            month_pv.setSelected(0);
            // Choosing a label that contains the today text limits the time wheel to hours still
            // ahead; any other day offers every slot. Both lists are rebuilt from city each time.
            year_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
                @Override
                public void onSelect(String text,int position) {
                    times=text;
                    if(text.contains("今天")) {
                        newTimesData.clear();
                        timesData.clear();
                        for (int index = 0; index < city.length; index++) {
                            if(Integer.parseInt(city[index].split(":")[0])>DateUtils.getHour())
                            newTimesData.add(city[index]);
                        }
                        month_pv.setData(newTimesData);
                        month_pv.setSelected(0);
                    }else{
                        timesData.clear();
                        newTimesData.clear();
                        for (int index = 0; index <city.length; index++) {
                            timesData.add(city[index]);
                        }
                        month_pv.setData(timesData);
                        month_pv.setSelected(0);
                    }
                }
            });
            month_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
                @Override
                public void onSelect(String text,int position) {
                    hours =text;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the content of choseimMessage as the alert body and turns times into a full date
     * by its kind of label. For example, "tomorrow" on the last day of the month becomes day 1 of
     * the next month. It then shows a progress dialog until the service answers either way.
     */
    private void setTip() {
        showProgress(getString(R.string.please_wait));
        String setmark = new Gson().toJson(choseimMessage.getContent());
        String time;
        if(times.contains("今天")){
            time = addDay(0);
        }else if(times.contains("明天")){
            // Example: on day 31 of a 31-day month, 31 + 1 - 31 gives day 1, and the month number
            // is raised by one.
            if(DateUtils.getCurDay()+1>DateUtils.getCurrentMonthDay(nowData)){
                int days=DateUtils.getCurDay()+1-DateUtils.getCurrentMonthDay(nowData);
                time=DateUtils.getCurYear() + getString(R.string.year)+(DateUtils.getCurMonth() + 1)+ getString(R.string.month) +days+getString(R.string.day);
            }else {
                time = addDay(1);
            }
        }else if(times.contains("后天")){
            if(DateUtils.getCurDay()+2>DateUtils.getCurrentMonthDay(nowData)){
                int days=DateUtils.getCurDay()+2-DateUtils.getCurrentMonthDay(nowData);
                time=DateUtils.getCurYear() + getString(R.string.year)+(DateUtils.getCurMonth() + 1)+ getString(R.string.month) +days+getString(R.string.day);
            }else {
                time = addDay(2);
            }
        }else{
            // First-of-month entries already carry a year; per-day entries get the current year
            // put in front.
            if(times.contains("年")){
                   time =times;
            }else{
                time=DateUtils.getCurYear() + getString(R.string.year)+times;
            }

        }
        // Parses "date hour" with the pattern shown, and the result is what is sent as the alert
        // time.
        String s = DateUtils.getTime("yyyy年MM月dd日 HH:mm", time + " " + hours);
        mPgService.setMsgAlert(ToolsUtils.getMyUserId(), setmark, s).subscribe(new AbsAPICallback<ValidateEntivity>() {

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                // A null error only hides the progress dialog, with no message.
                if (ex == null) return;
               String error= ex.getDisplayMessage();
                try {
                    // The display message is read as JSON and data.info is toasted. If it is not
                    // in that form, the JSONException is printed and the user sees nothing.
                    org.json.JSONObject jsonObject = new org.json.JSONObject(error);
                    org.json.JSONObject data=jsonObject.getJSONObject("data");
                    String message = data.getString("info");
                    ToolsUtils.showToast(ChatPublicActivity.this,message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                        }

            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                hideProgress();
                if (validateEntivity != null) {
                    ToolsUtils.showToast(ChatPublicActivity.this,validateEntivity.getInfo());
                }
            }
        });
    }

    /**
     * Adds num to the day number only, with no month rollover; setTip calls it only when the sum
     * stays within the current month.
     */
    private String addDay(int num){
        return DateUtils.getCurYear() + getString(R.string.year)+DateUtils.getCurMonth() + getString(R.string.month) + (DateUtils.getCurDay()+num) + getString(R.string.day) ;
    }

    /**
     * 初始化表情设置
     */

    private void initBQmm() {
        // The edit text and keyboard are bound before load, so the store's input attaches to this
        // screen.
        DongtuStore.setEditText(mEditTextContent);
        DongtuStore.setKeyboard(bqmmKeyboard);
        DongtuStore.load();
        DongtuStore.setSendMessageListener(new DTStoreSendMessageListener() {
            @Override
            public void onSendSticker(DTStoreSticker dtStoreSticker) {
                // A small sticker is sent as a JSON array of its code and 2, stored as msgCodes
                // with type facetype, and passed to sendMsg with message type 19.
                JSONArray singleArray = new JSONArray();
                singleArray.put(dtStoreSticker.code);
                singleArray.put(2);
                FaceBody faceBody= (FaceBody)new MsgBaseBody.Biulder().msgString(dtStoreSticker.text).MessageBubbleName(ToolsUtils.getMsgBubbleLabel()).build();
                faceBody.setMsgCodes(new Gson().toJson(singleArray));
                faceBody.setMsgType("facetype");
                String msg = new Gson().toJson(faceBody);
                sendMsg(msg,19);
            }

            @Override
            public void onSendDTImage(DTImage dtImage) {
                // A large image is described by URL, id, width, height and a gif flag of "1" or
                // "0", sent as webtype with message type 21.
                Map bigEmojiMap = new HashMap();
                bigEmojiMap.put("sticker_url", dtImage.getImage());
                bigEmojiMap.put("data_id", dtImage.getId());
                bigEmojiMap.put("w", dtImage.getWidth());
                bigEmojiMap.put("h", dtImage.getHeight());
                bigEmojiMap.put("is_gif", dtImage.isAnimated()?"1":"0");
                FaceBody faceBody= (FaceBody)new MsgBaseBody.Biulder().msgString(dtImage.getText()).MessageBubbleName(ToolsUtils.getMsgBubbleLabel()).build();
                faceBody.setMsgCodes(new Gson().toJson(bigEmojiMap));
                faceBody.setMsgType("webtype");
                String msg = new Gson().toJson(faceBody);
                sendMsg(msg,21);
            }
        });
    }

    /**
     * Does nothing here, so the pull-to-refresh callback starts no loading from this class.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Works like sendMsg, but the conversation key is built from type instead of destid. Empty or
     * null content is ignored before any socket work.
     */
    protected void sendMsgTime(String mContent, int msgType, int type) {
        if (mContent == null || mContent.equals("")) {
            return;
        }setSocket();
        sendMessageHandler.sendEmptyMessage(256);
        String timeStampString = "1-" + type + "-" + fromid + "-" + System.currentTimeMillis();
        Log.i("wgdinfo", "sendMsg: ----头像头像头像--------userEntivity.getHeadUrl()=" + userEntivity.getHeadUrl());
        // Builds the outgoing message with a random UUID, the sender parsed from fromid (a
        // non-numeric id throws here), the current time twice and the user's head image.
        ImMessage m = ToolsUtils.getTbub(1, 1, 0, msgType, UUID.randomUUID().toString(), Long.parseLong(fromid), 5, destid, mContent, 34, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "_____" + type, 0f, userEntivity.getHeadUrl());
        // The message is appended first and SEND_OK is queued, so the list redraw runs on the
        // main thread after this method returns, while the socket send happens at once.
        tblist.add(m);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        socketSend(m, null, 0, 0);
        try {
            // Reads the content back as MsgEntity to pass its text to openklRed. A parse failure
            // is only printed and does not undo the send.
            MsgEntity msgEntity = new Gson().fromJson(mContent, MsgEntity.class);
            openklRed(msgEntity.getMsgString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, shows and sends one outgoing message to destid, with fromid_____destid as the
     * conversation key; the message is added to tblist before sending.
     */
    protected void sendMsg(String mContent, int msgType) {
        if (mContent == null || mContent.equals("")) {
            return;
        }setSocket();
        sendMessageHandler.sendEmptyMessage(256);
        String timeStampString = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
        Log.i("wgdinfo", "sendMsg: ----头像头像头像--------userEntivity.getHeadUrl()=" + userEntivity.getHeadUrl());
        ImMessage m = ToolsUtils.getTbub(1, 1, 0, msgType, UUID.randomUUID().toString(), Long.parseLong(fromid), 5, destid, mContent, 34, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "_____" + destid, 0f, userEntivity.getHeadUrl());
        tblist.add(m);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        socketSend(m, null, 0, 0);
        try {
            MsgEntity msgEntity = new Gson().fromJson(mContent, MsgEntity.class);
            openklRed(msgEntity.getMsgString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the global socket is missing or not connected, it posts an event and restarts the socket
     * with the first two parts of the saved string split on "___". Fewer than two parts would
     * throw. mSocket keeps the old reference for this call.
     */
    private void setSocket() {
        mSocket = App.socket;
        if (mSocket == null || !mSocket.connected()) {
            EventBus.getDefault().post("1108");
            String str = ToolsUtils.savesocketstr(this, "", "",2);
            String strings[] = str.split("___");
            App.initSocket(strings[0], strings[1]);
        }
    }

    /**
     * Wraps the base context so AUDIO_SERVICE is always looked up on the application context;
     * every other service goes to the normal base.
     */
    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                if(Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    /**
     * Fades the list from transparent to opaque over 1000 ms and logs the alpha at each frame.
     */
    private void startPropertyAnim(){
        ObjectAnimator alpha = ObjectAnimator.ofFloat(myList, "alpha", 0f, 1f );
        alpha.setDuration(1000);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener () {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.i("info","透明度=="+(float) animation.getAnimatedValue());
            }
        });
        alpha.start();
    }

    /**
     * Back first closes the more panel and restores its icon, then leaves the adapter's selection
     * mode; either one consumes the key. Otherwise the default handling still runs, but false is
     * returned whatever it did.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(tbbv.getVisibility()==View.VISIBLE){
                tbbv.setVisibility(View.GONE);
                mess_iv.setImageResource(R.mipmap.tb_more);
                return true;
            }else if(tbAdapter.getShowStats()){
                recoveryInterface();
                return true;
            }
        }
        super.onKeyDown(keyCode, event);
        return false;
    }

    /**
     * The TextWatcher callbacks before and during a change have no action in this class.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
