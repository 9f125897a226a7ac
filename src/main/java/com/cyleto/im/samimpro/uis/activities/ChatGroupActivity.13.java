package com.cyleto.im.samimpro.uis.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import com.dongtu.sdk.model.DTImage;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;
import com.dongtu.store.widget.DTStoreSendButton;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.ImageEntity;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.PathEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.entities.message.FaceBody;
import com.cyleto.im.samimpro.entities.model.WithdrawEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.uis.beans.BQwebTypeBean;
import com.cyleto.im.samimpro.uis.beans.EventBusUpadateMsg;
import com.cyleto.im.samimpro.uis.beans.ServiceNotifityBean;
import com.cyleto.im.samimpro.utils.EventBusTypeObject;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.DateUtils;
import com.yuyh.library.utils.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组聊天
 */
public class ChatGroupActivity extends ChatGroupBaseActivity implements  View.OnLayoutChangeListener, ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher{

    private String TAG = "ChatGroupActivity";


    LinearLayout linear_bottom_kl;

    /**
     * Ids mentioned in the next outgoing message. sendMsg clears them after each send.
     */
    private List<Long> friendids = new ArrayList<>();
    int i = 0;
    String filePath = "";

    /**
     * 聊天数据
     */

    private ChatGroupRecyclerAdapter tbAdapter;
    private SendMessageHandler sendMessageHandler;
    String nowData;
    private String times;
    private String hours;
    private ImMessage choseimMessage;

    private PGService mPgService;

    private UserEntivity userEntivity;
    private long id;
    /**
     * Id of the message that withdrawMsg removes and announces.
     */
    private String sendmsgId;
    private void setTip() {
        showProgress(getString(R.string.please_wait));
        String msg = setTextMessage(choseimMessage);
        ServiceNotifityBean serviceNotifityBean = IMMessageToJson.immessageToService(msg, choseimMessage);

        String notiftMessage = new Gson().toJson(serviceNotifityBean);
        String trim;
        // times carries a relative label (today, tomorrow, the day after) or an explicit date.
        // Only a today label is passed through unchanged.
        if (times.contains("今天")) {
            trim = times;
        } else if (times.contains("明天")) {
            // When today plus one passes the value returned for nowData's month, the date rolls
            // into the next month. For example, with 31 returned and today the 31st, i = 1 and the
            // month becomes getCurMonth() + 1.
            if (DateUtils.getCurDay() + 1 > DateUtils.getCurrentMonthDay(nowData)) {
                int i = DateUtils.getCurDay() + 1 - DateUtils.getCurrentMonthDay(nowData);
                trim = DateUtils.getCurYear() + getString(R.string.year) + (DateUtils.getCurMonth() + 1) + getString(R.string.month) + i + getString(R.string.day);
            } else {
                // This branch uses getCurMonth() without the + 1 used in the rollover branch
                // above. Both branches must produce the same month numbering for the parse below
                // to agree.
                trim = addDay( 1);
            }
        } else if (times.contains("后天")) {
            // Same rollover as tomorrow, but two days ahead. With 30 returned and today the 29th,
            // i = 31 - 30 = 1.
            if (DateUtils.getCurDay() + 2 > DateUtils.getCurrentMonthDay(nowData)) {
                int i = DateUtils.getCurDay() + 2 - DateUtils.getCurrentMonthDay(nowData);
                trim = DateUtils.getCurYear() + getString(R.string.year) + (DateUtils.getCurMonth() + 1) + getString(R.string.month) + i + getString(R.string.day);
            } else {
                trim = addDay( 2);
            }
        } else {
            // A date that already contains a year is used as is. Without one, the current year is
            // prefixed.
            if (times.contains("年")) {
                trim = times;
            } else {
                trim = DateUtils.getCurYear() + getString(R.string.year) + times;
            }
        }

        // Every branch above must build trim so that, with hours appended after a space, it
        // matches this pattern. Otherwise the alert time cannot be parsed.
        String alertTime = DateUtils.getTime("yyyy年MM月dd日 HH:mm", trim + " " + hours);

        mPgService.setMsgAlert(ToolsUtils.getMyUserId(), notiftMessage, alertTime).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException e) {
                hideProgress();
                if (e != null) {

                    // The error text is expected to be JSON carrying data.info. If it is not,
                    // nothing is shown and the parse error is only logged.
                    String message = e.getDisplayMessage();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message);
                        String data = jsonObject.getJSONObject("data").getString("info");
                        ToolsUtils.showToast(ChatGroupActivity.this, data);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            }

