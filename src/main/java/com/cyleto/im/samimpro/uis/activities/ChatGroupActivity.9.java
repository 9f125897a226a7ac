package com.cyleto.im.samimpro.uis.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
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
import com.cyleto.im.samimpro.audiovideo.AudioVideoContentBean;
import com.cyleto.im.samimpro.audiovideo.SelectGroupUserBean;
import com.cyleto.im.samimpro.audiovideo.my.MyAVchatActivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.TransferViewEntivity;
import com.cyleto.im.samimpro.entities.TransfreCreateEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.HttpAssist;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {

    TextView cancel;
    LinearLayout ll_chat_bottom;
    ImageView preVBack;
    private PGService mPgService;

    private UserEntivity userEntivity;
    private String friendname;
    private ChatGroupRecyclerAdapter tbAdapter;

    private SendMessageHandler sendMessageHandler;
    private List<ImMessage> addMessage = new ArrayList<>();
    private List<Long> friendids = new ArrayList<>();
    int i = 0;
    String filePath = "";
    Handler AdVdHandler = new Handler();
    Runnable AdVdRunnable = new Runnable() {
        @Override
        public void run() {
            // Requests audio/video info for the current group, with false as the second argument.
            goAdVdInfo("" + destid, false);
        }
    };

    private void keepVideo(String vedioUrl) {
        // The argument is a JSON-encoded VedioEntity, not a plain URL.
        VedioEntity vedioEntity = new Gson().fromJson(vedioUrl, VedioEntity.class);
        // The download runs off the UI thread; failures are only logged and nothing is inserted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String downVideoUrl = vedioEntity.getVedioUrl();
                    String localPath = HttpAssist.fileDown(downVideoUrl);
                    Log.i("ToolsUtils", "confirm: ======视频下载的地址======s1==" + localPath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(localPath);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                try {
                                    ContentResolver mContentResolver = getContentResolver();
                                    ContentValues values = ToolsUtils.getVideoContentValues(ChatGroupActivity.this, file, System.currentTimeMillis());
                                    Uri uri = mContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                    grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(uri);
                                    sendBroadcast(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(Uri.fromFile(file));
                                    sendBroadcast(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void choiceCollection(ImMessage itemMessage, int position) {
        if (itemMessage != null) {
            String type = "";
            Integer messageType = itemMessage.getMessageType();
            // Maps message types to collection types: 2 or 34 to "1", 3 to "2", 16 to "3", 30 to
            // "4"; for any other type, type stays empty and a toast is shown.
            if (messageType == 2 || messageType == 34) {
                type = "1";
            } else if (messageType == 3) {
                type = "2";
            } else if (messageType == 16) {
                type = "3";
            } else if (messageType == 30) {
                type = "4";
            } else {
                ToolsUtils.showToast(ChatGroupActivity.this, getResources().getString(R.string.message_nocoll));
            }
            if (!"".equals(type)) {
                Log.i("info", "content===" + itemMessage.getContent());
            }
            mPgService.addcolaction(type, itemMessage.getImageIconUrl(), itemMessage.getContent(),
                    itemMessage.getFromname(), ToolsUtils.getMyUserId(), itemMessage.getFromid() + "")
                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            // recoveryInterface touches views, so the callbacks post it to the UI
                            // thread; it runs after both success and error.
                            ChatGroupActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recoveryInterface();
                                }
                            });
                        }

                        @Override
                        public void onNext(ValidateEntivity list) {
                            if (list != null) {
                                // The toast is shown only when position is the last index of
                                // addMessage.
                                if ((addMessage.size() - 1) == position) {
                                    ToolsUtils.showToast(ChatGroupActivity.this, list.getInfo());
                                }
                            }
                            ChatGroupActivity.this.runOnUiThread(new Runnable() {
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
     * Leaves multi-select mode: hides the bottom bar and cancel button, shows back, resets every
     * message's select flag to "2" and empties addMessage.
     */
    private void recoveryInterface() {
        ll_chat_bottom.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        preVBack.setVisibility(View.VISIBLE);
        tbAdapter.isMore(false, tblist);
        if (tblist != null && tblist.size() > 0) {
            for (int i = 0; i < tblist.size(); i++) {
                tblist.get(i).setSelectMessage("2");
            }
        }
        addMessage.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 13:
                if (resultCode == 112211) {
                    ImMessage imMessage = (ImMessage) data.getSerializableExtra("imessage");
                    if (imMessage != null) {
                        setSocket();
                        tblist.add(imMessage);
                        if (imMessage.getMessageType() == 3) {
                            // Add to tblist first so that size minus one is the new message's
                            // index; imagePosition maps that tblist index to its index in
                            // imageList, e.g. 6 messages and 3 images give the entry 5 to 2.
                            imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
                            imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                        }
                        Log.i("info", "发送的消息为==" + imMessage.toString());
                        sendMessageHandler.sendEmptyMessage(4368);
                        socketSend(imMessage, null, 0.0, 0.0);
                    }
                }
                break;
            case 111:
                if (resultCode == 111) {
                    scrollToFinishActivity();
                }
                break;
            case 1212:
                if (resultCode == -1 || resultCode == 1212) {
                    friendname = data.getStringExtra("friendname");
                    String uids = data.getStringExtra("uids");
                    // Each comma-separated uid is parsed with Long.parseLong, so one non-numeric
                    // entry throws; ids are appended to friendids, which this method never clears,
                    // so repeated mentions accumulate.
                    String[] arrStrs = uids.split(",");
                    if (arrStrs != null && arrStrs.length > 0) {
                        for (int i = 0; i < arrStrs.length; i++) {
                            friendids.add(Long.parseLong(arrStrs[i]));
                        }

                    } else {
                        friendids.add(Long.parseLong(uids));
                    }
                    // get(0) is the first id ever added to friendids, not necessarily one from
                    // this result.
                    Log.i("wgd0319", "name===" + friendname + "  id==" + friendids.get(0));
                    // Without a name, the friendid extra is shown instead, or "0" when that extra
                    // is absent.
                    String messageString = friendname != null && !"".equals(friendname) ? friendname : data.getLongExtra("friendid", 0) + "";
                    // The trailing space separates the mention from whatever is typed next.
                    mEditTextContent.append(messageString + " ");
                }
                break;
            case 101: //红包回调
                if (resultCode == 10) {
                    // This local destid comes from the result Intent and shadows the field for the
                    // whole red packet branch.
                    String destid = data.getStringExtra("destid");
                    String money = data.getStringExtra("money");
                    String liuyan = data.getStringExtra("liuyan");
                    String num = data.getStringExtra("num");
                    int sendType = data.getIntExtra("sendType", 0);
                    int type = data.getIntExtra("type", 0);
                    String command = data.getStringExtra("command");
                    String redPacketId = data.getStringExtra("redPacketId");

                    ImMessage imMessage;
                    // Type 3 sends the command as both msg and command, plus redPacketType "3";
                    // any other type carries only the left message in msg.
                    if (type == 3) {
                        // The message id has the form "2-destid-fromid-millis", e.g.
                        // "2-88-42-1234"; Long.parseLong(fromid) and Long.parseLong(destid) throw
                        // on empty or non-numeric ids.
                        String redmessage = "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
                        imMessage = getTbub(1, 1, 0, 7,
                                redmessage, Long.parseLong(fromid), 2, Long.parseLong(destid), buildJson("redPacketId", redPacketId,
                                        "msg", command, "command", command, "redPacketType", "3"), 17, System.currentTimeMillis(),
                                System.currentTimeMillis(), 0, filePath, fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                    } else {
                        String redmessage = "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
                        imMessage = getTbub(1, 1, 0, 7,
                                redmessage, Long.parseLong(fromid), 2, Long.parseLong(destid), buildJson("redPacketId", redPacketId,
                                        "msg", liuyan), 17, System.currentTimeMillis(),
                                System.currentTimeMillis(), 0, filePath, fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                    }
                    tblist.add(imMessage);
                    socketSend(imMessage, null, 0.0, 0.0);
                    break;
                }
                break;
            case 102://群转账
                // The panel is closed and the icon reset whatever the result code, so a cancelled
                // transfer also closes it.
                tbbv.setVisibility(View.GONE);
                mess_iv.setImageResource(R.mipmap.tb_more);
                if (resultCode == 10) {
                    TransfreCreateEntivity transfreCreateEntivity = (TransfreCreateEntivity) data.getSerializableExtra("transfreCreate");
                    ImMessage imMessaged = ToolsUtils.getTbub(1, 1, 0, 9,
                            transfreCreateEntivity.getMsgObj().getMsgId(), Long.parseLong(fromid), 2, destid, buildJson("transId", transfreCreateEntivity.getId(),
                                    "msg", transfreCreateEntivity.getMsg(), "amount", transfreCreateEntivity.getAmount(), "destId", transfreCreateEntivity.getDestId()), 18, System.currentTimeMillis(),
                            System.currentTimeMillis(), 0, "", fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl());
                    tblist.add(imMessaged);
                    IMMessageToJson.ImMessageToMessageEntivity(imMessaged, 1);
                    socketSend(imMessaged, null, 0.0, 0.0);
                }
                break;
            case 103://群成员转账
                if (resultCode == 10) {
                    TransferViewEntivity transfreCreateEntivity = (TransferViewEntivity) data.getSerializableExtra("TransferViewEntivity");
                    // Falls back to "0" when fromid is null or empty so Long.parseLong does not
                    // throw; the session key below still uses the raw fromid.
                    String fromUserId = fromid != null && !"".equals(fromid) ? fromid : "0";
                    ImMessage imMessaged = ToolsUtils.getTbub(1, 1, 0, 12,
                            transfreCreateEntivity.getMsgObj().getMsgId(), Long.parseLong(fromUserId), 2, destid, buildJson("transId", transfreCreateEntivity.getId(),
                                    "msg", transfreCreateEntivity.getMsg(), "amount", transfreCreateEntivity.getAmount()), 20, System.currentTimeMillis(),
                            System.currentTimeMillis(), 0, "", fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl());
                    tblist.add(imMessaged);
                    Log.i("fanhui","grouop:" + imMessaged.toString());
                    IMMessageToJson.ImMessageToMessageEntivity(imMessaged, 1);
                    socketSend(imMessaged, null, 0.0, 0.0);
                }
                break;

            case 14://名片--地址簿
                if (resultCode == 10) {
                    // This local friendname shadows the field, so the mention name stored by case
                    // 1212 is left unchanged.
                    String friendname = data.getStringExtra("friendname");
                    String friendid = data.getStringExtra("friendid");
                    String friendimg = data.getStringExtra("headurl");

                    String fromUserId = fromid != null && !"".equals(fromid) ? fromid : "0";
                    String message = "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis();

                    ImMessage itemChatGroup = getTbub(1, 1, 0, 37,
                            message, Long.parseLong(fromUserId), 2, destid, buildJson("contactId", friendid, "headUrl", friendimg, "nickName", friendname),
                            28, System.currentTimeMillis(), System.currentTimeMillis(), 0,
                            "", fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                    if (itemChatGroup != null) {
                        setSocket();
                        tblist.add(itemChatGroup);
                        Log.i("info", "发送的消息为==" + itemChatGroup.toString());
                        sendMessageHandler.sendEmptyMessage(4368);
                        socketSend(itemChatGroup, null, 0.0, 0.0);

                    }
                }


                break;

            case 2001:
                if (resultCode == RESULT_OK) {
                    // Selected members become a JSON array of uid strings nested inside the
                    // content JSON, e.g. ["5","9"]; with nobody selected it is "[]".
                    List<SelectGroupUserBean> selectGroupUserBean = (List<SelectGroupUserBean>) data.getSerializableExtra("selectData");
                    List<String> userIds = new ArrayList<>();
                    if(selectGroupUserBean != null && selectGroupUserBean.size() > 0){
                        for (int i = 0; i < selectGroupUserBean.size(); i++) {
                            userIds.add(selectGroupUserBean.get(i).getGroupFriendEntivity().getUid() + "");
                        }
                    }

                    ImMessage itemChatGroup = ToolsUtils.getTbub(1, 1, 0,
                            39, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid,
                            new Gson().toJson(new AudioVideoContentBean(destid + "", new Gson().toJson(userIds))),
                            163, System.currentTimeMillis(), System.currentTimeMillis(), 0,
                            "", fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl());
                    tblist.add(itemChatGroup);
                    setSocket();
                    sendMessageHandler.sendEmptyMessage(4368);
                    socketSend(itemChatGroup, null, 0.0, 0.0);
                    // The call screen is started after the invite message has been handed to
                    // socketSend.
                    MyAVchatActivity.start(ChatGroupActivity.this, userIds,destid+"");

                }
                break;
            case 2133:
                if (resultCode == RESULT_OK) {
                    String videoUrl = data.getStringExtra("videoUrl");
                    Log.i("wgd0115", "onActivityResult: =======001=======filePath==============" + videoUrl);
                    // strip the "file://" scheme to get a plain path
                    if (videoUrl != null && !TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("file://")) {
                        videoUrl = videoUrl.substring(7);
                        Log.i("wgd0115", "onActivityResult: =======002=======filePath==============" + videoUrl);
                    } else {
                        Log.i("wgd0115", "onActivityResult: =======003=======filePath==============" + videoUrl);
                    }
                    // Called even when videoUrl is null or has no file scheme.
                    gotoSendVideo(videoUrl);
                }
                break;
            case 9999:
                if (resultCode == RESULT_OK) {
                    int endType = data.getIntExtra("endCode", 0);
                    // endCode 0 and 2 send messages of type 40 and 41 without adding them to
                    // tblist; 1 goes through sengAdVdEnd, which does add its message.
                    switch (endType){
                        case 0:
                            AdVdHandler.postAtTime(AdVdRunnable, 3000);
                            List<String> toIds = new ArrayList<>();
                            ImMessage itemChatGroup1 = getTbub(0, 1, 0,
                                    40, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid,
                                    new Gson().toJson(new AudioVideoContentBean(destid + "", "")),
                                    168, System.currentTimeMillis(), System.currentTimeMillis(), 0,
                                    null, fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                            setSocket();
                            socketSend(itemChatGroup1, null, 0.0, 0.0);
                            break;
                        case 1:
                            sengAdVdEnd();
                            break;
                        case 2:
                            List<String> toIds1 = new ArrayList<>();
                            ImMessage itemChatGroup2 = getTbub(0, 1, 0,
                                    41, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid,
                                    new Gson().toJson(new AudioVideoContentBean(destid + "", "")),
                                    165, System.currentTimeMillis(), System.currentTimeMillis(), 0,
                                    null, fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                            setSocket();
                            socketSend(itemChatGroup2, null, 0.0, 0.0);
                            break;
                    }

                }
                break;
        }
    }


    /**
     * Builds a flat JSON object from alternating keys and values, storing every value as a string
     * via String.valueOf, e.g. ("transId", 5, "msg", "hi") gives {"transId":"5","msg":"hi"}; a
     * null value becomes the text "null".
     */
    private static String buildJson(Object... keyValues) {
        JsonObject object = new JsonObject();
        // The k + 1 bound drops a trailing key that has no value instead of reading past the
        // array.
        for (int k = 0; k + 1 < keyValues.length; k += 2) {
            object.addProperty(String.valueOf(keyValues[k]), String.valueOf(keyValues[k + 1]));
        }
        return object.toString();
    }

    private void sengAdVdEnd() {
        List<String> toIds1 = new ArrayList<>();
        ImMessage itemChatGroup2 = getTbub(0, 1, 0,
                41, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid,
                new Gson().toJson(new AudioVideoContentBean(destid + "", "")),
                166, System.currentTimeMillis(), System.currentTimeMillis(), 0,
                null, fromid + "__" + destid, 0.0f, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());

        tblist.add(itemChatGroup2);
        setSocket();
        socketSend(itemChatGroup2,null,0.0,0.0);
    }

    @Override
    protected void gotoSendVideo(final String filePath) {
        showProgress("", false);
        // The progress indicator is shown first, and the thumbnail and duration work starts 1000
        // ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getVideoLogic(filePath);
            }
        }, 1000);

    }

    private void getVideoLogic(final String filePath) {
        Bitmap bitmap = null;

        // A name from the current milliseconds, e.g. "1234.jpg", gives each send its own cover
        // file at the external storage root.
        String cutomVideoCoverName = System.currentTimeMillis() + ".jpg";

        final String vccPath = Environment.getExternalStorageDirectory() + "/" + cutomVideoCoverName;

        try {
            Log.i("wgd0115", "onActivityResult: =======004=======filePath==============" + filePath);
            if (filePath != null && !filePath.equals("")) {

                int vedioSize = 0;
                try {
                        /* 获取截图 */
                    bitmap = ThumbnailUtils.createVideoThumbnail(filePath, 3);
                    if (bitmap == null) {
                        Log.i("wgd0115", "onActivityResult: =======004=======filePath=======0002=======" + filePath);
                    }

                    MediaPlayer player = new MediaPlayer();
                    player.setDataSource(filePath);
                    player.prepare();
                    // The duration is in milliseconds and stays 0 if the player fails to open the
                    // file.
                    vedioSize = player.getDuration();


                    Log.i("wgd0115", "onActivityResult: =======004=======filePath=======0001=======" + filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final File myCaptureFile = new File(vccPath);

                // Any old file at the cover path is removed before the new cover is written.
                if (myCaptureFile.exists()) {
                    myCaptureFile.delete();
                }

                try {
                    if (bitmap != null) {
                        FileOutputStream out = new FileOutputStream(myCaptureFile);
                        // PNG is lossless, so the quality value 90 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        out.close();
                    }
                    VedioEntity vedioEntity = new VedioEntity();
                    vedioEntity.setVedioPath(filePath);
                    vedioEntity.setVedioSize(vedioSize);
                    // The cover path is set even when no bitmap was written, so the file may not
                    // exist.
                    vedioEntity.setVedioBitmappath(vccPath);
                    Log.i("wgd0115", "onActivityResult: =======005=======filePath==============" + filePath);
                    // Reached only if writing the cover did not throw; on an IO failure a toast is
                    // shown and nothing is sent.
                    sendVedio(vedioEntity);
                } catch (FileNotFoundException e) {

                    showToast(getResources().getString(R.string.sp_hetpath_fail));
                    e.printStackTrace();
                } catch (IOException e) {

                    showToast(getResources().getString(R.string.sp_hetpath_fail));
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
