/*
 * Runs a chat screen whose outgoing text and sticker messages are wrapped as ImMessage objects,
 * appended to the shared tblist and pushed through socketSend. Screen updates are requested by
 * posting numeric codes to SendMessageHandler, which runs them on the main thread against the
 * adapter and list. Two DatePickerView wheels, filled by addData, collect a day label into times
 * and an hour into hours, and setTip turns these into a timestamp sent to PGService as an alert
 * for choseimMessage. setSocket runs before every send, so a missing or disconnected App.socket is
 * re-initialised from saved settings first.
 */
package com.cyleto.im.samimpro.publicCode;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import com.dongtu.sdk.model.DTImage;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.entities.message.FaceBody;
import com.cyleto.im.samimpro.entities.message.MsgBaseBody;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.widgets.AudioRecordButton;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.cyleto.im.samimpro.widgets.DatePickerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.DateUtils;
import io.socket.client.Socket;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPublicActivity extends ChatBasePublicActivity implements  TextWatcher ,View.OnLayoutChangeListener,PullToRefreshListener,
        AudioRecordButton.AudioFinishRecorderListener {

    private PullToRefreshRecyclerView myList;
    /**
     * Stays -1 until the handler first finishes a pull-down load, and each such load adds one.
     * While it is -1 the list is faded in; afterwards the scroll position is restored instead.
     * Being static, it is shared by every instance and outlives a recreated activity.
     */
    private static int firstTag=-1;

    private UserEntivity userEntivity;
    private ChatRecyclerAdapter tbAdapter;
    /**
     * Static copy of App.socket, refreshed at the start of each send by setSocket.
     */
    private static Socket mSocket;

    /**
     * times holds the chosen day label and hours the chosen time slot; setTip joins them into one
     * date string.
     */
    private String times;
    private String hours;

    private DongtuStore bqmm;
    /**
     * Static, like v, so case 273 of the static handler can restore the scroll offset against the
     * top of v.
     */
    private static WrapContentLinearLayoutManager wcLinearLayoutManger;
    private static View v;

    private FileMsgEntivity fileMsgEntivity;
    /**
     * fileimMessage gets its content from fileMsgEntivity and is sent by handler code 202,
     * vedioMessage is sent by code 212, and the content of choseimMessage becomes the alert
     * payload in setTip; each must be set before its use.
     */
    private ImMessage fileimMessage,choseimMessage,vedioMessage;

    PGService mPgService;
    View viewBack;
    int i;
    /**
     * Today as year-month-day, set by addData and read by setTip to find how many days the current
     * month has, so addData has to run before setTip.
     */
    String nowData;


    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_public;
    }


    /**
     * Holds the activity only weakly, so a code still queued after the activity has been collected
     * is dropped instead of touching a dead screen.
     */
    static class SendMessageHandler extends Handler {
        WeakReference<ChatPublicActivity> mActivity;

        SendMessageHandler(ChatPublicActivity activity) {
            mActivity = new WeakReference<ChatPublicActivity>(activity);
        }

        private static final String TAG = "SendMessageHandler";

        @Override
        public void handleMessage(Message msg) {
            final ChatPublicActivity theActivity = mActivity.get();
            if (theActivity != null) {
                // The item count is read before any case redraws, so the scroll targets use the
                // count as it was when the code arrived.
                int size=theActivity.tbAdapter.getItemCount();
                switch (msg.what) {
                    case 273://下拉加载更多成功
                        theActivity.pullList.refreshComplete();
                        Log.i("wgd0201", "run: ================theActivity.tblist.size()=========="+theActivity.tblist.size());
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        theActivity.myList.setRefreshComplete();
                        // Sets the delay before the list becomes visible from the number of loaded
                        // items: 80 ms for up to 4, 180 ms for fewer than 8, 400 ms otherwise. For
                        // example, 6 items give 180 ms.
                        int df=0;
                        if(theActivity.tblist.size()<=4)
                            df=80;
                        else if(theActivity.tblist.size()<8)
                            df=180;
                        else df=400;
                        theActivity.viewBack.getLayoutParams();
                        if(firstTag==-1) {
                            theActivity.myList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    theActivity.myList.setAlpha(1);
                                }
                            }, df);
                        }


                        // When all items fit within number, the list scrolls to its end after 50
                        // ms. After the first load it instead keeps the reader in place by putting
                        // position 15 at the current top of v.
                        if (theActivity.tbAdapter.getItemCount() <= theActivity.number) {
                            theActivity.myList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    theActivity.myList.smoothScrollToPosition(theActivity.tbAdapter.getItemCount());
                                }
                            }, 50);
                        }else if(v!=null){
                            if(firstTag!=-1){
                                int bottomTrue=v.getTop();
                                wcLinearLayoutManger.scrollToPositionWithOffset(15, bottomTrue);
                            }
                        }
                        theActivity.isDown = false;
                        // Once the counter leaves -1, later loads skip the fade-in and use the
                        // offset restore.
                        firstTag ++;
                        break;
                    // Redraws with picture refresh on and read markers updated, then scrolls to
                    // the old count; the guard below only clamps it at zero.
                    case 17:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.updateReadShow(false);
                        theActivity.tbAdapter.notifyDataSetChanged();

                        if(size<0)
                            size=0;
                        theActivity.myList.smoothScrollToPosition(size);
                        break;
                    // sendMsg and sendMsgTime post this code before every send, but it has no
                    // action here.
                    case 256:
                        break;
                    case 257:
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 212:
                        theActivity.socketSend(theActivity.vedioMessage, null, 0, 0);
                        break;
                    case 222:
                        theActivity.tbAdapter.isPicRefresh = true;
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4369:
                        theActivity.tbAdapter.isPicRefresh = true;
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        theActivity.myList.smoothScrollToPosition(size);
                        if(firstTag==-1){
                            theActivity.myList.setAlpha(1);
                        }
                        break;
                    // Posted right after a message is appended. It hands the current imageList and
                    // tblist to the adapter, makes a hidden list visible and scrolls to the old
                    // count.
                    case 4368:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.updateReadShow(false);
                        theActivity.tbAdapter.setImageList(theActivity.imageList);
                        theActivity.tbAdapter.myNotifyDataSetChanged(theActivity.tblist);
                        if(theActivity.myList.getAlpha()==0)
                            theActivity.myList.setAlpha(1);
                        if(size<0)
                            size=0;
                        theActivity.myList.smoothScrollToPosition(size);
                        break;
                    // Shows the failure toast and drops the last entry of tblist, so it expects
                    // the failed item to be the one most recently appended and the list to be
                    // non-empty.
                    case 4113:
                        theActivity.showToast(theActivity.getResources().getString(R.string.nofile_fail));
                        theActivity.tblist.remove(theActivity.tblist.size()-1);
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1005:
                        Log.i("info", "pathname==" + msg.obj);
                        break;
                    // Serialises fileMsgEntivity into the content of fileimMessage just before
                    // sending, so both must be filled in before this code is posted.
                    case 202://发文件
                        String fileContent=new Gson().toJson(theActivity.fileMsgEntivity);
                        theActivity.fileimMessage.setContent(fileContent);
                        theActivity.socketSend(theActivity.fileimMessage, null, 0, 0);
                        break;
                    case 18:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyDataSetChanged();
                        break;
                    // Sends whatever ImMessage the poster put in msg.obj.
                    case 213:
                        theActivity.socketSend((ImMessage)msg.obj, null, 0, 0);
                        break;

                }
            }
        }

    }

    private DatePickerView year_pv, month_pv;
    /**
     * Fills the day wheel with today, tomorrow and the day after, each with a weekday, then the
     * remaining days of a month, then first-of-month entries. It fills the time wheel with the
     * slots from R.array.string_time. Any exception stops the setup part way through and is only
     * printed.
     */
    private void addData() {
        try {
            // Starting value of times is today's date in year, month and day labels, kept if the
            // user never touches the day wheel.
            times=DateUtils.getCurYear() + getString(R.string.year) + DateUtils.getCurMonth() + getString(R.string.month) + DateUtils.getCurDay()+ getString(R.string.day) ;
            final String[] city;
            final ArrayList<String> list = new ArrayList<>();
            final List<String> timesData=new ArrayList<String>();
            final List<String> newTimesData=new ArrayList<String>();
            nowData=DateUtils.getCurYear()+"-"+DateUtils.getCurMonth()+"-"+DateUtils.getCurDay();
            // Same day in the following month, used as sys_data when the three-day window runs
            // past the end of this month.
            String moreData=DateUtils.getCurYear()+"-"+(DateUtils.getCurMonth()+1)+"-"+DateUtils.getCurDay();
            String sys_data=null;
            int days=0;
            int temMonth=12;
            // 今天、明天、后天
            for (int i = 0; i <3; i++) {
                String week=null;
                if(DateUtils.getCurDay()+i>DateUtils.getCurrentMonthDay(nowData)){
                    days=DateUtils.getCurDay()+i-DateUtils.getCurrentMonthDay(nowData);
                    temMonth=DateUtils.getCurMonth()+1;
                    week=DateUtils.getWeekByDateStr(DateUtils.getCurYear(),temMonth,days);
                    sys_data=moreData;
                }else{
                    days=DateUtils.getCurDay()+2;
                    temMonth=DateUtils.getCurMonth();
                    sys_data=nowData;
                    week=DateUtils.getWeekByDateStr(DateUtils.getCurYear(),DateUtils.getCurMonth(),DateUtils.getCurDay()+i);
                }
                if(i==0)
                    list.add("今天 "+week);
                else   if(i==1)
                    list.add("明天 "+week);
                else list.add("后天 "+week);
            }
            // Length of the month named by sys_data, which sets where the per-day labels stop.
            int daysNum=DateUtils.getCurrentMonthDay(sys_data);
            for (int day = days; day <daysNum ; day++) {
                if(sys_data.equals(nowData)) {
                    list.add(DateUtils.getCurMonth() + getString(R.string.month) + (day + 1) + getString(R.string.day));
                }else     list.add(DateUtils.getCurMonth()+1 + getString(R.string.month) + (day + 1) + getString(R.string.day));
            }
            // Adds first-of-month entries while month is below 13 minus temMonth. For example,
            // temMonth 3 adds months 4 through 10, and temMonth 7 or more adds none.
            int month = temMonth;
            while (month < 13 - temMonth) {
                month++;
                list.add(DateUtils.getCurYear() + getString(R.string.year) + month + getString(R.string.month) + "1"+ getString(R.string.day));
            }
            // Each slot is split on ":" and its leading part is parsed as an hour. Only slots
            // later than the current hour go to newTimesData, while timesData gets all of them. A
            // slot that is not numeric throws and ends the whole setup.
            city = getResources().getStringArray(R.array.string_time);
            for (int i1 = 0; i1 <city.length; i1++) {
                if(Integer.parseInt(city[i1].split(":")[0])>DateUtils.getHour())
                newTimesData.add(city[i1]);
                timesData.add(city[i1]);
            }
            // The default hour is the first slot still to come today; if none is left, hours keeps
            // its previous value.
            if (newTimesData.size()>0)
                hours=newTimesData.get(0);
            year_pv.setData(list);
            month_pv.setData(newTimesData);
            year_pv.setSelected(0);
            month_pv.setSelected(0);
            // Choosing a label that contains the today text limits the time wheel to hours still
            // ahead; any other day offers every slot. Both lists are rebuilt from city each time.
            year_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
                @Override
                public void onSelect(String text,int position) {
                    times=text;
                    if(text.contains("今天")) {
                        newTimesData.clear();
                        timesData.clear();
                        for (int index = 0; index < city.length; index++) {
                            if(Integer.parseInt(city[index].split(":")[0])>DateUtils.getHour())
                            newTimesData.add(city[index]);
                        }
                        month_pv.setData(newTimesData);
                        month_pv.setSelected(0);
                    }else{
                        timesData.clear();
                        newTimesData.clear();
                        for (int index = 0; index <city.length; index++) {
                            timesData.add(city[index]);
                        }
                        month_pv.setData(timesData);
                        month_pv.setSelected(0);
                    }
                }
            });
            month_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
                @Override
                public void onSelect(String text,int position) {
                    hours =text;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Serialises the content of choseimMessage as the alert body and turns times into a full date
     * by its kind of label. For example, "tomorrow" on the last day of the month becomes day 1 of
     * the next month. It then shows a progress dialog until the service answers either way.
     */
    private void setTip() {
        showProgress(getString(R.string.please_wait));
        String setmark = new Gson().toJson(choseimMessage.getContent());
        String time;
        if(times.contains("今天")){
            time=times;
        }else if(times.contains("明天")){
            // Example: on day 31 of a 31-day month, 31 + 1 - 31 gives day 1, and the month number
            // is raised by one.
            if(DateUtils.getCurDay()+1>DateUtils.getCurrentMonthDay(nowData)){
                int days=DateUtils.getCurDay()+1-DateUtils.getCurrentMonthDay(nowData);
                time=DateUtils.getCurYear() + getString(R.string.year)+(DateUtils.getCurMonth() + 1)+ getString(R.string.month) +days+getString(R.string.day);
            }else {
                time = addDay(1);
            }
        }else if(times.contains("后天")){
            if(DateUtils.getCurDay()+2>DateUtils.getCurrentMonthDay(nowData)){
                int days=DateUtils.getCurDay()+2-DateUtils.getCurrentMonthDay(nowData);
                time=DateUtils.getCurYear() + getString(R.string.year)+(DateUtils.getCurMonth() + 1)+ getString(R.string.month) +days+getString(R.string.day);
            }else {
                time = addDay(2);
            }
        }else{
            // First-of-month entries already carry a year; per-day entries get the current year
            // put in front.
            if(times.contains("年")){
                   time =times;
            }else{
                time=DateUtils.getCurYear() + getString(R.string.year)+times;
            }

        }
        // Parses "date hour" with the pattern shown, and the result is what is sent as the alert
        // time.
        String s = DateUtils.getTime("yyyy年MM月dd日 HH:mm", time + " " + hours);
        mPgService.setMsgAlert(ToolsUtils.getMyUserId(), setmark, s).subscribe(new AbsAPICallback<ValidateEntivity>() {

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                // A null error only hides the progress dialog, with no message.
                if (ex == null) return;
               String error= ex.getDisplayMessage();
                try {
                    // The display message is read as JSON and data.info is toasted. If it is not
                    // in that form, the JSONException is printed and the user sees nothing.
                    JSONObject jsonObject = new JSONObject(error);
                    JSONObject data=jsonObject.getJSONObject("data");
                    String message = data.getString("info");
                    ToolsUtils.showToast(ChatPublicActivity.this,message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                        }

            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                hideProgress();
                if (validateEntivity != null) {
                    ToolsUtils.showToast(ChatPublicActivity.this,validateEntivity.getInfo());
                }
            }
        });
    }

    /**
     * Adds num to the day number only, with no month rollover; setTip calls it only when the sum
     * stays within the current month.
     */
    private String addDay(int num){
        return DateUtils.getCurYear() + getString(R.string.year)+DateUtils.getCurMonth() + getString(R.string.month) + (DateUtils.getCurDay()+num) + getString(R.string.day) ;
    }

    /**
     * 初始化表情设置
     */

    private void initBQmm() {
        // The edit text and keyboard are bound before load, so the store's input attaches to this
        // screen.
        DongtuStore.setEditText(mEditTextContent);
        DongtuStore.setKeyboard(bqmmKeyboard);
        DongtuStore.load();
        DongtuStore.setSendMessageListener(new DTStoreSendMessageListener() {
            @Override
            public void onSendSticker(DTStoreSticker dtStoreSticker) {
                // A small sticker is sent as a JSON array of its code and 2, stored as msgCodes
                // with type facetype, and passed to sendMsg with message type 19.
                JSONArray singleArray = new JSONArray();
                singleArray.put(dtStoreSticker.code);
                singleArray.put(2);
                FaceBody faceBody= (FaceBody)new MsgBaseBody.Biulder().msgString(dtStoreSticker.text).MessageBubbleName(ToolsUtils.getMsgBubbleLabel()).build();
                faceBody.setMsgCodes(new Gson().toJson(singleArray));
                faceBody.setMsgType("facetype");
                String msg = new Gson().toJson(faceBody);
                sendMsg(msg,19);
            }

            @Override
            public void onSendDTImage(DTImage dtImage) {
                // A large image is described by URL, id, width, height and a gif flag of "1" or
                // "0", sent as webtype with message type 21.
                Map bigEmojiMap = new HashMap();
                bigEmojiMap.put("sticker_url", dtImage.getImage());
                bigEmojiMap.put("data_id", dtImage.getId());
                bigEmojiMap.put("w", dtImage.getWidth());
                bigEmojiMap.put("h", dtImage.getHeight());
                bigEmojiMap.put("is_gif", dtImage.isAnimated()?"1":"0");
                FaceBody faceBody= (FaceBody)new MsgBaseBody.Biulder().msgString(dtImage.getText()).MessageBubbleName(ToolsUtils.getMsgBubbleLabel()).build();
                faceBody.setMsgCodes(new Gson().toJson(bigEmojiMap));
                faceBody.setMsgType("webtype");
                String msg = new Gson().toJson(faceBody);
                sendMsg(msg,21);
            }
        });
    }



    /**
     * Does nothing here, so the pull-to-refresh callback starts no loading from this class.
     */
    @Override
    public void onLoadMore() {

    }



    /**
     * Works like sendMsg, but the conversation key is built from type instead of destid. Empty or
     * null content is ignored before any socket work.
     */
    protected void sendMsgTime(String mContent, int msgType, int type) {
        if (mContent == null || mContent.equals("")) {
            return;
        }setSocket();
        sendMessageHandler.sendEmptyMessage(256);
        String timeStampString = "1-" + type + "-" + fromid + "-" + System.currentTimeMillis();
        Log.i("wgdinfo", "sendMsg: ----头像头像头像--------userEntivity.getHeadUrl()=" + userEntivity.getHeadUrl());
        // Builds the outgoing message with a random UUID, the sender parsed from fromid (a
        // non-numeric id throws here), the current time twice and the user's head image.
        ImMessage m = ToolsUtils.getTbub(1, 1, 0, msgType, UUID.randomUUID().toString(), Long.parseLong(fromid), 5, destid, mContent, 34, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "_____" + type, 0f, userEntivity.getHeadUrl());
        // The message is appended first and code 4368 is queued, so the list redraw runs on the
        // main thread after this method returns, while the socket send happens at once.
        tblist.add(m);
        sendMessageHandler.sendEmptyMessage(4368);
        socketSend(m, null, 0, 0);
        try {
            // Reads the content back as MsgEntity to pass its text to openklRed. A parse failure
            // is only printed and does not undo the send.
            MsgEntity msgEntity = new Gson().fromJson(mContent, MsgEntity.class);
            openklRed(msgEntity.getMsgString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Builds, shows and sends one outgoing message to destid, with fromid_____destid as the
     * conversation key; the message is added to tblist before sending.
     */
    protected void sendMsg(String mContent, int msgType) {
        if (mContent == null || mContent.equals("")) {
            return;
        }setSocket();
        sendMessageHandler.sendEmptyMessage(256);
        String timeStampString = "1-" + destid + "-" + fromid + "-" + System.currentTimeMillis();
        Log.i("wgdinfo", "sendMsg: ----头像头像头像--------userEntivity.getHeadUrl()=" + userEntivity.getHeadUrl());
        ImMessage m = ToolsUtils.getTbub(1, 1, 0, msgType, UUID.randomUUID().toString(), Long.parseLong(fromid), 5, destid, mContent, 34, System.currentTimeMillis(), System.currentTimeMillis(), 0, null, fromid + "_____" + destid, 0f, userEntivity.getHeadUrl());
        tblist.add(m);
        sendMessageHandler.sendEmptyMessage(4368);
        socketSend(m, null, 0, 0);
        try {
            MsgEntity msgEntity = new Gson().fromJson(mContent, MsgEntity.class);
            openklRed(msgEntity.getMsgString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If the global socket is missing or not connected, it posts an event and restarts the socket
     * with the first two parts of the saved string split on "___". Fewer than two parts would
     * throw. mSocket keeps the old reference for this call.
     */
    private void setSocket() {
        mSocket = App.socket;
        if (mSocket == null || !mSocket.connected()) {
            EventBus.getDefault().post("1108");
            String str = ToolsUtils.savesocketstr(this, "", "",2);
            String strings[] = str.split("___");
            App.initSocket(strings[0], strings[1]);
        }
    }

    private SendMessageHandler sendMessageHandler;





    /**
     * Wraps the base context so AUDIO_SERVICE is always looked up on the application context;
     * every other service goes to the normal base.
     */
    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                if(Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }





    /**
     * Fades the list from transparent to opaque over 1000 ms and logs the alpha at each frame.
     */
    private void startPropertyAnim(){
        ObjectAnimator alpha = ObjectAnimator.ofFloat(myList, "alpha", 0f, 1f );
        alpha.setDuration(1000);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener () {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.i("info","透明度=="+(float) animation.getAnimatedValue());
            }
        });
        alpha.start();
    }



    /**
     * Back first closes the more panel and restores its icon, then leaves the adapter's selection
     * mode; either one consumes the key. Otherwise the default handling still runs, but false is
     * returned whatever it did.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(tbbv.getVisibility()==View.VISIBLE){
                tbbv.setVisibility(View.GONE);
                mess_iv.setImageResource(R.mipmap.tb_more);
                return true;
            }else if(tbAdapter.getShowStats()){
                recoveryInterface();
                return true;
            }
        }
        super.onKeyDown(keyCode, event);
        return false;
    }


    /**
     * The TextWatcher callbacks before and during a change have no action in this class.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
