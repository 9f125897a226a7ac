/*
 * Lists one person's moments page by page and lets the user like them and comment on them. destId,
 * name and head come from the Intent, or from the current user when no "frienid" is given. The ok
 * button to all moment messages is shown only when destId is the current user. getCircle loads a
 * page through the overridable circles method. Both pull-to-refresh and load-more go through
 * getCircle, and they share datas and page. Likes and comments send a request, then put the
 * returned moment back at its row through replace. commentPosition links the comment box to the
 * moment being answered.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.CircleEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.CircleAdapter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 相册：一个人的朋友圈动态（好友详情带 frienid、name、head 打开；不带时是自己的）。可赞、评论；
 * 自己的相册右上角打开全部朋友圈消息（CircleDetailActivity，带 key）
 */
public class MycircleActivty extends BaseSwipeBackActivity implements PullToRefreshListener {
    protected TextView ok;
    protected TextView txt_new_message;
    protected PullToRefreshRecyclerView recyclerview;
    private LinearLayout linear_comment;
    private EditText edit_comment;

    /**
     * The adapter is given this same list instance, so the list is changed in place and each
     * change is followed by notifyDataSetChanged.
     */
    protected final List<CircleEntivity> datas = new ArrayList<>();
    protected CircleAdapter adapter;
    /**
     * The last page that returned items; onLoadMore asks for the page after it.
     */
    private int page = 1;
    /** 评论框正在回复的那条动态 */
    private int commentPosition = -1;

    /** 看的是谁的相册 */
    protected String destId;
    protected String name;
    protected String head;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.circle_album);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_circle;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ok = (TextView) findViewById(R.id.ok);
        txt_new_message = (TextView) findViewById(R.id.txt_new_message);
        recyclerview = (PullToRefreshRecyclerView) findViewById(R.id.recycler_view);
        linear_comment = (LinearLayout) findViewById(R.id.linear_comment);
        edit_comment = (EditText) findViewById(R.id.edit_comment);

        destId = getIntent().getStringExtra("frienid");
        name = getIntent().getStringExtra("name");
        head = getIntent().getStringExtra("head");
        if (TextUtils.isEmpty(destId)) {
            UserEntivity user = ToolsUtils.getUser();
            destId = ToolsUtils.getMyUserId();
            // A null user gives an empty name and head instead of failing.
            name = user == null ? "" : user.getNickName();
            head = user == null ? "" : user.getHeadUrl();
        }
        ((TextView) findViewById(R.id.txt_name)).setText(name);
        GlideUtils.loadHeadCircularImage(this, head, (ImageView) findViewById(R.id.img_head));
        // Compared with the current user's id, so a friend's id passed in that equals your own
        // still shows the messages button.
        if (destId.equals(ToolsUtils.getMyUserId())) {
            ok.setText(getResources().getString(R.string.message));
            ok.setVisibility(View.VISIBLE);
        }

        adapter = new CircleAdapter(this, datas);
        // The adapter reports the tapped row. A like goes straight to the server; a comment only
        // opens the box and remembers the row.
        adapter.setOnCircleListener(new CircleAdapter.OnCircleListener() {
            @Override
            public void onPraise(int position, CircleEntivity entivity) {
                praise(position, entivity);
            }

            @Override
            public void onComment(int position, CircleEntivity entivity) {
                commentPosition = position;
                linear_comment.setVisibility(View.VISIBLE);
                edit_comment.requestFocus();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(adapter);
        recyclerview.setPullToRefreshListener(this);
        findViewById(R.id.txt_send).setOnClickListener(this);
        // Loads page 1 as soon as the views are ready.
        getCircle(1);
    }

    /**
     * 这一页的动态
     */
    protected Observable<List<CircleEntivity>> circles(int page) {
        // The page number is sent as text, for example 3 becomes "3". A subclass can override this
        // to change the source while keeping paging and display.
        return PGService.getInstance().getmycircle(ToolsUtils.getMyUserId(), destId, page + "");
    }

    /**
     * 取第 page 页；第 1 页替换列表，之后的页接在后面
     */
    protected void getCircle(final int page) {
        // On both success and error the refresh and load-more indicators are stopped, so the list
        // is never left spinning.
        circles(page).subscribe(new AbsAPICallback<List<CircleEntivity>>() {
            @Override
            protected void onResultError(ApiException ex) {
                recyclerview.setRefreshComplete();
                recyclerview.setLoadMoreComplete();
            }

            @Override
            public void onNext(List<CircleEntivity> list) {
                // Page 1 clears the list first, so a refresh replaces the rows instead of adding
                // duplicates.
                if (page == 1) {
                    datas.clear();
                }
                // An empty page leaves page unchanged. For example, if page is 2 and page 3 comes
                // back empty, page stays 2 and the next load more asks for 3 again.
                if (list != null && list.size() > 0) {
                    datas.addAll(list);
                    MycircleActivty.this.page = page;
                }
                adapter.notifyDataSetChanged();
                recyclerview.setRefreshComplete();
                recyclerview.setLoadMoreComplete();
            }
        });
    }

    /**
     * 赞或取消赞，回答的动态替换列表里那一条
     */
    private void praise(final int position, CircleEntivity entivity) {
        // The moment id is sent as text; the reply is the whole updated moment, which replaces the
        // row.
        PGService.getInstance().praisecircle(entivity.getId() + "", ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<CircleEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(CircleEntivity circleEntivity) {
                replace(position, circleEntivity);
            }
        });
    }

    private void comment() {
        String content = edit_comment.getText().toString().trim();
        // Checked before reading datas, because a refresh can shrink the list after the box was
        // opened.
        if (commentPosition < 0 || commentPosition >= datas.size()) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast(getResources().getString(R.string.send_content_nonull));
            return;
        }
        // Copied into a final local so the callback writes to the row chosen at send time, even if
        // commentPosition changes meanwhile.
        final int position = commentPosition;
        PGService.getInstance().commentcircle(datas.get(position).getId() + "", ToolsUtils.getMyUserId(), content).subscribe(new AbsAPICallback<CircleEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(CircleEntivity circleEntivity) {
                // The box is cleared and closed only on success; on error the typed text stays for
                // another try.
                edit_comment.setText("");
                linear_comment.setVisibility(View.GONE);
                commentPosition = -1;
                replace(position, circleEntivity);
            }
        });
    }

    private void replace(int position, CircleEntivity circleEntivity) {
        // Replaces the row only if it still holds the same id. After a refresh moves rows, a late
        // reply is dropped instead of overwriting a different moment.
        if (circleEntivity != null && position < datas.size() && datas.get(position).getId() == circleEntivity.getId()) {
            datas.set(position, circleEntivity);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.ok:// 全部朋友圈消息
                Bundle bundle = new Bundle();
                bundle.putString("key", "all");
                // key "all" is passed to CircleDetailActivity along with the request to open it.
                startActivity(CircleDetailActivity.class, bundle);
                break;
            case R.id.txt_send:
                comment();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getCircle(1);
    }

    @Override
    public void onLoadMore() {
        // Built on the last non-empty page, so an empty answer does not skip any page numbers.
        getCircle(page + 1);
    }
}
