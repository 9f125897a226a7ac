/*
 * Runs the chat screen for one public account. The static start method launches it with the
 * account bean and its numeric id as intent extras. getTitleText reads those extras, plus an
 * optional message and message list, into fields. Two EventBus subscribers on the main thread show
 * and hide a socket spinner, and reconnect the shared socket when it is missing or disconnected.
 * sendType serialises text into a MsgEntity and hands the JSON to sendMsgTime. A Handler plays the
 * red-packet animation in two timed steps.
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

/**
 * Implements the text, layout-change, pull-to-refresh and recording-finished listener interfaces
 * itself, so the activity instance can be registered wherever any of those callbacks is needed.
 */
public class ChatPublicActivity extends ChatBasePublicActivity implements TextWatcher, View.OnLayoutChangeListener, PullToRefreshListener,  AudioRecordButton.AudioFinishRecorderListener {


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
    private UserEntivity userEntivity;
    private int lastVisibleItemPosition;
    private PublicInfoBean mPublicInfoBean;
    private static LinearLayoutManager  layoutManager;
    public static final int REQUST_SENDTOFRIEND = 111;
    public static final int RESULT_SEND_FILE = 112;
    public static boolean isLive=false;
    private static  int visibPosition;
    private int lastVisibleItem = 0;
    private List<ImMessage> addMessage = new ArrayList<>();
    private List<ImMessage> addForMessage;
    private LinearLayout ll_add_photo,ll_add_email;
    private long seceoundtimes;
    private String hours;
    private long firsttimes;
    private int height;
    private int screenHeight;
    private long sendMsgId;
    private Gson gson;
    private static View v,childAt;
    /**
     * Static fields keep their values across instances of the activity. firstTag starts at -1,
     * while tarPosition and tbsizes start at 0.
     */
    private static int tarPosition,firstTag=-1,tbsizes;
    private MsgEntity msgEntity;
    private static WrapContentLinearLayoutManager wcLinearLayoutManger;
    private ChatRecyclerAdapter tbAdapter;
    String nowData;
    private boolean mIsRefreshing=false;
    private Dialog datePickerDialog;
    private DatePickerView year_pv,month_pv;
    /**
     * Starts at -1, which is outside every valid list index.
     */
    private int playingItemvoice=-1;
    private PlayerManager playerManager;
    private ImMessage vedioMessage;
    private ImMessage fileimMessage;
    private ImMessage mredPacketImMessage;
    private ImMessage choseimMessage;
    private ImMessage getimsg;
    private FileMsgEntivity fileMsgEntivity;
    /**
     * Created with the instance, so it is never null, only empty.
     */
    private List<ImMessage> mRedMessages = new ArrayList<>();
    private AudioModeManager audioModeManger;
    public boolean isspeakerphone;
    private Animation an;
    private SendMessageHandler sendMessageHandler;
    private DongtuStore bqmm;
    private AnimatorSet set;
    private PopupWindow mPopWindow;
    private PublicMenuAdapter mPublicMenuAdapter;
    private Menu menu;
    private PopupMenu popupMenu;
    private PullToRefreshRecyclerView myList;
    private String redPackageId;
    private RelativeLayout relative;
    private boolean thisistag;
    private String times;
    private TextView tv_cancle;
    private TextView tv_more_cancle;
    private TextView tv_select;
    TextView cancel;
    ImageView imageView_bg;
    ImageView imgDelete;
    LinearLayout linear_bottom_kl;
    LinearLayout linear_menu;
    LinearLayout ll_chat_bottom;
    ProgressBar loading;
    ProgressBar loading_socket;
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
    private String uuid = "";
    PublicCodeBean publicCodeBean;
    private long updateFriendInfoTime = 0;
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
    boolean sendStateNo = false;
    String filepath = "";
    int i = 0;
    String imgfilePath = "";
    float seconds = 0;
    String voiceFilePath = "";
    private boolean isShowMenu = false;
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
}
