/*
 * Shows the current user's locally stored circle notification rows (CircleNums) in a list and
 * marks the unread ones as read when the screen closes. initViews queries unread rows other than
 * type "36" into both the displayed list and a tracked list. It then either leaves the history
 * button visible or, when the intent carries a non-empty "key" extra, appends read rows at once
 * and hides the button. A long press asks for confirmation, then deletes the row from storage and
 * from both lists. onDestroy writes isread "1" on every row still tracked.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.CircleNums;
import com.cyleto.im.samimpro.uis.adapters.CircleDetailAdapter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class CircleDetailActivity extends BaseSwipeBackActivity {
    ImageView preVBack;
    TextView ok;
    PullToRefreshRecyclerView recyclerview;

    private CircleDetailAdapter adapter;
    /**
     * Backing list handed to the adapter; the long-press position and the delete dialog both index
     * into this list.
     */
    private List<CircleNums> datas = new ArrayList<>();
    /**
     * Rows that onDestroy will mark as read; initViews replaces this empty list with the query
     * result.
     */
    private List<CircleNums> circleNumses=new ArrayList<>();

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.message);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        adapter = new CircleDetailAdapter(this, datas);
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Paging and pull-to-refresh are off because every matching row is loaded from local
        // storage in one query.
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingMoreEnabled(false);

        ok.setVisibility(View.VISIBLE);
        ok.setEnabled(true);
        ok.setText(getResources().getString(R.string.history));
        adapter.setOnlongclikcklistenler(new CircleDetailAdapter.Onlongclikcklistenler() {
            @Override
            public void onlongclick(int position) {
                // The row's id drives the database lookup, while the same position is used to
                // remove it from the in-memory lists.
                dialog(datas.get(position).getId(),position);
            }
        });

        // Unread rows only (isread "0"), with type "36" excluded. They are kept in circleNumses so
        // that onDestroy marks exactly these rows (less any deleted here) as read.
        circleNumses = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type!=?", ToolsUtils.getMyUserId(), "0","36");
        // With no unread rows nothing is added and no read event is posted.
        if (circleNumses==null||circleNumses.size()==0){
            /*为空的话*/

        }else{
            datas.addAll(circleNumses);
            adapter.notifyDataSetChanged();
            // Posted only when at least one unread row was loaded.
            EventBus.getDefault().post("动态已读");
        }

        //是否全部显示
        String key = getIntent().getStringExtra("key");
        // A null or empty "key" keeps the default mode, where read history is added only through
        // the history button.
        if (key==null||StringUtils.isEmpty(key)){

        }else{
            ok.setVisibility(View.GONE);
            ok.setEnabled(false);
            // Read rows of every type except "36"; the loops below drop any whose id equals one
            // already loaded as unread, so no row is listed twice.
            List<CircleNums> list = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type!=?", ToolsUtils.getMyUserId(), "1","36");
            if (list!=null&&list.size()>0){
                for (int i=0;i<list.size();i++){
                    for (int j=0;j<circleNumses.size();j++){
                        if (list.get(i).getId()==circleNumses.get(j).getId()){
                            list.remove(i);
                        }
                    }
                }

                datas.addAll(list);
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_circle_detail;
    }


    /**
     * Back closes the screen; the history button appends read rows below the unread ones.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.ok:

                // Hiding and disabling the button first means a second tap cannot append the same
                // read rows again.
                ok.setVisibility(View.GONE);
                ok.setEnabled(false);

                // Unlike the queries in initViews, this one has no type filter, so read rows of
                // type "36" also appear here.
                List<CircleNums> list = CircleNums.find(CircleNums.class, "unicid=? and isread=?", ToolsUtils.getMyUserId(), "1");
                if (list!=null&&list.size()>0){
                    datas.addAll(list);
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * On confirm, the row is re-read by id and deleted. It is then removed from datas at the given
     * position and from circleNumses, so onDestroy no longer saves it. Cancel only closes the
     * dialog.
     */
    protected void dialog(final long id, final int postion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.delete_ok));
        builder.setTitle(getResources().getString(R.string.tip));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                CircleNums circleNums = CircleNums.findById(CircleNums.class, id);
                // If the row is already gone from storage, both lists and the view stay as they
                // are.
                if (circleNums!=null){
                    circleNums.delete();
                    circleNumses.remove(datas.remove(postion));
                    adapter.notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    protected void onDestroy() {
        // Only rows loaded as unread are tracked, so rows added from history are never rewritten
        // here.
        for (int i=0;i<circleNumses.size();i++){
            CircleNums circleNums = circleNumses.get(i);
            circleNums.setIsread("1");
            circleNums.save();
        }
        // Both lists are emptied after saving, before the base class tears down.
        datas.clear();
        circleNumses.clear();
        super.onDestroy();
    }
}
