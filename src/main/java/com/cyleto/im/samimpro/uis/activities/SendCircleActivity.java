/*
 * Builds one post for the social feed from text, picked pictures or a recorded video, plus an
 * optional location, @-mentioned friends and a visibility rule, and submits it through PGService.
 * The launch type picks the media mode, and launched screens report back through onActivityResult,
 * which fills the shared fields (files, photodatas, uids, addr, lat/lut, typeall, uidsall,
 * dataintent and the video URLs). Pictures are uploaded in one batch when the post button is
 * pressed, while a video and its first frame are uploaded as soon as recording returns. sendCircle
 * reads those fields, merges any label users into the visibility id list and posts; success
 * broadcasts an EventBus event and closes the screen.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialcamera.internal.PlayNewActivity;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.entities.SendCircleEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.AtHeadAdapter;
import com.cyleto.im.samimpro.uis.adapters.SendCircleAdapter;
import com.cyleto.im.samimpro.uis.beans.LabelSelectCircleBean;
import com.cyleto.im.samimpro.uis.beans.LabelUserBean;
import com.cyleto.im.samimpro.utils.BitmapUtils;
import com.cyleto.im.samimpro.utils.FileSaveUtil;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.ImageCheckoutUtil;
import com.cyleto.im.samimpro.utils.PersimmionsUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.audiovideo.VideoRecorderActivity;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;
import mabeijianxi.camera.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 发送朋友圈界面
 */

public class SendCircleActivity extends BaseSwipeBackActivity {

