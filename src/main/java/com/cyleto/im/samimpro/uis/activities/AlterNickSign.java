/*
 * Edits one line of text for a caller that starts it for a result: the title bar, hint and
 * starting text come from the intent's "title", "hint" and "data" extras, and ok hands the text
 * back. Leaving through pre_v_back calls finish() without setResult, so the caller sees
 * RESULT_CANCELED.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 修改一行文字（昵称、签名、群名称、群昵称）：标题 "title"、提示 "hint"、原文 "data" 由调用方给，
 * 确定后以 "resultStr" 带回（RESULT_OK）
 */
public class AlterNickSign extends BaseSwipeBackActivity {

    private EditText editContent;

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText(getResources().getString(R.string.ok));
        ok.setVisibility(View.VISIBLE);
        editContent = (EditText) findViewById(R.id.edit_content);
        editContent.setHint(getIntent().getStringExtra("hint"));
        String data = getIntent().getStringExtra("data");
        if (data != null) {
            editContent.setText(data);
            // The caret goes after the last character so typing appends; for data "Tom" the
            // selection is 3. A missing "data" extra leaves the field empty with only the hint
            // showing.
            editContent.setSelection(data.length());
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_alter_nick_sign;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.ok:
                Intent intent = new Intent();
                // Trimmed before return: "  Tom " comes back as "Tom", and an entry of only spaces
                // comes back as an empty string.
                intent.putExtra("resultStr", editContent.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
