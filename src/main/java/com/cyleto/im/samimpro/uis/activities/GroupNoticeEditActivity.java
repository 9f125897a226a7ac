/*
 * Creates, edits, or shows a group notice, depending on the type extra: 0 creates, 1 updates the
 * passed NoticeBean, and 2 shows it read-only. type is assigned only in getTitleText, so initViews
 * and onClick see the extra's value only after the title has been asked for. Finish checks that
 * the title and content are not empty and then sends a create or update request. The screen closes
 * on success, or shows a failure toast and stays open on error.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.beans.NoticeBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class GroupNoticeEditActivity extends BaseSwipeBackActivity {
    /**
     * Log tag used by both request methods.
     */
    private static final String TAG="GroupNoticeListActivity";
    private EditText edit_title;
    private EditText edit_content;
    private ImageView pre_v_back;
    private TextView ok;

    String groupId;
    /**
     * Mode: 0 create, 1 edit, 2 view. Defaults to 0 when the extra is absent.
     */
    private int type=0;

    private NoticeBean noticeBean;

    /**
     * No type or notice is passed, so the screen opens in create mode.
     */
    public static void startActivity(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupNoticeEditActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivity(intent);
    }
    /**
     * noticeBean is read back with getSerializableExtra. Type 1 needs it, because onClick takes
     * the notice id from it.
     */
    public static void startActivity(Activity activity, String groupId,int type,NoticeBean noticeBean) {
        Intent intent = new Intent(activity, GroupNoticeEditActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("type", type);
        intent.putExtra("noticeBean", noticeBean);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        // This is the only place type is set from the intent.
        type = getIntent().getIntExtra("type", 0);
        if (2 == type){
            return "群公告";
        }else {
            return getResources().getString(R.string.edit);  //编辑
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupId");
        noticeBean = (NoticeBean) getIntent().getSerializableExtra("noticeBean");
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_content = (EditText) findViewById(R.id.edit_content);
        pre_v_back = (ImageView) findViewById(R.id.pre_v_back);
        ok = (TextView) findViewById(R.id.ok);
        ok.setText(getResources().getString(R.string.finish)); //完成
        // Finish is hidden and the fields are made unfocusable only for type 2 with a notice. Type
        // 2 without a notice still shows Finish, and onClick then answers with a toast.
        if (1 == type || 2 == type){
            if (noticeBean != null){
                edit_title.setText(noticeBean.getTitle());
                edit_content.setText(noticeBean.getContent());
                if (2 == type){
                    edit_title.setFocusable(false);
                    edit_content.setFocusable(false);
                    ok.setVisibility(View.GONE);
                }else{
                    ok.setVisibility(View.VISIBLE);
                }

            }else{
                ok.setVisibility(View.VISIBLE);
            }
        }else{
            ok.setVisibility(View.VISIBLE);
        }
    }

    //新建群公告
    private void createGroupNote(String content,String title){
        Log.i(TAG, "getNotice: ----------------------" + ToolsUtils.getMyUserId());
        Log.i(TAG, "getNotice: ----------------------" + groupId);

        PGService.getInstance().createGroupNote(ToolsUtils.getMyUserId(), groupId, content, title).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity entity) {
                showToast(entity.getInfo());
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // The base callback's onError runs first; then the generic failure toast is shown.
                super.onError(e);
                showToast(getResources().getString(R.string.caozuo_fail));  //操作失败
            }

            @Override
            protected void onResultError(ApiException ex) {
                showToast(getResources().getString(R.string.caozuo_fail));  //操作失败
            }

        });
    }

    /**
     * 修改群公告
     * @param content
     * @param title
     * @param obj_id
     */
    private void updateGroupNote(String content,String title,String obj_id){
        Log.i(TAG, "updateGroupNote: ----------------------" + ToolsUtils.getMyUserId());
        Log.i(TAG, "updateGroupNote: ----------------------" + groupId);
        // obj_id is the id of the notice being replaced. It comes from noticeBean in onClick.
        PGService.getInstance().updateGroupNote(ToolsUtils.getMyUserId(), groupId,obj_id, content, title).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity entity) {
                showToast(entity.getInfo());
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast(getResources().getString(R.string.caozuo_fail)); //操作失败
            }

            @Override
            protected void onResultError(ApiException ex) {
                showToast(getResources().getString(R.string.caozuo_fail));   //操作失败
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
                String content = edit_content.getText().toString();
                String title = edit_title.getText().toString();
                // The title is checked before the content, so only one prompt is shown at a time.
                // Text is not trimmed, so a title of only spaces passes this check.
                if (title == null || "".equals(title)){
                    showToast(getResources().getString(R.string.input_notice_title)); //输入群公告标题
                }else{
                    if (content == null || "".equals(content)){
                        showToast(getResources().getString(R.string.input_notice_content));   //输入群公告内容
                    }else{
                        // Example: type 0 with a title and content calls createGroupNote; type 1
                        // calls updateGroupNote with the notice's id; type 2 or any other value
                        // only shows a toast.
                        if (0 == type){
                            createGroupNote(content,title);
                        }else if (1 == type){
                            updateGroupNote(content,title,noticeBean.getId());
                        }else{
                            showToast(getResources().getString(R.string.send_notice_qzgl)); //发布群公告请在群管理中进行
                        }
                    }
                }
                break;
            case R.id.pre_v_back:
                // Closes without saving anything that was typed.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_notice_edit;
    }

}
