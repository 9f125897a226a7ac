/*
 * Specialises the MycircleActivty feed screen: it supplies the network source for each page and
 * turns the shared ok button into the post button. It also shows a banner counting unread circle
 * notifications. On creation it marks every unread type-36 record of the current user as read and
 * announces that with a String event. The banner counts the other unread types and is recomputed
 * on each resume and whenever a CircleNums event arrives. A publish-success String event reloads
 * page 1, and clicks not handled here fall through to the parent's onClick.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.CircleEntivity;
import com.cyleto.im.samimpro.entities.CircleNums;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import rx.Observable;

/**
 * 朋友圈（发现页打开）：自己和好友的动态，可赞、评论；右上角发表（图片、文字、视频，见 SendCircleActivity.start），
 * 有未读的朋友圈消息时顶部显示条数，点开 CircleDetailActivity。打开即把好友新动态（36）记为已读
 */
public class CircleActivity extends MycircleActivty {

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.circle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The parent's setup runs first; ok and txt_new_message used below are inherited from it.
        super.initViews(savedInstanceState);
        ok.setText(getResources().getString(R.string.circle_send));
        ok.setVisibility(View.VISIBLE);
        txt_new_message.setOnClickListener(this);
        // Each read row is saved one by one; with no unread rows the loop does nothing, but the
        // event below is still posted.
        List<CircleNums> news = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type=?", ToolsUtils.getMyUserId(), "0", "36");
        for (CircleNums circleNums : news) {
            circleNums.setIsread("1");
            circleNums.save();
        }
        EventBus.getDefault().post("朋友动态已读");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounted on every resume, so the banner reflects rows changed while another screen was
        // on top.
        showNewMessage();
    }

    @Override
    protected Observable<List<CircleEntivity>> circles(int page) {
        // The page number is sent as a decimal string, e.g. 2 becomes "2".
        return PGService.getInstance().getcircle(ToolsUtils.getMyUserId(), page + "");
    }

    /**
     * 未读的赞、评论、提到我（36 以外）的条数
     */
    private void showNewMessage() {
        // type!=36 excludes the friend-post records cleared in initViews; e.g. three unread rows
        // of other types put 3 into the format string and show the banner.
        List<CircleNums> nums = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type!=?", ToolsUtils.getMyUserId(), "0", "36");
        if (nums != null && nums.size() > 0) {
            txt_new_message.setText(getResources().getString(R.string.circle_new_message, nums.size()));
            txt_new_message.setVisibility(View.VISIBLE);
        } else {
            txt_new_message.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircleNums(CircleNums circleNums) {
        showNewMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSent(String str) {
        if ("发布成功".equals(str)) {
            getCircle(1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:// 发表：图片 0、文字 1、视频 2
                new AlertDialog.Builder(this)
                        .setItems(getResources().getStringArray(R.array.circle_send_types), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the chosen row index of circle_send_types, passed
                                // unchanged as the send type.
                                SendCircleActivity.start(CircleActivity.this, which);
                            }
                        })
                        .show();
                break;
            case R.id.txt_new_message:
                startActivity(CircleDetailActivity.class);
                break;
            default:
                // Any other id is left to the parent's handler.
                super.onClick(view);
                break;
        }
    }
}
