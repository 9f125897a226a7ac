/*
 * Shows one image passed in the "img" intent extra and closes as soon as the user lifts a finger
 * off the full-screen layout. ButterKnife fills the two view fields before the image is loaded
 * with a center crop. A touch listener on the background then consumes every event, so the release
 * ends the activity.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.utils.GlideUtils;

import mabeijianxi.camera.util.StringUtils;

public class ReadDeleteActivity extends AppCompatActivity {

    ImageView imgs;
    RelativeLayout backgroud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_delete);
        ButterKnife.bind(this);

        String imgpath = getIntent().getStringExtra("img");
        // A null or empty path skips the load, leaving the ImageView as the layout defines it.
        if (imgpath != null && !StringUtils.isEmpty(imgpath))
            GlideUtils.loadImageCenterCrop(ReadDeleteActivity.this, imgpath, imgs);
        backgroud.setPressed(true);
        // Returning true for ACTION_DOWN is what lets this view receive the later ACTION_UP. A
        // listener that returned false would never see the release, and the screen would stay
        // open.
        backgroud.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //按下

                    case MotionEvent.ACTION_DOWN:
                        Log.i("info", "按下");
                        break;
                    //抬起

                    case MotionEvent.ACTION_UP:
                        Log.i("info", "抬起");
                        finish();
                        break;
                    //移动

                    case MotionEvent.ACTION_MOVE:
                        Log.i("info", "按下");
                        break;
                }
                return true;//这里需要返回true，表示我们已经处理了触屏事件，

            }
        });

    }
}
