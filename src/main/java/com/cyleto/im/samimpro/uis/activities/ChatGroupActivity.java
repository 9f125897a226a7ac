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

public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack,
        TextWatcher, View.OnLayoutChangeListener {
    int isLoadNum = 0;
    private long updateNameForMsgTime;
    private static WrapContentLinearLayoutManager wcLinearLayoutManger;
    private static int visibPosition;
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

    private ChatGroupRecyclerAdapter tbAdapter;
    private List<ImMessage> ownerMessage=new ArrayList<>();

    LinearLayout tongbao_utils;

    RelativeLayout rl_down,rl_top;

    private boolean isShowTop=false;

    private boolean isCheckTop=false;

    ImageView preVBack;

    private AudioManager audioManager;

    private TextView tv_more_cancle,tv_cancle,tv_select;

    private LinearLayout ll_add_email,ll_add_photo;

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

    private List<ImFriendEntivity> mFriendEntivities = new ArrayList<>();
    private UserEntivity userEntivity;
    private FileMsgEntivity fileMsgEntivity;
    private Gson gson;
    private String sendmsgId;
    private Socket mSocket;

    GroupFriendEntivity groupFriendEntivity;
    private List<Long> friendids = new ArrayList<>();
    private String transFromId = "";
    private String friendname;
    private ImMessage choseimMessage, getmessage, mredPacketImMessage;
    ImMessage NoticeimMessage;

    private List<ImMessage> addForMessage;
    private List<ImMessage> addMessage = new ArrayList<>();

    private AnimatorSet set;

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
    int isNeetRefreshNumHave = 0;
    private boolean isPubRefresh = false;

    long notLineNum = 0L;
    boolean sendStateNo = false;
    private long updateGroupFriendNumTime = 0L;
    int loadDataBZ = 0;
    String content = "";
    int i = 0;
    String filePath = "";
    float seconds = 0.0f;
    String voiceFilePath = "";

    boolean isRunnableStartting= false;//线程已经启动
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

}
