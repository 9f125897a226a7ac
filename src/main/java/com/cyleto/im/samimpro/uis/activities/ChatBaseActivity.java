/*
 * Runs the shared screen logic for a chat conversation and leaves loading and sending to
 * subclasses through the abstract hooks. It finds the input-bar views, then switches between four
 * input modes: soft keyboard, emoji keyboard, "more" panel and hold-to-record button, so that one
 * mode shows at a time, with the mode recorded in `state`. Taps on the more panel either call a
 * send hook directly or ask PersimmionsUtils for a permission; its success callback opens the
 * camera, gallery, location screen, video recorder, dictation dialog or voice mode. Pickers and
 * screens report back through onActivityResult, which downsizes and rotates images before passing
 * them to the send hooks. onCreate must run findView before init, because init attaches listeners
 * to the views that findView looks up.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dongtu.store.widget.DTStoreEditView;
import com.dongtu.store.widget.DTStoreKeyboard;
import com.dongtu.store.widget.DTStoreSendButton;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.callmain.Maincallactivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.uis.adapters.ExpressionAdapter;
import com.cyleto.im.samimpro.uis.widgets.ChatBottomViews;
import com.cyleto.im.samimpro.uis.widgets.ExpandGridView;
import com.cyleto.im.samimpro.uis.widgets.HeadIconSelectorView;
import com.cyleto.im.samimpro.uis.widgets.MediaManager;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.PullToRefreshLayout;
import com.cyleto.im.samimpro.utils.FileSaveUtil;
import com.cyleto.im.samimpro.utils.ImageCheckoutUtil;
import com.cyleto.im.samimpro.utils.KeyBoardUtils;
import com.cyleto.im.samimpro.utils.MIUIUtils;
import com.cyleto.im.samimpro.utils.MyDialog;
import com.cyleto.im.samimpro.utils.PersimmionsUtils;
import com.cyleto.im.samimpro.utils.PictureUtil;
import com.cyleto.im.samimpro.utils.SmileUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.utils.XFAudioUtil;
import com.cyleto.im.samimpro.view.RecordButton;
import com.yuyh.library.audiovideo.VideoRecorderActivity;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Base activity holding the view references, paging fields and request codes that subclasses read
 * and fill in; a subclass provides the abstract hooks below.
 */
public abstract class ChatBaseActivity extends BaseSwipeBackActivity {
    private static final String TAG = ChatBaseActivity.class.getSimpleName();
    //发送消息更新列表
    public static final int SEND_OK = 0x1110;
    public static final int RECERIVE_OK = 0x1111;
    //下拉刷新
    public static final int PULL_TO_REFRESH_DOWN = 0x111;
    //当前刷新
    public static final int PULL_TO_REFRESH_NOW = 0x113;

    /**
     * Called once at the end of init() and again on each pull-down while isDown is false; at the
     * first call persimmionsUtils is still null, because onCreate runs initPersimmions after init.
     */
    protected abstract void loadRecords();

    /**
     * Called by onKeyListener when Enter is pressed down in the text box.
     */
    protected abstract void sendMessage();

    protected abstract void sendVoice(float seconds, String filePath);

    /**
     * Receives the path of a picked file whose extension is not one of the image types checked in
     * filepickerchose.
     */
    protected abstract void sendFile(String path);

    protected abstract void sendLocation(File imgFile, String address, double latitude, double longitude);

    /**
     * Called for more-panel ids 17 and 11, and also when Maincallactivity returns either of its
     * cancel result codes.
     */
    protected abstract void sendCallVideo();

    /**
     * Called for more-panel ids 16 and 12.
     */
    protected abstract void sendCallVoice();

    /**
     * Can be called on a worker thread from showDialog, so an implementation that touches views
     * has to post that work to the main thread.
     */
    protected abstract void sendImage(File imgfile);

    /**
     * Receives the path when exactly one item comes back from the picker and it is a video (type
     * 2).
     */
    protected abstract void gotoSendVideo(String path);

    protected abstract void sendVedio(VedioEntity vedioEntity);

    /**
     * Receives all video paths when more than one item comes back from the picker.
     */
    protected abstract void gotoSendVideoS(List<String> strones);

    protected abstract void withdrawMsg(long destid);

    /**
     * Receives the image files collected from a multi-item picker result that passed the size
     * check; oversized ones are sent one by one through showDialog instead.
     */
    protected abstract void sendimgs(List<File> imgfiles);
    /**
     * Called once per image returned under request 10, which is the single-image picker started
     * for more-panel id 10.
     */
    protected abstract void sendReadDelete(File imgfile);

    /**
     * Arguments come from the SendAAActivity result extras "nums", "money", "discrible" and "amt",
     * in that order.
     */
    protected abstract void sendAAcollection(String people,String amount,String remark,String single);

    /**
     * When true, pull-downs stop calling loadRecords; nothing in this class sets it, so a subclass
     * has to.
     */
    public boolean isDown = false;

    /**
     * Request code handed to SendRedPacketSelectActivity; the switch in onActivityResult here has
     * no case for 101.
     */
    private static final int RESULT_RED_PACKET_SEND = 101;

