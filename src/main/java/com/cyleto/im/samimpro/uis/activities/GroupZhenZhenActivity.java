/*
 * Full-screen alert for a group shake: it shows the sender's name and round avatar, vibrates, and
 * plays a looping sound until the user declines or opens the group chat. start packs the group id,
 * sender name and avatar URL into extras, and initView reads them back under the same keys before
 * starting vibration and sound. The ll_no and ll_go cases in onClick both finish the screen.
 * onDestroy then stops and releases the player and cancels vibration, which otherwise run
 * indefinitely.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.utils.GlideUtils;

public class GroupZhenZhenActivity extends Activity {


    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.ll_no)
    LinearLayout ll_no;
    @BindView(R.id.ll_go)
    LinearLayout ll_go;

    Vibrator vibrator;
    MediaPlayer player;
    String groupid;
    String fromName;
    String fromHead;


    /**
     * The uid argument is stored under the key groupid, which onClick later parses as a long.
     */
    public static void start(Activity activity, String uid, String senendname, String headerimg) {
        Intent intent = new Intent(activity, GroupZhenZhenActivity.class);
        intent.putExtra("groupid", uid);
        intent.putExtra("fromName", senendname);
        intent.putExtra("fromHead", headerimg);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  全屏显示，隐藏状态栏

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_group_zhen_zhen);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        groupid = getIntent().getStringExtra("groupid");
        fromName = getIntent().getStringExtra("fromName");
        fromHead = getIntent().getStringExtra("fromHead");
        // A null avatar URL leaves the image view as the layout defines it; the name is set even
        // when null.
        if (fromHead != null) GlideUtils.loadCircleImage(this, fromHead, iv_head);
        tv_name.setText(fromName);

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Pattern {0, 1000} means no delay then 1000 ms of vibration; repeat index 0 restarts it
        // from the start, so vibration is continuous until cancel in onDestroy.
        long[] pattern = {0, 1000};
        vibrator.vibrate(pattern, 0);
        player = MediaPlayer.create(this, R.raw.music_groupshake);
        player.start();
        //  设置循环播放
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.start();
                player.setLooping(true);
            }
        });

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_no:
                finish();
                break;
            case R.id.ll_go:
                Intent intent = new Intent(this, ChatGroupActivity.class);
                // ChatGroupActivity receives groupid as a long; Long.parseLong throws
                // NumberFormatException if the extra is null or not numeric.
                intent.putExtra("groupid", Long.parseLong(groupid));
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting player to null after release keeps a second release from reaching the same
        // player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (vibrator != null) {
            //  取消震动
            vibrator.cancel();
        }
    }
}
