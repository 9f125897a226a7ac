/*
 * Shows one image full screen: it reads the "images" list and "clickedIndex" from the intent,
 * loads that address with GlideUtils, and closes when the image is tapped.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseActivity;
import com.yuyh.library.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 看大图："images" 里的图片地址，打开第 "clickedIndex" 张；点图片关闭。
 */
public class ImageViewActivity extends BaseActivity {

    ImageView image;

    @Override
    public int getContentViewId() {
        return R.layout.activity_image_view;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        image = (ImageView) findViewById(R.id.image);
        image.setOnClickListener(this);
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        // Defaults to the first image when no index is passed.
        int index = getIntent().getIntExtra("clickedIndex", 0);
        // A missing list or an index outside 0..size-1 leaves the view empty instead of throwing;
        // e.g. index 3 with 3 images loads nothing.
        if (images != null && index >= 0 && index < images.size()) {
            GlideUtils.loadImage(this, images.get(index), image);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image) {
            finish();
        }
    }
}