    /**
     * Request code for the batch request in getPersimmions; its result is handled inline in
     * onRequestPermissionsResult.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;

    /**
     * Only permission results under this code are forwarded to persimmionsUtils; results under any
     * other code never reach it.
     */
    private static final int SDK_PERMISSION_REQUEST_UTIL = 128;

    private String permissionInfo;
    /**
     * Cleared when the batch request comes back with storage denied, and never set back to true in
     * this class.
     */
    private boolean CAN_WRITE_EXTERNAL_STORAGE = true;
    private boolean CAN_RECORD_AUDIO = true;
    //底部状态栏高度
    public int bottomStatusHeight = 0;
    //列表滑动的高度
    public int listSlideHeight = 0;
    //显示所有消息的列表
    public List<ImMessage> tblist = new ArrayList<ImMessage>();
    public List<ImMessage> addMessage = new ArrayList<ImMessage>();
    /**
     * number is the page size (15) given to getPages; page holds the index of the last page,
     * computed in init.
     */
    public int page = 0, number = 15;
    public List<ImMessage> pagelist = new ArrayList<ImMessage>();
    public ArrayList<String> imageList = new ArrayList<String>();
    public HashMap<Integer, Integer> imagePosition = new HashMap<Integer, Integer>();
    //查询条件
    public String fromid = "0";
    public long destid = 0;
    //输入框消息
    public DTStoreEditView mEditTextContent;
    //底部弹出布局界面
    public ChatBottomViews tbbv;
    //聊天消息刷新View控件
    public PullToRefreshLayout pullList;
    //键盘语音切换按钮控件
    public ImageView voiceIv, mess_iv, emoji;
    public RecordButton voiceBtn;
    public DTStoreSendButton sendBtn;
    public FloatingActionButton speakerBt;
    // 聊天界面获取最新消息
    public final static int REFRESH = 0x11;
    public final static int REFRESH_FANYI = 0x12;
    /**
     * Input mode: 0 for text or the voice toggle, 1 while the emoji keyboard is opening or open, 2
     * while the more panel is opening or open.
     */
    public int state = 0;
    /**
     * 300 * 1024 = 307200. Request 66 compares the raw getImageSize value with it, while requests
     * 188 and 10 first divide by 8 and by 1024, so a raw size of 2,516,582,400 there lands exactly
     * on the limit and is still sent directly.
     */
    private static final int IMAGE_SIZE = 300 * 1024; // 300kb
    /**
     * Request code for VideoRecorderActivity; the switch in onActivityResult here has no case for
     * it.
     */
    protected static final int SMALL_VEDIO = 2131;
    private PersimmionsUtils persimmionsUtils;
    private RelativeLayout relative;
    /**
     * Passed as "headurl" to the call screen for more-panel id 11.
     */
    public String friendheadurl;

    //气泡位置
    public int position;

    public DTStoreKeyboard bqmmKeyboard;
    public View activityRootView;

