/*
 * Handles a chat screen built on ChatBasePublicActivity. Results that come back from other screens
 * are turned into ImMessage objects: returned messages, contact details, red packets, transfers,
 * map locations, picked files and recorded videos. Each one is appended to the shared tblist and
 * announced through sendMessageHandler, and some are also pushed with socketSend or saved locally.
 * Video files are reduced to a first-frame thumbnail plus a duration before the base class's send
 * methods get them. A multi-select mode keeps the chosen messages in addMessage, posts each one to
 * the collection service, and recoveryInterface clears the selection when a reply arrives.
 */
package com.cyleto.im.samimpro.publicCode;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.TransferViewEntivity;
import com.cyleto.im.samimpro.entities.TransfreCreateEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.widgets.AudioRecordButton;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ImageCheckoutUtil;
import com.cyleto.im.samimpro.utils.PictureUtil;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the text watcher, layout-change listener, pull-to-refresh listener and
 * audio-record listener for the screen, so those callbacks all run against this activity's shared
 * message state.
 */
public class ChatPublicActivity extends ChatBasePublicActivity implements
        TextWatcher, View.OnLayoutChangeListener, PullToRefreshListener,
        AudioRecordButton.AudioFinishRecorderListener {

    /**
     * Receives the empty messages 4368 and 4369 after tblist changes; whatever it does with them
     * lives in SendMessageHandler.
     */
    private SendMessageHandler sendMessageHandler;
    /**
     * Supplies the avatar URL stored in every message built in onActivityResult, so it must be set
     * before any of those result branches run.
     */
    private UserEntivity userEntivity;


    /**
     * Used by recoveryInterface to leave the multi-select display mode with the current tblist.
     */
    private ChatRecyclerAdapter tbAdapter;

    /**
     * cancel, preVBack and ll_chat_bottom are the views that recoveryInterface toggles back to the
     * normal chat state.
     */
    TextView cancel;
    ImageView preVBack;
    LinearLayout ll_chat_bottom;

    /**
     * Source of the collection request made in choiceCollection; the returned observable is
     * subscribed directly with an AbsAPICallback.
     */
    PGService mPgService;

    /**
     * Starts empty and is passed as the message id when red-packet, transfer and transfer-view
     * messages are built in onActivityResult.
     */
    private String uuid="";

    /**
     * Messages picked in multi-select mode; its last index decides which collection reply shows a
     * toast, and recoveryInterface empties it.
     */
    private List<ImMessage> addMessage = new ArrayList<>();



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
                // The result carries a complete ImMessage, which is appended, announced with 4368,
                // and sent over the socket after setSocket prepares the connection.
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
                    sendMessageHandler.sendEmptyMessage(4368);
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
                    sendMessageHandler.sendEmptyMessage(4368);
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
                            uuid, Long.parseLong(fromid), 5, Long.parseLong(destid),
                            toJson("redPacketId", String.valueOf(id), "msg", String.valueOf(command),
                                    "command", String.valueOf(command), "redPacketType", "3"), 17,
                            System.currentTimeMillis(), System.currentTimeMillis(), 0, imgfilePath,
                            fromid + "_____" + destid, (float) 0.0, userEntivity.getHeadUrl());
                }else {
                    imessage=ToolsUtils.getTbub(1, 1, 0, 7,
                            uuid, Long.parseLong(fromid), 5, Long.parseLong(destid),
                            toJson("redPacketId", String.valueOf(id), "msg", String.valueOf(content2)), 17,
                            System.currentTimeMillis(), System.currentTimeMillis(), 0, imgfilePath,
                            fromid + "_____" + destid, (float) 0.0, userEntivity.getHeadUrl());
                }
                tblist.add(imessage);
                // Unlike the 13 and 14 branches, this message is saved locally and converted
                // through IMMessageToJson, then announced with 4369 instead of going through
                // socketSend here.
                imessage.save();
                IMMessageToJson.ImMessageToMessageEntivity(imessage, 1);
                sendMessageHandler.sendEmptyMessage(4369);
            }
        } else if (requestCode == 102) {//转账
            tbbv.setVisibility(View.GONE);
            mess_iv.setImageResource(R.mipmap.tb_more);
            if (resultCode == 10) {
                TransfreCreateEntivity transfreCreate= (TransfreCreateEntivity) data.getSerializableExtra("transfreCreate");
                // Transfer messages carry transId, msg and amount as strings in the JSON content,
                // built from the returned TransfreCreateEntivity.
                ImMessage imessage=ToolsUtils.getTbub(1, 1, 0, 9,
                        uuid, Long.parseLong(fromid), 5, destid,
                        toJson("transId", String.valueOf(transfreCreate.getId()), "msg", String.valueOf(transfreCreate.getMsg()),
                                "amount", String.valueOf(transfreCreate.getAmount())), 18,
                        System.currentTimeMillis(), System.currentTimeMillis(), 0, imgfilePath,
                        fromid + "_____" + destid, (float) 0.0, userEntivity.getHeadUrl());
                tblist.add(imessage);
                imessage.save();
                IMMessageToJson.ImMessageToMessageEntivity(imessage, 1);
                sendMessageHandler.sendEmptyMessage(4369);
            }
        } else if (requestCode == 103) {//转账界面查看转账
            if (resultCode == 10) {
                TransferViewEntivity transferViewEntivity= (TransferViewEntivity) data.getSerializableExtra("TransferViewEntivity");
                // Same layout as the transfer message but with type 12 and the
                // TransferViewEntivity's fields; fromid again falls back to "0" when empty.
                ImMessage imessage=ToolsUtils.getTbub(1, 1, 0, 12,
                        uuid, Long.parseLong(fromid!=null&&!"".equals(fromid)?fromid:"0"), 5, destid,
                        toJson("transId", String.valueOf(transferViewEntivity.getId()), "msg", String.valueOf(transferViewEntivity.getMsg()),
                                "amount", String.valueOf(transferViewEntivity.getAmount())), 20,
                        System.currentTimeMillis(), System.currentTimeMillis(), 0, imgfilePath,
                        fromid + "_____" + destid, (float) 0.0, userEntivity.getHeadUrl());
                tblist.add(imessage);
                imessage.save();
                IMMessageToJson.ImMessageToMessageEntivity(imessage, 1);
                sendMessageHandler.sendEmptyMessage(4369);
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
                        File f = new File(newFilePath);
                        // An existing file with the same name is deleted first, so a thumbnail
                        // made in the same millisecond is overwritten.
                        if (f.exists()) {//存在则删除
                            f.delete();
                        }
                        try {
                            FileOutputStream out = new FileOutputStream(f);
                            // The frame is written with CompressFormat.PNG; for PNG the quality
                            // argument 90 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                            out.close();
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
                File f = new File(newFilePath);
                if (f.exists()) {//存在则删除
                    f.delete();
                }
                // If the thumbnail cannot be written, the video is not sent and only a toast
                // appears.
                try {
                    FileOutputStream out = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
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
     * The fourteen views used by the rain effect; they must be bound before doRainRed or
     * doCancelRain is called.
     */
    ImageView red0, red1, red2, red3, red4, red5, red6, red7, red8, red9, red10, red11, red12, red13;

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

    int i;
    String imgfilePath;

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

}
