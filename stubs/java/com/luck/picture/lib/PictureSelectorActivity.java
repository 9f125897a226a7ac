// Stand-in for PictureSelector (not served), written from the app's calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/** Answers at once with the files given to PictureSelector (at most the allowed number); none given: cancelled. */
public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LocalMedia> given = PictureSelector.given();
        int max = getIntent().getIntExtra(PictureSelectionModel.EXTRA_MAX, given.size());
        if (given.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, PictureSelector.putIntentResult(given.subList(0, Math.min(max, given.size()))));
        }
        finish();
    }
}