    //回车键发送消息
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                sendMessage();
                return true;
            }
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every creation posts the String "1112" on the default bus, and any subscriber to String
        // events receives it.
        EventBus.getDefault().post("1112");
        //主View控件
        findView();
        //初始化View
        init();
        getPersimmions();
        // Creates persimmionsUtils; the listeners set up in init only use it on a tap, which comes
        // after onCreate has returned.
        initPersimmions();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The lists are cleared before init so that the loadRecords call inside init starts from
        // empty lists for the new conversation.
        pagelist.clear();
        imageList.clear();
        tblist.clear();
        super.onNewIntent(intent);
        // setIntent comes first, so getTitleText and init read the new intent's extras rather than
        // the original ones.
        setIntent(intent);
        getTitleText();
        init();
    }

    /**
     * Created during construction on the main thread, so it posts to the main looper.
     */
    Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Playback is paused and then released so that no shared audio keeps running after the
        // screen is gone.
        MediaManager.pause();
        MediaManager.release();
        cancelToast();
        // Only the most recent emoji bitmap is recycled, because each emoji tap replaces the
        // field.
        if (bitmap != null) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Looks up every input-bar view and configures the record button; init reads these fields, so
     * this must run first.
     */
    protected void findView() {
        //聊天界面PullToRefreshLayout控件
        pullList = (PullToRefreshLayout) findViewById(R.id.content_lv);
        activityRootView = (View) findViewById(R.id.layout_tongbao_rl);
        //编辑框控件
        mEditTextContent = (DTStoreEditView) findViewById(R.id.mess_et);
        //更多按钮
        mess_iv = (ImageView) findViewById(R.id.mess_iv);
        //表情按钮
        emoji = (ImageView) findViewById(R.id.emoji);
        //切换编辑语音按钮控件
        voiceIv = (ImageView) findViewById(R.id.voice_iv);
        //语音按钮控件
        voiceBtn = (RecordButton) findViewById(R.id.voice_btn);
        //发送消息按钮控件
        sendBtn = (DTStoreSendButton) findViewById(R.id.send_btn);
        //窗体布局
        tbbv = (ChatBottomViews) findViewById(R.id.other_lv);
        speakerBt = (FloatingActionButton) findViewById(R.id.float_speaker_button);
        bqmmKeyboard = (DTStoreKeyboard) findViewById(R.id.chat_msg_input_box);
        //默认关闭视频通话
        tbbv.callvideo.setVisibility(View.GONE);
        tbbv.setEnabled(false);
        tbbv.setEnabled(true);
        // Recordings are saved under the voice path with the given prefix; 61000 and 1000 are the
        // maximum and minimum intervals passed to RecordButton, and a recording below the minimum
        // shows the luyin_no1 toast.
        voiceBtn.setSavePath(FileSaveUtil.getVoicePath());
        voiceBtn.setPrefix("samim");
        voiceBtn.setMaxIntervalTime(61000);
        voiceBtn.setMinIntervalTime(1000);
        voiceBtn.setTooShortToastMessage(getResources().getString(R.string.luyin_no1));
        // Same view as activityRootView, looked up again under the same id.
        relative = (RelativeLayout) findViewById(R.id.layout_tongbao_rl);
    }

    // 初始化视图
    protected void init() {
        //计算页数
        page = (int) getPages(number);
        //刷新监听器
        PullToRefreshLayout.pulltorefreshNotifier notifier = new PullToRefreshLayout.pulltorefreshNotifier() {
            @Override
            public void onPull() {
                downLoad();
            }
        };
        // A pull-down goes to downLoad, which checks isDown before loading.
        pullList.setpulltorefreshNotifier(notifier);

        voiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = 0;
                Log.i(TAG, "onClick: ---语音切换按钮点击--001--");
                // Switching to voice needs microphone and storage permissions, so the actual view
                // change happens later in OnPersimmionsSuccess case 7; the other branch returns to
                // text entry and shows the send button only when the box already holds text.
                if (voiceBtn.getVisibility() == View.GONE) {
                    Log.i(TAG, "onClick: ---语音切换按钮点击--002--");
                    persimmionsUtils.getPersimmions(7, new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {
                    Log.i(TAG, "onClick: ---语音切换按钮点击--003--");
                    mEditTextContent.setVisibility(View.VISIBLE);
                    voiceBtn.setVisibility(View.GONE);
                    voiceIv.setImageResource(R.mipmap.voice_btn_normal);
                    KeyBoardUtils.showKeyBoard(ChatBaseActivity.this, mEditTextContent);
                    if (mEditTextContent.getText().toString().length() > 0) {
                        sendBtn.setVisibility(View.VISIBLE);
                        mess_iv.setVisibility(View.GONE);
                    }
                }
                Log.i(TAG, "onClick: ---语音切换按钮点击--004--");
            }
        });
        //点击更多结构编辑框
        mess_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bqmmKeyboard.setVisibility(View.GONE);
                // Opening the panel hides the soft keyboard at once but shows the panel 80 ms
                // later via postDelayed; closing reverses this and brings the keyboard back.
                if (tbbv.getVisibility() == View.GONE) {
                    state = 2;
                    mEditTextContent.setVisibility(View.VISIBLE);
                    mEditTextContent.setFocusable(true);
                    voiceBtn.setVisibility(View.GONE);
                    emoji.setImageResource(R.mipmap.emoji);
                    voiceIv.setImageResource(R.mipmap.voice_btn_normal);
                    tbbv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tbbv.setVisibility(View.VISIBLE);
                        }
                    }, 80);
                    mEditTextContent.requestFocus();
                    KeyBoardUtils.hideKeyBoard(ChatBaseActivity.this, mEditTextContent);
                    mess_iv.setImageResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                } else {
                    state = 0;
                    tbbv.setVisibility(View.GONE);
                    KeyBoardUtils.showKeyBoard(ChatBaseActivity.this, mEditTextContent);
                    mess_iv.setImageResource(R.mipmap.tb_more);
                }
            }
        });
        // Some panel ids start a permission request whose id picks the branch in
        // OnPersimmionsSuccess: 0 maps to 1 (camera), 2 to 2 (gallery), 6 to 3 (location), 8 to 4
        // (video recorder), 10 to 5 (single-image picker) and 15 to 6 (dictation). The remaining
        // ids act directly.
        tbbv.setOnHeadIconClickListener(new HeadIconSelectorView.OnHeadIconClickListener() {
            @Override
            public void onClick(int viewId) {
                switch (viewId) {
                    case 0:
                        persimmionsUtils.getPersimmions(1, new String[]{Manifest.permission.CAMERA});
                        break;
                    case 2:
                        persimmionsUtils.getPersimmions(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        break;
                    case 5:
                        ImFriendEntivity friendEntivityTran = ToolsUtils.getFriendById(destid + "");
                        Bundle bundleTrans = new Bundle();
                        bundleTrans.putSerializable("friendInfo", friendEntivityTran);
                        bundleTrans.putLong("destid", destid);
                        // Request code 102 has no case in onActivityResult here.
                        startActivityForResult(TransferAccountsActivity.class, 102, bundleTrans);
                        break;
                    case 4:
                        SendRedPacketSelectActivity.start(ChatBaseActivity.this, RESULT_RED_PACKET_SEND, destid, 0);
                        break;
                    case 6:
                        persimmionsUtils.getPersimmions(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                        break;
                    case 10:
                        persimmionsUtils.getPersimmions(5, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        break;
                    case 15:
                        persimmionsUtils.getPersimmions(6, new String[]{Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        break;
                    case 17:
                        sendCallVideo();
                        break;
                    case 16:
                        sendCallVoice();
                        break;
                    case 12:
                        sendCallVoice();
                        break;
                    case 7:
                        filepickerchose();
                        break;
                    case 8:
                        persimmionsUtils.getPersimmions(4, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
                        break;
                    case 9:
                        // The result under request 9 is unpacked in onActivityResult and passed to
                        // sendAAcollection.
                        startActivityForResult(SendAAActivity.class, 9);
                        break;
                    case 11:
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "0");
                        bundle.putString("headurl", friendheadurl);
                        bundle.putString("userid", ToolsUtils.getMyUserId());
                        bundle.putString("destid", destid + "");
                        // App.rtcdestid is set before the call screen starts; sendCallVideo is
                        // then called straight away and again if that screen returns a cancel
                        // code.
                        App.rtcdestid = destid + "";
                        startActivityForResult(Maincallactivity.class, 10010, bundle);
                        sendCallVideo();
                        break;

                    case 13:
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("tag", 1);
                        bundle2.putLong("destid", destid);
                        //点击收藏跳转
                        startActivityForResult(CollectionActivity.class, 13, bundle2);
                        break;
                    case 14:
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("tags", "12");
                        startActivityForResult(SelecteLocalFriendActivity.class, 14, bundle3);
                        break;
                }
            }
        });
        //表情按钮
        emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbbv.setVisibility(View.GONE);
                // Mirrors the more-panel toggle: the panel closes first, the keyboard is hidden
                // and the emoji keyboard appears 80 ms later, and a second tap brings the soft
                // keyboard back.
                if (bqmmKeyboard.getVisibility() == View.GONE) {
                    state = 1;
                    voiceBtn.setVisibility(View.GONE);
                    voiceIv.setImageResource(R.mipmap.voice_btn_normal);
                    mess_iv.setImageResource(R.mipmap.tb_more);
                    emoji.setImageResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                    mEditTextContent.requestFocus();
                    KeyBoardUtils.hideKeyBoard(ChatBaseActivity.this, mEditTextContent);
                    mEditTextContent.setVisibility(View.VISIBLE);
                    bqmmKeyboard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bqmmKeyboard.setVisibility(View.VISIBLE);
                        }
                    }, 80);
                } else {
                    state = 0;
                    bqmmKeyboard.setVisibility(View.GONE);
                    emoji.setImageResource(R.mipmap.emoji);
                    KeyBoardUtils.showKeyBoard(ChatBaseActivity.this, mEditTextContent);
                }
            }
        });
        //表情初始化
        reslist = getExpressionRes(35);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        // Tapping the text box always returns to plain text mode: both panels close, all three
        // icons reset and the soft keyboard is asked to show.
        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                state = 0;
                bqmmKeyboard.setVisibility(View.GONE);
                tbbv.setVisibility(View.GONE);
                emoji.setImageResource(R.mipmap.emoji);
                mess_iv.setImageResource(R.mipmap.tb_more);
                voiceIv.setImageResource(R.mipmap.voice_btn_normal);
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(mEditTextContent, 0);
            }
        });
        mEditTextContent.setOnKeyListener(onKeyListener);
        //获取底部状态栏的高度
        bottomStatusHeight = ScreenUtil.getBottomStatusHeight(ChatBaseActivity.this);
        //加载消息记录
        loadRecords();
    }

    @Override
    protected void onResume() {
        // Page tracking uses TAG as the page name; onPageStart here pairs with onPageEnd in
        // onPause.
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
        super.onPause();
    }

    //文件选择器
    private void filepickerchose() {
        DialogProperties properties = new DialogProperties();
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.FILE_SELECT;
        properties.root = new File(DialogConfigs.DEFAULT_DIR);
        properties.error_dir = new File(DialogConfigs.DEFAULT_DIR);
        properties.offset = new File(DialogConfigs.DEFAULT_DIR);
        properties.extensions = new String[]{".txt", ".png", ".jpg", ".gif", ".jpeg", ".bmp", ".apk", ".mp3", ".mp4", ".pdf"};
        final FilePickerDialog dialog = new FilePickerDialog(this, properties);
        dialog.setTitle(getResources().getString(R.string.select_file));
        dialog.setNegativeBtnName(getResources().getString(R.string.cancel));
        dialog.setPositiveBtnName(getResources().getString(R.string.ok));
        dialog.show();
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                //files is the array of the paths of files selected by the Application User.
                if (files != null && files.length > 0) {
                    Log.i("info", "选择的文件路径==" + files[0]);
                    try {
                        //判断选择的文件是否是图片

                        String suffix = files[0].substring(files[0].lastIndexOf(".") + 1, files[0].length()).toLowerCase();
                        if (suffix.equals("jpg") || suffix.equals("gif") || suffix.equals("png") || suffix.equals("jpeg") || suffix.equals("bmp")) {
                            Log.i("info", "进来了");
                            Bitmap bit = PictureUtil.reviewPicRotate(PictureUtil.getSmallBitmap(files[0]), files[0]);
                            File file = PictureUtil.bitmapToFileJPG(bit, files[0]);

                            //图片开始
                            if (file.exists()) {
                                // The returned size is discarded, so picked images are never
                                // routed through showDialog.
                                ImageCheckoutUtil.getImageSize(bit);
                                sendImage(file);

                            } else {
                                showToast(getResources().getString(R.string.this_file_nonentity));
                            }
                        } else {
                            sendFile(files[0]);
                        }

                    } catch (Exception e) {
                        // Any failure while decoding or writing ends in the same toast, and
                        // nothing is sent.
                        showToast(getResources().getString(R.string.file_select_fail));
                    }


                }

            }
        });
    }

    /**
     * Opens a system picker for any file type with request code 112. MIUI and EMUI always get
     * ACTION_GET_CONTENT in a chooser; other systems get ACTION_GET_CONTENT below API 19 and
     * ACTION_OPEN_DOCUMENT from 19 on. Without mounted external storage, a toast appears instead.
     * The switch in onActivityResult here has no case for 112.
     */
    private void chosefile() {
        if (MIUIUtils.getSystem().equals("sys_miui") || MIUIUtils.getSystem().equals("sys_emui")) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                Intent intent4 = Intent.createChooser(intent, "");
                startActivityForResult(intent4, 112);
            } else {
                showToast(getResources().getString(R.string.no_SD_card));
            }
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent();
                if (android.os.Build.VERSION.SDK_INT < 19) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    startActivityForResult(intent, 112);
                } else {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    startActivityForResult(intent, 112);
                }
            } else {
                showToast(getResources().getString(R.string.no_SD_card));
            }
        }

    }

    /**
     * 获取分页页数
     */
    public long getPages(int number) {
        long count = ImMessage.count(ImMessage.class,
                "uniqueness=?", new String[]{fromid + "_" + destid});
        long pages;
        pages = count / number;
        if (pages > 0 && count % number == 0) {
            pages -= 1;
        }
        return pages;

    }

    /**
     * Only on API 23 and above: collects the permissions that are neither granted nor in need of a
     * rationale and asks for all of them in one request under SDK_PERMISSION_REQUEST. Nothing is
     * requested when the list ends up empty.
     */
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            // 录音
            if (addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
                permissionInfo += "Manifest.permission.RECORD_AUDIO Deny \n";
            }
            // 相机权限
            if (addPermission(permissions, Manifest.permission.CAMERA)) {
                permissionInfo += "Manifest.permission.CAMERA Deny \n";
            }
            // 位置权限
            if (addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionInfo += "Manifest.permission.ACCESS_FINE_LOCATION Deny \n";
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }


    /**
     * 添加权限
     */
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
            permissionsList.add(permission);
            return false;

        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Storage and audio default to granted, because getPersimmions leaves out
                // permissions that are already granted or that need a rationale, so a missing
                // entry counts as granted; the loop then overwrites them with the actual results.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // A denial clears the matching flag and shows a short toast; the two checks are
                // independent, so denying both shows two toasts.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 没有写sd卡权限
                    CAN_WRITE_EXTERNAL_STORAGE = false;
                    Toast.makeText(this, getResources().getString(R.string.disable_picture_permission_will_make_send_picture_unusable), Toast.LENGTH_SHORT).show();
                }
                if (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // 没有录音权限
                    CAN_RECORD_AUDIO = false;
                    Toast.makeText(this, getResources().getString(R.string.disable_record_will_make_voice_unusable), Toast.LENGTH_SHORT).show();
                }

                break;
            case SDK_PERMISSION_REQUEST_UTIL:
                if (persimmionsUtils != null) {
                    persimmionsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Pull-down handler: it loads the next batch through loadRecords unless a subclass has set
     * isDown.
     */
    private void downLoad() {
        Log.i("wgd0618", "run: ==========0620========0002========");
        //isDown为true时不再加载记录
        if (!isDown) {
            loadRecords();
        }
    }


    /**
     * Holds the last decoded emoji bitmap and is recycled in onDestroy.
     */
    private Bitmap bitmap;

    /**
     * Read by the request-66 branch of onActivityResult to get the photo path.
     */
    private Uri imageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are processed, and every one of them also closes the more panel;
        // the two Maincallactivity cancel codes below are the only non-OK results handled.
        if (resultCode == Activity.RESULT_OK) {
            tbbv.setVisibility(View.GONE);
            mess_iv.setImageResource(R.mipmap.tb_more);
            switch (requestCode) {
                case 9:
                    String numbers = data.getStringExtra("nums");
                    String money = data.getStringExtra("money");
                    String discrible = data.getStringExtra("discrible");
                    String single = data.getStringExtra("amt");
                    sendAAcollection(numbers, money, discrible, single);
                    break;
                case 66:
                    // Here the raw getImageSize value is compared with IMAGE_SIZE, unlike the
                    // picker branches, which scale it first.
                    String path1 = FileSaveUtil.getPath(getApplicationContext(), imageUri);
                    try {
                        Bitmap bit1 = PictureUtil.reviewPicRotate(PictureUtil.getSmallBitmap(path1), path1);
                        mCurrentPhotoFile = PictureUtil.bitmapToFileJPG(bit1, path1);
                        if (mCurrentPhotoFile.exists()) {
                            long len = ImageCheckoutUtil.getImageSize(bit1);
                            if (len > IMAGE_SIZE) {
                                showDialog(path1);
                            } else {
                                sendImage(mCurrentPhotoFile);
                            }
                        } else {
                            showToast(getResources().getString(R.string.this_file_nonentity));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 188:
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    int num = selectList.size();
                    if (num > 1) {
                        List<File> files = new ArrayList<>();
                        List<String> paths = new ArrayList<>();
                        for (int i = 0; i < selectList.size(); i++) {
                            if (PictureMimeType.isPictureType(selectList.get(i).getPictureType()) == 2) {
                                paths.add(selectList.get(i).getPath());
                            } else {
                                String pic = selectList.get(i).getPath();
                                try {
                                    Bitmap bit = PictureUtil.reviewPicRotate(PictureUtil.getSmallBitmap(pic), pic);

                                    if (bit == null) {
                                        mCurrentPhotoFile = new File(pic);
                                    } else {
                                        mCurrentPhotoFile = PictureUtil.bitmapToFileJPG(bit, pic);
                                    }
                                    if (mCurrentPhotoFile.exists()) {
                                        long length2 = ImageCheckoutUtil.getImageSize(ImageCheckoutUtil.getLoacalBitmap(pic));
                                        if (length2 / 8.0F / 1024.0F > IMAGE_SIZE) {
                                            showDialog(pic);
                                        } else {
                                            files.add(mCurrentPhotoFile);
                                        }
                                    } else {
                                        showToast(getResources().getString(R.string.this_file_nonentity));
                                    }
                                } catch (Exception e) {
                                    Log.i("info", pic + "该图片已损坏");
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Collected image files go to sendimgs and collected video paths go to
                        // gotoSendVideoS.
                        if (files.size() > 0) {
                            sendimgs(files);
                        }
                        if (paths.size() > 0) {
                            gotoSendVideoS(paths);
                        }
                    } else if (num == 1) {
                        // With one item, a video goes to gotoSendVideo and an image follows the
                        // same steps as above but is sent alone through sendImage; an empty
                        // selection sends nothing.
                        int strtype = PictureMimeType.isPictureType(selectList.get(0).getPictureType());
                        if (strtype == 2) {
                            gotoSendVideo(selectList.get(0).getPath());
                        } else {
                            String pic = selectList.get(0).getPath();
                            Log.i("info", "返回的路径==" + pic);
                            try {
                                Bitmap bit = PictureUtil.reviewPicRotate(PictureUtil.getSmallBitmap(pic), pic);
                                if (bit == null) {
                                    mCurrentPhotoFile = new File(pic);
                                } else {
                                    mCurrentPhotoFile = PictureUtil.bitmapToFileJPG(bit, pic);
                                }
                                if (mCurrentPhotoFile.exists()) {
                                    long length2 = ImageCheckoutUtil.getImageSize(ImageCheckoutUtil.getLoacalBitmap(pic));
                                    if (length2 / 8.0F / 1024.0F > IMAGE_SIZE) {
                                        showDialog(pic);
                                    } else {
                                        sendImage(mCurrentPhotoFile);
                                    }
                                } else {
                                    showToast(getResources().getString(R.string.this_file_nonentity));
                                }
                            } catch (Exception e) {
                                Log.i("info", pic + "该图片已损坏");
                                e.printStackTrace();
                            }
                        }

                    }
                    break;
                case 10:
                    // 图片选择结果回调
                    List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    if (selectList1 != null && selectList1.size() > 0) {
                        for (int i = 0; i < selectList1.size(); i++) {
                            String pic = selectList1.get(i).getPath();
                            Log.i("info", "返回的路径==" + pic);
                            try {
                                Bitmap bit = PictureUtil.getSmallBitmap(pic);
                                if (bit == null) {
                                    mCurrentPhotoFile = new File(pic);
                                } else {
                                    mCurrentPhotoFile = PictureUtil.bitmapToFileJPG(bit, pic);
                                }
                                if (mCurrentPhotoFile.exists()) {
                                    long length2 = ImageCheckoutUtil.getImageSize(ImageCheckoutUtil.getLoacalBitmap(pic));
                                    if (length2 / 8.0F / 1024.0F > IMAGE_SIZE) {
                                        showDialog(pic);
                                    } else {
                                        sendReadDelete(mCurrentPhotoFile);
                                    }
                                } else {
                                    showToast(getResources().getString(R.string.this_file_nonentity));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    break;

            }
        } else if (resultCode == Maincallactivity.CALL_VIDEO_CANCLE) {
            sendCallVideo();
        } else if (resultCode == Maincallactivity.CALL_VIDEO_CANCLE_THE) {
            sendCallVideo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once and consumes the key, so the swipe-back base never
        // sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restores the closed-panel look that a tap on the text box gives, but leaves state, the
     * keyboard and view visibility of the text box untouched.
     */
    protected void reset() {
        bqmmKeyboard.setVisibility(View.GONE);
        tbbv.setVisibility(View.GONE);
        emoji.setImageResource(R.mipmap.emoji);
        mess_iv.setImageResource(R.mipmap.tb_more);
        voiceIv.setImageResource(R.mipmap.voice_btn_normal);
    }

    /**
     * One Toast is reused, so a new message replaces the text of the one on screen instead of
     * queuing behind it.
     */
    private Toast mToast;

    @Override
    public void showToast(String s) {
        if (mToast == null) {
            mToast = Toast.makeText(ChatBaseActivity.this, s, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(s);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    private List<String> reslist;

    /**
     * 显示表情页
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.layout_expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            List<String> list1 = reslist.subList(0, 27);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(27, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.cyleto.im.samimpro.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        String content = mEditTextContent.getText().toString();// 获取输入框文本
                        // getSelectionStart returns -1 when there is no selection, and Math.max
                        // turns that into 0 so the insert goes at the start.
                        int index = Math.max(mEditTextContent.getSelectionStart(), 0);// 获取当前光标位置，按照光标位置定位表情插入位置
                        Log.i("info", "content==" + content);
                        StringBuilder sb = new StringBuilder(content);
                        Spannable insertEmotion = SmileUtils.getSmiledText(ChatBaseActivity.this, (String) field.get(null));
                        Log.i("info", "index==" + index + " insertEmotion =" + insertEmotion.toString());
                        sb.insert(index, insertEmotion);// 把表情插入到当前光标位置
                        String expressionImg = list.get(position);
                        int imageId = getResources().getIdentifier(expressionImg, "mipmap", getPackageName());
                        bitmap = BitmapFactory.decodeResource(getResources(), imageId);
                        // The image span covers the whole code string and uses the mipmap that has
                        // the same name as the resource, so the box shows a picture while its text
                        // still holds the code.
                        ImageSpan imageSpan = new ImageSpan(ChatBaseActivity.this, bitmap);
                        // 编译文本消息
                        SpannableString spannableString = new SpannableString(insertEmotion.toString());
                        Log.i("info", "sbuilder==" + sb.toString());
                        spannableString.setSpan(imageSpan, 0, insertEmotion.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Log.i("info", "spannablestring==" + spannableString);
                        mEditTextContent.getEditableText().insert(index, spannableString);
                        Log.i("info", "index==" + index + " insertEmotionsize =" + insertEmotion.length());
                        // Moves the cursor past the inserted code so the next emoji goes after
                        // this one.
                        mEditTextContent.setSelection(index + insertEmotion.length());// 把光标设置到当前位置

                    } else { // 删除文字或者表情
                        // Delete key: if the text from the last "[" before the cursor up to the
                        // cursor is a known SmileUtils key, that whole range is removed. For
                        // example, with the cursor at 9 and the last "[" at 2, characters 2–8 go;
                        // otherwise one character before the cursor is removed. Nothing happens
                        // with the cursor at 0 or an empty box.
                        if (!TextUtils.isEmpty(mEditTextContent.getText())) {
                            int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = mEditTextContent.getText().toString().substring(0, selectionStart);
                                int lastIndexOf = body.lastIndexOf("[");// 获取最后一个表情的位置
                                if (lastIndexOf != -1) {
                                    CharSequence cs = body.substring(lastIndexOf, selectionStart).toString();
                                    if (SmileUtils.containsKey(cs.toString())) { // determine if the
                                        // emoji is in the
                                        // list of available
                                        // emojis
                                        mEditTextContent.getEditableText().delete(lastIndexOf, selectionStart);
                                    } else {
                                        mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                } else {
                                    mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

        });

        return view;
    }

    /**
     * 生成表情资源名列表
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "f" + x;
            reslist.add(filename);
        }
        return reslist;
    }

    /**
     * Shows no dialog. It starts a new thread that compresses the image at path, saves it as JPG
     * and calls sendImage from that worker thread; failures are only printed.
     */
    private void showDialog(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = PictureUtil.compressSizeImage(path);
                    mCurrentPhotoFile = PictureUtil.bitmapToFileJPG(bitmap, path);
                    if (mCurrentPhotoFile.exists()) {
                        ImageCheckoutUtil.getImageSize(bitmap);
                        sendImage(mCurrentPhotoFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds a path of the form SD path + "image_data/" + current millis + ".png", after trying to
     * create the directory; a failure to create it is only printed and the path is still returned.
     */
    private String getSavePicPath() {
        String picPath = FileSaveUtil.getSdCardPath() + "image_data/";
        try {
            FileSaveUtil.createSDDirectory(picPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        picPath = picPath + String.valueOf(System.currentTimeMillis() + ".png");
        return picPath;
    }

    /**
     * Holds the file from the most recent image step; both the main thread and showDialog's worker
     * write to it.
     */
    private File mCurrentPhotoFile;

    /**
     * Formats epoch milliseconds with the default locale and time zone, creating a new formatter
     * on each call; for example, 0 gives "1970-01-01 00:00:00" when the zone is UTC.
     */
    public static String returnTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String times = format.format(time);//毫秒值转换成日期格式
        return times;
    }

    /**
     * Creates the permission helper whose success callback performs the action behind each request
     * id started from the more panel or the voice toggle. Any failed request shows the same toast.
     */
    private void initPersimmions() {
        persimmionsUtils = new PersimmionsUtils(this, new PersimmionsUtils.PersimmionsListener() {
            @Override
            public void OnPersimmionsSuccess(int requestId) {
                switch (requestId) {
                    case 1:
                        // The camera result comes back under 188, where a single item takes the
                        // one-item branch.
                        PictureSelector.create(ChatBaseActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .forResult(188);

                        break;
                    case 2:
                        // Up to 9 images or videos, three per row, with no camera tile; results
                        // come back under 188.
                        PictureSelector.create(ChatBaseActivity.this)
                                .openGallery(PictureMimeType.ofAll())
                                .maxSelectNum(9)
                                // 展示方式 九宫格风格（默认）
                                .imageSpanCount(3)
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选（默认多选）
                                .isCamera(false)
                                .forResult(188);
                        break;
                    case 3:
                        ImFriendEntivity friendEntivity= ToolsUtils.getFriendById(destid+"");
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("friendInfo", friendEntivity);
                        bundle1.putLong("destid", destid);
                        startActivityForResult(LocationActivity.class, 104, bundle1);
                        break;
                    case 4:
                        String dir = FileSaveUtil.getSdCardPath() + "/easyVideo/";
                        String name = "yunxin_" + System.currentTimeMillis();
                        File outFile = new File(dir, name);
                        // mkdirs creates outFile itself as a directory named with the current
                        // millis, and that directory is what the recorder is given.
                        outFile.mkdirs();
                        VideoRecorderActivity.start(ChatBaseActivity.this, outFile, 10, SMALL_VEDIO);
                        break;
                    case 5:
                        // One image only, with a camera tile; the result comes back under 10 and
                        // goes to sendReadDelete.
                        PictureSelector.create(ChatBaseActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)// 最大图片选择数量
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选（默认多选）
                                .isCamera(true)
                                .forResult(10);
                        break;
                    case 6:
                        // Dictation: onend saves the dialog's title view, and each later result is
                        // written into it. A result that arrives before the first onend finds
                        // mtitle null and is dropped. onok replaces the whole text box with the
                        // confirmed text.
                        XFAudioUtil.AudioClickListener audioClickListener = new XFAudioUtil.AudioClickListener() {
                            @Override
                            public void onResult(String result) {
                                Log.i(TAG, "onResult: =====语音听写结果======result=" + result);
                                if (mtitle != null) {
                                    mtitle.setText(result);
                                }
                            }
                        };
                        XFAudioUtil xfAudioUtil = new XFAudioUtil(ChatBaseActivity.this, audioClickListener);
                        MyDialog.ShowAudioTxtDialog(ChatBaseActivity.this, new MyDialog.DialogAudioClickListener() {
                            @Override
                            public void onstart() {
                                Log.i(TAG, "onstart: ----------------");
                                xfAudioUtil.start();
                            }

                            @Override
                            public void onend(TextView title) {
                                mtitle = title;
                                Log.i(TAG, "onend: ----------------");
                                xfAudioUtil.stop();
                            }

                            @Override
                            public void onok(String title) {
                                Log.i(TAG, "onok: ----------------");
                                mEditTextContent.setText(title);
                            }
                        });
                        break;
                    // Enters voice mode: hides the text box, both panels and the soft keyboard,
                    // shows the record button, swaps the toggle icon to the keyboard icon, and
                    // swaps the send button for the more button.
                    case 7:
                        emoji.setImageResource(R.mipmap.emoji);
                        mess_iv.setImageResource(R.mipmap.tb_more);
                        mEditTextContent.setVisibility(View.GONE);
                        bqmmKeyboard.setVisibility(View.GONE);
                        tbbv.setVisibility(View.GONE);
                        voiceBtn.setVisibility(View.VISIBLE);
                        KeyBoardUtils.hideKeyBoard(ChatBaseActivity.this, mEditTextContent);
                        voiceIv.setImageResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                        sendBtn.setVisibility(View.GONE);
                        mess_iv.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void OnPersimmionsFail(int requestId, int result, String info) {
                showToast(getResources().getString(R.string.no_pawr_nouse));
            }
        });
    }

    /**
     * The dictation dialog's title view, set in onend and written by the dictation results.
     */
    TextView mtitle;
}
