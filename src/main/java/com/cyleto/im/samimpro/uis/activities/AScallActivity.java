/*
 * Builds the incoming-call layout in code, without XML, and ends one of two ways. Accept hands off
 * to the call screen by class name; refuse sends a reply through the socket utilities. Both paths
 * finish this screen and first store the caller id in App.rtcdestid.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.utils.SocketUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;

/**
 * 视频通话来电（消息类型 44 内容 "1"）：显示呼叫人，接听进入通话页（type "21"，由通话页回 45 "1"），
 * 拒绝回 45 "0"。extras：userid、destid（呼叫人）、type、name、headurl。
 */
public class AScallActivity extends Activity {

    /**
     * The call screen is started by a class name string, so renaming that class is not caught at
     * compile time and only fails when accept is tapped.
     */
    private static final String CALL_ACTIVITY = "com.cyleto.im.samimpro.callmain.Maincallactivity";

    private String destid;
    private String headurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destid = getIntent().getStringExtra("destid");
        headurl = getIntent().getStringExtra("headurl");
        String name = getIntent().getStringExtra("name");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        // A missing name extra shows as "null" in the title, because string concatenation turns
        // null into that text.
        title.setText(name + " 邀请你视频通话");
        layout.addView(title);
        Button accept = new Button(this);
        accept.setText("接听");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(AScallActivity.this, CALL_ACTIVITY);
                // The call screen is given type "21", and the headurl extra is passed through
                // unchanged.
                intent.putExtra("type", "21");
                intent.putExtra("headurl", headurl);
                App.rtcdestid = destid;
                startActivity(intent);
                finish();
            }
        });
        layout.addView(accept);
        Button refuse = new Button(this);
        refuse.setText("拒绝");
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply("0");
                finish();
            }
        });
        layout.addView(refuse);
        setContentView(layout);
    }

    /** 回复呼叫人：45 加内容（"0" 拒绝） */
    private void reply(String content) {
        String myUserId = ToolsUtils.getMyUserId();
        // One timestamp serves as both send and receive time and goes into the message key, built
        // as 1-destid-myid-time.
        long now = System.currentTimeMillis();
        App.rtcdestid = destid;
        // destid and the user id must be numeric strings; Long.parseLong throws on anything else,
        // including a missing destid.
        ImMessage message = ToolsUtils.getTbub(1, 1, 0, 102, 1 + "-" + destid + "-" + myUserId + "-" + now,
                Long.parseLong(myUserId), 1, Long.parseLong(destid), content, 45, now, now, 0, "",
                myUserId + "_" + destid, 0f, ToolsUtils.getUser().getHeadUrl());
        new SocketUtils().sendMessage(this, message, false, false);
    }
}
