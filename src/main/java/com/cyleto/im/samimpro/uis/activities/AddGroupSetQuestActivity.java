/*
 * Reuses one layout, a question label and two inputs, for five kinds of group-joining input. At
 * startup, type decides which views show and which hint and keyboard they use. On submit it
 * decides which fields are required and which extras go back. Callers open it through the static
 * start overloads, which use startActivityForResult.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 加群条件的输入页，结果以 RESULT_OK 返回。type 0：设置问题（"quest"）；1：设置问题和答案（"quest"、
 * "result"）；2：设置入群费（"fee"）；3：申请入群的验证信息（"yzinfo"）；4：回答群的问题（"result"）。
 */
public class AddGroupSetQuestActivity extends BaseSwipeBackActivity {

    private int type;
    private TextView txt_quest;
    private EditText edit_quest;
    private EditText edit_result;

    public static void start(Activity activity, int type, int requestCode) {
        // Empty question and answer prefill, for the types that start with blank fields.
        start(activity, type, requestCode, "", "");
    }

    public static void start(Activity activity, int type, int requestCode, String quest, String result) {
        Intent intent = new Intent(activity, AddGroupSetQuestActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("quest", quest);
        intent.putExtra("result", result);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fee overload for type 2. The quest and result extras are absent here, so getStringExtra
     * returns null and the fields start empty.
     */
    public static void start(Activity activity, int type, int requestCode, String fee) {
        Intent intent = new Intent(activity, AddGroupSetQuestActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("fee", fee);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.add_group_set_quest);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_group_set_quest;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A missing type defaults to 0, the question-only mode.
        type = getIntent().getIntExtra("type", 0);
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText(getString(R.string.finish));
        ok.setVisibility(View.VISIBLE);
        txt_quest = (TextView) findViewById(R.id.txt_quest);
        edit_quest = (EditText) findViewById(R.id.edit_quest);
        edit_result = (EditText) findViewById(R.id.edit_result);
        // Read once here. Type 3 ignores it, and type 4 shows it as read-only text instead of an
        // editable field.
        String quest = getIntent().getStringExtra("quest");
        switch (type) {
            case 0:
                edit_quest.setText(quest);
                edit_result.setVisibility(View.GONE);
                break;
            case 1:
                edit_quest.setText(quest);
                edit_result.setText(getIntent().getStringExtra("result"));
                break;
            case 2:
                edit_quest.setHint(R.string.input_group_fee);
                // Numeric keyboard that allows a decimal point, so a fee like 12.50 can be
                // entered; the value still comes back as a string.
                edit_quest.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                edit_quest.setText(getIntent().getStringExtra("fee"));
                edit_result.setVisibility(View.GONE);
                break;
            case 3:
                edit_quest.setHint(R.string.input_yzinfo);
                edit_result.setVisibility(View.GONE);
                break;
            case 4:
                txt_quest.setText(quest);
                txt_quest.setVisibility(View.VISIBLE);
                // In type 4 the question input is hidden and only the answer field is used, so
                // first is not checked on submit.
                edit_quest.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                String first = edit_quest.getText().toString().trim();
                String second = edit_result.getText().toString().trim();
                // Required fields per type: every type except 4 needs the first field, and types 1
                // and 4 also need the second. For example, type 1 with an answer but a blank
                // question is rejected. Inputs are trimmed first, so spaces alone count as empty.
                if ((type != 4 && TextUtils.isEmpty(first)) || ((type == 1 || type == 4) && TextUtils.isEmpty(second))) {
                    showToast(getString(R.string.input_not_empty));
                    return;
                }
                Intent intent = new Intent();
                switch (type) {
                    case 0:
                        intent.putExtra("quest", first);
                        break;
                    case 1:
                        intent.putExtra("quest", first);
                        intent.putExtra("result", second);
                        break;
                    case 2:
                        intent.putExtra("fee", first);
                        break;
                    case 3:
                        intent.putExtra("yzinfo", first);
                        break;
                    case 4:
                        intent.putExtra("result", second);
                        break;
                }
                // Only a submit that passes the checks returns RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.pre_v_back:
                // Leaving by the arrow skips setResult, so the caller gets RESULT_CANCELED and no
                // extras.
                finish();
                break;
        }
    }
}
