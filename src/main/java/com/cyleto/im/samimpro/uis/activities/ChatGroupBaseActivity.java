/*
 * Runs the shared part of a group chat screen: the input bar, its text, voice, emoji and
 * extra-tools panels, and how picked or recorded content is handed to send methods that subclasses
 * implement. onCreate calls initBQ, findView, init, getPersimmions and initPersimmions in that
 * order; init needs the views that findView looks up. Tool buttons go through the permissions
 * helper, whose success callback opens a picker or another activity. onActivityResult turns each
 * result into files or text for the abstract send methods. Subclasses load the history through
 * loadRecords, keyed by fromid and destid, and the page index comes from the stored message count.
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
import android.support.design.widget.FloatingActionButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.uis.adapters.ExpressionAdapter;
import com.cyleto.im.samimpro.uis.widgets.ChatBottomViewsGroup;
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
import com.yuyh.library.utils.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mabeijianxi.camera.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class ChatGroupBaseActivity extends BaseSwipeBackActivity implements TextWatcher {
    public static final int FRIEND_REFRESH = 0b100010010;
    public static final int REFRESH_FANYI_TOP = 0x00000013;
    public static final int REFRESH = 0x00000011;
    public static final int REFRESH_FANYI = 0x00000012;
    /**
     * Request code passed to VideoRecorderActivity.start when a video is recorded from the tools
     * panel.
     */
    protected static final int SMALL_VEDIO = 2133;
    public static final int RECERIVE_OK = 0x00001111;
    public static final int SEND_OK = 0x00001110;
    private static final String TAG = "ChatGroupBaseActivity";
    public static final int PULL_TO_REFRESH_DOWN = 0b100010001;
    public static final int PULL_TO_REFRESH_NOW = 0b100010011;
    //权限
    private static final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Permission results with this code are forwarded to persimmionsUtils instead of being handled
     * here.
     */
    private static final int SDK_PERMISSION_REQUEST_UTIL = 128;
    /**
     * getPersimmions appends one line here for each permission that addPermission reports as not
     * needing a request.
     */
    private String permissionInfo;
    /**
     * 图片大小最大为100K，当大于时先压缩图片到100K以下
     */
    private static final int IMAGE_SIZE = 100 * 1024;
    /*****下拉刷新*******/
    public PullToRefreshLayout pullList;
    public View activityRootView;
    /**
     * Holds the image file prepared by the most recent image branch of onActivityResult.
     * showDialog's background task also overwrites it, so each branch reads it right after
     * assigning it.
     */
    private File mCurrentPhotoFile;

    public ChatBottomViewsGroup tbbv;// 其他bottom布局:相机、相册等
    public DTStoreEditView mEditTextContent;
    public ImageView mess_iv, emoji, voiceIv;
    /**
     * Created in initPersimmions after init has set the click listeners. The listeners only read
     * it when tapped, so it is set by then.
     */
    private PersimmionsUtils persimmionsUtils;
    public DTStoreKeyboard bqmmKeyboard;
    public DTStoreSendButton sendBtn;
    public RecordButton voiceBtn;
    public FloatingActionButton speakerBt;
    TextView mtitle;
    public int position;

    /**
     * downLoad only starts a history load while this is false.
     */
    public boolean isDown = false;
    /**
     * Starts true and is cleared in onRequestPermissionsResult when storage access is denied.
     * filechose checks it before opening a picker.
     */
    private boolean CAN_WRITE_EXTERNAL_STORAGE = true;
    /**
     * Starts true and is cleared when audio recording is denied in the batch permission result.
     */
    private boolean CAN_RECORD_AUDIO = true;

    //表情用的
    private List<String> reslist;
    /**
     * Last emoji bitmap decoded by a grid tap. Each tap replaces it, and onDestroy recycles
     * whichever one is held at the end.
     */
    private Bitmap bitmap;
    private String camPicPath;
    /**
     * Read by the request 66 branch of onActivityResult to resolve the photo's file path.
     */
    private Uri imageUri;
    /**
     * Filled in init from ScreenUtil.getBottomStatusHeight for the current window.
     */
    public int bottomStatusHeight = 0;

    /**
     * 红包
     */
    private static final int RESULT_RED_PACKET_SEND = 101;
    /**
     * 过度滑动距离
     */
    public int listSlideHeight = 0;
    public List<ImMessage> tblist = new ArrayList<ImMessage>();//普通消息
    public int page = 0;
    /**
     * Page size passed to getPages. With 15, a history of 45 messages gives page 2.
     */
    public int number = 15;
    /**
     * pagelist, imageList and tblist are emptied in onNewIntent before the screen reloads;
     * imageList2 and imagePosition2 are not cleared there.
     */
    public List<ImMessage> pagelist = new ArrayList<>();
    public ArrayList<String> imageList = new ArrayList<String>();
    public HashMap<Integer, Integer> imagePosition = new HashMap<Integer, Integer>();
    public ArrayList<String> imageList2 = new ArrayList<String>();
    public HashMap<Integer, Integer> imagePosition2 = new HashMap<Integer, Integer>();

    /**
     * Called on the UI thread from init and on an IO thread from downLoad, so implementations must
     * cope with both.
     */
    protected abstract void loadRecords();

    /**
     * Together with destid this forms the uniqueness key "fromid__destid" used to count stored
     * messages. For example fromid "12" and destid 34 give "12__34".
     */
    public String fromid = "0";
    public long destid = 0;

    /**
     * The click handlers set this to 0 for keyboard or voice, 1 when the emoji panel opens and 2
     * when the tools panel opens.
     */
    public int state = 0;// 用来标志键盘样式。toolsbox等的按键状态 0 :键盘状态 1：标情状态 2 ：more状态

    /**
     * Read when the collection tool is tapped, so a subclass must set it before that tap can
     * happen.
     */
    public ImGroupEntivity mGroupEntivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts the string "1111" on the default EventBus, so any subscriber for String events
        // receives it when this screen is created.
        EventBus.getDefault().post("1111");

        // The order matters: findView must run before init, which registers listeners on those
        // views and starts the first load.
        initBQ();
        findView();
        init();
        getPersimmions();// android 6.0 权限申请
        initPersimmions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The lists are cleared before init runs again, so the reload for the new intent starts
        // from empty lists.
        pagelist.clear();
        this.imageList.clear();
        this.tblist.clear();
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent and the later init see the new extras, not
        // the ones the activity was first started with.
        setIntent(intent);  //SingleTop模式必须要加
        getTitleText();
        // Registers the listeners again, recomputes page from the message count and calls
        // loadRecords for the new conversation.
        init();//有时候需要重新new 才得以刷新
    }

    @Override
    protected void onDestroy() {
        //释放媒体资源
        MediaManager.pause();
        // Pauses any voice playback first, then releases the shared player.
        MediaManager.release();
        //释放toast
        cancelToast();
        // Only the emoji bitmap held in the field is recycled here.
        if (bitmap != null) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * 初始化bqmm
     */
    protected abstract void initBQ();

    /**
     * 控件初始化
     */
    protected void findView() {
        // Each view is cast to the widget type the rest of the class expects; a layout without
        // these ids or types fails here at creation.
        pullList = (PullToRefreshLayout) this.findViewById(R.id.content_lv);

        activityRootView = findViewById(R.id.layout_tongbao_rl);
        mEditTextContent = (DTStoreEditView) findViewById(R.id.mess_et);
        mess_iv = (ImageView) findViewById(R.id.mess_iv);
        emoji = (ImageView) findViewById(R.id.emoji);
        voiceIv = (ImageView) findViewById(R.id.voice_iv);
        sendBtn = (DTStoreSendButton) findViewById(R.id.send_btn);
        voiceBtn = (RecordButton) findViewById(R.id.voice_btn);
        bqmmKeyboard = (DTStoreKeyboard) findViewById(R.id.chat_msg_input_box);
        tbbv = (ChatBottomViewsGroup) findViewById(R.id.other_lv);
        speakerBt = (FloatingActionButton) findViewById(R.id.float_speaker_button);

        // 录音
        voiceBtn.setSavePath(FileSaveUtil.getVoicePath());
        // A new random .amr name is chosen each time findView runs, which is once per activity
        // creation.
        voiceBtn.setSaveName(UUID.randomUUID().toString() + ".amr");
        // Times are in milliseconds: recordings may run up to 61000 ms, and anything under 1000 ms
        // is rejected with the too-short toast.
        voiceBtn.setMaxIntervalTime(61 * 1000);
        voiceBtn.setMinIntervalTime(1000);
        voiceBtn.setTooShortToastMessage(getResources().getString(R.string.luyin_no1));
    }

    protected void init() {
        // init may run more than once (from onCreate and from onNewIntent), and each run replaces
        // the listeners and reloads records.
        Log.i("wgd0621", "getCloudMessage: =============base=======init========0001======");
        //下拉刷新
        PullToRefreshLayout.pulltorefreshNotifier pullnotifier = new PullToRefreshLayout.pulltorefreshNotifier() {
            @Override
            public void onPull() {
                Log.i("wgd0621", "getCloudMessage: ========base=======下拉=============0002======");
                // Pulling down delegates to downLoad, which runs loadRecords off the UI thread.
                downLoad();
            }
        };
        pullList.setpulltorefreshNotifier(pullnotifier);
        /* 语音 */
        voiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = 0;
                // When the record button is hidden, switching to voice needs audio and storage
                // permissions. Request code 7 leads to the voice-mode switch in
                // OnPersimmionsSuccess.
                if (voiceBtn.getVisibility() == View.GONE) {
                    persimmionsUtils.getPersimmions(7, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {// 语音与文字切换
                    // The record button is visible, so this branch switches back to text entry and
                    // raises the soft keyboard.
                    mEditTextContent.setVisibility(View.VISIBLE);
                    voiceBtn.setVisibility(View.GONE);
                    voiceIv.setImageResource(R.mipmap.voice_btn_normal);
                    KeyBoardUtils.showKeyBoard(ChatGroupBaseActivity.this, mEditTextContent);
                    // The send button comes back only when the box already holds text; otherwise
                    // the tools button stays visible.
                    if (mEditTextContent.getText().toString().length() > 0) {
                        sendBtn.setVisibility(View.VISIBLE);
                        mess_iv.setVisibility(View.GONE);
                    }
                }

            }
        });
        /* 更多 */
        mess_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji panel is hidden first so the emoji panel and the tools panel are never
                // open together.
                bqmmKeyboard.setVisibility(View.GONE);
                if (tbbv.getVisibility() == View.GONE) {
                    state = 2;
                    mEditTextContent.setVisibility(View.VISIBLE);
                    mess_iv.setFocusable(true);
                    voiceBtn.setVisibility(View.GONE);
                    emoji.setImageResource(R.mipmap.emoji);
                    voiceIv.setImageResource(R.mipmap.voice_btn_normal);

                    // The tools panel appears 80 ms after the soft keyboard has been told to hide,
                    // rather than in the same pass.
                    tbbv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tbbv.setVisibility(View.VISIBLE);
                        }
                    }, 80);
                    mEditTextContent.requestFocus();
                    KeyBoardUtils.hideKeyBoard(ChatGroupBaseActivity.this, mEditTextContent);
                    mess_iv.setImageResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                } else {
                    // Closing the tools panel returns to state 0 and brings the keyboard back.
                    state = 0;
                    tbbv.setVisibility(View.GONE);
                    KeyBoardUtils.showKeyBoard(ChatGroupBaseActivity.this, mEditTextContent);
                    mess_iv.setImageResource(R.mipmap.tb_more);
                }
            }
        });
        /* 更多功能 回调 */
        tbbv.setOnHeadIconClickListener(new HeadIconSelectorView.OnHeadIconClickListener() {
            @Override
            public void onClick(int headIconType) {
                // headIconType values map to permission request codes that OnPersimmionsSuccess
                // handles: 0→1 (camera), 2→2 (gallery), 6→3 (location), 8→4 (video), 10→5
                // (burn-after-read image), 15→6 (dictation). Types not listed here do nothing.
                switch (headIconType) {
                    case 0:// 相机
                        persimmionsUtils.getPersimmions(1, new String[]{Manifest.permission.CAMERA});
                        break;
                    case 2:// 本地图库
                        persimmionsUtils.getPersimmions(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        break;
                    case 4: {//红包
                        Bundle mBundle = new Bundle();
                        mBundle.putLong("destid", destid);
                        // Starts the red packet screen with request code 101 and the group id.
                        SendRedPacketSelectActivity.start(ChatGroupBaseActivity.this, RESULT_RED_PACKET_SEND, destid, 1);
                        break;
                    }
                    case 5: {//转账
                        ToolsUtils.getFriendById(destid + "");
                        Bundle Abundle = new Bundle();
                        Abundle.putLong("destid", destid);
                        // Starts the transfer screen with request code 102 and destid in the
                        // bundle.
                        startActivityForResult(TransferAccountsGroupActivity.class, 102, Abundle);
                        break;
                    }
                    case 6:// 位置
                        persimmionsUtils.getPersimmions(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                        break;
                    case 7:// 文件
                        // The file picker dialog opens without a permission request.
                        filepickerchose();
                        break;
                    case 8:// 视频
                        // Video recording needs camera, storage read and write, and audio before
                        // VideoRecorderActivity starts.
                        persimmionsUtils.getPersimmions(4, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
                        break;
                    case 9:// AA收款
                        // Result code 9 is read by the AA branch of onActivityResult.
                        startActivityForResult(SendAAActivity.class, 9);
                        break;
                    case 10:// 阅后即焚图片
                        persimmionsUtils.getPersimmions(5, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        break;
                    case 13: {// 收藏
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", 2);
                        bundle.putLong("destid", destid);
                        // mGroupEntivity must not be null at this point, or getMarkName throws.
                        bundle.putString("markname", mGroupEntivity.getMarkName());
                        startActivityForResult(CollectionActivity.class, 13, bundle);
                        break;
                    }
                    case 14: {// 好友名片
                        Bundle bundle = new Bundle();
                        bundle.putString("tags", "12");
                        // Opens the friend picker with tag "12" under request code 14.
                        startActivityForResult(SelecteLocalFriendActivity.class, 14, bundle);
                        break;
                    }
                    case 15:// 语音听写
                        persimmionsUtils.getPersimmions(6, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        break;
                    case 18:
                        startAdVd();
                        break;
                    case 19:
                        sendZhen();
                        break;
                    default:
                        break;
                }
            }

        });

        /* 表情 */
        emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tools panel is hidden first, keeping the two panels exclusive as in the
                // tools handler.
                tbbv.setVisibility(View.GONE);
                if (bqmmKeyboard.getVisibility() == View.GONE) {
                    state = 1;
                    mEditTextContent.setVisibility(View.VISIBLE);
                    voiceBtn.setVisibility(View.GONE);
                    voiceIv.setImageResource(R.mipmap.voice_btn_normal);
                    mess_iv.setImageResource(R.mipmap.tb_more);
                    emoji.setImageResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                    mEditTextContent.requestFocus();
                    KeyBoardUtils.hideKeyBoard(ChatGroupBaseActivity.this, mEditTextContent);
                    // As with the tools panel, the emoji panel appears 80 ms after the keyboard is
                    // told to hide.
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
                    KeyBoardUtils.showKeyBoard(ChatGroupBaseActivity.this, mEditTextContent);
                }
            }
        });

        // Emoji显示
        reslist = getExpressionRes(40);
        List<View> reslist2 = new ArrayList<View>();
        View view1 = getGridChildView(1);
        View view2 = getGridChildView(2);
        reslist2.add(view1);
        reslist2.add(view2);
        // Tapping the text box returns to plain keyboard mode: both panels close and every icon
        // resets.
        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = 0;
                bqmmKeyboard.setVisibility(View.GONE);
                tbbv.setVisibility(View.GONE);
                emoji.setImageResource(R.mipmap.emoji);
                mess_iv.setImageResource(R.mipmap.tb_more);
                voiceIv.setImageResource(R.mipmap.voice_btn_normal);
            }
        });
        bottomStatusHeight = ScreenUtil.getBottomStatusHeight(this);
        // Sets the starting page from the messages already stored for this conversation, before
        // the first loadRecords.
        page = (int) getPages(number);
        // This first load runs on the UI thread, unlike pull-to-refresh loads.
        loadRecords();
    }

    @Override
    protected void onResume() {
        // Page tracking starts before the base resume runs, and onPause ends it in reverse order
        // before the base pause.
        FlowerCollector.onResume(ChatGroupBaseActivity.this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(ChatGroupBaseActivity.this);
        super.onPause();
    }

    private void filepickerchose() {
        // Configures a single-file picker rooted at the library's default directory with no
        // extension filter.
        DialogProperties properties = new DialogProperties();
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.FILE_SELECT;
        properties.root = new File(DialogConfigs.DEFAULT_DIR);
        properties.error_dir = new File(DialogConfigs.DEFAULT_DIR);
        properties.offset = new File(DialogConfigs.DEFAULT_DIR);
        properties.extensions = null;
        FilePickerDialog dialog = new FilePickerDialog(ChatGroupBaseActivity.this, properties);
        dialog.setTitle(getResources().getString(R.string.select_file));
        dialog.setNegativeBtnName(getResources().getString(R.string.cancel));
        dialog.setPositiveBtnName(getResources().getString(R.string.ok));
        // The listener is attached after show, but the user cannot pick a file before this method
        // returns, so no selection is missed.
        dialog.show();
        //设置监听
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                //files is the array of the paths of files selected by the Application User.
                if (files != null && files.length > 0) {
                    Log.i("info", "选择的文件路径==" + files[0]);
                    try {
                        // The extension is what follows the last dot, compared in lower case. For
                        // example "Photo.JPG" gives "jpg" and goes down the image branch. A path
                        // with no dot yields the whole path and is sent as a file.
                        String pathtype = files[0].substring(files[0].lastIndexOf(".") + 1, files[0].length());
                        pathtype = pathtype.toLowerCase();
                        String type = "jpg";
                        if (!pathtype.equals(type) && !pathtype.equals("gif") && !pathtype.equals("png")
                                && !pathtype.equals("jpeg") && !pathtype.equals("bmp")) {
                            sendFile(files[0]);
                        } else {
                            // Images are scaled down, rotated upright from their metadata and
                            // rewritten as JPG before sendImage. Other extensions go to sendFile
                            // unchanged.
                            Bitmap bitmap = PictureUtil.reviewPicRotate(PictureUtil.getSmallBitmap(files[0]), files[0]);
                            File file = PictureUtil.bitmapToFileJPG(bitmap, files[0]);
                            if (file.exists()) {
                                int len = ImageCheckoutUtil.getImageSize(bitmap);
                                sendImage(file);
                            } else {
                                showToast(getResources().getString(R.string.this_file_nonentity));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in preparing the file ends in the same failure toast.
                        showToast(getResources().getString(R.string.file_select_fail));
                    }
                }
            }
        });
    }

    private void filechose() {
        // On the two named system types a chooser with ACTION_GET_CONTENT is used without checking
        // the storage flag. If storage is not mounted on that path, nothing happens.
        if (MIUIUtils.getSystem().equals("sys_miui") || MIUIUtils.getSystem().equals("sys_emui")) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, ""), 7);
            }
        } else {
            if (!CAN_WRITE_EXTERNAL_STORAGE) {
                Toast.makeText(ChatGroupBaseActivity.this, getResources().getString(R.string.premission_no_open_please_set_open_photo_permission), Toast.LENGTH_SHORT).show();
            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent();
                    // Below API 19 GET_CONTENT is used; from 19 on OPEN_DOCUMENT is used. Both
                    // return under request code 7, which the file branch of onActivityResult
                    // handles.
                    if (Build.VERSION.SDK_INT < 19) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    } else {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                    }
                    intent.setType("*/*");
                    startActivityForResult(intent, 7);
                } else {
                    showToast(getResources().getString(R.string.no_SD_card));
                }
            }
        }

    }


    //获取分页加载时的页数
    public long getPages(int number) {
        // Returns the zero-based index of the last page. For number 15: 45 messages → 45/15 = 3,
        // no remainder → 2; 46 → 3; 15 → 1 → 0; 14 → 0; 0 → 0.
        String uniqueness = fromid + "__" + destid;
        long mscount = ImMessage.count(ImMessage.class, "uniqueness=?", new String[]{uniqueness});

        long pages = mscount / number;
        if (pages > 0) {
            if (mscount % number == 0) {
                pages = pages - 1;
            }
        }
        return pages;
    }

    /**
     * 动态添加权限
     */
    protected void getPersimmions() {
        // Runtime permission checks only exist from API 23, so older versions skip the batch
        // request.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();

            // addPermission returns true when the permission is already granted or a rationale
            // should be shown. It returns false after queuing the permission for the request
            // below.
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE" + " Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
                permissionInfo += "Manifest.permission.RECORD_AUDIO" + " Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.CAMERA)) {
                permissionInfo += "Manifest.permission.CAMERA" + " Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionInfo += "Manifest.permission.ACCESS_FINE_LOCATION" + " Deny \n";
            }
            if (permissions.size() > 0) {
                // Every queued permission is requested at once under code 127, whose result is
                // handled in onRequestPermissionsResult.
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        SDK_PERMISSION_REQUEST);
            }
        }
    }

    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // Only permissions that are missing and need no rationale go into the list. Missing
        // permissions that need a rationale are reported true and not requested here.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        switch (permsRequestCode) {
            case SDK_PERMISSION_REQUEST:
                // Both entries start as granted, so a permission that was not part of the request
                // counts as granted. The loop then overwrites them with the actual results.
                final Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // PERMISSION_GRANTED is 0, so any other result, such as denied (-1), clears the
                // flag and shows a toast. Camera and location results are not checked here.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) { // 如果拒绝了--->权限：读写存储
                    CAN_WRITE_EXTERNAL_STORAGE = false;
                    Toast.makeText(ChatGroupBaseActivity.this, R.string.disable_picture_permission_will_make_send_picture_unusable, Toast.LENGTH_SHORT).show();
                }
                if (perms.get(Manifest.permission.RECORD_AUDIO) != 0) { // 如果拒绝了--->权限：语音录制
                    CAN_RECORD_AUDIO = false;
                    Toast.makeText(ChatGroupBaseActivity.this, R.string.disable_record_will_make_voice_unusable, Toast.LENGTH_SHORT).show();
                }
                break;

            case SDK_PERMISSION_REQUEST_UTIL:
                if (persimmionsUtils != null) {
                    persimmionsUtils.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * 下拉
     */
    protected void downLoad() {
        // The load runs on the IO thread pool, so loadRecords must post any view changes back to
        // the UI thread.
        if (!isDown) {
            // 检索聊天记录
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    loadRecords();
                }
            });
        }
    }

    /**
     * 在SD卡上创建图片文件
     */

    public File bitmapToFile(Bitmap bitmap, String filename) {
        // Writes the bitmap as PNG to the root of external storage under the given name. PNG is
        // lossless, so the quality of 100 has no effect. The stream is closed by
        // try-with-resources, and the method returns null if the write fails.
        File file = new File(Environment.getExternalStorageDirectory() + "", filename);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送消息方法
     */
    protected abstract void sendMessage();

    //位置
    protected abstract void sendLocation(File file, String locationBuilder, double latitude, double longitude);

    //AA收款
    protected abstract void sendAAcollection(String nums, String money, String discrible, String amt);

    /**
     * Called when the tools panel reports type 19.
     */
    protected abstract void sendZhen();

    /**
     * Called when the tools panel reports type 18.
     */
    protected abstract void startAdVd();

    protected abstract void sendVedio(VedioEntity vedioEntity);

    protected abstract void getCloudMessage(String filename);

    //文件发送
    protected abstract void sendFile(String file);

    protected abstract void withdrawMsg(long message_id);

    /**
     * Receives the prepared image for a burn-after-read pick under request code 10.
     */
    protected abstract void sendReadDelete(File file);

    /**
     * Called on the UI thread from the pick branches, but on an IO thread when showDialog
     * compresses a large image first.
     */
    protected abstract void sendImage(File file);

    //视频消息
    protected abstract void gotoSendVideo(String path);

    //语音消息
    protected abstract void sendVoice(float recordTime, String filePath);

    //多个视频消息
    protected abstract void gotoSendVideoS(List<String> pathList);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. The tools panel closes and its icon resets before
        // the request code is examined.
        if (resultCode == Activity.RESULT_OK) {
            tbbv.setVisibility(View.GONE);
            mess_iv.setImageResource(R.mipmap.tb_more);
            switch (requestCode) {
                case 2:
                    break;
                case 66: {// 拍照
                    // Resolves the file path from imageUri and then prepares that file.
                    String path = FileSaveUtil.getPath(getApplicationContext(),
                            imageUri);
                    try {
                        Bitmap bitmap = PictureUtil.getSmallBitmap(path);
                        // When no scaled bitmap can be decoded, the original file is sent as is;
                        // otherwise the scaled bitmap is rewritten as JPG.
                        if (bitmap == null) {
                            mCurrentPhotoFile = new File(path);
                        } else {
                            mCurrentPhotoFile = PictureUtil.bitmapToFileJPG(
                                    bitmap, path);
                        }
                        if (mCurrentPhotoFile.exists()) {
                            int len = ImageCheckoutUtil
                                    .getImageSize(bitmap);
                            // This compares the raw size from getImageSize with IMAGE_SIZE
                            // (102400). Larger images go to showDialog for compression on a
                            // background thread.
                            if (len > IMAGE_SIZE) {
                                showDialog(path);
                            } else {
                                // 发送图片
                                sendImage(mCurrentPhotoFile);
                            }
                        } else {
                            showToast(getResources().getString(R.string.this_file_nonentity));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                //图片相机
                case 188: {
                    // Camera and gallery picks both come back under 188. With more than one item,
                    // each image is prepared and sent on its own, and every video path is
                    // collected and sent in one gotoSendVideoS call after the loop.
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                    if (localMediaList.size() > 1) {
                        List<String> images = new ArrayList<>();
                        List<String> localMediaS = new ArrayList<>();
                        for (int i = 0; i < localMediaList.size(); i++) {
                            if (PictureMimeType.isPictureType(localMediaList.get(i).getPictureType()) == PictureConfig.TYPE_VIDEO) {
                                localMediaS.add(localMediaList.get(i).getPath());
                            } else {
                                String path = localMediaList.get(i).getPath();
                                try {
                                    Bitmap bitmap = PictureUtil.getSmallBitmap(path);
                                    if (bitmap == null) {
                                        mCurrentPhotoFile = new File(path);
                                    } else {
                                        mCurrentPhotoFile = PictureUtil.bitmapToFileJPG(
                                                bitmap, path);
                                    }
                                    if (mCurrentPhotoFile.exists()) {
                                        int len = ImageCheckoutUtil
                                                .getImageSize(ImageCheckoutUtil.getLoacalBitmap(path));
                                        // The size is divided by 8 and then by 1024 before the
                                        // comparison with 102400. For example, len 8388608 gives
                                        // 1024, which is sent directly. Compression starts only
                                        // above len 838860800.
                                        double size = (float) len / 8 / 1024;
                                        if (size > IMAGE_SIZE) {
                                            showDialog(path);
                                        } else {
                                            // 发送图片
                                            sendImage(mCurrentPhotoFile);
                                        }
                                    } else {
                                        showToast(getResources().getString(R.string.this_file_nonentity));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Runs after the loop even when the selection held only images, in which
                        // case the list is empty.
                        gotoSendVideoS(localMediaS);
                    } else {
                        // For a single item, a video goes to gotoSendVideo. An image is also
                        // rotated upright, which the multi-item path does not do.
                        if (localMediaList.size() == 1) {
                            if (PictureMimeType.isPictureType(localMediaList.get(0).getPictureType()) == PictureConfig.TYPE_VIDEO) {
                                gotoSendVideo(localMediaList.get(0).getPath());
                            } else {
                                String path = localMediaList.get(0).getPath();
                                Log.i("info", "返回的路径==" + path);
                                try {
                                    Bitmap bitmap = PictureUtil.reviewPicRotate(PictureUtil.getSmallBitmap(path), path);
                                    if (bitmap == null) {
                                        mCurrentPhotoFile = new File(path);
                                    } else {
                                        mCurrentPhotoFile = PictureUtil.bitmapToFileJPG(
                                                bitmap, path);
                                    }

                                    if (mCurrentPhotoFile.exists()) {
                                        int len = ImageCheckoutUtil
                                                .getImageSize(ImageCheckoutUtil.getLoacalBitmap(path));
                                        double size = (float) len / 8 / 1024;
                                        if (size > IMAGE_SIZE) {
                                            showDialog(path);
                                        } else {
                                            // 发送图片
                                            sendImage(mCurrentPhotoFile);
                                        }
                                    } else {
                                        showToast(getResources().getString(R.string.this_file_nonentity));
                                    }
                                } catch (Exception e) {
                                    // A decode failure only logs the path; nothing is sent and no
                                    // toast is shown.
                                    Log.i("info", path + "该图片已损坏");
                                    e.printStackTrace();
                                }
                            }

                        }

                    }
                } break;

                // 位置
                case 6:
                    // Each string extra must be present. The non-empty parts are joined with no
                    // separator in the order dis, ste, stenum, poi. Latitude and longitude default
                    // to 0 when missing.
                    String disText = data.getStringExtra("dis");
                    String steText = data.getStringExtra("ste");
                    String steNumText = data.getStringExtra("stenum");
                    String picPath = data.getStringExtra("pic");
                    String poiText = data.getStringExtra("poi");
                    double lat = data.getDoubleExtra("lat", 0);
                    double lut = data.getDoubleExtra("lut", 0);
                    File file1 = new File(picPath);
                    StringBuffer location = new StringBuffer("");
                    if (!disText.equals("")) {
                        location.append(disText);
                    }
                    if (!steText.equals("")) {
                        location.append(steText);
                    }
                    if (!steNumText.equals("")) {
                        location.append(steNumText);
                    }
                    if (!poiText.equals("")) {
                        location.append(poiText);
                    }
                    sendLocation(file1, location.toString(), lat, lut);
                    break;

                //发送文件
                case 7:
                    // A path that cannot be resolved shows a failure toast.
                    if (data != null) {
                        Uri uri = data.getData();
                        try {
                            // The content Uri is turned into a file system path before sendFile. A
                            // failure here shows the same toast as the dialog picker.
                            sendFile(ToolsUtils.getRealFilePath(ChatGroupBaseActivity.this, uri));
                        } catch (Exception e) {
                            showToast(getResources().getString(R.string.file_select_fail));
                        }
                    }
                    break;

                // AA收款
                case 9:
                    // The four AA fields are passed straight from the result extras into
                    // sendAAcollection.
                    sendAAcollection(data.getStringExtra("nums"), data.getStringExtra("money"),
                            data.getStringExtra("discrible"), data.getStringExtra("amt"));
                    break;

                // 阅后即焚图片
                case 10: {
                    // Burn-after-read picks follow the same scale, size-check and exists steps as
                    // gallery images. Those under the limit go to sendReadDelete.
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                    if (localMediaList.size() > 0) {
                        for (int i = 0; i < localMediaList.size(); i++) {
                            String path = localMediaList.get(i).getPath();
                            try {
                                Bitmap bitmap = PictureUtil.getSmallBitmap(path);
                                if (bitmap == null) {
                                    mCurrentPhotoFile = new File(path);
                                } else {
                                    mCurrentPhotoFile = PictureUtil.bitmapToFileJPG(
                                            bitmap, path);
                                }
                                if (mCurrentPhotoFile.exists()) {
                                    int len = ImageCheckoutUtil
                                            .getImageSize(ImageCheckoutUtil.getLoacalBitmap(path));
                                    double size = (float) len / 8 / 1024;
                                    if (size > IMAGE_SIZE) {
                                        showDialog(path);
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
            }
        }

    }

    /**
     * 回车键发送消息
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down Enter event sends. Returning true stops Enter from also reaching
            // the text box.
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                sendMessage();
                return true;
            }
            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the activity at once and consumes the key; other keys go to the
        // base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 清空状态
     */
    protected void reset() {
        // Closes both panels and resets the three icons. It does not change state, so callers set
        // that themselves.
        bqmmKeyboard.setVisibility(View.GONE);
        tbbv.setVisibility(View.GONE);
        emoji.setImageResource(R.mipmap.emoji);
        mess_iv.setImageResource(R.mipmap.tb_more);
        voiceIv.setImageResource(R.mipmap.voice_btn_normal);
    }

    private Toast mToast;

    /**
     * 展示Toast
     */
    @Override
    public void showToast(String content) {
        // One Toast is reused: a new message replaces the text of the one on screen instead of
        // queuing behind it.
        if (mToast == null) {
            mToast = Toast.makeText(ChatGroupBaseActivity.this, content, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(content); // 相同Toast 不需要连续show
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 停止展示Toast
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * 获取表情布局
     */
    private View getGridChildView(int i) {
        // Page 1 holds reslist items 0 to 26 and page 2 the rest, so reslist needs at least 27
        // entries. The delete key is added as the last cell of each page.
        View view = View.inflate(this, R.layout.layout_expression_gridview,
                null);
        ExpandGridView gv = (ExpandGridView) view
                .findViewById(R.id.gridview);
        final List<String> list = new ArrayList<String>();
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
                // The tapped item is either an emoji name such as "f1" or the delete key.
                String filename = (String) expressionAdapter.getItem(position);

                try {
                    // The delete key is found by identity: the item is the same literal object
                    // added to the list above.
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.cyleto.im.samimpro.utils.SmileUtils");
                        // Reads the public static field of SmileUtils named after the item.
                        // getField throws when no such field exists, and the empty catch below
                        // turns that into a tap that does nothing.
                        Field field = clz.getField(filename);

                        String str = mEditTextContent.getText().toString();
                        // getSelectionStart returns -1 when there is no cursor, so the index is
                        // clamped to 0 and the emoji goes at the start.
                        int index = Math.max(mEditTextContent.getSelectionStart(), 0);
                        StringBuilder sbuilder = new StringBuilder(str);
                        Spannable smiledText = SmileUtils.getSmiledText(ChatGroupBaseActivity.this, (String) field.get(null));
                        sbuilder.insert(index, smiledText);
                        String key = list.get(position);
                        //反射获取资源ID
                        int resId = getResources().getIdentifier(key, "mipmap", getPackageName());
                        //获取Bitmap
                        bitmap = BitmapFactory.decodeResource(getResources(), resId);
                        ImageSpan span = new ImageSpan(ChatGroupBaseActivity.this, bitmap);
                        SpannableString spannableString = new SpannableString(smiledText.toString());
                        Log.i("info", "sbuilder==" + sbuilder.toString());
                        // The span covers the whole inserted text, so the box shows the picture
                        // instead of the text code.
                        spannableString.setSpan(span, 0, smiledText.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        Log.i("info", "spannablestring==" + spannableString);
                        // The spanned text is inserted into the live Editable at the cursor, and
                        // the cursor then moves past it.
                        mEditTextContent.getEditableText().insert(index, spannableString);
                        // 定位光标位置到表情符号的最后
                        mEditTextContent.setSelection(index + smiledText.length());
                    } else {
                        if (!TextUtils.isEmpty(mEditTextContent.getText())) {

                            // Deletion works backwards from the cursor. With "hi[ab]" and the
                            // cursor at 6, the last "[" is at 2. If "[ab]" is a SmileUtils key,
                            // characters 2 to 6 go, leaving "hi"; if not, only the ']' is removed.
                            int selectEnd = mEditTextContent.getSelectionStart();// 获取光标的位置
                            if (selectEnd > 0) {
                                String body = mEditTextContent.getText().toString().substring(0, selectEnd);
                                int lastIndexOfStart = body.lastIndexOf("[");
                                if (lastIndexOfStart != -1) {
                                    CharSequence cs = body.substring(
                                            lastIndexOfStart, selectEnd);
                                    if (SmileUtils.containsKey(cs.toString())) {
                                        mEditTextContent.getEditableText()
                                                .delete(lastIndexOfStart, selectEnd);
                                    } else {
                                        mEditTextContent.getEditableText()
                                                .delete(selectEnd - 1, selectEnd);
                                    }
                                } else {
                                    mEditTextContent.getEditableText().delete(
                                            selectEnd - 1, selectEnd);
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
     * 获取表情资源名列表
     */
    public List<String> getExpressionRes(int getSum) {
        // Builds names "f1" through "f" plus getSum, in order. getSum of 0 or less returns an
        // empty list.
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            reslist.add("f" + x);

        }

        return reslist;

    }

    /**
     * 压缩图片后发送
     */
    private void showDialog(String path) {
        // Compresses the image at path on the IO pool, rewrites it as JPG and calls sendImage from
        // that background thread when the file exists. Errors are only logged.
        ThreadManager.getIO().execute(new Runnable() {
            public void run() {
                try {
                    Bitmap bitmap = PictureUtil.compressSizeImage(path);// 压缩图片
                    mCurrentPhotoFile = PictureUtil.bitmapToFileJPG(
                            bitmap, path);
                    if (mCurrentPhotoFile.exists()) {
                        int len = ImageCheckoutUtil.getImageSize(bitmap);
                        // 发送图片
                        sendImage(mCurrentPhotoFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private String getSavePicPath() {
        // Builds the SD card path plus "image_data/", creates that directory and adds a name from
        // the current millisecond count, for example "12345.png". If the directory cannot be
        // created the error is logged and the path is still returned.
        String mSDCardPath = FileSaveUtil.getSdCardPath();
        String path = mSDCardPath + "image_data/";
        try {
            FileSaveUtil.createSDDirectory(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String name = String.valueOf(System.currentTimeMillis() + ".png");
        path += name;
        return path;
    }


    // 传进来的参数比较长,用时回加到bean里去.
    public ImMessage getTbub(int version, int devType, int geoId, int type,
                             String msgId, long fromid, int fromType, long destid,
                             String content, int messageType, long sendtime,
                             long receivetime, int status, String filePath,
                             String uniqueness, float length, String imageIconUrl, String fromname) {
        // Copies each argument into a new ImMessage; sendState always starts at 0.
        ImMessage bub = new ImMessage();
        bub.setVersion(version);
        returnTime(sendtime);
        bub.setDevType(devType);
        bub.setUserVoiceTime(length);
        bub.setType(type);
        bub.setGeoId(geoId);
        bub.setMsgId(msgId);// 消息id
        bub.setFromid(fromid);// 发送人
        bub.setFromType(fromType);
        bub.setFilePath(filePath);
        bub.setDestid(destid);
        // content must not be null. The exact text "null" is stored as "null " with a trailing
        // space.
        bub.setContent(content.equals("null") ? "null " : content);// 消息业务体
        bub.setMessageType(messageType);  //类型
        // A null or empty fromname falls back to the current user's nickname from
        // ToolsUtils.getUser.
        if (fromname != null && !StringUtils.isEmpty(fromname)) {
            bub.setFromname(fromname);                 //昵称
        } else {
            bub.setFromname(ToolsUtils.getUser().getNickName());
        }
        bub.setSendTime(sendtime);  //发送时间
        bub.setReceiveTime(receivetime);  //接收时间
        bub.setStatus(status);//发送状态
        bub.setUniqueness(uniqueness);//唯一性
        bub.setSendState(0);
        bub.setImageIconUrl(imageIconUrl);
        return bub;
    }

    public static String returnTime(long l) {
        // A new formatter is made on every call, using the device's default time zone and locale
        // for the millisecond value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(l);
        return date;
    }

    private void initPersimmions() {
        // Maps the request codes used by the tool and voice handlers to actions once every
        // permission is granted. Any failure shows one generic toast.
        persimmionsUtils = new PersimmionsUtils(this, new PersimmionsUtils.PersimmionsListener() {
            @Override
            public void OnPersimmionsSuccess(int requestCode) {
                switch (requestCode) {
                    case 1:// 相机
                        // The camera opens through PictureSelector and returns under 188, the same
                        // code as the gallery.
                        PictureSelector.create(ChatGroupBaseActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .forResult(188);
                        break;
                    case 2:// 本地图库
                        // The gallery allows up to 9 images or videos, 4 per row, with no camera
                        // tile.
                        PictureSelector.create(ChatGroupBaseActivity.this)
                                .openGallery(PictureMimeType.ofAll())
                                .maxSelectNum(9)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .isCamera(false)
                                .forResult(188);
                        break;
                    case 3://位置
                        // The location picker is tagged "group", and its result comes back under 6
                        // for the location branch.
                        Intent i = new Intent(ChatGroupBaseActivity.this, LocationActivity.class);
                        i.putExtra("tag", "group");
                        startActivityForResult(i, 6);
                        break;
                    case 4:// 视频
                        // 获取sd卡根路径
                        String sdcardPath = FileSaveUtil.getSdCardPath();
                        // 目标文件夹
                        File targetFile = new File(sdcardPath, "easyVideo");
                        // 如果不存在创建目录
                        targetFile.mkdirs();
                        // Recordings go to the "easyVideo" folder on the SD card, created first if
                        // needed. The result returns under SMALL_VEDIO.
                        VideoRecorderActivity.start(ChatGroupBaseActivity.this, targetFile, 10, SMALL_VEDIO);
                        break;
                    case 5:// 阅后即焚图片
                        // Burn-after-read allows a single image and offers a camera tile; the
                        // result returns under 10.
                        PictureSelector.create(ChatGroupBaseActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.SINGLE)
                                .isCamera(true)
                                .forResult(10);
                        break;
                    case 6:// 语音听写
                        // Recognized text is written into the dialog's TextView, which is only
                        // known after onend has stored it in mtitle. Results before that are only
                        // logged.
                        XFAudioUtil.AudioClickListener audioClickListener = new XFAudioUtil.AudioClickListener() {
                            @Override
                            public void onResult(String text) {
                                Log.i(TAG, "onResult: =====语音听写结果======result=" + text);
                                if (mtitle != null) mtitle.setText(text);
                            }
                        };
                        final XFAudioUtil xfAudioUtil = new XFAudioUtil(ChatGroupBaseActivity.this, audioClickListener);
                        MyDialog.ShowAudioTxtDialog(ChatGroupBaseActivity.this, new MyDialog.DialogAudioClickListener() {
                            @Override
                            public void onstart() {
                                Log.i(TAG, "onstart: ----------------");
                                xfAudioUtil.start();
                            }

                            @Override
                            public void onend(TextView textView) {
                                mtitle = textView;
                                Log.i(TAG, "onend: ----------------");
                                xfAudioUtil.stop();
                            }

                            @Override
                            public void onok(String s) {
                                Log.i(TAG, "onok: ----------------");
                                // Confirming the dialog replaces the whole text box with the
                                // dictated string.
                                mEditTextContent.setText(s);

                            }
                        });
                        break;
                    // Switches to voice mode: the text box and both panels are hidden, the record
                    // button appears, and the keyboard icon is shown for switching back.
                    case 7:
                        emoji.setImageResource(R.mipmap.emoji);
                        mess_iv.setImageResource(R.mipmap.tb_more);
                        mEditTextContent.setVisibility(View.GONE);
                        bqmmKeyboard.setVisibility(View.GONE);
                        tbbv.setVisibility(View.GONE);
                        voiceBtn.setVisibility(View.VISIBLE);
                        KeyBoardUtils.hideKeyBoard(ChatGroupBaseActivity.this, mEditTextContent);
                        voiceIv.setImageResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                        sendBtn.setVisibility(View.GONE);
                        mess_iv.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void OnPersimmionsFail(int requestCode, int resultCode, String illegalPermission) {
                showToast(getResources().getString(R.string.no_pawr_nouse));
            }
        });
    }
}
