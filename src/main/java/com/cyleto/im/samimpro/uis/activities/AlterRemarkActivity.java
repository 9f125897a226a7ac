/*
 * Lets the user set the remark for one friend and see the labels attached to that friend. init
 * takes the friend id, current remark and a label flag from the launching intent. onResume reloads
 * the friend's labels from the server each time the screen comes back to the front. The commit
 * button checks the text and calls updateRemark; on success it writes the remark into the local
 * friend records, posts change events on EventBus and closes the screen.
 * AlterRemarkActivity_ViewBinding fills in the view fields and sends the three clickable views to
 * onClick.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.beans.LabelBean;
import com.cyleto.im.samimpro.utils.EventBusTypeObject;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseActivity;
import com.yuyh.library.utils.toast.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlterRemarkActivity extends BaseActivity{
    ImageView back;
    TextView title,commit,txt_label;
    EditText alterEdit;
    PGService mPgService;
    /**
     * Friend user id from the "destid" extra. It is used for the label lookup and the remark
     * request, and is parsed as a long to find the local friend record.
     */
    private String destid;
    private String remark,label;
    boolean isNick;
    public static int ALTER_REMARK = 10;
    LinearLayout linear_label;

    @Override
    public int getContentViewId() {
        return R.layout.activity_alter_nick;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        title.setText(R.string.alter_remark);
        alterEdit.setHint(R.string.please_input_remark);
        destid = getIntent().getStringExtra("destid");
        remark = getIntent().getStringExtra("remark");
        label = getIntent().getStringExtra("label");
        // The editor is pre-filled only when a non-empty remark was passed; otherwise the hint
        // stays visible.
        if(remark != null && !"".equals(remark)){
            alterEdit.setText(remark);
        }
        // The label row is made visible only when the "label" extra is exactly the string "label";
        // otherwise it keeps its layout visibility.
        if(label!=null && !label.equals("") && label.equals("label")){
            linear_label.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in init means that coming back from SetLabelActivity shows
        // any labels added there.
        userFriendMark();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.right_commit:
                String content = alterEdit.getText().toString().trim();
                if(content != null && !"".equals(content)){
                    // The limit counts characters after trimming, so " abc " counts as 3. More
                    // than 10 shows a toast and sends nothing.
                    if(content.length()>10){
                        showToast("备注名不能超过10个字！");
                        return;
                    }
                    updateRemark(destid, content);
                }else {
                    showToast(getResources().getString(R.string.bzm_nonull));
                }

                break;
            case R.id.linear_label://新增标签
                SetLabelActivity.start(AlterRemarkActivity.this,destid);
                break;
        }
    }

    private void userFriendMark() {
        showProgress("");
        PGService.getInstance()
                .userFriendMark(destid, ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<List<LabelBean>>(){
                    @Override
                    public void onNext(List<LabelBean> labelBeanList) {
                        // Mark names are joined with commas and no trailing separator, so [a, b,
                        // c] gives "a,b,c". A null or empty list leaves txt_label unchanged.
                        if(labelBeanList!=null && labelBeanList.size()>0){
                            String labels = "";
                            for (int i=0;i<labelBeanList.size();i++){
                                if(i==0){
                                    labels = labelBeanList.get(i).getMarkName();
                                }else {
                                    labels = labels + ","+ labelBeanList.get(i).getMarkName();
                                }
                            }
                            txt_label.setText(labels);
                        }
                        // The progress dialog opened in userFriendMark is hidden on both the
                        // success and the error path.
                        hideProgress();
                    }
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                    }
                });
    }

    public void updateRemark(String friendUserId, String remark) {
        // A remark on one's own id is refused locally, before any request is made.
        if(TextUtils.equals(friendUserId, ToolsUtils.getMyUserId())){
            showToast("不可以给自己设置！");
            return;
        }
        mPgService.updateRemark(friendUserId, ToolsUtils.getMyUserId(), remark)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException e) {
                        new ToastUtils().showSingleToast(e.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ValidateEntivity fconfig) {
                        new ToastUtils().showSingleToast(fconfig.getInfo());
                        // Here remark is the method parameter (the trimmed input), not the field
                        // read from the intent. The same change goes to the record from
                        // ToolsUtils.getMyFriendForId and to the one loaded by findById, and both
                        // are saved.
                        ImFriendEntivity imFriendEntivity = ToolsUtils.getMyFriendForId(Long.parseLong(destid));
                        imFriendEntivity.setRemark(remark);
                        imFriendEntivity.save();

                        ImFriendEntivity tempimFriend = ImFriendEntivity.findById(ImFriendEntivity.class, Long.valueOf(destid));
                        tempimFriend.setRemark(remark);
                        ImFriendEntivity.save(tempimFriend);

                        // The posts come after the saves, so a subscriber that reloads from the
                        // local store sees the new remark. The screen then closes.
                        EventBus.getDefault().post(imFriendEntivity);
                        EventBus.getDefault().post(new EventBusTypeObject(9001,destid,"1"));
                        EventBus.getDefault().post("1001");
                        EventBus.getDefault().post("点赞");
                        finish();
                    }
                });
    }

}