            @Override
            public void onNext( ValidateEntivity entity) {
                hideProgress();
                if (entity != null) {
                    ToolsUtils.showToast(ChatGroupActivity.this, entity.getInfo());
                }
            }
        });
    }

    /**
     * The day number is added without any month rollover. Callers use this only when the sum stays
     * within the month.
     */
    private String addDay(int i) {
        return DateUtils.getCurYear() + getString(R.string.year) + DateUtils.getCurMonth() + getString(R.string.month) + (DateUtils.getCurDay() + i) + getString(R.string.day);


    }



    @Override
    protected void withdrawMsg(long destid1) {

        setSocket();
        String sendid = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
        //msgid赋值 撤回消息id
        WithdrawEntity withdrawEntity = new WithdrawEntity();
        // sendmsgId must already hold the id of the message being withdrawn. Both the notice
        // content and the removals below depend on it.
        withdrawEntity.setMsgid(sendmsgId);
        String content = new Gson().toJson(withdrawEntity);
        Log.i("info", "s==" + content);
        sendid = "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis();

        ImMessage tbconttent = getTbub(1, 1, 0, 17, sendid, Long.parseLong(fromid), 2, destid, content, 32, System.currentTimeMillis(), System.currentTimeMillis(), 0, "", fromid + "__" + destid + "", 0, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());

        tbconttent.setFromname(ToolsUtils.getUser().getNickName());
        // Only the first stored record with this msg_id is deleted from local storage.
        List<ImMessage> imMessageList = ImMessage.find(ImMessage.class, "msg_id=?", sendmsgId);
        if (imMessageList != null && imMessageList.size() > 0) {
            ImMessage message1 = imMessageList.get(0);
            message1.save();
            message1.delete();
        }
        // Only the first matching bubble is removed. The break stops iteration right after remove
        // shifts the later items.
        for (int i = 0; i < tblist.size(); i++) {
            ImMessage imMessage = tblist.get(i);
            if (sendmsgId.equals(imMessage.getMsgId())) {
                tblist.remove(i);
                break;
            }
        }
        try {
            tbAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The withdraw notice is appended after the original is removed, so it takes the last
        // position.
        tblist.add(tbconttent);
        sendMessageHandler.sendEmptyMessage(4368);
        socketSend(tbconttent, null, 0, 0);
    }

    private void initBQmm() {
        try {
            DongtuStore.setEditText(mEditTextContent);
            DongtuStore.setKeyboard(bqmmKeyboard);
            DTStoreSendButton dtStoreSendButton = findViewById(R.id.send_btn);
            dtStoreSendButton.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s = mEditTextContent.getText().toString();
                    // The field is cleared before the empty check. Empty input is dropped without
                    // sending anything.
                    mEditTextContent.setText("");
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    FaceBody faceBody = new FaceBody();
                    faceBody.setMsgString(s);
                    faceBody.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
                    faceBody.setMsgType("texttype");
                    faceBody.setAiteId(friendids);
                    String json = new Gson().toJson(faceBody);
                    // Typed text goes out as type 21. Stickers and web images below both use type
                    // 19.
                    sendMsg(json, 21);

                }
            });
            DongtuStore.setSendMessageListener(new DTStoreSendMessageListener() {
                @Override public void onSendSticker(DTStoreSticker sticker) {

                    // The sticker code is wrapped as a one-element JSON array holding the code and
                    // "2".
                    String code = "[[\"" + sticker.code + "\",\"2\"]]";
                    FaceBody bqBody = new FaceBody();
                    bqBody.setMsgString(sticker.text);
                    bqBody.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
                    bqBody.setMsgCodes(code);
                    bqBody.setMsgType("facetype");
                    bqBody.setAiteId(friendids);
                    String json = new Gson().toJson(bqBody);
                    sendMsg(json, 19);

                }
                @Override public void onSendDTImage(DTImage image) {

                    BQwebTypeBean bqwebTypeBean = new BQwebTypeBean();
                    bqwebTypeBean.setSticker_url(image.getImage());
                    bqwebTypeBean.setData_id(image.getId());
                    bqwebTypeBean.setW(image.getWidth());
                    bqwebTypeBean.setH(image.getHeight());
                    bqwebTypeBean.setIs_gif(image.isAnimated() ? "1" : "0");
                    FaceBody bqBody = new FaceBody();
                    bqBody.setMsgString(image.getText());
                    bqBody.setMessageBubbleName(ToolsUtils.getMsgBubbleLabel());
                    bqBody.setMsg_data(bqwebTypeBean);
                    bqBody.setMsgType("webtype");
                    bqBody.setAiteId(friendids);
                    String json = new Gson().toJson(bqBody);
                    sendMsg(json, 19);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param text
     */

    protected void sendMsg(String text, int msgtype) {
        if (text == null || text.equals(""))
            return;
        setSocket();

        if (linear_bottom_kl.getVisibility() == View.VISIBLE) {
            linear_bottom_kl.setVisibility(View.GONE);
        }
        sendMessageHandler.sendEmptyMessage(1000);
        String memberNikeName = "";
        if (mGroupEntivity != null) {
            if ((mGroupEntivity.getMarkName() != null) && !mGroupEntivity.getMarkName().equals("")) {
                memberNikeName = mGroupEntivity.getMarkName();
            }
        }

        String sendid = "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis();



        ImMessage tbconttent = getTbub(0, 1, 0, msgtype, sendid, Long.parseLong(fromid), 2, destid, text, 34, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "__" + destid + "", 0, userEntivity.getHeadUrl(), memberNikeName);

        tblist.add(tbconttent);
        Log.i(TAG, "sendMsg: ===========getType==================" + tbconttent.getType());
        sendMessageHandler.sendEmptyMessage(4368);
        socketSend(tbconttent, null, 0, 0);



        // The mention list applies to one message only. It is cleared after the body was
        // serialized, so the text just sent still carries the ids.
        friendids.clear();
        try {
            // text is expected to be a FaceBody JSON. If it does not parse, openklRed is skipped
            // and the error is only logged.
            MsgEntity msgEntity = new Gson().fromJson(text, MsgEntity.class);
            openklRed(msgEntity.getMsgString());
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    protected void sendMessage() {
        setSocket();
        String editable = mEditTextContent.getText().toString();
        // Message 1000 is sent before the empty check, so it is posted even when nothing is sent.
        sendMessageHandler.sendEmptyMessage(1000);


        if (editable == null || editable.equals(""))
            return;



        ImMessage tbconttent = getTbub(0, 1, 0, 1, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, editable, 2, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "__" + destid + "", 0, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        tblist.add(tbconttent);
        sendMessageHandler.sendEmptyMessage(4368);
        socketSend(tbconttent, null, 0, 0);
        try {
            openklRed(editable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void sendVedioS(List<VedioEntity> VedioEntityS) {
        setSocket();
        // Uploads run on the IO thread, one video after another. Any exception while uploading or
        // parsing ends the loop, and the remaining entries are not sent.
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < VedioEntityS.size(); i++) {
                    VedioEntity vedioEntity = VedioEntityS.get(i);
                    String filePath = vedioEntity.getVedioPath();
                    String vedioBitmappath = vedioEntity.getVedioBitmappath();
                    PathEntivity pathEntivity = new PathEntivity(filePath, vedioBitmappath);
                    String path = new Gson().toJson(pathEntivity, PathEntivity.class);
                    String content = new Gson().toJson(vedioEntity);


                    long sendtime = System.currentTimeMillis();
                    ImMessage tbub = getTbub(1, 1, 0, 27, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, content, 30, sendtime, System.currentTimeMillis(), 0, path, fromid + "__" + destid + "", 0, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
                    tblist.add(tbub);
                    // The bubble is shown before the uploads start. Message 213 then carries the
                    // same ImMessage with the uploaded URLs written into its content.
                    sendMessageHandler.sendEmptyMessage(4368);
                    File file = new File(vedioBitmappath);
                    String secondPath = HttpAssist.uploadFile(file, tbub.getMsgId(), false);


                    File file1 = new File(filePath);
                    String thirdPath = HttpAssist.uploadFile(file1, tbub.getMsgId(), false);
                    ImageEntity imageEntity = new Gson().fromJson(secondPath, ImageEntity.class);
                    ImageEntity imageEntity1 = new Gson().fromJson(thirdPath, ImageEntity.class);
                    // Only the first URL in the server's info list is used, and an empty list
                    // throws here.
                    String imgUrl = imageEntity1.getData().getInfo().get(0);
                    //存储vedio的url
                    vedioEntity.setVedioUrl(imgUrl);
                    String getVedioBitmapUrl = imageEntity.getData().getInfo().get(0);
                    vedioEntity.setGetVedioBitmapUrl(getVedioBitmapUrl);
                    tbub.setContent(new Gson().toJson(vedioEntity));
                    Message msg = new Message();
                    msg.obj = tbub;
                    msg.what = 213;
                    sendMessageHandler.sendMessage(msg);



                }
            }
        });


    }



    //当前发送的小视频
    private ImMessage vedioMessage;
    @Override
    protected void sendVedio(VedioEntity vedioEntity1) {
        Log.i("wgdVideoADT", "onActivityResult: =======006=======filePath==============" + filePath);
        showProgress("");
        setSocket();
        String filePath = vedioEntity1.getVedioPath();
        String vedioBitmappath = vedioEntity1.getVedioBitmappath();
        PathEntivity pathEntivity = new PathEntivity(filePath, vedioBitmappath);
        String path = new Gson().toJson(pathEntivity, PathEntivity.class);
        String content = new Gson().toJson(vedioEntity1);
        long sendtime = System.currentTimeMillis();
         vedioMessage = getTbub( 1, 1, 0, 27, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(), Long.parseLong(fromid), 2, destid, content, 30, sendtime, System.currentTimeMillis(), 0, path, fromid + "__" + destid + "", 0, userEntivity.getHeadUrl(), mGroupEntivity.getMarkName());
        // The background task reads the vedioMessage field, not a local. A later call to sendVedio
        // before the upload ends replaces the message that this task completes.
        ThreadManager.getIO().execute(new Runnable() {
            @Override public void run() {
                try {
                    File file1 = new File(filePath);
                    String thirdPath = HttpAssist.uploadFile(file1, vedioMessage.getMsgId(), false);
                    ImageEntity imageEntity1 = new Gson().fromJson(thirdPath, ImageEntity.class);
                    String imgUrl = imageEntity1.getData().getInfo().get(0);
                    //存储vedio的url
                    vedioEntity1.setVedioUrl(imgUrl);


                    // The thumbnail is optional. If its upload fails, the error is only logged and
                    // the video is still sent without a thumbnail URL.
                    if (vedioBitmappath != null && !TextUtils.isEmpty(vedioBitmappath)) {
                        try {
                            File file = new File(vedioBitmappath);

                            String secondPath = HttpAssist.uploadFile(file, vedioMessage.getMsgId(), false);
                            ImageEntity imageEntity = new Gson().fromJson(secondPath, ImageEntity.class);
                            String getVedioBitmapUrl = imageEntity.getData().getInfo().get(0);
                            vedioEntity1.setGetVedioBitmapUrl(getVedioBitmapUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String vedioEntityString = new Gson().toJson(vedioEntity1);
                    vedioMessage.setContent(vedioEntityString);
                    vedioMessage.setSendState(1);
                    // Unlike sendVedioS, the message joins tblist only after both uploads succeed.
                    // If the video upload fails, no bubble is added.
                    tblist.add(vedioMessage);
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            hideProgress();
                        }
                    });

                    sendMessageHandler.sendEmptyMessage(212);
                } catch (Exception e) {
                    hideProgress();
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            showToast("小视频上传失败！");
                        }
                    });
                }

            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onsendvedio(VedioEntity vedioEntity1) {
        if (vedioEntity1 != null) {
            sendVedio(vedioEntity1);
        } else {
            showToast("小视频获取失败");
        }
    }




    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    // The audio service comes from the application context. That way the manager
                    // it returns is tied to the application rather than to this activity.
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }


    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the more panel first, then leaves multi-select mode. Only when neither is
        // open does it reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                tbbv.getVisibility() == View.VISIBLE) { //判断发送模块的隐藏

            tbbv.setVisibility(View.GONE);

            mess_iv.setImageResource(R.mipmap.tb_more);
            return true;
        }
        if (tbAdapter.getShowStats()) {
            recoveryInterface();
            return true;
        }
        super.onKeyDown(keyCode, event);

        // This returns false even after the default handling has run.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusTypeObject eventBusTypeObject) {
        if (eventBusTypeObject != null) {
           int type=eventBusTypeObject.getType();

                if       (type==9011){
                    // Type 9011 closes this screen only when its uid equals this group's destid.
                    if (eventBusTypeObject.getUid().equals(destid + "")) {
                        finish();
                    }
                }


        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpdataImage(EventBusUpadateMsg event) {
        if (event != null) {
            // Code -1 finds the message by msgId, starting from the newest. Index i in the
            // reversed copy maps back to size - 1 - i. With 5 items, i = 0 is position 4.
            if (-1 == event.getCode()) {
                try {

                    // 在副本上倒序查找，不改动原列表的顺序
                    List<ImMessage> mDatas = new ArrayList<>(tblist);
                    Collections.reverse(mDatas);
                    for (int i = 0; i < mDatas.size(); i++) {
                        String id = mDatas.get(i).getMsgId();
                        if (id.equals(event.getImMessage().getMsgId())) {
                            tblist.set(mDatas.size() - 1 - i, event.getImMessage());
                            tbAdapter.notifyItemChanged(event.getCode());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (-2 == event.getCode()) {
                try {
                    List<ImMessage> mDatas = tblist;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (TextUtils.equals(mDatas.get(i).getId() + "", event.getImMessage().getId() + "")) {

                            tblist.set(i, event.getImMessage());
                            tbAdapter.notifyItemChanged(event.getCode());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    tblist.set(event.getCode(), event.getImMessage());
                    tbAdapter.notifyItemChanged(event.getCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else
            return;


    }




    private void updateMessageFired(String id) {
        PGService.getInstance().updateMessageFired(ToolsUtils.getMyUserId(), id).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException e) {
                hideProgress();
                if (e != null) {
                    String message = e.getDisplayMessage();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message);
                        String data = jsonObject.getJSONObject("data").getString("info");
                        ToolsUtils.showToast(ChatGroupActivity.this, data);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onNext(ValidateEntivity entity) {
                hideProgress();

            }
        });
    }

    private void delMessage(String id) {
        PGService.getInstance().delMessage(ToolsUtils.getMyUserId(), id).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException e) {
                hideProgress();
                if (e != null) {
                    String message = e.getDisplayMessage();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message);
                        String data = jsonObject.getJSONObject("data").getString("info");
                        ToolsUtils.showToast(ChatGroupActivity.this, data);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onNext(ValidateEntivity entity) {
                hideProgress();

            }
        });
    }
}
