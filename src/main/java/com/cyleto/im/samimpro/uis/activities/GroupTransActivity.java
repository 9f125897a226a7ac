/*
 * Lists the current user's stored group notices of types 52 and 59 from the local database, newest
 * first, and lets a type-59 join request be accepted on the server. Opening the page, and each
 * accepted request, reloads the rows and saves them with a messageNum of zero. TransAdapter reads
 * the activity's mList field directly, so replacing that field and then notifying is how new rows
 * reach the screen. Each row's content is parsed as JSON, and when that fails the raw text is
 * shown instead.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 群通知：会话列表里系统消息 52、59 的明细。59 是入群申请（内容 JSON：groupId、groupName、
 * userId、name、answer），群主/管理员可同意（acceptRequest，destType 2）；其余只显示内容。
 */
public class GroupTransActivity extends BaseSwipeBackActivity {
    private static final String TAG = GroupTransActivity.class.getSimpleName();

    RecyclerView recycler_view;
    private List<MessageEntivity> mList = new ArrayList<>();
    private TransAdapter mAdapter;

    @Override
    protected String getTitleText() {
        return getString(R.string.group_trans);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_trans;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TransAdapter();
        recycler_view.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        // Selects rows whose fromid is my user id and whose type is 52 or 59, ordered by time
        // descending; the result replaces mList.
        mList = MessageEntivity.find(MessageEntivity.class, "fromid=? and (type=? or type=?)",
                new String[]{ToolsUtils.getMyUserId(), "52", "59"}, null, "time desc", null);
        for (MessageEntivity entivity : mList) {
            // Each listed notice is saved with messageNum 0 as it is shown.
            entivity.setMessageNum(0);
            entivity.save();
        }
        // Event 1003 is posted only after every row has been saved.
        EventBus.getDefault().post(1003);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 同意入群申请：成功后删除这条通知
     */
    private void agree(final MessageEntivity entivity, JSONObject content) {
        // The progress shown here is hidden again in both the success and the error callback.
        showProgress(getString(R.string.commiting));
        // Sends the applicant's userId and the groupId taken from the notice JSON, "2" as the
        // second argument, and my user id last.
        PGService.getInstance().acceptRequest(content.getString("userId"), "2", "", content.getString("groupId"), ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<ImFriendEntivity>() {
                    @Override
                    public void onNext(ImFriendEntivity friend) {
                        hideProgress();
                        // The accepted notice is deleted locally before loadData runs, so it drops
                        // out of the reloaded list.
                        entivity.delete();
                        EventBus.getDefault().post(9033);
                        showToast(getString(R.string.set_success));
                        loadData();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        Log.i(TAG, "agree: " + ex.getDisplayMessage());
                        // On failure the notice stays in the list, and agree can be tapped again.
                        showToast(getString(R.string.caozuo_fail));
                    }
                });
    }

    /**
     * Returns null instead of throwing when the content is not valid JSON; onBindViewHolder checks
     * for that null.
     */
    private static JSONObject parse(String content) {
        try {
            return JSON.parseObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    class TransAdapter extends RecyclerView.Adapter<TransAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_trans, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final MessageEntivity entivity = mList.get(position);
            final JSONObject content = parse(entivity.getContent());
            // The apply text and agree button need type 59, parsable content and a groupId;
            // anything else falls through to the plain branch.
            if (entivity.getType() == 59 && content != null && content.getString("groupId") != null) {
                // Example: name "A", groupName "B" and answer "hi" give the formatted apply string
                // followed by "：hi"; a missing or empty answer appends nothing.
                holder.txt_content.setText(getString(R.string.group_join_apply, content.getString("name"), content.getString("groupName"))
                        + (content.getString("answer") == null || content.getString("answer").isEmpty() ? "" : "：" + content.getString("answer")));
                // Visibility is set in both branches because holders are reused across rows of
                // either kind.
                holder.tv_agree.setVisibility(View.VISIBLE);
                holder.tv_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agree(entivity, content);
                    }
                });
            } else {
                // Non-apply rows show groupName when the JSON has one, and otherwise the raw
                // content string.
                holder.txt_content.setText(content != null && content.getString("groupName") != null ? content.getString("groupName") : entivity.getContent());
                holder.tv_agree.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 if the query left mList null.
            return mList == null ? 0 : mList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView txt_content;
            TextView tv_agree;

            Holder(View itemView) {
                super(itemView);
                txt_content = (TextView) itemView.findViewById(R.id.txt_content);
                tv_agree = (TextView) itemView.findViewById(R.id.tv_agree);
            }
        }
    }
}
