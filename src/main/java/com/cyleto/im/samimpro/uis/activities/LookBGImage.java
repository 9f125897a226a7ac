/*
 * Previews one image path and, on confirm, stores it as the chat background for one conversation
 * of the current user. startActivity packs path, id and type into the Intent. initViews builds the
 * session key from them and loads the preview with Glide. On ok, the existing BGchat row for this
 * user and key is reused, or a new one is made. Each user and session therefore keeps at most one
 * row written from here.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.BGchat;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

/**
 * 预览选中的图片，确定后设为这个会话的聊天背景（BGchat，会话 "<type>_<id>"，type 2 为群）。
 */
public class LookBGImage extends BaseSwipeBackActivity {

    private String path;
    private String sessionid;

    public static void startActivity(Activity activity, String path, String id, int type) {
        Intent intent = new Intent(activity, LookBGImage.class);
        intent.putExtra("path", path);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.chat_bg);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_look_bg_image;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        path = getIntent().getStringExtra("path");
        // type defaults to 1 when absent; for example, type 2 with id "35" gives the key "2_35",
        // which onClick uses for both lookup and save.
        sessionid = getIntent().getIntExtra("type", 1) + "_" + getIntent().getStringExtra("id");
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText(getString(R.string.finish));
        ok.setVisibility(View.VISIBLE);
        GlideUtils.loadImage(this, path, (ImageView) findViewById(R.id.img_bg));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // The query matches on both the current user's id and the session key, so another
                // user's background for the same chat is left alone.
                List<BGchat> list = BGchat.find(BGchat.class, "creatid=? and sessionid=?", ToolsUtils.getMyUserId(), sessionid);
                // Taking the first match and updating it means a second pick overwrites the old
                // path instead of adding a duplicate row.
                BGchat bGchat = list != null && list.size() > 0 ? list.get(0) : new BGchat();
                bGchat.setCreatid(ToolsUtils.getMyUserId());
                bGchat.setSessionid(sessionid);
                bGchat.setBgchat(path);
                // The toast and finish follow the save directly; there is no asynchronous step.
                bGchat.save();
                showToast(getString(R.string.set_finish));
                finish();
                break;
            case R.id.pre_v_back:
                finish();
                break;
        }
    }
}