    /**
     * Request code for the multi-picture gallery, matched in onActivityResult against the
     * PictureSelector result.
     */
    private static int CHOSE_PICS = 1111;
    /**
     * 上传图片的阀值
     */
    private static final int IMAGE_SIZE = 300 * 1024;
    /**
     * Log tag shared by the permission and @-head log lines below.
     */
    private static final String TAG = "SendCircleActivity";
    /**
     * Request code passed to VideoRecorderActivity.start; the matching result starts the delayed
     * video processing.
     */
    private static final int SMALL_VEDIO = 2131;
    /**
     * 权限请求码
     */
    private static final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Grid of thumbnails backed by photodatas; hidden for text posts and after a video is
     * attached.
     */
    private GridView mGridView;
    private SendCircleAdapter adapter;
    /**
     * Not read or written by any method in this class.
     */
    private File mCurrentPhotoFile;
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.recycler_view_lw)
    RecyclerView recycler_view_lw;

    @BindView(R.id.editText)
    EditText editText;
    /**
     * Comma-separated ids of @-mentioned friends from request 1000, sent unchanged as the mention
     * field of the post.
     */
    String uids = "";

    /**
     * Comma-separated heads matching uids; split into atdatas for the horizontal @ list.
     */
    String uheads = "";
    String[] atdatas;
    /**
     * Heads for the visibility picker list, filled from request 1010 and set to null when none
     * came back, which hides recycler_view_lw.
     */
    String[] atdataslw;
    AtHeadAdapter mAtHeadAdapter;
    AtHeadAdapter mAtHeadAdapterlw;
    /**
     * Thumbnails shown in the grid, with the add-picture tile kept as the last entry, so its size
     * is files.size() + 1 while the two lists stay in step.
     */
    private List<Bitmap> photodatas = new ArrayList<>();
    /**
     * Picked image files in the same order as photodatas minus its last tile; this is what
     * HttpAssist.upload sends.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Set by request code 1 but not read by any method here.
     */
    private String photoPath;
    /**
     * Latitude and longitude from the location screen; they stay 0 until one is picked, and "" +
     * 0.0 sends the text "0.0".
     */
    double lat = 0;
    double lut = 0;
    String addr = "";
    @BindView(R.id.relative_address)
    RelativeLayout relative_address;
    @BindView(R.id.relative_video)
    RelativeLayout relative_video;
    private TextView txt_adr_content;
    //用来上传的朋友圈图片
    private ImageEntity upload;
    @BindView(R.id.relative_all)
    RelativeLayout relative_all;
    @BindView(R.id.txt_all_right)
    TextView txt_all_right;

    /**
     * Ids returned by the visibility picker; sendCircle copies it and, for partial visibility,
     * appends label users to the copy.
     */
    String uidsall = "";
    private int typeall = 0;//0所有人，1不给谁看，2部分人可看，3部分人不可看
    @BindView(R.id.relative_at)
    RelativeLayout relative_at;
    /**
     * URLs set by the background upload in sendVedio; mvediourl being non-empty also lets an
     * otherwise empty post pass the content check.
     */
    String mvedioimgurl = "";
    String mvediourl = "";
    /**
     * Read from the launch intent in initViews; switches the grid, the picker-or-recorder choice
     * and the upload path in onViewClicked.
     */
    private int type = 0;//0图片1文本2视频

    @BindView(R.id.image_video)
    ImageView image_video;
    /**
     * Reset to 0 on several paths but not read in this class.
     */
    private int isSend = 0;
    private PersimmionsUtils persimmionsUtils;

    //标签回传数据
    List<LabelSelectCircleBean> dataintent;

    /**
     * Set after the gallery opens and cleared when the add tile is tapped, so gotoPhoto opens the
     * picker at most once per tap even if reached from both getPersimmions and the permission
     * callback.
     */
    boolean isgo = false;
    /**
     * Main-thread handler used to delay video processing after the recorder returns.
     */
    Handler handler = new Handler();
    /**
     * Guards the post button against repeated presses while a post is in flight; the callbacks of
     * sendCircle clear it on error.
     */
    boolean isOkClick = false;

    /**
     * Launches the screen with the media mode that initViews reads back from the "type" extra (0
     * pictures, 1 text, 2 video per the field comment).
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, SendCircleActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Missing extra falls back to 0, the picture mode.
        this.type = getIntent().getIntExtra("type", 0);
        ok.setText("发布");
        ok.setVisibility(View.VISIBLE);

        txt_adr_content = (TextView) findViewById(R.id.txt_adr_content);

        // The add-picture tile is inserted before the adapter is built so it is the only entry and
        // the last index from the start.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_addpic);
        photodatas.add(bitmap);
        mGridView = (GridView) findViewById(R.id.gridView1);
        adapter = new SendCircleAdapter(getApplicationContext(), photodatas, mGridView);
        mGridView.setAdapter(adapter);
        // Text-only posts hide the picture grid entirely, so no picker can be opened from it.
        if (1 == type) {
            mGridView.setVisibility(View.GONE);
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A size of 10 means nine pictures plus the add tile, so further adding is refused
                // regardless of which cell was tapped.
                if (photodatas.size() == 10) {
                    Toast.makeText(SendCircleActivity.this,
                            SendCircleActivity.this.getResources().getString(R.string.image_man_9),
                            Toast.LENGTH_SHORT).show();
                } else if (position == (photodatas.size() - 1)) {
                    // Clearing isgo here re-arms gotoPhoto for this tap before permissions are
                    // checked.
                    isgo = false;
                    SendCircleActivity.this.getPersimmions();
                } else {
                    ToolsUtils.showToast(SendCircleActivity.this,
                            getResources().getString(R.string.long_an_delete));// 长按删除
                }
            }
        });
        // Long press goes to dialog, which ignores the add tile and otherwise asks before
        // deleting.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                dialog(position);
                return true;
            }
        });


        // Heads are empty at this point, so the @ list starts hidden; the permission helper must
        // exist before gotoPhoto can take the video path.
        initAtHead();
        initPersimmions();
    }

    /**
     * 初始化at的头像
     */
    private void initAtHead() {
        // Rebuilds the adapter on every call from atdatas, so calling it again after request 1000
        // replaces the old heads; null or empty heads hide the list.
        Log.i(TAG, "initAtHead: -----001-----");
        if (atdatas != null && atdatas.length > 0) {
            Log.i(TAG, "initAtHead: -----001-----" + "atdatas.length=" + atdatas.length);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            recycler_view.setVisibility(View.GONE);
        }
        Log.i(TAG, "initAtHead: -----002-----");
        mAtHeadAdapter = new AtHeadAdapter(this, atdatas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setStackFromEnd(false);// 是否从View的尾部开始布局
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(mAtHeadAdapter);
    }

    /**
     * 初始化部分可见的头像
     */
    private void initHeadlw() {
        // Same pattern as initAtHead but for the visibility heads in atdataslw, called after
        // request 1010 for every choice except 3.
        Log.i(TAG, "initAtHead: -----001-----");
        if (atdataslw != null && atdataslw.length > 0) {
            Log.i(TAG, "initAtHead: -----001-----" + "atdatas.length=" + atdataslw.length);
            recycler_view_lw.setVisibility(View.VISIBLE);
        } else {
            recycler_view_lw.setVisibility(View.GONE);
        }
        Log.i(TAG, "initAtHead: -----002-----");
        mAtHeadAdapterlw = new AtHeadAdapter(this, atdataslw);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setStackFromEnd(false);// 是否从View的尾部开始布局
        recycler_view_lw.setLayoutManager(layoutManager);
        recycler_view_lw.setAdapter(mAtHeadAdapterlw);
    }

    /**
     * Counts how many of storage and camera are already granted; with both granted it opens the
     * picker directly and the request list stays empty, otherwise it asks for the missing ones and
     * onRequestPermissionsResult continues. Before Android M runtime checks do not apply, so it
     * goes straight on.
     */
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检测是否有写和相机的权限
            ArrayList<String> permissions = new ArrayList<String>();
            int i = 0;
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                i++;
            }
            if (addPermission(permissions, Manifest.permission.CAMERA)) {
                i++;
            }
            // Only a count of 2 means both permissions were already held.
            if (2 == i) {
                gotoPhoto();
            }
            if (permissions.size() > 0) {
                Log.i(TAG, "getPersimmions: --------001--------");
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        } else {
            gotoPhoto();
        }

    }

    /**
     * Returns true only when the permission is already granted; both rationale branches add it to
     * the list and return false, so the rationale check changes nothing but the log.
     */
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        Log.i(TAG, "getPersimmions: --------002--------");
        if (SendCircleActivity.this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {// 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            Log.i(TAG, "getPersimmions: --------003--------");
            if (shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission);
                Log.i(TAG, "getPersimmions: --------004--------");
                return false;
            } else {
                Log.i(TAG, "getPersimmions: --------005--------");
                permissionsList.add(permission);
                return false;
            }
        } else {
            Log.i(TAG, "getPersimmions: --------0011--------");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "getPersimmions: --------006--------");
        // Grant state is re-checked through checkSelfPermission rather than grantResults, so the
        // picker opens only when both storage and camera are now held.
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                Log.i(TAG, "getPersimmions: --------007--------");
                //用户权限 禁止之后返回的参数 ，PERMISSION_GRANTED 允许
                Map<String, Integer> perms = new HashMap<>();
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                Log.i(TAG, "getPersimmions: --------008--------");
                try {
                    if ((SendCircleActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (SendCircleActivity.this.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                        //权限全部通过
                        gotoPhoto();
                    } else {//提示用户权限申请失败
                        Toast.makeText(this, getResources().getString(R.string.disable_picture_permission_will_make_send_picture_unusable), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 去选择相册或发布视频
     */
    private void gotoPhoto() {
        // Picture mode opens the gallery once per add-tile tap, guarded by isgo; every other mode
        // requests camera, storage and audio through PersimmionsUtils with code 4.
        if (type == 0) {
            if (!isgo) {
                // maxSelectNum is 10 - photodatas.size(), e.g. three pictures plus the tile gives
                // size 4 and six more picks, keeping the total at nine.
                PictureSelector.create(SendCircleActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9 - this.photodatas.size() + 1)// 最大图片选择数量 int
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE:PictureConfig.SINGLE
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .compress(true)// 是否压缩 true or false
                        .forResult(CHOSE_PICS);//结果回调onActivityResult code
            }
            isgo = true;
        } else {
            // Code 4 is the value OnPersimmionsSuccess checks before opening the recorder.
            persimmionsUtils.getPersimmions(4, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
        }
    }

    /**
     * Creates the permission helper and its listener; success with code 4 creates the easyVideo
     * folder on the card path and starts the recorder for result SMALL_VEDIO.
     */
    private void initPersimmions() {
        persimmionsUtils = new PersimmionsUtils(SendCircleActivity.this, new PersimmionsUtils.PersimmionsListener() {
            @Override
            public void OnPersimmionsSuccess(int type) {
                if (type == 4) {
                    File dir = new File(FileSaveUtil.getSdCardPath(), "easyVideo");
                    dir.mkdirs();
                    // The recorder result returns to onActivityResult under SMALL_VEDIO.
                    VideoRecorderActivity.start(SendCircleActivity.this, dir, 10, SMALL_VEDIO);
                }
            }

            @Override
            public void OnPersimmionsFail(int msg_code, int type, String msg) {
                // Any refusal, for any request code, shows the same message.
                showToast(getResources().getString(R.string.no_pawr_nouse));
            }
        });
    }

    protected void dialog(final int position) {
        // The last position is the "add" tile, so no dialog is shown for it.
        if (position == photodatas.size() - 1) {
            return;
        }

        // Confirming removes the same index from photodatas and files; this lines up because the
        // add tile sits after all picture entries.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.delete_image_ok));// 你确定要删除此图片吗
        builder.setTitle(getResources().getString(R.string.tip));// 提示
        builder.setPositiveButton(getResources().getString(R.string.ok),// 确定
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // The two removals are in one try, so if files.remove fails after
                            // photodatas.remove the lists drift by one entry.
                            photodatas.remove(position);
                            files.remove(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Refreshes the grid even when a removal failed.
                        adapter.notifyDataSetChanged();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Code 1 reads a file path for a content Uri via MediaStore into photoPath; failures are
        // only printed.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                getContentResolver();
                // 照片的原始资源地址
                try {
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};

                    // managedQuery ties the cursor to the activity lifecycle; moveToFirst must
                    // come before getString or the read fails.
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                    // 获得用户选择的图片的索引值
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    cursor.moveToFirst();
                    // 最后根据索引值获取图片路径
                    photoPath = cursor.getString(column_index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * 选择多张图片
         */
        else if (requestCode == CHOSE_PICS) {
            if (data != null) {
                // Each chosen item is checked on its own, so one broken or oversized file is
                // skipped while the others are still added.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        String path = selectList.get(i).getPath();// 原图
                        try {
                            // The compressed copy is preferred when the picker produced one, since
                            // compress(true) was requested.
                            if (!TextUtils.isEmpty(selectList.get(i).getCompressPath())) { // 压缩过
                                path = selectList.get(i).getCompressPath();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.i("info", "选择的图片路劲==" + path);

                        try {
                            File file = new File(path);
                            if (file.exists()) {
                                // The size value is divided by 8 and by 1024 and then compared to
                                // IMAGE_SIZE (307200), so a picture is dropped, only with a log
                                // line, when the raw value exceeds 307200 × 8192.
                                float picsize = ImageCheckoutUtil.getImageSize(ImageCheckoutUtil.getLoacalBitmap(path));
                                picsize = picsize / 8.0f / 1024.0f;
                                if (picsize > IMAGE_SIZE) {
                                    Log.i("info", "图片尺寸太大");
                                } else {
                                    // A thumbnail sampled to about 300 by 300 is shown, while the
                                    // original file is what gets uploaded.
                                    Bitmap bit = BitmapUtils.decodeSampledBitmapFromFd(file.getPath(), 300, 300);
                                    if (bit != null) {
                                        files.add(file);
                                        // Removes the add tile, appends the thumbnail and
                                        // re-appends a fresh tile, keeping the tile last and
                                        // photodatas one larger than files.
                                        photodatas.remove(photodatas.size() - 1);
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_addpic);
                                        photodatas.add(bit);
                                        photodatas.add(bitmap);
                                        adapter.notifyDataSetChanged();
                                    } else {//图片已经损坏
                                        showToast("图片已损坏！");
                                    }
                                }
                            } else {
                                showToast(getResources().getString(R.string.this_file_nonentity));// 此文件不存在
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // Code 1000 is the @-friend picker; a result replaces the previous uids and heads
                // rather than adding to them.
                uids = data.getStringExtra("uids");
                uheads = data.getStringExtra("uheads");
                Log.i(TAG, "onActivityResult: -------------uids=" + uids);
                Log.i(TAG, "onActivityResult: -------------uheads=" + uheads);
                // When uheads is null atdatas keeps its old value, and initAtHead rebuilds from
                // that.
                if (uheads != null) {
                    atdatas = uheads.split(",");
                }
                initAtHead();
            }
        } else if (requestCode == 104) {
            // Result code 11 from the location screen carries the address parts and coordinates.
            if (resultCode == 11) {//地图
                String city = data.getStringExtra("city");
                String pro = data.getStringExtra("pro");
                String des = data.getStringExtra("des");
                String dis = data.getStringExtra("dis");
                String ste = data.getStringExtra("ste");
                String stenum = data.getStringExtra("stenum");
                String pic = data.getStringExtra("pic");
                String poi = data.getStringExtra("poi");
                lat = data.getDoubleExtra("lat", 0);
                lut = data.getDoubleExtra("lut", 0);
                Log.i("info", "地图截屏成功开始发送" + pic);
                // Non-empty parts are joined in order dis, ste, stenum, poi with no separator,
                // e.g. "A", "", "5", "B" gives "A5B".
                StringBuffer sb = new StringBuffer("");
                if (!dis.equals("")) {
                    sb.append(dis);
                }
                if (!ste.equals("")) {
                    sb.append(ste);
                }
                if (!stenum.equals("")) {
                    sb.append(stenum);
                }
                if (!poi.equals("")) {
                    sb.append(poi);
                }
                // addr is sent as the post location text; city, pro, des and pic are read but not
                // used.
                addr = sb.toString();
                txt_adr_content.setText(addr);
            }
        } else if (requestCode == 1010) {
            // 点击整个朋友圈谁可以看标签
            if (resultCode == 10) {
                // This local type shadows the media-mode field; it is the picker's choice 1 to 4,
                // mapped to typeall 0 to 3.
                int type = data.getIntExtra("type", 0);
                switch (type) {
                    case 1:// 所有人可见
                        typeall = 0;
                        txt_all_right.setText(getResources().getString(R.string.circle_public));
                        break;
                    case 2: // 不给谁看
                        typeall = 1;
                        txt_all_right.setText(getResources().getString(R.string.circle_private));
                        break;
                    // Choice 3 sets no fixed label text; the names of the picked people are shown
                    // further down instead.
                    case 3: // 部分人可见
                        typeall = 2;
                        break;
                    case 4: // 不给谁看标签
                        typeall = 3;
                        txt_all_right.setText(getResources().getString(R.string.circle_nolook));
                        break;
                }
                // Replaces any earlier ids. For partial visibility, sendCircle sends these ids with
                // the label users appended; the field itself stays as picked.
                uidsall = data.getStringExtra("uids");
                String uheadsall = data.getStringExtra("uheads");
                String unamesall = data.getStringExtra("unames");
                // Label selections kept for sendCircle, which expands their users into ids only
                // when typeall is 2.
                dataintent = (List<LabelSelectCircleBean>) data.getSerializableExtra("labels");
                // For partial visibility the names are shown as text with two leading spaces and
                // the head list is hidden; other choices show heads instead.
                if (3 == type) {
                    recycler_view_lw.setVisibility(View.GONE);
                    if (dataintent != null && dataintent.size() > 0) {
                        for (int i = 0; i < dataintent.size(); i++) {
                        }
                    }
                    if (unamesall != null && !TextUtils.isEmpty(unamesall)) {
                        unamesall = "  " + unamesall;
                    } else {
                        unamesall = "";
                    }
                    txt_all_right.setText(unamesall);
                } else {
                    // An empty or missing heads string sets atdataslw to null, which makes
                    // initHeadlw hide the list.
                    if (uheadsall != null && !uheadsall.equals("")) {
                        atdataslw = uheadsall.split(",");
                    } else {
                        atdataslw = null;
                    }
                    initHeadlw();
                }
            }
        } else if (requestCode == SMALL_VEDIO && resultCode == RESULT_OK) {
            // The recording is processed after a 1000 ms delay on the main thread while a progress
            // dialog is shown.
            showProgress("", false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getVideoLogic(data);//视频的处理
                }
            }, 1000);
        }

    }

    /**
     * 视频的处理逻辑
     */
    private void getVideoLogic(Intent data) {
        // Any exception in reading the path, the frame or the duration ends in the same failure
        // toast with the progress dialog hidden.
        try {
            String videopath = data.getStringExtra("videoUrl");//播放地址
            Log.e("wgd0115", videopath);
            if (videopath != null && !videopath.equals("")) {
                if (videopath.startsWith("file://")) {
                    videopath = data.getStringExtra("videoUrl").substring(7, videopath.length());
                }
                Log.i("wgd0115", "视频保存在：" + videopath);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // The retriever is fed a file descriptor, and the stream is closed in finally once
                // setDataSource has returned.
                FileInputStream videoIn = new FileInputStream(new File(videopath).getAbsolutePath());
                try {
                    retriever.setDataSource(videoIn.getFD());
                } finally {
                    videoIn.close();
                }
                // With no time given the retriever returns a representative frame, used here as
                // the cover picture.
                Bitmap bitmap = retriever.getFrameAtTime();
                int lastx = videopath.lastIndexOf("/");
                String file = videopath.substring(0, lastx);
                String filename = System.currentTimeMillis() + ".jpg";
                // The cover goes to the external storage root under a millisecond timestamp name,
                // so two saves in the same millisecond share a name; an existing file is deleted
                // first.
                String path = Environment.getExternalStorageDirectory() + "/" + filename;
                int vitype = 0;
                try {
                    // Duration is the metadata text parsed to an int (milliseconds per
                    // MediaMetadataRetriever); on failure it stays 0 and is stored as the entity's
                    // size.
                    vitype = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception v) {
                    v.printStackTrace();
                }

                try {
                    retriever.release();
                } catch (Exception e) {
                }
                File file1 = new File(path);
                if (file1.exists()) {
                    file1.delete();
                }
                // The stream closes through try-with-resources; the upload starts only after the
                // cover is written.
                try (FileOutputStream out = new FileOutputStream(file1)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();

                    Log.i("wgd0115", "已经保存");
                    VedioEntity vedioEntity = new VedioEntity();
                    vedioEntity.setVedioPath(videopath );
                    vedioEntity.setVedioSize(vitype);
                    vedioEntity.setVedioBitmappath(path);
                    sendVedio(vedioEntity);
                } catch (FileNotFoundException e) {
                    hideProgress();
                    showToast(getResources().getString(R.string.sp_hetpath_fail));
                    e.printStackTrace();
                } catch (IOException e) {
                    hideProgress();
                    showToast(getResources().getString(R.string.sp_hetpath_fail));
                    e.printStackTrace();
                }
            } else {
                hideProgress();
                showToast(getResources().getString(R.string.sp_hetpath_fail));
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            showToast(getResources().getString(R.string.sp_hetpath_fail));
        }
    }

    /**
     * Uploads the cover and then the video on a background thread, taking the first URL from each
     * JSON reply; the UI switches to the video preview only when both succeed.
     */
    private void sendVedio(VedioEntity mvedioEntity) {
        Log.i("wgd0115", "已经保存001");
        final String vedioPath = mvedioEntity.getVedioPath();
        final String vedioBitmappath = mvedioEntity.getVedioBitmappath();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cover first, then video; a failure in either, including an empty info list
                    // or an unparsable reply, lands in the catch and leaves the earlier URLs
                    // unchanged.
                    String result = HttpAssist.uploadFile(new File(vedioBitmappath), "", false);//返回的json
                    String result2 = HttpAssist.uploadFile(new File(vedioPath), "", false);//返回的json
                    Gson gson = new Gson();
                    ImageEntity imageEntity = gson.fromJson(result, ImageEntity.class);//图片
                    ImageEntity imageEntityVedio = gson.fromJson(result2, ImageEntity.class);//视频
                    String imgUrl = imageEntity.getData().getInfo().get(0);
                    String videoUrl = imageEntityVedio.getData().getInfo().get(0);
                    // These fields are written on the worker thread and read later by
                    // onViewClicked and sendCircle on the main thread.
                    mvedioimgurl = imgUrl;
                    mvediourl = videoUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    SendCircleActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            showToast(getResources().getString(R.string.image_output_fail));
                        }
                    });
                    return;
                }
                // On success the grid is hidden and the preview shows the local cover file rather
                // than the uploaded URL.
                SendCircleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGridView.setVisibility(View.GONE);
                        //加载视频的第一帧 图片
                        GlideUtils.loadImage(SendCircleActivity.this, vedioBitmappath, image_video);
                        relative_video.setVisibility(View.VISIBLE);
                        hideProgress();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_send_circle;
    }

    /**
     * One handler for back, post, location, visibility, @-friend and video preview taps.
     */
    @OnClick({R.id.pre_v_back, R.id.ok, R.id.relative_address, R.id.relative_all, R.id.relative_at, R.id.relative_video})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.ok://发表说说
                // Returns at once while a post is in progress, so a second tap cannot send a
                // duplicate.
                if (isOkClick) {
                    return;
                }
                // A post needs non-blank text, at least one picture or an uploaded video.
                if (StringUtils.isEmpty(editText.getText().toString().trim()) && files.size() == 0 && mvediourl.length() == 0) {
                    showToast(SendCircleActivity.this.getResources().getString(R.string.send_content_nonull));// 发表内容不能为空
                    isSend = 0;
                    break;
                }
                // The limit counts characters of the trimmed text, so 501 characters are refused
                // and 500 pass.
                if (editText.getText().toString().trim().length() > 500) {
                    showToast("发布的内容不能超过500");
                    return;
                }
                // Set only after validation, so a rejected post leaves the button usable.
                isOkClick = true;
                switch (type) {
                    case 0://图片，
                        if (files.size() > 0) {
                            showProgress(getResources().getString(R.string.commit_now), false);//正在提交
                            // The guard is cleared before the upload starts, so in this path a
                            // second tap can start another upload.
                            isOkClick = false;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Blocking upload of all picked files on a worker thread; a
                                    // null result means failure and no post is sent.
                                    upload = HttpAssist.upload(files);
                                    final StringBuffer sb = new StringBuffer("");
                                    if (upload == null) {
                                        Log.i("info", "图片上传失败");
                                        hideProgress();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast(getResources().getString(R.string.image_output_fail));//图片上传失败
                                            }
                                        });
                                    } else {
                                        // Returned URLs are joined with commas and no trailing
                                        // comma, e.g. ["a","b","c"] gives "a,b,c" and a single URL
                                        // stays as is.
                                        List<String> infos = upload.getData().getInfo();
                                        for (int i = 0; i < infos.size(); i++) {
                                            sb.append(infos.get(i));
                                            if (infos.size() > 1 && i != infos.size() - 1) {
                                                sb.append(",");
                                            }
                                        }
                                        sendCircle(sb.toString());
                                    }
                                }
                            }).start();
                        } else {
                            // Picture mode with no files posts the text alone with an empty image
                            // field.
                            isOkClick = false;
                            sendCircle("");
                        }
                        break;
                    case 1://文本
                        sendCircle("");
                        break;
                    // The cover URL is sent as the image field only when both cover and video
                    // uploaded; the video URL itself always goes through mvediourl in sendCircle.
                    case 2://视频
                        //mvedioimgurl 图片的url地址
                        //mvediourl视频的url地址
                        if ((mvedioimgurl.length() > 0) && (mvediourl.length() > 0)) {
                            sendCircle(mvedioimgurl);
                        } else {
                            sendCircle("");
                        }
                        break;
                }
                break;

            case R.id.relative_address://点击定位
                // Result code 11 from this launch fills the address and coordinates under request
                // code 104.
                startActivityForResult(LocationActivity.class, 104);//接收回调
                break;
            case R.id.relative_all:
                //点击整个朋友圈谁可以看
                CircleLookWhoActivity.startActivity(SendCircleActivity.this);
                break;
            case R.id.relative_at:
                //点击at选择好友
                SelecteGroupFriendActivity.startActivity(SendCircleActivity.this, 1, 0);
                break;
            case R.id.relative_video://点击图片播放视频
                // Plays the uploaded video by its remote URL, which is empty until sendVedio
                // succeeds.
                intent = new Intent(this, PlayNewActivity.class);
                intent.putExtra("videoUrl", mvediourl);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * 发表朋友圈
     *
     * @param images 上传成功后拿到的图片地址
     */
    private void sendCircle(String images) {
        //点击整个朋友圈谁可以看
        String sendUids = uidsall;
        // For partial visibility every user in every selected label is appended to the picked ids,
        // e.g. uidsall "u1" with label users u2 and u3 gives "u1,u2,u3", and an empty uidsall
        // gives "u2,u3"; repeated users are not removed.
        if (2 == typeall) { //部分谁可见
            if (dataintent != null && dataintent.size() > 0) {
                for (int i = 0; i < dataintent.size(); i++) {
                    if (dataintent.get(i).getLabelBean() != null) {
                        if (dataintent.get(i).getLabelBean().getUsers() != null) {
                            for (int j = 0; j < dataintent.get(i).getLabelBean().getUsers().size(); j++) {
                                if (TextUtils.isEmpty(sendUids)) {
                                    sendUids = ((LabelUserBean) dataintent.get(i).getLabelBean().getUsers().get(j)).getUserId();
                                } else {
                                    sendUids = sendUids + "," + ((LabelUserBean) dataintent.get(i).getLabelBean().getUsers().get(j)).getUserId();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Sends images, own id, raw text, address, coordinates as text, mention ids, visibility
        // code, visibility ids and the video URL in that order.
        PGService.getInstance().postcircle(
                images,
                ToolsUtils.getMyUserId(),
                editText.getText().toString(),
                addr,
                "" + lat,
                "" + lut,
                uids,
                typeall + "",
                sendUids,
                mvediourl
        ).subscribe(new AbsAPICallback<SendCircleEntivity>() {
            // On failure the button is re-armed so the user can retry with the same content.
            @Override
            protected void onResultError(ApiException ex) {
                showToast(SendCircleActivity.this.getResources().getString(R.string.send_faild));//发送失败
                hideProgress();
                isSend = 0;
                isOkClick = false;
            }

            @Override
            public void onNext(SendCircleEntivity entity) {
                // A null entity does nothing, leaving the progress dialog open and isOkClick set.
                if (entity != null) {
                    showToast(SendCircleActivity.this.getResources().getString(R.string.send_success));// 发送成功
                    // Other screens can react to this string event to refresh the feed.
                    EventBus.getDefault().post("发布成功");
                    hideProgress();
                    finish();
                    isSend = 0;
                }
            }
        });

    }
}
