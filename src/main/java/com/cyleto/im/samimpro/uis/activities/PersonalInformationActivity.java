/*
 * Edits the signed-in user's nickname, sex, region, signature and avatar, and saves them to the
 * server and to the local user record. initUI loads the stored user, turning null or the literal
 * text "null" into empty strings. Edits come back through onActivityResult, onCitySelect or
 * onPhotoResult, which update both the labels and the matching *Str fields. Commit sends the text
 * fields through updateProfile; on success the local user is saved, and only if a new avatar was
 * chosen is that file uploaded on a worker thread, after which a handler message calls updateHead
 * and the screen closes. Avatar picking first checks the storage and camera permissions.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UpdateProfileEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.CitySelectUtil;
import com.cyleto.im.samimpro.utils.FileSaveUtil;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.PictureUtil;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.data.PrefsUtils;
import com.yuyh.library.utils.io.PhotoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationActivity extends BaseSwipeBackActivity implements PhotoUtils.OnPhotoResultListener, CitySelectUtil.IOnCitySelectListener {
    ImageView backImg;
    TextView title;
    TextView commit;
    ImageView headImg;
    TextView nickName;
    TextView sex;
    TextView city;
    TextView sign;
    String nickStr;
    String headImgStr;
    String sexStr;
    String cityStr;
    String signStr;
    String userId;
    /**
     * Set whenever a new avatar file is chosen; after a successful profile update, doCommit uses
     * it to choose between uploading headImgFile and closing right away.
     */
    private boolean headImgChanged = false;
    private File headImgFile;
    /**
     * Message code the upload thread uses to pass the server-side avatar URL to the handler.
     */
    private static final int HEAD_IMG_URL = 1005;

    /**
     * Request codes for the sex, nickname and signature screens, matched again in
     * onActivityResult.
     */
    public static final int REQUEST_SEX = 1000;
    public static final int REQUEST_NICK = 1001;
    public static final int REQUEST_SIGN = 1002;
    private static final String TAG = PersonalInformationActivity.class.getSimpleName();
    private String photoFileUrl;
    private Uri imageUri;
    LinearLayout linearHead;
    LinearLayout linearNick;
    LinearLayout linearSex;
    LinearLayout linearCity;
    LinearLayout linearSign;
    LinearLayout linear_qrcode;
    private PGService mPGservice;

    @Override
    protected String getTitleText() {
        // Besides returning the title, this sets the title and commit labels as a side effect.
        title.setText(R.string.person_info);
        commit.setText(R.string.commit);
        return getResources().getString(R.string.person_info);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        // Placeholder avatar, replaced by initUI's Glide load of the stored head URL.
        headImg.setImageResource(R.mipmap.register_left);
        initUI();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_personal_information;

    }

    @Override
    public void onClick(View v) {
        // Built up front but used only by the nickname and signature branches; the other branches
        // build their own intents or none.
        Intent intent = new Intent(PersonalInformationActivity.this, AlterNickSign.class);
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.right_commit:
                doCommit();
                break;
            case R.id.linear_head:
                getPersimmions();
                break;
            case R.id.linear_qrcode:
                Intent intentqr = new Intent(PersonalInformationActivity.this, QRcode.class);
                // initUI sets headImgStr to "" rather than null, so once it has run the "img"
                // extra is sent even when there is no avatar.
                if (headImgStr != null) {
                    intentqr.putExtra("img", headImgStr);
                }
                startActivity(intentqr);

                break;
            case R.id.linear_nick:
                intent.putExtra("title", getResources().getString(R.string.alter_nick));
                intent.putExtra("hint", getResources().getString(R.string.please_input_nick));
                // The editor screen gets the request code as "state" plus the current text as
                // "data"; its reply is read back under "resultStr".
                intent.putExtra("state", REQUEST_NICK);
                intent.putExtra("data", nickName.getText().toString());
                startActivityForResult(intent, REQUEST_NICK);
                break;
            case R.id.linear_sex:
                Intent intentSex = new Intent(PersonalInformationActivity.this, SexSelectActivity.class);
                intentSex.putExtra("sex", sex.getText().toString());
                startActivityForResult(intentSex, REQUEST_SEX);
                break;
            case R.id.linear_city:
                // Chinese locales get the mainland region dialog and others the overseas one;
                // onCitySelect applies the same test when storing the choice.
                if (isZh()) {
                    CitySelectUtil.showCitySelectDialog(this, this);
                } else {
                    CitySelectUtil.showOverseasSelectDialog(this, this);
                }
                break;
            case R.id.linear_sign:
                intent.putExtra("title", getResources().getString(R.string.alter_sign));
                intent.putExtra("hint", getResources().getString(R.string.please_input_sign));
                intent.putExtra("state", REQUEST_SIGN);
                intent.putExtra("data", sign.getText().toString());
                startActivityForResult(intent, REQUEST_SIGN);
                break;
        }
    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    protected void getPersimmions() {
        // Resetting isgo lets each tap on the avatar row open the picker again.
        isgo = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            int flag = 0;
            // addPermission returns true only for a permission already granted and queues every
            // other one, so flag counts grants and 2 means both are held and the picker opens at
            // once.
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                flag++;
            }
            if (addPermission(permissions, Manifest.permission.CAMERA)) {
                flag++;
            }
            if (2 == flag) {
                gotoPhoto();
            }
            // Any permission still missing triggers a system request, answered in
            // onRequestPermissionsResult under SDK_PERMISSION_REQUEST.
            if (permissions.size() > 0) {
                Log.i(TAG, "getPersimmions: --------001--------");
                String[] permissionsArry = permissions.toArray(new String[permissions.size()]);
                requestPermissions(permissionsArry, SDK_PERMISSION_REQUEST);

            }
        } else {
            gotoPhoto();
        }
    }

    private boolean addPermission(ArrayList<String> permissionsList, String permission) {

        if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(permission)) {
            // Whether or not a rationale should be shown, the permission is queued and false is
            // returned.
            if (shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission);
                return false;
            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }

    }

    private static final int SDK_PERMISSION_REQUEST = 127;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case SDK_PERMISSION_REQUEST: {
                Map<String, Integer> perms = new HashMap<>();
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                try {
                    // The grant state is checked again through checkSelfPermission rather than
                    // read from grantResults; e.g. storage granted but camera denied gives flag 1
                    // and the toast, not the picker.
                    int flag = 0;
                    if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        flag++;
                    }
                    if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.CAMERA)) {
                        flag++;
                    }
                    if (2 <= flag) {
                        gotoPhoto();
                    } else {
                        Toast.makeText(this, this.getResources().getString((R.string.disable_picture_permission_will_make_send_picture_unusable)), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Becomes true once gotoPhoto has run; only getPersimmions resets it, so the picker opens at
     * most once per tap.
     */
    boolean isgo = false;
    public static final int CHOSE_IMG = 101;

    private void gotoPhoto() {
        // Opens a single-image gallery with a camera button, square 1:1 cropping and rotation
        // turned off; the result comes back under CHOSE_IMG.
        if (!isgo) {
            //参数很多，根据需要添加
            PictureSelector.create(PersonalInformationActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 最大图片选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(2)// 单选 or 多选
                    .isCamera(true)// 是否显示拍照按钮
                    .enableCrop(true)
                    .withAspectRatio(1, 1)
                    .rotateEnabled(false)
                    .forResult(CHOSE_IMG);
        }
        // Set even when the picker was skipped, so a later gotoPhoto call does nothing until the
        // next getPersimmions.
        isgo = true;
    }


    private String choesimgpath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or failed results are ignored for every request
        // code.
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_SEX:
                    sexStr = data.getStringExtra("sex");
                    sex.setText(sexStr);
                    break;
                case REQUEST_NICK:
                    nickStr = data.getStringExtra("resultStr");
                    nickName.setText(nickStr);
                    break;
                case REQUEST_SIGN:
                    signStr = data.getStringExtra("resultStr");
                    sign.setText(signStr);
                    break;
                case 66:
                    // The image at imageUri's path goes through three PictureUtil steps; the
                    // returned file becomes the avatar to upload, while the preview is loaded from
                    // the original path.
                    String path = FileSaveUtil.getPath(getApplicationContext(), imageUri);
                    try {
                        headImgFile = PictureUtil.bitmapToFileJPG(PictureUtil.reviewPicRotate(PictureUtil.compressSizeImage(path), path), path);
                        GlideUtils.loadHeadCircularImage(PersonalInformationActivity.this, path, headImg);
                        headImgChanged = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CHOSE_IMG:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // An empty selection leaves the avatar and headImgChanged as they were.
                    if (selectList.size() > 0) {
                        // A cropped result uses the crop's output file; otherwise the original
                        // file path is used.
                        if (selectList.get(0).isCut()) {
                            choesimgpath = selectList.get(0).getCutPath();
                            try {
                                GlideUtils.loadHeadCircularImage(PersonalInformationActivity.this, choesimgpath, headImg);
                                headImgFile = new File(choesimgpath);
                                headImgChanged = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            choesimgpath = selectList.get(0).getPath();
                            try {
                                GlideUtils.loadHeadCircularImage(PersonalInformationActivity.this, choesimgpath, headImg);
                                headImgFile = new File(choesimgpath);
                                headImgChanged = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 3333:
                    try {
                        // Reuses choesimgpath from an earlier CHOSE_IMG result rather than reading
                        // anything from data.
                        GlideUtils.loadHeadCircularImage(PersonalInformationActivity.this, choesimgpath, headImg);
                        headImgFile = new File(choesimgpath);
                        headImgChanged = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Any other request code goes to PhotoUtils, with this activity as the
                    // listener that receives onPhotoResult.
                    PhotoUtils.setOnPhotoResultListener(this, requestCode, resultCode, data, this);
                    break;
            }
        }
    }

    /**
     * 获取图片宽高
     *
     * @param imagePath 图片路径
     */
    public static int[] getImageWidthHeight(String imagePath) {
        // 创建工厂对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 读取图片的宽高到options里面，inJustDecodeBounds表示只读取数据边框而没有将数据加载到内存里
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are loaded and only the size fields are filled; a
        // file that can't be decoded leaves outWidth at -1.
        BitmapFactory.decodeFile(imagePath, options);
        int[] ints = new int[2];
        ints[0] = options.outWidth;
        ints[1] = options.outHeight;
        return ints;
    }

    @Override
    public void onPhotoResult(String photoPath, Bitmap bitmap) {
        // Keeps the text after "camera_photos" and puts the external storage root in front, e.g.
        // "/x/camera_photos/a.jpg" becomes "/storage/emulated/0//a.jpg"; a path without that
        // marker makes index 1 throw ArrayIndexOutOfBoundsException.
        photoFileUrl = "/storage/emulated/0/" + photoPath.split("camera_photos")[1];
        GlideUtils.loadHeadCircularImage(this, photoFileUrl, headImg);
        headImgFile = new File(photoFileUrl);
        headImgChanged = true;
    }

    private void doCommit() {
        // When currentNetState reports no network, nothing is sent and no progress is shown.
        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        showProgressMy(null);
        // Arguments go in the order city, nickname, province, sex, signature, user id, and must
        // match updateProfile's parameters.
        mPGservice.updateProfile(cityStr, nickStr, province, sexStr, signStr, userId)
                .subscribe(new AbsAPICallback<UpdateProfileEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // A failed profile update closes the screen without uploading any new
                        // avatar.
                        showToast(getResources().getString(R.string.caozuo_fail));
                        finish();
                    }

                    @Override
                    public void onNext(UpdateProfileEntivity entivity) {
                        showToast(getResources().getString(R.string.commit_success));
                        // The local record changes only after the server accepts the update; name
                        // and nickName both take nickStr.
                        UserEntivity userEntivity = ToolsUtils.getUser();
                        userEntivity.setName(nickStr);
                        userEntivity.setNickName(nickStr);
                        userEntivity.setCity(cityStr);
                        userEntivity.setSex(sexStr);
                        userEntivity.setSign(signStr);
                        userEntivity.setProvince(province);
                        userEntivity.save();
                        if (headImgChanged) {
                            // The progress shown above stays up through the upload and is hidden
                            // by uploadFailed or by updataHeadImg.
                            uploadImage(headImgFile);
                        } else {
                            finish();
                        }
                    }
                });

    }


    /**
     * Kept apart from cityStr; outside Chinese locales onCitySelect sets it to "".
     */
    private String province;

    private void initUI() {
        UserEntivity userEntivity = ToolsUtils.getUser();
        userId = userEntivity.getId() + "";
        // A stored literal "null" counts as absent, e.g. province "null" with city "X" shows just
        // "X".
        if (userEntivity.getProvince() == null || userEntivity.getProvince().equals("null")) {
            province = "";
        } else {
            province = userEntivity.getProvince();
        }
        if (userEntivity.getCity() == null || userEntivity.getCity().equals("null")) {
            cityStr = "";
        } else {
            cityStr = userEntivity.getCity();
        }
        // Province and city are joined here without a space, while onCitySelect puts a space
        // between them.
        city.setText(province + cityStr);
        if (userEntivity.getSign() == null || userEntivity.getSign().equals("null")) {
            signStr = "";
        } else {
            signStr = userEntivity.getSign();
        }
        sign.setText(signStr);
        if (userEntivity.getName() == null || userEntivity.getName().equals("null")) {
            nickStr = "";
        } else {
            nickStr = userEntivity.getName();
        }
        nickName.setText(nickStr);

        if (userEntivity.getSex() == null || userEntivity.getSex().equals("null")) {
            sexStr = "";
        } else {
            sexStr = userEntivity.getSex();
        }
        sex.setText(sexStr);
        if (userEntivity.getHeadUrl() == null || userEntivity.getHeadUrl().equals("null")) {
            headImgStr = "";
        } else {
            headImgStr = userEntivity.getHeadUrl();
        }

        GlideUtils.loadHeadCircularImage(PersonalInformationActivity.this, headImgStr, headImg);
    }

    public void uploadImage(final File photoFile) {
        // The network upload runs off the main thread; its results return through the handler or
        // runOnUiThread before any UI is touched.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String json;
                json = HttpAssist.uploadFile(photoFile, "", false);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // The expected reply is code "1" with the URL first in data.info, e.g.
                    // {"code":"1","data":{"info":["u"]}} yields "u"; a missing key throws
                    // JSONException and leads to uploadFailed.
                    if (code.equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("info");
                        String headUrl = array.getString(0);
                        // The handler was created with the activity, on its thread, so
                        // updataHeadImg and its UI work run there rather than on this thread.
                        Message msg = handler.obtainMessage();
                        msg.what = HEAD_IMG_URL;
                        msg.obj = headUrl;
                        handler.sendMessage(msg);
                    } else {
                        runOnUiThread(uploadFailed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(uploadFailed);
                }

            }
        }.start();
    }

    /** An upload that fails or gets an unreadable reply: the progress goes and the user is told */
    private final Runnable uploadFailed = new Runnable() {
        @Override
        public void run() {
            hideProgress();
            showToast(getResources().getString(R.string.net_visit_exception));
        }
    };

    /**
     * handler消息机制
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only HEAD_IMG_URL is handled; any other message code is ignored.
            switch (msg.what) {
                case HEAD_IMG_URL:
                    final String obj = (String) msg.obj;
                    updataHeadImg(obj);
                    break;
            }
        }
    };

    public void updataHeadImg(final String tempUrl) {
        // Registers the uploaded URL as the user's head image; either outcome ends by closing the
        // screen, and an error shows the server's display message first.
        mPGservice.updateHead(tempUrl, userId).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
                finish();
            }

            @Override
            public void onNext(ValidateEntivity entivity) {
                GlideUtils.loadHeadCircularImage(PersonalInformationActivity.this, tempUrl, headImg);
                // The new URL is also stored under key "headimg" in the "headimg" preferences
                // file, alongside the user record.
                new PrefsUtils(PersonalInformationActivity.this, "headimg").put("headimg", tempUrl);
                UserEntivity userEntivity = ToolsUtils.getUser();
                userEntivity.setHeadUrl(tempUrl);
                userEntivity.save();
                hideProgress();
                finish();
            }
        });
    }

    @Override
    public void onCitySelect(String province, String city) {
        // Chinese locales store both values; elsewhere the first argument becomes the city and the
        // second is ignored, e.g. ("Japan", "x") sets cityStr to "Japan" and province to "".
        if (isZh()) {
            this.province = province;
            this.cityStr = city;
            this.city.setText(province + " " + city);
        } else {
            this.cityStr = province;
            this.province = "";
            this.city.setText(cityStr);
        }

    }


    /**
     * Writes the bitmap as PNG to headImg.png in the external storage root, replacing any file
     * already there, and returns null if the write fails.
     */
    public File bitmapToFile(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), "headImg.png");
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // 把位图输出到指定的文件中
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Compares the locale's language code, e.g. "zh" gives true and "en" gives false.
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

}
