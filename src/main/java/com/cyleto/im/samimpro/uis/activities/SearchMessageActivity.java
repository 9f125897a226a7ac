/*
 * Searches the locally stored messages for text and groups the hits by conversation. On Enter,
 * SearchMessage clears the shown list. On an IO thread it reads each MessageEntivity row sent from
 * the current user, loads that peer's stored messages of types 34 and 2 under two uniqueness keys,
 * and counts the messages whose parsed text contains the query. Each conversation with hits
 * becomes a SearchMessageBean holding a name, avatar, hit count and the matching messages. The
 * results are handed to the UI thread, where duplicates by user id are dropped and the adapter is
 * notified.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.uis.adapters.SearchMessageAdapter;
import com.cyleto.im.samimpro.uis.beans.SearchMessageBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageActivity extends BaseSwipeBackActivity {
    /**
     * 搜索框
     */
    EditText searchEdit;
    /**
     * 搜索结果列表
     */
    RecyclerView friendsList;

    private SearchMessageAdapter  searchMessageAdapter;

    /**
     * Backing list given to the adapter in initViews. It is cleared and refilled in place, never
     * reassigned, and is changed only on the UI thread.
     */
    List<SearchMessageBean>  searchMessageBeanList =new ArrayList<>();


    /**
     * Opens this screen with no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SearchMessageActivity.class));
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_search_message_all;
    }

    @Override
    protected String getTitleText() {
        return "搜索消息记录";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchMessageAdapter = new SearchMessageAdapter(this,searchMessageBeanList);
        friendsList.setLayoutManager(new LinearLayoutManager(this));
        friendsList.setAdapter(searchMessageAdapter);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter on key-down starts a search. The event is consumed even when the
                // trimmed text is empty, and other keys return false so typing goes through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String content = searchEdit.getText().toString().trim();
                    if(null!=content&&!TextUtils.isEmpty(content)){
                        SearchMessage(content);
                    }
                    return true;
                }
                return false;
                }
            });
        }

    private void SearchMessage(final String content){
        showProgress("");
        // Old results are cleared and the adapter is notified before the background work starts,
        // so stale hits disappear while the new search runs.
        searchMessageBeanList.clear();
        searchMessageAdapter.notifyDataSetChanged();
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hits are collected in this local list and published only from the UI thread,
                    // so the adapter's list is never changed off the main thread.
                    final List<SearchMessageBean> results = new ArrayList<>();
                    // Reads the rows whose fromid is the current user; each row's destid is used
                    // below both as a friend id and as a group id.
                    List<MessageEntivity> messageEntivityList = MessageEntivity.find(MessageEntivity.class, "fromid=?", ToolsUtils.getMyUserId());
                    if (null != messageEntivityList) {
                        Log.i("wgd0404", "run: ===============messageEntivityList.size()==========" + messageEntivityList.size());
                        for (int i = 0; i < messageEntivityList.size(); i++) {
                            Log.i("wgd0404", "run: ==============messageEntivityList.get(i).getFromid()==========" + messageEntivityList.get(i).getFromid());
                            Log.i("wgd0404", "run: ==============messageEntivityList.get(i).getDestid()==========" + messageEntivityList.get(i).getDestid());
                            // Two keys are built from the same destid, myId + "_" + destid and
                            // myId + "__" + destid. For user 10 and destid 42 these are "10_42"
                            // and "10__42". For either key, only messages whose message_type is 34
                            // or 2 are loaded.
                            List<ImMessage> imMessageList = ImMessage.find(ImMessage.class, "(uniqueness=?) and (message_type=? or message_type=?)", new String[]{
                                    ToolsUtils.getMyUserId() + "_" + messageEntivityList.get(i).getDestid(), "34", "2"});
                            List<ImMessage> imMessageList2 = ImMessage.find(ImMessage.class, "uniqueness=? and (message_type=? or message_type=?)", new String[]{
                                    ToolsUtils.getMyUserId() + "__" + messageEntivityList.get(i).getDestid(), "34", "2"});
                            //单聊界面
                            if (null != imMessageList && imMessageList.size() > 0) {
                                Log.i("wgd0404", "run: ===============i==========" + i);
                                Log.i("wgd0404", "run: ===============imMessageList.size()==========" + imMessageList.size());
                                List<ImMessage> messageList = new ArrayList<>();

                                int num = 0;
                                for (int j = 0; j < imMessageList.size(); j++) {

                                    try {
                                        // Each message's content is parsed as MsgEntity JSON. A
                                        // message that fails to parse, or whose text is null,
                                        // throws and is skipped by the empty catch.
                                        MsgEntity msgEntity = new Gson().fromJson(imMessageList.get(j).getContent(), MsgEntity.class);
                                        // A message matches if its text contains the query as
                                        // typed, in all lower case or in all upper case, and the
                                        // else-if chain counts it only once. For the query "Hi":
                                        // "Hi there" matches as typed, "hi all" matches via "hi",
                                        // "OH HI" matches via "HI", but "hI" matches none of them.
                                        if (msgEntity.getMsgString().contains(content)) {
                                            num++;
                                            messageList.add(imMessageList.get(j));
                                        } else if (msgEntity.getMsgString().contains(content.toLowerCase())) {
                                            num++;
                                            messageList.add(imMessageList.get(j));
                                        } else if (msgEntity.getMsgString().contains(content.toUpperCase())) {
                                            num++;
                                            messageList.add(imMessageList.get(j));
                                        }
                                    } catch (Exception e) {

                                    }

                                }
                                if (num > 0) {
                                    // Name and avatar come from the stored friend with id destid.
                                    // The nick from ToolsUtils.getNick is preferred, with the
                                    // mobile number used when it is empty. If no friend is stored,
                                    // the nick and image saved on the MessageEntivity row are
                                    // used.
                                    ImFriendEntivity imFriendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, Long.valueOf(messageEntivityList.get(i).getDestid()));
                                    SearchMessageBean searchMessageBean = new SearchMessageBean();
                                    if (null != imFriendEntivity) {
                                        searchMessageBean.setHeadImage(imFriendEntivity.getHeadUrl());
                                        String name = ToolsUtils.getNick(imFriendEntivity);
                                        if (TextUtils.isEmpty(name)) {
                                            name = imFriendEntivity.getMobile();
                                        }
                                        searchMessageBean.setName(name);
                                    } else {
                                        searchMessageBean.setHeadImage(messageEntivityList.get(i).getImgUrl());
                                        searchMessageBean.setName(messageEntivityList.get(i).getNick());
                                    }

                                    // userId is destid as a string; the UI-thread pass uses it to
                                    // drop duplicates.
                                    searchMessageBean.setUserId("" + messageEntivityList.get(i).getDestid());
                                    searchMessageBean.setNum(num);
                                    searchMessageBean.setDatas(messageList);
                                    results.add(searchMessageBean);
                                }
                            }

                            //群聊界面
                            if (null != imMessageList2 && imMessageList2.size() > 0) {
                                Log.i("wgd0404", "run: =======imMessageList2========i==========" + i);
                                Log.i("wgd0404", "run: ===============imMessageList2.size()==========" + imMessageList2.size());


                                List<ImMessage> messageList = new ArrayList<>();
                                int num = 0;
                                for (int j = 0; j < imMessageList2.size(); j++) {

                                    try {

                                        MsgEntity msgEntity = new Gson().fromJson(imMessageList2.get(j).getContent(), MsgEntity.class);
                                        if (msgEntity.getMsgString().contains(content)) {
                                            num++;
                                            messageList.add(imMessageList2.get(j));
                                        } else if (msgEntity.getMsgString().contains(content.toLowerCase())) {
                                            num++;
                                            messageList.add(imMessageList2.get(j));
                                        } else if (msgEntity.getMsgString().contains(content.toUpperCase())) {
                                            num++;
                                            messageList.add(imMessageList2.get(j));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                if (num > 0) {
                                    Log.i("wgd0404", "run: ============== imMessageList2.get(i).getDestid()=========" + messageEntivityList.get(i).getDestid());
                                    // The same destid is looked up as a stored group. A null or
                                    // empty group name falls back to the group's id as text, so id
                                    // 7 shows as "7".
                                    ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.valueOf(messageEntivityList.get(i).getDestid()));
                                    Log.i("wgd0404", "run: ==============imGroupEntivity=========" + imGroupEntivity);
                                    SearchMessageBean searchMessageBean = new SearchMessageBean();
                                    if (null != imGroupEntivity) {
                                        searchMessageBean.setHeadImage(imGroupEntivity.getHeadUrl());
                                        String groupName = imGroupEntivity.getName();
                                        if (groupName == null || TextUtils.isEmpty(groupName)) {
                                            groupName = imGroupEntivity.getId() + "";
                                        }
                                        searchMessageBean.setName(groupName);
                                    } else {
                                        searchMessageBean.setHeadImage(messageEntivityList.get(i).getImgUrl());
                                        searchMessageBean.setName(messageEntivityList.get(i).getNick());
                                    }
                                    searchMessageBean.setUserId("" + messageEntivityList.get(i).getDestid());
                                    searchMessageBean.setNum(num);
                                    searchMessageBean.setDatas(messageList);
                                    results.add(searchMessageBean);
                                }
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchMessageBeanList.clear();
                            searchMessageBeanList.addAll(results);
                            if(null!=searchMessageBeanList&&searchMessageBeanList.size()>0){
                                // Removes every later entry whose userId equals that of entry i,
                                // keeping the first. The inner loop runs from the end down so
                                // removals do not shift entries it has yet to check. With userIds
                                // [5, 7, 5, 5], for i = 0, j runs 3, 2, 1 and removes indexes 3
                                // and 2, leaving [5, 7]. Because a row's single-chat bean is added
                                // before its group bean, a destid with hits under both keys keeps
                                // the single-chat entry; a destid repeated across rows keeps its
                                // first row's bean.
                                for(int i=0;i<searchMessageBeanList.size();i++){
                                    int l = searchMessageBeanList.size() ;
                                    for (int j=l-1;j>i;j--){
                                        if (searchMessageBeanList.get(i).getUserId().equals(searchMessageBeanList.get(j).getUserId())){
                                            searchMessageBeanList.remove(j);
                                        }
                                    }
                                }
                            }
                            Log.i("wgd0404", "run: ========hideProgress======hideProgress========");
                            searchMessageAdapter.notifyDataSetChanged();
                            hideProgress();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }

        });

    }
}
