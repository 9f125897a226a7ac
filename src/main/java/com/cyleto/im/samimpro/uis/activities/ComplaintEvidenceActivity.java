/*
 * Lets the user attach up to nine evidence images and a count of chosen chat records to a
 * complaint against a user or group, then submits it. start() passes uid and isGroup, which
 * initViews reads before it fills the grid with a single "add picture" placeholder. Tapping the
 * placeholder asks for camera and storage permission, and a successful grant opens the picker.
 * Picked images come back through onActivityResult, which appends each file to files and its
 * thumbnail to photodatas ahead of the placeholder. Commit uploads the files on a worker thread
 * and passes the returned names to report(); a successful report posts event 9007 and finishes the
 * activity.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.SendCircleAdapter;
import com.cyleto.im.samimpro.uis.beans.ReportResultBean;
import com.cyleto.im.samimpro.utils.BitmapUtils;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.ImageCheckoutUtil;
import com.cyleto.im.samimpro.utils.PersimmionsUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnClick;

public class ComplaintEvidenceActivity extends BaseSwipeBackActivity {
    @BindView(R.id.grid_imag)
    GridView mGridView;
    /**
     * Thumbnails shown in the grid. Index i matches files index i, and while isGone is false the
     * last entry is the placeholder, so the size is files.size() plus one.
     */
    private List<Bitmap> photodatas = new ArrayList<>();
    /**
     * Picked image files in pick order, kept in step with photodatas by every add and delete.
     */
    private List<File> files = new ArrayList<>();
    private SendCircleAdapter adapter;
    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    private static final int CHOSE_PICS = 1111;// 图片选择
    /**
     * Stops OnPersimmionsSuccess from opening the gallery more than once per tap. Each placeholder
     * tap resets it to false, and the first success callback sets it to true.
     */
    boolean isgo = false;
    private PersimmionsUtils persimmionsUtils;
    private final static int IMAGE_SIZE = 300 * 1024;//300k 上传图片所能接受的最大值。
    private ImageEntity upload;
    /**
     * True once nine images fill the grid and the placeholder has been dropped.
     */
    boolean isGone = false;
    /**
     * Number of chat records chosen on the history screen; commit is refused while it is zero or
     * less.
     */
    private int selectNum;
    /**
     * Target id from the intent, passed to the chat-history screen and to report().
     */
    private String uid = "";
    /**
     * Defaults to 1 when the extra is absent; sent to the server as a string.
     */
    private int isGroup = 1;
    /**
     * Selection string from the chat-history result, passed unchanged to report().
     */
    private String select;

    /**
     * Puts the uid and isGroup extras that initViews reads back.
     */
    public static void start(Activity activity, String uid, int isGroup) {
        Intent intent = new Intent(activity, ComplaintEvidenceActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("isGroup", isGroup);
        activity.startActivity(intent);
    }

    @BindView(R.id.txt_commit)
    TextView txt_commit;
    @BindView(R.id.txt_right_content)
    TextView txt_right_content;
    @BindView(R.id.relative_session)
    RelativeLayout relative_session;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.complaint);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        isGroup =getIntent().getIntExtra("isGroup", 1);
        uid = getIntent().getStringExtra("uid");
        initPersimmions();
        // The placeholder bitmap always sits at the end of photodatas while fewer than nine images
        // are chosen.
        Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_addpic);
        photodatas.add(photo);
        // Every later change to photodatas is followed by notifyDataSetChanged so the grid
        // redraws.
        adapter = new SendCircleAdapter(getApplicationContext(), photodatas, mGridView);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A list of ten entries counts as full, and tapping then only shows the limit
                // message.
                if (photodatas.size() == 10) {
                    Toast.makeText(ComplaintEvidenceActivity.this, ComplaintEvidenceActivity.this.getResources().getString(R.string.image_man_9), Toast.LENGTH_SHORT).show();
                } else {
                    // Only the last tile opens the picker, and only while it is the placeholder.
                    // When nine images fill the grid the last tile is an image, so the tap shows
                    // the long-press-to-delete hint instead.
                    if (position == (photodatas.size() - 1) && !isGone) {
                        // Clears the guard so the success callback for this request opens the
                        // gallery.
                        isgo = false;
                        // Request code 1 is the only code that OnPersimmionsSuccess acts on.
                        persimmionsUtils.getPersimmions(1, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    } else {
                        ToolsUtils.showToast(ComplaintEvidenceActivity.this, getResources().getString(R.string.long_an_delete));
                    }
                }
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning true consumes the long press, so no ordinary click follows it.
                dialog(position);
                return true;
            }
        });
    }

    /**
     * Asks before deleting the image at position. On OK the same index is removed from photodatas
     * and from files, which keeps the two lists aligned.
     */
    protected void dialog(final int position) {
        // the trailing "add picture" tile has no file behind it
        if (position >= files.size()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.delete_image_ok));
        builder.setTitle(getResources().getString(R.string.tip));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                photodatas.remove(position);
                files.remove(position);
                // A full grid has no placeholder. Removing one image leaves eight, so the
                // placeholder is put back at the end and more images can be picked.
                if (isGone) {
                    isGone = false;
                    Bitmap photo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_addpic);
                    photodatas.add(photo);
                }
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOSE_PICS:// 相册选取的图片
                // Without data there is no selection to read.
                if (data != null) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // Each picked file is handled on its own. A rejected or failing file is
                        // skipped, and the rest of the batch is still processed.
                        for (int i = 0; i < selectList.size(); i++) {
                            String pictureFile = selectList.get(i).getPath();//图片的路劲
                            Log.i("info", "选择的图片路劲==" + pictureFile);
                            try {
                                File photo = new File(pictureFile);
                                if (photo.exists()) {
                                    long size = ImageCheckoutUtil.getImageSize(ImageCheckoutUtil.getLoacalBitmap(pictureFile));
                                    // Divides the reported size by 8 and then by 1024. For
                                    // example, a size of 8,388,608 gives 1024. The image is
                                    // skipped only when this quotient exceeds IMAGE_SIZE, which is
                                    // 307,200.
                                    float imageSize = (size / (float) 8) / (float) 1024;
                                    if (imageSize > IMAGE_SIZE) {
                                        Log.i("info", "图片尺寸太大");
                                        continue;
                                    }
                                    // Decodes a thumbnail sampled toward 300x300. A null result
                                    // means the image could not be decoded, so no file is added
                                    // and the damaged-image toast is shown.
                                    Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFd(photo.getPath(), 300, 300);
                                    if (null != bitmap) {
                                        // The file is added first. Then the placeholder is taken
                                        // off the end, the thumbnail is appended, and the
                                        // placeholder is appended again only while there are fewer
                                        // than nine entries. With seven images: 8 entries, then 7,
                                        // then 8 again, and the placeholder is re-added for 9.
                                        // With eight images: 9 entries, then 8, then 9, and isGone
                                        // becomes true.
                                        files.add(photo);
                                        photodatas.remove(photodatas.size() - 1);
                                        Bitmap photo1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_addpic);
                                        photodatas.add(bitmap);
                                        if (photodatas != null && photodatas.size() < 9) {
                                            isGone = false;
                                            photodatas.add(photo1);
                                        } else {
                                            isGone = true;
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        showToast("图片已损坏！");
                                    }
                                } else {
                                    showToast(getResources().getString(R.string.this_file_nonentity));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            // Only result code 10 is read. It sets the record count and selection and shows the
            // count followed by a suffix string in the right-hand text.
            case 1001:
                if (resultCode == 10) {
                    selectNum = data.getIntExtra("selectNum", 0);
                    select = data.getStringExtra("select");
                    txt_right_content.setText(selectNum + getResources().getString(R.string.jilu_geshu));
                }
                break;
        }
    }

    /**
     * Builds the permission helper whose success callback opens the multi-select gallery with the
     * camera option enabled.
     */
    private void initPersimmions() {
        persimmionsUtils = new PersimmionsUtils(this, new PersimmionsUtils.PersimmionsListener() {
            @Override
            public void OnPersimmionsSuccess(int code) {
                if (code == 1) {
                    if (!isgo) {
                        // The limit of 9 - photodatas.size() + 1 counts the placeholder as a free
                        // slot. With three images plus the placeholder the size is 4, so six more
                        // may be picked, for nine in total.
                        PictureSelector.create(ComplaintEvidenceActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(9 - photodatas.size() + 1)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .isCamera(true).forResult(CHOSE_PICS);
                    }
                    // Set after the first success so a repeated callback for the same tap does
                    // nothing.
                    isgo = true;
                }
            }

            @Override
            public void OnPersimmionsFail(int code, int resulet, String error) {
                // Any permission failure only shows the no-permission message.
                showToast(getResources().getString(R.string.no_pawr_nouse));
            }
        });
    }

    @OnClick({R.id.relative_session, R.id.txt_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.relative_session:
                // Opens the chat-history screen for the same target so the user can choose
                // records.
                ChatHistoryEvidenceActivity.start(this, uid, isGroup);
                break;
            case R.id.txt_commit:
                // A complaint needs at least one chat record, whether or not images are attached.
                if (selectNum <= 0) {
                    showToast(getResources().getString(R.string.must_commit_jilu));
                } else {
                    // HttpAssist.upload is called directly and returns its result, so it runs on a
                    // new thread. Without images the report is sent at once with an empty picture
                    // list.
                    if (files.size() > 0) {
                        showProgress(getResources().getString(R.string.commit_now), false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                upload = HttpAssist.upload(files);
                                StringBuffer pic = new StringBuffer("");
                                // A null result means the upload failed. The toast is posted with
                                // runOnUiThread because this code is on the worker thread.
                                if (upload == null) {
                                    Log.i("info", "图片上传失败");
                                    hideProgress();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("图片上传失败");
                                        }
                                    });
                                } else {
                                    // Joins the returned names with commas and no trailing comma:
                                    // ["a","b","c"] becomes "a,b,c", and a single name is sent as
                                    // it is.
                                    List<String> info = upload.getData().getInfo();
                                    for (int i = 0; i < info.size(); i++) {
                                        pic.append(info.get(i));
                                        if (info.size() > 1) {
                                            if (i != info.size() - 1) {
                                                pic.append(",");
                                            }
                                        }
                                    }
                                    report(pic.toString());
                                }
                            }
                        }).start();
                    } else {
                        report("");
                    }
                }
                break;
        }
    }

    /**
     * Sends the own user id, the target uid, isGroup as a string, the comma-joined picture names
     * and the record selection. On success it shows a toast, posts the integer 9007 on the default
     * EventBus and finishes. On error it only shows a message and hides progress, so the screen
     * stays open and the user can commit again.
     */
    private void report(String pic) {
        Log.i("=====","report: ======uid="+uid);
        PGService.getInstance().report(ToolsUtils.getMyUserId(), uid, isGroup+"", pic, select).subscribe(new AbsAPICallback<ReportResultBean>() {
            @Override
            protected void onResultError(ApiException paramApiException) {
                showToast(getResources().getString(R.string.commit_fail));
                hideProgress();
            }

            @Override
            public void onNext(ReportResultBean reportResultBean) {
                showToast(getResources().getString(R.string.commit_success));
                hideProgress();
                EventBus.getDefault().post(9007);
                finish();
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_complaint_evidence;
    }
}
