/*
 * Shows one image: init reads the imageUrl extra and has GlideUtils load it into the image view
 * using the application context.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseActivity;
import com.yuyh.library.utils.GlideUtils;

public class BagImageActivity extends BaseActivity {
    ImageView image;
    private String imageUrl;
    @Override
    public int getContentViewId() {
        return R.layout.activity_bag_image;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        imageUrl = getIntent().getStringExtra("imageUrl");
        GlideUtils.loadImage(getApplicationContext(), imageUrl, image);
    }



}
