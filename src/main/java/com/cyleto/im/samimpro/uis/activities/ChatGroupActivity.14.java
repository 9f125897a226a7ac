package com.cyleto.im.samimpro.uis.activities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageIMData;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupOwnerRecyclerAdapter;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.uis.beans.CloudImMessageData;
import com.cyleto.im.samimpro.utils.IMMessageToJson;
import com.cyleto.im.samimpro.utils.ImMessageReceiveUtil;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.ThreadManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen for a group conversation. Its message handler drives list refresh, scrolling,
 * visibility and resending, and getCloudMessage merges server history into the local database.
 */
public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {
    /**
     * Counts refresh requests made while a delayed refresh runnable is already pending.
     */
    int isNeetRefreshNumHave = 0;
    /**
     * True while a refresh runnable is posted. Only the first request in that window schedules
     * one; later requests only raise isNeetRefreshNumHave until this flag is reset to false.
     */
    boolean isRunnableStartting = false;
    private ImMessage vedioMessage;
    private ChatGroupRecyclerAdapter tbAdapter;
    private ChatGroupOwnerRecyclerAdapter chatGroupOwnerRecyclerAdapter;

    private PullToRefreshRecyclerView myList;

    /**
     * Static, so the value is shared by every instance of this activity. -1 and 0 mark the first
     * two list loads, which scroll to the bottom.
     */
    private static int firstTag = -1;

    int i = 0;

    /**
     * Orders messages newest first by send time. If reading either time throws, the value not yet
     * read stays 0, so that message sorts as the oldest.
     */
    public static final class ComparatorValues implements Comparator<ImMessage>
    {
        @Override
        public int compare(ImMessage lhs, ImMessage rhs)
        {
            long lid = 0;
            long rid = 0;
            try {
                lid = lhs.getSendTime();
                rid = rhs.getSendTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(lid < rid)
                return 1;
            else
                return -1;
        }
    }

    /**
     * Same as ComparatorValues but oldest first, so the two give opposite orders for the same
     * list.
     */
    public static final class ComparatorValuesA implements Comparator<ImMessage>
    {
        @Override
        public int compare(ImMessage lhs, ImMessage rhs)
        {
            long lid = 0;
            long rid = 0;
            try {
                lid = lhs.getSendTime();
                rid = rhs.getSendTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(lid < rid)
                return -1;
            else
                return 1;
        }
    }

    private PGService mPgService;

    /**
     * Holds the activity through a WeakReference so pending messages do not keep a closed activity
     * alive. Messages arriving after it is collected are dropped.
     */
    static class SendMessageHandler extends Handler {
        WeakReference<ChatGroupActivity> mActivity;

        SendMessageHandler(ChatGroupActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {

            final ChatGroupActivity theActivity = mActivity.get();

            if (theActivity != null) {
                // Every message first pushes the current image position and list into the adapter,
                // whatever its what code.
                theActivity.tbAdapter.setImagePosition(theActivity.imagePosition);
                theActivity.tbAdapter.setImageList(theActivity.imageList);
                switch (msg.what) {
                    case 202: {
                        // The file entity is serialized into the message content, and the send
                        // state is reset to 0 before sending.
                        String s = new Gson().toJson(theActivity.fileMsgEntivity);
                        ImMessage obj = (ImMessage) msg.obj;
                        obj.setContent(s);
                        obj.setSendState(0);
                        theActivity.socketSend(obj, null, 0.0, 0.0);
                        break;
                    }
                    case 273: {
                        theActivity.pullList.refreshComplete();
                        theActivity.myList.setRefreshComplete();
                        Log.i("wgd0621", "firsttag==" + firstTag);
                        // the delay before showing the list grows with the number of messages
                        int delay = theActivity.tblist.size() <= 5 ? 80 : theActivity.tblist.size() <= 10 ? 180 : 400;
                        theActivity.myList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                theActivity.myList.setAlpha(1.0f);
                            }
                        }, delay);
                        Log.i("wgd0701","handleMessage: ===01=====firstTag==="+firstTag);
                        // Only the first two loads jump to the bottom. Later loads, such as paging
                        // in older history, keep the scroll position.
                        if (-1 == firstTag || firstTag == 0) {
                            theActivity.myList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    theActivity.myList.scrollToPosition(theActivity.tbAdapter.getItemCount());
                                    theActivity.isPubRefresh = false;
                                }
                            },100);
                        }
                        theActivity.isDown = false;
                        theActivity.isNeetRefreshNumHave ++;
                        // This flag is shared with cases 222, 4368 and 4369. Whichever case comes
                        // first decides whether dataRefreshRunnable or dataRefreshRunnableRefresh
                        // is posted in that window.
                        if (!theActivity.isRunnableStartting) {
                            theActivity.isRunnableStartting = true;
                            theActivity.handler.postDelayed(theActivity.dataRefreshRunnable, 100);
                        }
                        firstTag++;
                        break;
                    }
                    // Unlike 273, this refreshes the adapter immediately and uses a fixed 300 ms
                    // delay before showing the list.
                    case 275:
                        theActivity.pullList.refreshComplete();
                        theActivity.myList.setRefreshComplete();
                        theActivity.tbAdapter.notifyDataSetChanged();
                        theActivity.myList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                theActivity.myList.setAlpha(1.0f);
                            }
                        }, 300);
                        Log.i("wgd0701","handleMessage: ========firstTag==="+firstTag);
                        if (-1 == firstTag || firstTag == 0) {
                            theActivity.myList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    theActivity.myList.scrollToPosition(theActivity.tbAdapter.getItemCount());
                                    theActivity.isPubRefresh = false;
                                }
                            },100);
                        }
                        firstTag++;
                        break;
                    case 1000://清空输入框
                        theActivity.mEditTextContent.setText("");
                        break;
                    case 3209:
                        theActivity.showToast(theActivity.getResources().getString(R.string.nofile_fail));
                        // Drops the last list entry, so it expects the failed file message to be
                        // last and the list to be non-empty.
                        theActivity.tblist.remove(theActivity.tblist.size() - 1);
                        try {
                            theActivity.tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 212:
                        // Sends the message kept in vedioMessage, while 213 sends the one carried
                        // in msg.obj.
                        theActivity.socketSend(theActivity.vedioMessage, null, 0.0, 0.0);
                        break;
                    case 213:
                        theActivity.socketSend((ImMessage) msg.obj, null, 0.0, 0.0);
                        break;
                    case 222:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.isNeetRefreshNumHave ++;
                        if (!theActivity.isRunnableStartting) {
                            theActivity.isRunnableStartting = true;
                            theActivity.handler.postDelayed(theActivity.dataRefreshRunnable, 100);
                        }
                        break;
                    case 223:
                        theActivity.chatGroupOwnerRecyclerAdapter.isPicRefresh = true;
                        theActivity.chatGroupOwnerRecyclerAdapter.notifyDataSetChanged();
                        break;
                    case 4368:
                        // Makes the list visible if an earlier load left it hidden with alpha 0.
                        if (theActivity.myList.getAlpha() == 0.0f) {
                            theActivity.myList.setAlpha(1.0f);
                        }
                        theActivity.isNeetRefreshNumHave ++;
                        if (!theActivity.isRunnableStartting) {
                            theActivity.isRunnableStartting = true;
                            theActivity.handler.postDelayed(theActivity.dataRefreshRunnableRefresh, 100);
                        }
                        break;
                    case 4369:
                        theActivity.isNeetRefreshNumHave ++;
                        if (!theActivity.isRunnableStartting) {
                            theActivity.isRunnableStartting = true;
                            theActivity.handler.postDelayed(theActivity.dataRefreshRunnableRefresh, 100);
                        }
                        // Only the very first load makes the list visible here. Later loads leave
                        // the alpha unchanged.
                        if (-1 == firstTag) {
                            theActivity.myList.setAlpha(1.0f);
                        }
                        break;
                    case 17:
                        if (-1 == firstTag) {
                            theActivity.myList.setAlpha(1.0f);
                        }
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyDataSetChanged();
                        break;
                    case 18:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyDataSetChanged();
                        break;
                    case 19:
                        theActivity.chatGroupOwnerRecyclerAdapter.isPicRefresh = true;
                        theActivity.chatGroupOwnerRecyclerAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    protected void initBQ() {

    }

    private boolean isPubRefresh = false;


    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    private FileMsgEntivity fileMsgEntivity;


    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_group;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void saveGroupFriendInfo(ImMessage msg) {
    }


    @Override
    protected void getCloudMessage(String finalLastMsgId) {
        Log.i("wgd0626","getCloudMessage: ===============================0001====================="+System.currentTimeMillis());
        mPgService.getCloudMessage(ToolsUtils.getMyUserId(), destid + "", "2", finalLastMsgId)
                .subscribe(new AbsAPICallback<CloudImMessageData>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("wgd0626","getCloudMessage: ==============001=================0002====================="+System.currentTimeMillis());
                        pullList.refreshComplete();
                        myList.setRefreshComplete();
                        // On failure, the local records are still loaded so the screen is not left
                        // empty.
                        loadRecords();
                        hideProgress();
                        if (null != ex){
                            String msg = ex.getDisplayMessage();
                            try {
                                // A toast appears only when the display message is JSON shaped
                                // like {"data":{"info":...}}. Any other text, or a null exception,
                                // shows nothing.
                                JSONObject jsonObject = new JSONObject(msg);
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                String info = dataJson.getString("info");
                                ToolsUtils.showToast(ChatGroupActivity.this, info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNext(CloudImMessageData validateEntivity) {
                        hideProgress();
                        Log.i("wgd0626","getCloudMessage: ===============================0002====================="+System.currentTimeMillis());
                        // A null or empty result skips the database work and only reloads local
                        // records.
                        if (null != validateEntivity && null != validateEntivity.getList() && validateEntivity.getList().size() > 0) {
                            // Parsing and database writes run on the IO thread. Only the final
                            // reload returns to the UI thread.
                            ThreadManager.getIOU().execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<ImMessage> mIMMessage = new ArrayList<>();
                                    List<ImMessage> mIMMessageCloud = new ArrayList<>();
                                    //处理消息发过来的json数据
                                    for (int i = 0; i < validateEntivity.getList().size(); i++) {
                                        String isFired = ((MessageIMData) validateEntivity.getList().get(i)).getIsFired();
                                        // Only messages whose isFired is "0" are converted and
                                        // stored. All others are ignored.
                                        if (TextUtils.equals("0", isFired)) {
                                            Gson gson = new Gson();
                                            ImMessage message = IMMessageToJson.jsonToImMessage(gson.toJson(validateEntivity.getList().get(i)), true);
                                            message = ImMessageReceiveUtil.changeMessageType(message);
                                            // The uniqueness key joins the two ids with a double
                                            // underscore. For example, fromid 12 and destid 34
                                            // give "12__34".
                                            message.setUniqueness(fromid + "__" + destid);
                                            if (null != message) {
                                                mIMMessage.add(message);
                                            }
                                        }
                                    }

                                    mIMMessageCloud.clear();
                                    int count = 0;
                                    // 第一步，从db里取数据
                                    for (int i = 0; i < mIMMessage.size(); i++) {
                                        ImMessage msgA = mIMMessage.get(i);
                                        if (null != msgA) {
                                            try {
                                                // Messages are matched on msg_id. An existing row is
                                                // updated from the server copy and saved on its own,
                                                // so history fetched again is not duplicated.
                                                List<ImMessage> messagesA = ImMessage.find(ImMessage.class, "msg_id=?", msgA.getMsgId());
                                                if (null != messagesA){
                                                    // count is reset for every message, so an earlier
                                                    // match cannot leak into the next one.
                                                    count = messagesA.size();
                                                } else {
                                                    count = 0;
                                                }
                                                if (count > 0) {
                                                    ImMessage msgB = messagesA.get(0);
                                                    msgB.setMsgInfo(msgA);
                                                    msgB.save();
                                                } else {
                                                    mIMMessageCloud.add(msgA);
                                                }
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    //批量存入
                                    SugarRecord.saveInTx(mIMMessageCloud);
                                    //重新加载聊天数据数据
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadRecords();
                                        }
                                    });
                                }
                            });
                        } else {
                            loadRecords(); // 重新加载聊天数据数据
                        }
                    }
                });
    }

}
