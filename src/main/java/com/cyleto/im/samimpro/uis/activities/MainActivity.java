package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dongtu.sdk.constant.DTGender;
import com.dongtu.store.DongtuStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.audiovideo.AudioVideoCallActivity;
import com.cyleto.im.samimpro.audiovideo.AudioVideoContentBean;
import com.cyleto.im.samimpro.constant.Constant;
import com.cyleto.im.samimpro.entities.AddFriendEntity;
import com.cyleto.im.samimpro.entities.AddFriendResultEntivity;
import com.cyleto.im.samimpro.entities.CircleNums;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.SearchUserEntity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.entities.VersionEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.service.IMIntentService;
import com.cyleto.im.samimpro.sound.ChatCallActivity;
import com.cyleto.im.samimpro.uis.adapters.FixedSpeedScroller;
import com.cyleto.im.samimpro.uis.adapters.FragmentAdapter;
import com.cyleto.im.samimpro.uis.beans.SessionBean;
import com.cyleto.im.samimpro.uis.fragments.FindFragment;
import com.cyleto.im.samimpro.uis.fragments.FriendFragment;
import com.cyleto.im.samimpro.uis.fragments.GroudFragment;
import com.cyleto.im.samimpro.uis.fragments.MessageFragment;
import com.cyleto.im.samimpro.uis.fragments.SetTwoFragment;
import com.cyleto.im.samimpro.utils.BadgeTool;
import com.cyleto.im.samimpro.utils.ConversationUtils;
import com.cyleto.im.samimpro.utils.EventBusTypeData;
import com.cyleto.im.samimpro.utils.EventBusTypeObject;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.NetworkConnectChangedReceiver;
import com.cyleto.im.samimpro.utils.PersimmionsUtils;
import com.cyleto.im.samimpro.utils.ScanResultManager;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseActivity;
import com.yuyh.library.utils.DownUtils;
import com.yuyh.library.utils.EventObjectStr;
import com.yuyh.library.utils.ThreadManager;
import com.yuyh.library.view.progress.SVProgressHUD;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements AMapLocationListener {

    private static final String TAG = MainActivity.class.getSimpleName();//打印log 的标签
    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }
    RelativeLayout messageLayout;
    RelativeLayout friendLayout;
    RelativeLayout set_layout;
    RelativeLayout mainLayout;
    RelativeLayout find_layout;
    RelativeLayout group_layout;
    ImageView plusAdd;
    ImageView plusSearch;
    ImageView rich_scan;
    TextView message;
    TextView friend;
    TextView set;
    TextView title;
    TextView netState;
    TextView find;
    TextView group;
    ImageView mejiazai;
    ViewPager idViewpager;
    Intent payintent;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mlocationClient = null;

    //未读消息数量
    TextView message_num;
    TextView friend_num;
    TextView group_num;
    TextView groupnews;
    TextView find_num,findnews;
    private UserEntivity userEntivity;
    private Animation an;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and dereferences App.userEntivity, so a user must be loaded
        // before this activity is created.
        DongtuStore.setUserInfo(ToolsUtils.getMyUserId(), App.userEntivity.getNickName(), DTGender.MALE,
            "1 Example Road, Example City", "user@mail.example", "10000000000", null);
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // A data Uri means the activity was opened from a notification. A fresh MainActivity is
        // started. When this instance is the task root, it is started once more and this instance
        // stays; otherwise this instance finishes.
        if (uri != null) {
            uri.toString();
            Log.d("TPush", "点击通知跳转: fromId:" + uri.getQueryParameter("fromId") + "  fromType:"
                + uri.getQueryParameter("fromType"));
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            if (isTaskRoot()) {
                startActivity(intent);
                return;
            }
            finish();
        }
    }

    /**
     * Every Integer posted on the default bus reaches this method, onSocketStateChange and
     * showNum(Integer) alike. Each acts only on its own codes and ignores the rest. recreate()
     * destroys this instance, so onDestroy unregisters it, cancels the timer and stops the location
     * client first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(Integer code) {
        if (code == 9005) {

            MainActivity.this.recreate();
        } else if (code == 9044) {
            MainActivity.this.recreate();
        }
    }

    private PersimmionsUtils persimmionsUtils;
    private void initPersimmions() {
        persimmionsUtils = new PersimmionsUtils(this, new PersimmionsUtils.PersimmionsListener() {
            @Override
            public void OnPersimmionsSuccess(int resultCode) {
                // Only result 1 opens the call screen, after 155 is posted. A persimmionsMsg that
                // does not parse is logged and no screen opens.
                if (resultCode == 1) {
                    EventBus.getDefault().post(155);
                    try {
                        JSONObject object = new JSONObject(persimmionsMsg);
                        Intent it = new Intent(getApplicationContext(), ChatCallActivity.class);
                        it.putExtra("ecHANEL", object.getString("content"));
                        it.putExtra("fromid", object.getInt("fromId"));
                        it.putExtra("type", object.getInt("messageType"));
                        startActivity(it);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void OnPersimmionsFail(int resultCode, int requestCode, String
                responseString) {
                showToast(getResources().getString(R.string.no_pawr_nouse));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(EventBusTypeData typeData) {
        if (typeData != null) {
            switch (typeData.getType()) {
                case 1670:
                    Log.i("fanhui", "ChatCallActivity.isActive:" + ChatCallActivity.isActive);
                    // If the call screen is up, the message is re-posted as type 1660 for it.
                    // Otherwise only the Integer 155 is posted.
                    if (ChatCallActivity.isActive) {
                        EventBus.getDefault().post(new EventBusTypeData(1660, typeData.getMsg()));
                    } else {
                        EventBus.getDefault().post(155);
                    }
                    break;
                case 150:
                    Log.i("fanhui", "ChatCallActivity.isActive:" + ChatCallActivity.isActive);
                    // When a call screen is already active, the incoming call goes to
                    // CallFriendThreeActivity.
                    if (ChatCallActivity.isActive) {
                        payintent = new Intent(MainActivity.this, CallFriendThreeActivity.class);//语音呼入界面
                        payintent.putExtra("data", typeData.getMsg());
                        startActivity(payintent);
                    } else {
                        // While ToolsUtils.isConversation is set, the call is not shown. The reply
                        // code is 154 for a messageType of 150 and 155 for anything else, and a
                        // type-21 text follows. friend_id, jsonObject and conversationUtils are
                        // assigned here before acceptCall, which reads them. An empty message
                        // returns without a reply.
                        if (ToolsUtils.isConversation) {
                            if (typeData.getMsg() == null || typeData.getMsg().equals("")) {
                                return;
                            }
                            conversationUtils = new ConversationUtils(MainActivity.this);
                            try {
                                jsonObject = new JSONObject(typeData.getMsg());
                                friend_id = jsonObject.getInt("fromId") + "";
                                //messageType:对方的拨打信息 150视频呼入   155 语音呼入
                                if (jsonObject.getInt("messageType") == 150) {
                                    acceptCall(154, Integer.parseInt(friend_id));
                                } else {
                                    acceptCall(155, Integer.parseInt(friend_id));
                                }

                                //发送 对方不在 消息
                                MsgEntity msgEntity = new MsgEntity();
                                msgEntity.setMsgString(getResources().getString(R.string.chat_friend_no));
                                String msgJson = new Gson().toJson(
                                    msgEntity);
                                conversationUtils.sendMsgTime
                                    (msgJson,
                                        21, Integer.parseInt(friend_id));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            payintent = new Intent(MainActivity.this, CallFriendAgreeActivity.class);//语音呼入界面
                            payintent.putExtra("data", typeData.getMsg());
                            startActivity(payintent);
                        }
                    }
                    break;
                case 152:
                    // Stored before the permission request because OnPersimmionsSuccess reads
                    // persimmionsMsg when the grant arrives. The 1 passed here matches the 1 that
                    // callback checks.
                    persimmionsMsg = typeData.getMsg();
                    //获取音、视频通话所需要的相关权限
                    persimmionsUtils.getPersimmions(1,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
                    break;
                case 9036:
                    String msg1 = typeData.getMsg();

                    if (msg1 != null && !TextUtils.isEmpty(msg1)) {
                        getGroupById(msg1);
                    }
                    break;
                case 9017:
                    showToast(typeData.getMsg());
                    break;
                case 9018:
                    String msg = typeData.getMsg();
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        getGroupById(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }




    /**
     * Precondition: jsonObject and conversationUtils must already be set by the type-150 branch of
     * updateUI; before that both are null. i is the message type sent, and the payload is the
     * incoming "content" unchanged.
     */
    public void acceptCall(int i, int toID) {//i: 154视频    155  语音
        try {
            conversationUtils.sendMsg(jsonObject.getString("content"), i, toID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Registered first because subscribers can fire as soon as events are posted.
        // initPersimmions must also run before any type-152 event, since that case calls
        // persimmionsUtils directly.
        EventBus.getDefault().register(this);
        initPersimmions();
        plusSearch.setVisibility(View.VISIBLE);
        mPgService = PGService.getInstance();
        mApp = App.getInstance();
        mOkHttpClient = new OkHttpClient();
        userEntivity = ToolsUtils.getUser();
        tagint = getIntent().getIntExtra("int", -1);
        /**
         * 检查是否为最新版本
         */
        getVersion(false);
        // initFragment sets findFragment, which the circle-count subscribers call.
        initFragment();
        IntentFilter intentFilter = new IntentFilter();
        NetworkConnectChangedReceiver networkConnectChangedReceiver = new
            NetworkConnectChangedReceiver();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        TimingGetGroupMembers();
        initMenu();
        // An "int" extra equal to 1 opens the message page. Any other value, or none (-1), leaves
        // the default page.
        if (tagint == 1) {
            idViewpager.setCurrentItem(0);
        }
        // getlocation creates mlocationClient. It must precede startAddress and any 9027/9028
        // event, since both call the client directly.
        getlocation();
        getSay();
        //注册信鸽
        XGPushManager.registerPush(getApplicationContext(), ToolsUtils.getMyUserId(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i("TPush", "注册成功，设备token为：" + data + "    flag:" + flag);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.i("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
        XGPushManager.setTag(this, ToolsUtils.getMyUserId());  //开始记录 位置
        startAddress();
    }

    /**
     * Location starts unless the per-user flag "adr_<userId>" in "myshare" has been stored as
     * false. A missing flag counts as true.
     */
    private void startAddress() {
        Log.i("wgd_jp", "startAddress: ======启动定位=====001======");
        SharedPreferences mysql = getSharedPreferences("myshare", Context.MODE_PRIVATE);
        if (mysql.getBoolean("adr_" + ToolsUtils.getMyUserId(), true)) {
            Log.i("wgd_jp", "startAddress: ======启动定位=====002======");
            mlocationClient.startLocation();
        }

    }

    public void startIntentService() {
        Intent intent = new Intent(this, IMIntentService.class);
        startService(intent);
    }

    public void initMenu() {
        // Anchored to plusAdd; onClick shows it for R.id.plus_add.
        popupMenu = new PopupMenu(this, plusAdd);//绑定在空间view
        menu = popupMenu.getMenu();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.scan:
                        getPersimmions();
                        break;
                    case R.id.create_group:
                        startActivity(SelecteGroupFriendActivity.class);
                        break;
                    case R.id.add_contacts:
                        startActivity(PhoneConstantActivity.class);
                        break;
                    case R.id.search_group:
                        startActivity(SeachGroupActivity.class);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * On API 23 and up, the scanner opens at once only if CAMERA is already granted. Otherwise
     * CAMERA is requested with SDK_PERMISSION_REQUEST, and onRequestPermissionsResult opens the
     * scanner. Below 23, permissions are granted at install time.
     */
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissionList = new ArrayList<>();
            boolean has1 = addPermission(permissionList, Manifest.permission.CAMERA);
            // True exactly when has1 is true.
            if (1 == (has1 ? 1 : 0)) {
                startActivityForResult(CommonScanActivity.class, richScanCode);
            }
            if (permissionList.size() > 0) {
                // 有权限没有通过，需要申请
                requestPermissions(permissionList.toArray(new String[permissionList.size()]),

                    SDK_PERMISSION_REQUEST);
            }
        } else {
            //这个说明系统版本在6.0之下，不需要动态申请权限。
            startActivityForResult(CommonScanActivity.class, richScanCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SDK_PERMISSION_REQUEST) {
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Initial
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            try {

                // The decision rereads CAMERA with checkSelfPermission rather than using
                // grantResults.
                boolean camera = checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;

                if (camera) {
                    startActivityForResult(CommonScanActivity.class, richScanCode);
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R
                                .string.disable_record_sao_unusable),
                        Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the permission is already granted. A missing permission is added to
     * the list whether or not a rationale should be shown.
     */
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission);
                return false;
            }
            permissionsList.add(permission);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Like netState below, this receives every String posted on the bus, and values neither method
     * recognises are ignored. "1118" recounts from the local tables through getSay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setcirclenums(String str) {
        if (str.equals("动态已读")) {
            find_num.setVisibility(View.GONE);
            findFragment.setCircleNum(0, 2);
        } else if (str.equals("朋友动态已读")) {
            findnews.setVisibility(View.GONE);
            findFragment.setCircleNum(0, 1);
        } else if (str.equals("1118")) {//有全部已读就去请求圈子红点
            getSay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatemember(EventObjectStr data) {
        // info must be a numeric group id. A parse failure or any other exception is swallowed and
        // nothing is fetched.
        if (data.getType() == 9033) {
            try {
                getGroupMember(Long.parseLong(data.getInfo()), ToolsUtils.getMyUserId());
            } catch (Exception e) {
            }
        }
    }


    /**
     * Same counts as getSay, but findFragment gets only the non-36 count: 2 and 3 show "5" yet
     * pass 2. When nothing is counted, the plain dot is shown without checking type 36.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getcircleNums(CircleNums str) {
        if (str != null) {
            List<CircleNums> nums = CircleNums.find(CircleNums.class, "unicid=? and isread=? " +
                "and type!=?", ToolsUtils.getMyUserId(), "0", "36");   //查询所有圈子未读数量
            List<ImMessage> imList = ImMessage.find(ImMessage.class, "fromid=? and message_type=?",
                ToolsUtils.getMyUserId(), "67");//查询和我相关的其他人在我圈子里评论的信息
            if (nums != null && nums.size() != 0) { //请求圈子未读消息数量
                if (imList != null && imList.size() != 0) {
                    find_num.setText(nums.size() + imList.size() + "");
                } else {
                    find_num.setText(nums.size() + "");
                }
                find_num.setVisibility(View.VISIBLE);
                findnews.setVisibility(View.GONE);
                findFragment.setCircleNum(nums.size(), 2);
            } else if (imList != null && imList.size() > 0) { //请求别人评论了我的圈子提示，统计数量
                find_num.setText(imList.size() + "");
                find_num.setVisibility(View.VISIBLE);
            } else {
                findFragment.setCircleNum(1, 1);
                find_num.setVisibility(View.GONE);
                findnews.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * "1107" hides the network banner and "1106" shows it. "1108" starts the endless spinner with
     * the connecting title, and "1115" stops it and restores the message title. Both spinner
     * branches do nothing while mejiazai is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netState(String str) {
        if (str.equals("1107")) {
            netState.setVisibility(View.GONE);
        } else if (str.equals("1106")) {
            netState.setVisibility(View.VISIBLE);
        } else if (str.equals("1108") && mejiazai != null) {
            an = AnimationUtils.loadAnimation(MainActivity.this, R.anim.update_loading_progressbar_anim);// 动画
            LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
            an.setInterpolator(lin);
            an.setRepeatCount(Animation.INFINITE);//设置动画重复次数
            mejiazai.setBackgroundResource(R.mipmap.loading);
            mejiazai.startAnimation(an);
            mejiazai.setVisibility(View.VISIBLE);
            an.startNow();
            title.setText(getResources().getString(R.string.now_lianjie));
        } else if (str.equals("1115") && mejiazai != null) {
            if (an != null)
                an.cancel();
            title.setText(R.string.message);
            mejiazai.setBackground(null);
            mejiazai.setVisibility(View.GONE);
        }
    }

    /**
     * 9030 shows the spinner and schedules socketConnect 5 s later. 9031 rebuilds the socket at
     * once if it is missing or disconnected. Exceptions in either branch are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketStateChange(Integer code) {
        if (code == 9030) {
            try {
                an = AnimationUtils.loadAnimation(MainActivity.this, R.anim
                    .update_loading_progressbar_anim);// 动画
                LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
                an.setInterpolator(lin);
                an.setRepeatCount(Animation.INFINITE);//设置动画重复次数
                mejiazai.setBackgroundResource(R.mipmap.loading);
                mejiazai.startAnimation(an);
                mejiazai.setVisibility(View.VISIBLE);
                an.startNow();
                title.setText(getResources().getString(R.string.now_lianjie));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After the spinner starts, the reconnect attempt waits 5 s. socketConnect builds a
            // socket only when none exists; an existing one is only asked to connect if it is not
            // connected.
            mHandler.postDelayed(runnable, 5000);

        } else if (code == 9031) {
            try {
                boolean isNull = App.socket == null;
                boolean isConnect = !isNull && App.socket.connected();
                // The single | evaluates both sides. isConnect is false whenever isNull is true,
                // so the test equals !isConnect.
                if (!isConnect | isNull) { //未连接时重新初始化
                    // Posting "1108" makes netState show the connecting spinner before the socket
                    // is rebuilt.
                    EventBus.getDefault().post("1108");
                    String savesocketstr = ToolsUtils.savesocketstr(this, "", "", 2);
                    String[] split = savesocketstr.split("___");
                    App.initSocket(split[0], split[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            socketConnect();
        }
    };

    private void socketConnect() {
        try {
            boolean isNull = App.socket == null;
            if (isNull) {
                String savesocketstr = ToolsUtils.savesocketstr(this, "", "", 2);
                String[] split = savesocketstr.split("___");
                App.initSocket(split[0], split[1]);
            } else {
                boolean isConnect = App.socket.connected();
                if (!isConnect) {
                    App.socket.connect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delay and period are both 1,800,000 ms. The first run comes 30 minutes after init, then one
     * every 30 minutes, on the Timer thread. onDestroy cancels the timer, after which it cannot
     * accept tasks.
     */
    private void TimingGetGroupMembers() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getGroupMembers();
            }
        }, 1800 * 1000, 1800 * 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startIntentService();
    }

    /**
     * Replaces ViewPager's private mScroller through reflection so page changes use
     * FixedSpeedScroller. This depends on the support library keeping that field name. Any
     * reflection failure is ignored and the default scroller stays. Called before setAdapter.
     */
    private void setViewPagerScrollSpeed() {
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(idViewpager.getContext());
            mScroller.set(idViewpager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    title.setText(getResources().getString(R.string.message));
                    switchToCurrent(R.id.message);
                    break;
                case 1:
                    switchToCurrent(R.id.friend);
                    break;
                case 2:
                    switchToCurrent(R.id.group);
                    break;
                case 3:
                    title.setText(getResources().getString(R.string.find));
                    switchToCurrent(R.id.find_layout);
                    break;
                case 4:
                    title.setText(getResources().getString(R.string.set));
                    switchToCurrent(R.id.set_layout);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNum(Integer integer) {
        // 1003 recounts unread messages. 9027 and 9028 start and stop location updates.
        if (integer == 1003) {//更改对应消息数量
            showActivityMsgNum();
        } else if (integer == 9027) {
            mlocationClient.startLocation();
        } else if (integer == 9028) {
            mlocationClient.stopLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNum(EventBusTypeObject typeData) {
        if (typeData != null) {
            typeData.getType();
        }
    }

    /**
     * Total unread is the sum of getMessageNum over the user's system messages, except type 15,
     * plus getMsgCount over the user's sessions. For example, system counts 2 and 3 with sessions
     * "4" and "x" give 9: the bad session value is skipped. A non-numeric system count is not
     * caught and leaves this method with an exception. Above 99 the tab reads "99+", and the
     * launcher badge gets the same total.
     */
    public void showActivityMsgNum() {//更改对应消息数量
        String msg_where = "" + ToolsUtils.getMyUserId();
        List<MessageEntivity> entivity = MessageEntivity.find(MessageEntivity.class, "fromid=?",
            msg_where);
        int num = 0;
        if (entivity != null && entivity.size() > 0) { //系统消息数量
            int size = entivity.size();
            for (int i = 0; i < size; i++) {
                MessageEntivity messageEntivity = entivity.get(i);
                if (messageEntivity.getType() != 15) { //15不显示
                    num += Integer.parseInt(messageEntivity.getMessageNum() + "");
                }
            }
        }
        Log.i("wgd0621", "showActivityMsgNum: =======111========num==" + num);
        List<SessionBean> sessionBeans = SessionBean.find(SessionBean.class, "save_uid=?", ToolsUtils.getMyUserId());

        if (sessionBeans != null) {
            try {
                if (sessionBeans.size() > 0) {
                    for (int i = 0; i < sessionBeans.size(); i++) { //人员消息数量
                        try {
                            num += Integer.parseInt(sessionBeans.get(i).getMsgCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.i("wgd0621", "showActivityMsgNum: =======112========num==" + num);

        if (num == 0) {
            message_num.setVisibility(View.GONE);
            BadgeTool.showCount(this, 0, 0);
        } else {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText(num > 99 ? "99+" : "" + num);
            BadgeTool.showCount(this, num, 0);
        }
        Log.i("wgd0131", "showActivityMsgNum: =============App.fontSize========" + App.fontSize);
        // Text size steps with App.fontSize: up to 0.85 gives 10, up to 1 gives 14, then 12, 11
        // and 8, and 7 above 1.45. A scale of 1.2 gives 11.
        if (App.fontSize <= 0.85) {
            message_num.setTextSize(10);
        } else if (App.fontSize <= 1) {
            message_num.setTextSize(14);
        } else if (App.fontSize <= 1.15) {
            message_num.setTextSize(12);
        } else if (App.fontSize <= 1.3) {
            message_num.setTextSize(11);
        } else if (App.fontSize <= 1.45) {
            message_num.setTextSize(8);
        } else {
            message_num.setTextSize(7);
        }
    }

    /**
     * Only updates the tab badge. The launcher badge and text size are left unchanged.
     */
    public void showActivityMsgNum(int num) {//更改对应消息数量
        try {
            if (num == 0) {
                message_num.setVisibility(View.GONE);
            } else {
                message_num.setVisibility(View.VISIBLE);
                message_num.setText(num > 99 ? "99+" : "" + num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts every stored message of type 11 or 13, with no user filter, and shows "99+" above 99.
     * A non-numeric count throws.
     */
    public void showActivityFrdNum() {//更改好友请求数量
        List<MessageEntivity> entivity = MessageEntivity.find(MessageEntivity.class, "type=? or " +
            "type=?", "11", "13");
        int num = 0;
        if (entivity != null && entivity.size() > 0) {
            int size = entivity.size();
            for (int i = 0; i < size; i++) {
                MessageEntivity messageEntivity = entivity.get(i);
                num += Integer.parseInt(messageEntivity.getMessageNum() + "");
            }
        }
        if (num == 0) {
            friend_num.setVisibility(View.GONE);
        } else {
            friend_num.setVisibility(View.VISIBLE);
            friend_num.setText(num > 99 ? "99+" : "" + num);
        }
    }

    //每隔半个小时 获取群信息
    private int currentG = 0;

    /**
     * Refreshes one group per tick, in round-robin order. When the index has passed the end, that
     * tick only resets it to 0. With 3 groups the ticks fetch groups 0, 1 and 2, then skip once,
     * so a full cycle takes 4 ticks, or 2 hours. A shrinking group list is handled by the same
     * reset.
     */
    public void getGroupMembers() {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                String userId = ToolsUtils.getMyUserId();
                List<ImGroupEntivity> groups = ImGroupEntivity.find(ImGroupEntivity.class, "currentid = ?", userId);
                if (currentG < groups.size()) {
                    getGroupMember(groups.get(currentG).getId(), userId);
                    currentG++;
                } else {
                    currentG = 0;
                }
            }
        });
    }

    private App mApp;
    private OkHttpClient mOkHttpClient;
    private PGService mPgService = PGService.getInstance();
    private List<Fragment> fragments = new ArrayList<>();
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = START_LOCATION;
            myhandler.sendMessage(message);
        }
    };

    /**
     * 版本检查
     */
    public void getVersion(boolean isOnResume) {
        // Only a server version that compareVersion ranks above the installed one (result 1) sends
        // what 3 to myhandler. Equal, older, empty or failed checks show nothing.
        mPgService.getVersion()
            .subscribe(new AbsAPICallback<VersionEntivity>() {
                @Override
                public void onNext(VersionEntivity versionEntivity) {
                    if (versionEntivity != null) {
                        Log.i(TAG, "onNext: ======getVersions=====" + versionEntivity.getVersions());
                        try {
                            if (versionEntivity.getVersions() != null && !TextUtils.isEmpty(versionEntivity.getVersions())) {
                                String vs = ToolsUtils.getVersion(MainActivity.this);
                                if (ToolsUtils.compareVersion(versionEntivity.getVersions(), vs) == 1) { //从后台拿到最新版本比手机版本新就拿到最新版本
                                    Message message = new Message();
                                    message.what = 3;
                                    message.obj = versionEntivity;
                                    myhandler.sendMessage(message);
                                }
                            }

                        } catch (Exception e) {
                            Log.i(TAG, "onNext: ======getVersions===008==");
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                protected void onResultError(ApiException ex) {
                    Log.i("info", "版本获取失败" + ex.getCode() + ex.getDisplayMessage());
                }
            });
    }

    /**
     * The order added here fixes the page indices: 0 message, 1 friend, 2 group, 3 find, 4
     * settings. onClick and TabOnPageChangeListener hard-code the same indices.
     */
    private void initFragment() {
        fragments.add(new MessageFragment());
        fragments.add(new FriendFragment());
        fragments.add(new GroudFragment());
        findFragment = new FindFragment();
        fragments.add(findFragment);
        SetTwoFragment setThreeFragment = new SetTwoFragment();
        fragments.add(setThreeFragment);
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        setViewPagerScrollSpeed();
        idViewpager.setAdapter(mAdapter);
        // With five pages, any limit of 4 or more keeps every page created. That lets findFragment
        // take setCircleNum calls while another page is shown.
        idViewpager.setOffscreenPageLimit(5); //ViewPager的缓存为5帧
        idViewpager.addOnPageChangeListener(new TabOnPageChangeListener());
        switchToCurrent(R.id.message);
    }

    private FragmentAdapter mAdapter;

    private String friend_id;
    private ConversationUtils conversationUtils;
    private JSONObject jsonObject = null;
    private FindFragment findFragment;
    String persimmionsMsg = "";


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addFriend(ImMessage imMessage) {
        // The fromType 3 blocks are keyed on messageType, so at most one runs per message. For
        // type 12 the peer is whichever side is not the current user. The first matching system
        // message is marked addState 1 before the user is refreshed with type 10.
        if (imMessage.getFromType() == 3 && imMessage.getMessageType() == 12) {
            String userid = "";
            if (TextUtils.equals(imMessage.getDestid() + "", ToolsUtils.getMyUserId())) {
                userid = imMessage.getFromid() + "";
            } else {
                userid = imMessage.getDestid() + "";
            }
            List<MessageEntivity> allMessageList = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and from_type=?", userEntivity.getId() + "", userid, "3");
            if (allMessageList != null && allMessageList.size() > 0) {
                allMessageList.get(0).setAddState(1);
                allMessageList.get(0).save();

            }
            //发了好友确认消息之后刷地大列表数据
            getUserById(userid, 10);
        }
        // Type 23 always takes the peer from destid and refreshes with type 11, which saves
        // without a toast.
        if (imMessage.getFromType() == 3 && imMessage.getMessageType() == 23) {
            String userid = "";
            userid = imMessage.getDestid() + "";
            //发了好友确认消息之后刷地大列表数据
            getUserById(userid, 11);
        }

        Log.i("wgd0131", "addFriend: ================imMessage.getFromType()==========" + imMessage.getFromType());
        Log.i("wgd0131", "addFriend: ================imMessage.getMessageType()==========" + imMessage.getMessageType());
        if (imMessage.getFromType() == 3 && imMessage.getMessageType() == 10) {

            Log.i("wgd0131", "addFriend: ================imMessage.getFromid()==========" + imMessage.getFromid());
            Log.i("wgd0131", "addFriend: ================imMessage.getDestid()==========" + imMessage.getDestid());
            getGroupById(imMessage.getFromid() + "");
        }

        // Type 25 goes to getGroupByid, which only updates a stored group. Type 10 above uses
        // getGroupById, which also inserts.
        if (imMessage.getFromType() == 3 && imMessage.getMessageType() == 25) {
            UserEntivity user = ToolsUtils.getUser();
            getGroupByid(imMessage.getFromid() + "", user.getId());
        }

    //群视频会议邀请 推送状态

        if (imMessage.getFromType() == 2) {
            switch (imMessage.getMessageType()) {

                case 76://发起群视频
                    // A group video start is ignored when that group is the one held in
                    // ToolsUtils.openGroupId.
                    if (!TextUtils.equals(imMessage.getFromid() + "", ToolsUtils.openGroupId)) {
                    GroupZhenZhenActivity.start(MainActivity.this, imMessage.getFromid() + "", imMessage.getFromname(), imMessage.getImageIconUrl());
                }
                break;
            case 163://加入音视频会议
                AudioVideoContentBean audioVideoContentBean = new Gson().fromJson(imMessage.getContent(), AudioVideoContentBean.class);
                // invite is itself a JSON string holding an array of user id strings. The call
                // screen opens only if the current user id is in it.
                List<String> list = new Gson().fromJson(audioVideoContentBean.getInvite(), new TypeToken<List<String>>() {
                }.getType());

                //将邀请列表中有我就进入讨论界面
                if (audioVideoContentBean != null && audioVideoContentBean.getInvite() != null && list.size() > 0) {
                    boolean isJoin = false;
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.equals(ToolsUtils.getMyUserId(), list.get(i))) {
                            isJoin = true;
                        }
                    }
                    if (isJoin) {
                        AudioVideoCallActivity.start(MainActivity.this, imMessage);
                    }
                }
                break;
                default:
                    break;
            }
        } else if (imMessage.getFromType() == 3 && imMessage.getMessageType() == 67) {//刷新发现页的提示红点
            getSay();
        }
    }


    /**
     * Three local counts: unread notices of any type but 36, unread notices of type 36, and
     * type-67 messages from this user. Any of the first kind shows a number that includes the
     * type-67 count, so 2 and 3 show "5". Otherwise type-67 messages alone give the number.
     * Otherwise a type-36 unread shows only the plain dot, and none hides both.
     */
    private void getSay() {
        List<CircleNums> nums = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type" +
            "!=?", ToolsUtils.getMyUserId(), "0", "36");
        List<CircleNums> numsPL = CircleNums.find(CircleNums.class, "unicid=? and isread=? and " +
            "type=?", ToolsUtils.getMyUserId(), "0", "36");
        List<ImMessage> imList = ImMessage.find(ImMessage.class, "fromid=? and message_type=?",
            ToolsUtils.getMyUserId(), "67");

        if (nums != null && nums.size() != 0) { //请求圈子未读消息数量
            find_num.setText(nums.size() + imList.size() + "");
            find_num.setVisibility(View.VISIBLE);
            findnews.setVisibility(View.GONE);
        } else if (imList != null && imList.size() > 0) {//请求别人评论了我的圈子提示，统计数量
            find_num.setText(imList.size() + "");
            find_num.setVisibility(View.VISIBLE);
        } else {
            if (numsPL.size() > 0) {
                find_num.setVisibility(View.GONE);
                findnews.setVisibility(View.VISIBLE);
            } else {
                find_num.setVisibility(View.GONE);
                findnews.setVisibility(View.GONE);
            }
        }
    }


    /**
     * All five tabs are reset to grey with their normal icons, then only the matching id is
     * highlighted. An id outside the five cases leaves every tab grey and the title unchanged. The
     * friend and group titles show counts read from the local tables, with friends filtered to
     * is_black "0".
     */
    public void switchToCurrent(int id) {
        message.setTextColor(getResources().getColor(R.color.black_secondary));
        friend.setTextColor(getResources().getColor(R.color.black_secondary));
        group.setTextColor(getResources().getColor(R.color.black_secondary));
        find.setTextColor(getResources().getColor(R.color.black_secondary));
        set.setTextColor(getResources().getColor(R.color.black_secondary));

        message.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.message), null, null);
        friend.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.friend), null, null);
        group.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.group_tab_no), null, null);
        find.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.circle_nomal), null, null);
        set.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.setting), null, null);

        switch (id) {
            case R.id.message:
                title.setText(getResources().getString(R.string.message));
                message.setTextColor(getResources().getColor(R.color.colorAccent));
                message.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.message_rest), null, null);
                break;
            case R.id.friend:
                List<ImFriendEntivity> friendlist = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and is_black=?", ToolsUtils.getMyUserId(), "0");
                if (friendlist != null) {
                    title.setText(getResources().getString(R.string.friend_num) + friendlist.size() + "）");
                } else {
                    title.setText(getResources().getString(R.string.friend_num) + "0）");
                }
                friend.setTextColor(getResources().getColor(R.color.colorAccent));
                friend.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.friend_rest), null, null);
                break;
            case R.id.set_layout:
                title.setText(getResources().getString(R.string.set));
                set.setTextColor(getResources().getColor(R.color.colorAccent));
                set.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.setting_set), null, null);
                break;
            case R.id.find_layout:
                title.setText(getResources().getString(R.string.find));
                find.setTextColor(getResources().getColor(R.color.colorAccent));
                find.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.circle_chose), null, null);
                break;
            case R.id.group:
                List<ImGroupEntivity> list = ImGroupEntivity.find(ImGroupEntivity.class, "currentid = ?", ToolsUtils.getMyUserId());
                if (list != null) {
                    title.setText(getResources().getString(R.string.group) + "(" + list.size() + "）");
                } else {
                    title.setText(getResources().getString(R.string.group) + "(0）");
                }
                group.setTextColor(getResources().getColor(R.color.colorAccent));
                group.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.group_tab_rest), null, null);
                break;
        }
    }

    /**
     * Unlike getGroupById, this never inserts: a group missing locally is skipped, though "1101"
     * is posted either way. An existing receiveTip is kept, null becomes 1, and the name comes
     * from the server.
     */
    public void getGroupByid(String name, long curid) {
        String groupid = name;
        mPgService.getGroupById(groupid, curid + "")
            .subscribe(new AbsAPICallback<ImGroupEntivity>() {
                @Override
                public void onNext(ImGroupEntivity imGroupEntivity) {
                    ImGroupEntivity imGroupEntivity1 = ImGroupEntivity.findById(ImGroupEntivity.class, Long.valueOf(Long.parseLong(name)));
                    if (imGroupEntivity1 != null) {//数据库有
                        imGroupEntivity1.setCurrentid(curid);
                        Integer receiveTip = imGroupEntivity1.getReceiveTip();
                        if (receiveTip != null) {
                            imGroupEntivity1.setReceiveTip(receiveTip);
                        } else {
                            imGroupEntivity1.setReceiveTip(1);
                        }

                        imGroupEntivity1.setName(imGroupEntivity.getName());
                        imGroupEntivity1.save();
                    }

                    EventBus.getDefault().post("1101");
                }

                @Override
                protected void onResultError(ApiException ex) {
                    showToast(getResources().getString(R.string.please_import_right_phone_and_psd));
                }
            });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_layout:
                idViewpager.setCurrentItem(3);
                break;
            case R.id.message_layout:
                idViewpager.setCurrentItem(0);
                break;
            case R.id.friend_layout:
                idViewpager.setCurrentItem(1);
                break;
            case R.id.set_layout:
                idViewpager.setCurrentItem(4);
                break;
            case R.id.group:
                idViewpager.setCurrentItem(2);
                break;
            case R.id.plus_add:
                popupMenu.show();
                break;
            case R.id.plus_search:
                SearchMessageActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * setCompoundDrawables draws only within a drawable's bounds, so bounds are set to the minimum
     * size here. Without them the icon would not show.
     */
    private Drawable getSwitchDrawable(int id) {
        Drawable temp = getResources().getDrawable(id);
        temp.setBounds(0, 0, temp.getMinimumWidth(), temp.getMinimumHeight());
        return temp;
    }

    @Override
    public void onResume() {
        // The socket is rebuilt when it is null, or when it is disconnected and the saved login
        // state is true. A null socket is always rebuilt. This runs before super.onResume.
        boolean savesocketstate = ToolsUtils.saveLoginstate(this, false, 2);
        if (App.socket != null && (App.socket.connected() || !savesocketstate)) {
            Log.i("info", "socket==" + App.socket);
        } else {
            String savesocketstr = ToolsUtils.savesocketstr(this, "", "", 2);
            // The stored value must hold at least two parts joined by "___", and the first two go
            // to App.initSocket. Fewer parts throw ArrayIndexOutOfBoundsException, which is not
            // caught here.
            String[] split = savesocketstr.split("___");
            App.initSocket(split[0], split[1]);
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    SharedPreferences sp;

    @Override
    protected void onDestroy() {
        // Clears the stored call target and resets call flags held in static fields, which outlive
        // this activity. Cancelling the timer also drops the pending group refresh.
        sp = getSharedPreferences("call_video", Context.MODE_PRIVATE);
        sp.edit().putString("call_friend", "").commit();
        ChatActivity.isLive = false;
        ChatCallActivity.recLen = 0;
        EventBus.getDefault().unregister(this);
        timer.cancel();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        this.fragments.clear();
        super.onDestroy();
    }

    /**
     * data is a one-character kind, one skipped character, then the target id. "a" gives request
     * type 1 and anything else type 2, so "a-42" sends type 1 to 42. A string shorter than 2
     * characters throws.
     */
    private void requestFriend(String data) {
        final String requestType;
        if (data.substring(0, 1).equals("a")) {
            requestType = "1";
        } else {
            requestType = "2";
        }
        final String destid = data.substring(2);
        String fromid = ToolsUtils.getMyUserId();
        mPgService.requestFriend(requestType, destid, fromid).subscribe(new AbsAPICallback<AddFriendEntity>() {
            @Override
            public void onNext(AddFriendEntity addFriendEntity) {
                // A type-2 success refreshes the group; a type-1 success only shows a
                // confirmation.
                if ("2".equals(requestType)) {
                    getGroupById(destid);
                } else {
                    showToast(getResources().getString(R.string.friend_apply_already_commit));
                }
            }

            @Override
            protected void onResultError(ApiException ex) {
                try {
                    // The error text is parsed as JSON. Code "2" saves the target as a friend via
                    // getUserById, and text that does not parse shows the not-submitted toast.
                    AddFriendResultEntivity addFriendResult = new Gson().fromJson(ex.getDisplayMessage(), AddFriendResultEntivity.class);
                    if ("2".equals(addFriendResult.getCode())) {
                        getUserById(destid);
                    }
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.friend_apply_already_commitno));
                }
            }
        });
    }

    /**
     * Saves the user as a non-blacklisted friend of the current user, then posts "1001". The
     * two-argument overload below skips users already in the friend list.
     */
    private void getUserById(String userId) {
        String fromid = ToolsUtils.getMyUserId();
        mPgService.getUserById(fromid, userId).subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            public void onNext(ImFriendEntivity imFriendEntivity) {
                imFriendEntivity.setCurrentid(ToolsUtils.getUser().getId());
                imFriendEntivity.setIsBlack("0");
                imFriendEntivity.save();
                EventBus.getDefault().post("1001");
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    /**
     * Insert or update. A group not yet stored is saved with the current user as currentid,
     * receiveTip 1 and the requested id. An existing row takes the server data through
     * setGroupEntivity. groupid must be numeric or parseLong throws inside onNext. "1101" follows
     * the save.
     */
    private void getGroupById(String groupid) {
        String fromid = ToolsUtils.getMyUserId();
        mPgService.getGroupById(groupid, fromid).subscribe(new AbsAPICallback<ImGroupEntivity>() {
            @Override
            public void onNext(ImGroupEntivity imGroupEntivity) {
                ImGroupEntivity imGroupEntivity1 = ImGroupEntivity.findById(ImGroupEntivity.class, Long.valueOf(Long.parseLong(groupid)));
                if (imGroupEntivity1 == null) {
                    imGroupEntivity.setCurrentid(Long.valueOf(ToolsUtils.getMyUserId()));
                    imGroupEntivity.setReceiveTip(1);
                    imGroupEntivity.setId(Long.parseLong(groupid));
                    imGroupEntivity.save();//本地数据库固化
                } else {
                    imGroupEntivity1.setGroupEntivity(imGroupEntivity);
                    imGroupEntivity1.save();
                }
                EventBus.getDefault().post("1101");
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    /**
     * Type 10 saves and toasts the acceptance, type 11 saves silently, and other types do nothing.
     * A user who is already a friend is never saved again.
     */
    private void getUserById(String userId, int type) {
        String fromid = ToolsUtils.getMyUserId();
        mPgService.getUserById(fromid, userId).subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            public void onNext(ImFriendEntivity imFriendEntivity) {
                if (type == 10) {
                    if (!ToolsUtils.isMyFriendForId(imFriendEntivity.getId())) {
                        imFriendEntivity.setCurrentid(ToolsUtils.getUser().getId());
                        imFriendEntivity.setIsBlack("0");
                        imFriendEntivity.save();
                        EventBus.getDefault().post("1001");//重新赋值
                        MainActivity.this.showToast(imFriendEntivity.getNickName() + getString(R.string.agree_your_friend_apply));
                    }
                } else if (type == 11) {
                    if (!ToolsUtils.isMyFriendForId(imFriendEntivity.getId())) {
                        imFriendEntivity.setCurrentid(ToolsUtils.getUser().getId());
                        imFriendEntivity.setIsBlack("0");
                        imFriendEntivity.save();
                        EventBus.getDefault().post("1001");//重新赋值
                    }
                }

            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }


    private static final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Must stay equal to the literal 999 case in myhandler, which starts location.
     */
    private static int START_LOCATION = 999;

    private PopupMenu popupMenu;
    private Menu menu;
    private int richScanCode = 1;
    private int tagint = -1;
    private AlertDialog updateDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 256 from the scanner carries the scanned value in "destid". 1008/1008 restyles
        // the tabs for the find page without moving the pager.
        if (requestCode == richScanCode && resultCode == 256) {
            String str = data.getStringExtra("destid");
            Log.i("wgdinfo", "onActivityResult: ======str=========" + str);
            ScanResultManager.ScanResultLogic(this,str);
        } else if (requestCode == 1008 && resultCode == 1008) {
            switchToCurrent(R.id.find_layout);
        }else if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            long gid = 0;
            try {
                // Group ids are parsed as int. A value above 2147483647, or a non-numeric one,
                // leaves gid at 0, and the message still goes out with group 0.
                gid = Integer.parseInt(data.getStringExtra("groupId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<String> users = new ArrayList<>();
            // The message id joins 2, the group id, the user's own id and the current millis with
            // "-", e.g. "2-15-7-<millis>".
            ImMessage imMessage = ToolsUtils.getTbub(0, 1, 0, 40,
                2 + "-" + gid + "-" + ToolsUtils.getMyUserId() + "-" + System.currentTimeMillis(),
                Long.parseLong(ToolsUtils.getMyUserId()), 2, gid,
                new Gson().toJson(new AudioVideoContentBean(gid + "", "")),
                168, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, ToolsUtils.getMyUserId() + "__" + gid, 0.0f, userEntivity.getHeadUrl());
            setSocket(imMessage);
        }
    }

    /**
     * A missing or disconnected socket is rebuilt first, and "1108" shows the spinner. The emit
     * then goes to whatever socket App now returns and is skipped only if that is null. The ack
     * does nothing.
     */
    private void setSocket(ImMessage imMessage) {
        try {
            boolean isNull = App.socket == null;
            boolean isConnect = !isNull && App.socket.connected();
            if (!isConnect | isNull) { //未连接时重新初始化
                EventBus.getDefault().post("1108");
                String savesocketstr = ToolsUtils.savesocketstr(this, "", "", 2);
                String[] split = savesocketstr.split("___");
                App.initSocket(split[0], split[1]);
            }
            Socket mSocket = App.getInstance().getSocket();
            if (mSocket != null) {
                mSocket.emit("chat", IMMessageToJson.changeJSONObject(imMessage), new Ack() {
                    @Override
                    public void call(Object... args) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancel button and its divider are hidden and the dialog cannot be cancelled, so
     * confirming is the only way out.
     */
    private void showUpdateDialog(final VersionEntivity versionEntivity) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_version_updata, null);
        final TextView cancel = (TextView) view.findViewById(R.id.update_cancel);
        TextView commit = (TextView) view.findViewById(R.id.update_commit);
        TextView version = (TextView) view.findViewById(R.id.version);
        View partition = view.findViewById(R.id.partition);
        String version_msg = getResources().getString(R.string.have_usable_new_vsesion_V) + versionEntivity.getVersions();
        version.setText(version_msg);
        cancel.setVisibility(View.GONE);
        partition.setVisibility(View.GONE);

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes and the HUD opens at 0% before the download starts. The
                // download starts only for a non-empty URL.
                updateDialog.dismiss();
                SVProgressHUD.showWithProgress(MainActivity.this, "进度 0%", SVProgressHUD.SVProgressHUDMaskType.Black);
                if (versionEntivity.getUrl() != null && !TextUtils.isEmpty(versionEntivity.getUrl())) {
                    DownUtils.downApk(mOkHttpClient, versionEntivity.getUrl(), "ChangLiao.apk", myhandler, MainActivity.this);
                }
            }
        });
        updateDialog = new AlertDialog.Builder(this)
            .setView(view)
            .create();
        updateDialog.setCancelable(false);
        updateDialog.show();
        // Width is set after show(), once the window exists: 85% of the display, so 1080 px gives
        // 918.
        WindowManager.LayoutParams layoutParams = updateDialog.getWindow().getAttributes();
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        updateDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Main-thread handler with several sources. What 3 carries a VersionEntivity from getVersion.
     * The handler is also passed to DownUtils.downApk, and cases 4 and -1 handle that download.
     * 999 starts location.
     */
    private Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    if (msg.obj == null) {
                        return;
                    } else {
                        VersionEntivity versionEntivity = (VersionEntivity) msg.obj;
                        showUpdateDialog(versionEntivity);
                    }
                    break;
                case 4://下载apk
                    // For what 4, obj "1" marks completion. Any other obj is a progress value
                    // parsed as a float for the label, while arg1 drives the bar. For example, obj
                    // "42.5" with arg1 42 shows "进度 42.5%".
                    if (msg.obj.equals("1")) {//下载完成
                        SVProgressHUD.dismiss(MainActivity.this);
                        // Reset to 0 so a later download starts with an empty bar.
                        SVProgressHUD.getProgressBar(MainActivity.this).setProgress(0);
                        File file = new File(Constant.APK_URL, "ChangLiao.apk");
                        // The progress HUD is already closed here, so a rejected file ends the
                        // flow with a log line and no install prompt.
                        if (!hasOwnSignature(file)) {
                            Log.e(TAG, "downloaded apk is not signed like this app");
                            break;
                        }

                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        startActivity(intent);
                    } else {
                        SVProgressHUD.getProgressBar(MainActivity.this).setProgress(msg.arg1);
                        SVProgressHUD.setText(MainActivity.this, "进度 " + Float.parseFloat(msg.obj.toString()) + "%");
                    }
                    break;
                case -1://下载失败
                    SVProgressHUD.dismiss(MainActivity.this);
                    break;
                case 999://开始定位
                    mlocationClient.startLocation();
                    break;

            }
        }
    };

    /**
     * Returns true only when the downloaded archive parses, carries at least one signature,
     * declares this app's package name, and has a signature array equal to the installed app's.
     * Any missing piece, or a NameNotFoundException, gives false. Arrays.equals compares element
     * by element in order, so the same certificates in a different order do not match.
     */
    private boolean hasOwnSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Members are saved on an IO thread, then 9033 is posted as an Integer. updatemember listens
     * for 9033 only as an EventObjectStr, so this post does not trigger another fetch.
     */
    private void getGroupMember(long groupid, String userid) {
        mPgService.getGroupMember(groupid + "", userid).subscribe(new AbsAPICallback<SearchUserEntity>() {
            @Override
            public void onNext(final SearchUserEntity friendEntivity) {
                ThreadManager.getIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        ToolsUtils.saveGroupUserS(friendEntivity.getInfo(), groupid);
                        EventBus.getDefault().post(9033);
                    }
                });
            }

            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    // 返回键与Home键都将应用退到后台
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing, so this activity stays alive
        // with its subscriptions and timer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(false);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // A zero error code means a fix. Its coordinates are saved under "lat" and "lnt" and
            // uploaded for the current user. Upload errors are ignored, and a failed fix is only
            // logged.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                double locationType = amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表

                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度

                double accuracy = amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final String date = df.format(new Date(amapLocation.getTime()));//定位时间
                Log.i("wgd_jp", "定位成功==" + amapLocation.getLatitude() + "  " + amapLocation.getLongitude());

                    Map<String, String> map = new HashMap<>();
                    map.put("lat", amapLocation.getLatitude() + "");
                    map.put("lnt", amapLocation.getLongitude() + "");
                    ToolsUtils.saveSf(this, map);
                mPgService.uplocation(amapLocation.getLatitude() + "", amapLocation.getLongitude() + "", ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity validateEntivity) {
                        if (validateEntivity != null) {
                            Log.i("info", "位置提交成功==" + validateEntivity.getInfo());
                        }
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                    }
                });

            } else {
//显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                    + amapLocation.getErrorCode() + ", errInfo:"
                    + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 初始化定位
     */
    public void getlocation() {
//初始化定位
        mlocationClient = new AMapLocationClient(this);
//初始化定位参数
        mLocationOption = new AMapLocationClientOption();
//设置定位回调监听
        mlocationClient.setLocationListener(this);
//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位间隔,单位毫秒
        mLocationOption.setInterval(60 * 1000);
//给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
    }
}
