/*
 * Shows one of two paged lists, chosen by the "type" extra: people the user has greeted (1) or the
 * user's shake history (2). Pull-down and pull-up both reload through getHelloList or getData,
 * depending on type. Those calls replace or append to the shared data list and hand it to the
 * adapter. A tap on a row opens the friend's detail, the send button opens a greeting screen, and
 * a long press or the header button opens a confirmation dialog. That dialog deletes one entry or
 * all of them through removeSayHello or removeHistory. type is read from the intent only in
 * getTitleText and otherwise defaults to 1.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ErrorEnvity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.ShakeHistoryEntity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ShakeHistoryAdapter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.RefreshAndLoad.PullToRefreshLayout;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShakeHistoryActivity extends BaseSwipeBackActivity {

    RecyclerView list_friend;

    ImageView pre_v_back;

    TextView ok;

    PullToRefreshLayout plContent;

    private ShakeHistoryAdapter adapter;
    /**
     * Shared by the adapter and every request callback: results for page 1 replace its contents,
     * later pages are appended, and delete callbacks remove from it.
     */
    private List<ShakeHistoryEntity.ListBean> data = new ArrayList<>();
    private PGService mPGservice;
    /**
     * One-based page number, sent as a decimal string to both list requests.
     */
    private int page = 1;
    /**
     * Index of the long-pressed row; a successful single delete removes this index from data.
     */
    private int position = 0;
    /**
     * Id of the entry to delete; "0" means clear everything, both for the dialog text and for the
     * success handlers.
     */
    private String id = "0";
    private int type = 1;//1:打招呼的人  2:查看摇一摇历史

    /**
     * Pass type 1 for greeted people or 2 for shake history; getTitleText and initViews treat any
     * value other than 2 as the greeted list.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ShakeHistoryActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_phone_users_list;
    }

    @Override
    protected String getTitleText() {
        // type is set from the intent here, so initViews sees the extra's value only if this
        // method has run first.
        type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            return getString(R.string.shake_history);
        } else {
            return getString(R.string.greeter_people);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The header's ok button is repurposed as the clear-all button.
        ok.setVisibility(View.VISIBLE);
        ok.setText(getString(R.string.clear_history));


        mPGservice = PGService.getInstance();
        list_friend.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ShakeHistoryAdapter(this, data,type);
        list_friend.setAdapter(adapter);

        plContent.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Resetting to page 1 makes the success callback replace the list rather than
                // append to it.
                page = 1;
                if (type == 2) {
                    getData();
                } else {
                    getHelloList();
                }

            }

            @Override
            public void onPullUpToRefresh() {
                // The page counter advances before the request is made, and it steps back if
                // the request fails.
                page++;
                if (type == 2) {
                    getData();
                } else {
                    getHelloList();
                }

            }
        });
        plContent.autoRefresh();

        adapter.setOnclickListener(new ShakeHistoryAdapter.OnclickListener() {
            @Override
            public void OnClick(int position) {
                try {
                    Bundle mBundle = new Bundle();
                    // getUserId is a string; parseLong throws NumberFormatException for null or
                    // non-numeric ids, and the catch below only logs it, so no screen opens.
                    mBundle.putLong("id", Long.parseLong(data.get(position).getUserId()));
                    mBundle.putInt("type", 5);
                    startActivity(FriendDetailActivity.class, mBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        adapter.setOnclickLongListener(new ShakeHistoryAdapter.OnclickLongListener() {
            @Override
            public void OnLongClick(int p) {
                // position and id are stored before the dialog opens because its confirm handler
                // and the delete callbacks read them later; shake history rows are keyed by
                // rockid, greeting rows by gid.
                position = p;
                if (type == 2) {
                    id = data.get(position).getRockid();
                } else {
                    id = data.get(position).getGid();
                }
                dialog();
            }
        });

        adapter.setSendOnclickListener(new ShakeHistoryAdapter.OnSendclickListener() {
            @Override
            public void OnClick(int position) {
                ShakeSayHelloActivity.start(ShakeHistoryActivity.this, data.get(position).getUserId());
            }
        });

        // Only the greeted-people mode removes local messages when the screen opens.
        if (type == 1) {
            getSay();
        }

    }

    //删除本地的摇一摇打招呼消息
    private void getSay() {
        // Deletes the locally stored messages whose fromid is the current user and whose
        // message_type is "67", then posts the string "1118" on the default EventBus; failures are
        // only logged.
        try {
            ImMessage.deleteAll(ImMessage.class, "fromid=? and message_type=?", ToolsUtils.getMyUserId(),
                    "67");
            EventBus.getDefault().post("1118");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog wording depends on whether id is "0", meaning clear all, or a single entry
        // id.
        if (id.equals("0")) {
            builder.setMessage(getResources().getString(R.string.remove_all_history));
        } else {
            builder.setMessage(getResources().getString(R.string.remove_clear_history));
        }

        builder.setTitle(getResources().getString(R.string.tip));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // type decides which delete endpoint runs: removeHistory for shake history,
                // removeSayHello for greetings.
                try {
                    if (type == 2) {
                        removeHistory();
                    } else {
                        removeSayHello();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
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

    //我打招呼的人
    private void getHelloList() {
        // page is sent as a string, for example page 3 becomes "3".
        mPGservice.greetList(ToolsUtils.getMyUserId(), "" + page)
                .subscribe(new AbsAPICallback<ShakeHistoryEntity>(){

            @Override
            protected void onResultError(ApiException ex) {
                // Undoes the increment made by pull-up, so the next pull-up asks for the same page
                // again; for example, a failed load of page 3 sets page back to 2. Page 1 is never
                // decremented.
                if (page > 1) {
                    page--;
                }
                try {
                    // stopLoading runs before parsing; if the error text is not JSON in
                    // ErrorEnvity's shape, the exception is only printed and no toast is shown.
                    plContent.stopLoading();
                    ErrorEnvity envity = new Gson().fromJson(ex.getDisplayMessage(),
                            ErrorEnvity.class);
                    showToast(envity.getData().getInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(ShakeHistoryEntity res) {
                plContent.stopLoading();
                // A null response ends the loading indicator but leaves the current list as it is.
                if (res == null) {
                    return;
                }
                // On page 1 the list is replaced; on later pages the new rows are appended to the
                // ones already shown.
                if (page == 1) {
                    data.clear();
                }
                data.addAll(res.getList());
                adapter.resher(data);
            }
        });
    }

    // 查看摇一摇记录
    private void getData() {
        // Same paging and error handling as getHelloList, but against the shake record request.
        mPGservice.getRockRecord(ToolsUtils.getMyUserId(), "" + page)
                .subscribe(new AbsAPICallback<ShakeHistoryEntity>(){
            @Override
            protected void onResultError(ApiException ex) {
                if (page > 1) {
                    page--;
                }
                try {
                    plContent.stopLoading();
                    ErrorEnvity envity = new Gson().fromJson(ex.getDisplayMessage(),
                            ErrorEnvity.class);
                    showToast(envity.getData().getInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(ShakeHistoryEntity res) {
                plContent.stopLoading();
                if (res == null) {
                    return;
                }
                if (page == 1) {
                    data.clear();
                }
                data.addAll(res.getList());
                adapter.resher(data);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.ok:
                // 清除历史记录
                id = "0";
                dialog();
                break;
        }
    }

    //清除我打招呼的记录
    private void removeSayHello() {
        showProgress("");
        // Sends the stored id, or "0" to remove all greetings.
        mPGservice.removeRockMessage(ToolsUtils.getMyUserId(), "" + id)
                .subscribe(new AbsAPICallback<ShakeHistoryEntity>() {

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                try {
                    ErrorEnvity envity = new Gson().fromJson(ex.getDisplayMessage(),
                            ErrorEnvity.class);
                    showToast(envity.getData().getInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the error text cannot be parsed, the raw display message is shown
                    // instead.
                    showToast(ex.getDisplayMessage());
                }
            }

            @Override
            public void onNext(ShakeHistoryEntity res) {
                hideProgress();
                // The list is updated locally without a reload: it is emptied for a clear-all,
                // otherwise the row at the stored position is removed.
                if (id.equals("0")) {
                    data.clear();
                } else {
                    data.remove(position);
                }
                adapter.resher(data);
            }
        });
    }

    //删除摇一摇记录
    private void removeHistory() {
        showProgress("");
        // Mirrors removeSayHello but calls the shake record delete request; id "0" again means all
        // records.
        mPGservice.removeRockRecord(ToolsUtils.getMyUserId(), "" + id)
                .subscribe(new AbsAPICallback<ShakeHistoryEntity>(){

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        try {
                            ErrorEnvity envity = new Gson().fromJson(ex.getDisplayMessage(),
                                    ErrorEnvity.class);
                            showToast(envity.getData().getInfo());
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(ex.getDisplayMessage());
                        }
                    }

                    @Override
                    public void onNext(ShakeHistoryEntity res) {
                        hideProgress();
                        if (id.equals("0")) {
                            data.clear();
                        } else {
                            data.remove(position);
                        }
                        adapter.resher(data);
                    }
                });
    }

}
