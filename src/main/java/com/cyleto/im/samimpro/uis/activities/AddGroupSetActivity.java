/*
 * Lets a group member choose one of seven join rules for a group, numbered 0 to 6, and sends that
 * choice to the server. The launching screen passes in the current rule, question and answer.
 * initViews marks that rule and shows its detail panel: a question for rule 2, a question and
 * answer for rule 3, and a fee read from the stored group for rule 6. Tapping the rows for those
 * three rules opens AddGroupSetQuestActivity, and its result refills quest, result and fee. The
 * confirm button checks the inputs the chosen rule needs, then updateJoinstatus posts the rule and
 * copies it into the local group record.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class AddGroupSetActivity extends BaseSwipeBackActivity {

    /**
     * Question text for rules 2 and 3. It starts from the intent, is replaced by each result from
     * the editing screen, and is sent as an empty string when null.
     */
    private String quest = "";

    private String result = "";
    /**
     * Fee as entered text. Only rule 6 checks it, parsing it as a double when confirm is pressed.
     */
    private String fee = "";
    /**
     * Selected rule, 0 to 6. setCheckFun writes this field and myType together, so the two always
     * hold the same value. Validation and the local update read type; the request and joinStatus
     * read myType.
     */
    private int type = 0;
    private static final int REQUESTION_CODE = 10001;

    private String groupId;
    private ImGroupEntivity mImGroupEntivity;

    /**
     * groupId must be a decimal number, because initViews parses it as a long for the local
     * lookup. No fee is passed here; rule 6 reads its fee from the stored group.
     */
    public static void start(Activity activity, int type, String groupId, String mQuest, String mResult) {
        Intent intent = new Intent(activity, AddGroupSetActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("quest", mQuest);
        intent.putExtra("result", mResult);
        intent.putExtra("groupId", groupId);
        activity.startActivity(intent);
    }

    @BindView(R.id.pre_v_back)
    ImageView preVBack;

    @BindView(R.id.ok)
    TextView ok;

    @BindView(R.id.relative_1)
    RelativeLayout relative_1;

    @BindView(R.id.relative_2)
    RelativeLayout relative_2;

    @BindView(R.id.relative_3)
    RelativeLayout relative_3;

    @BindView(R.id.relative_4)
    RelativeLayout relative_4;

    @BindView(R.id.relative_5)
    RelativeLayout relative_5;

    @BindView(R.id.relative_6)
    RelativeLayout relative_6;
    @BindView(R.id.relative_7)
    RelativeLayout relative_7;

    @BindView(R.id.image_select_1)
    ImageView image_select_1;
    @BindView(R.id.image_select_2)
    ImageView image_select_2;
    @BindView(R.id.image_select_3)
    ImageView image_select_3;
    @BindView(R.id.image_select_4)
    ImageView image_select_4;
    @BindView(R.id.image_select_5)
    ImageView image_select_5;
    @BindView(R.id.image_select_6)
    ImageView image_select_6;
    @BindView(R.id.image_select_7)
    ImageView image_select_7;

    @BindView(R.id.txt_qustion_3)
    TextView txt_qustion_3;
    @BindView(R.id.txt_qustion_4)
    TextView txt_qustion_4;
    @BindView(R.id.txt_resul_4)
    TextView txt_resul_4;
    @BindView(R.id.txt_fee_7)
    TextView txt_fee_7;

    @BindView(R.id.linear_3)
    LinearLayout linear_3;
    @BindView(R.id.linear_4)
    LinearLayout linear_4;
    @BindView(R.id.linear_7)
    LinearLayout linear_7;

    private PGService mPGservice;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        ok.setText("确认");
        ok.setVisibility(View.VISIBLE);
        type = getIntent().getIntExtra("type", 0);
        quest = getIntent().getStringExtra("quest");
        result = getIntent().getStringExtra("result");
        groupId = getIntent().getStringExtra("groupId");

        // This lookup may return null when the group is not stored locally, and a null record
        // hides the fee row below.
        mImGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupId));

        setCheckFun(type);

        // Rules 0, 1, 4 and 5 match no branch, so the three panels keep the visibility the layout
        // gives them.
        if (2 == type) {
            txt_qustion_3.setText(quest);
            linear_3.setVisibility(View.VISIBLE);
            linear_4.setVisibility(View.GONE);
            linear_7.setVisibility(View.GONE);
        } else if (3 == type) {
            txt_qustion_4.setText(quest);
            txt_resul_4.setText(result);
            linear_3.setVisibility(View.GONE);
            linear_4.setVisibility(View.VISIBLE);
            linear_7.setVisibility(View.GONE);
        } else if (6 == type) {
            // For rule 6 the fee comes from the stored group, not the intent. It is kept in fee so
            // the confirm check can parse it.
            fee = mImGroupEntivity.getFee();
            txt_fee_7.setText(fee);
            linear_3.setVisibility(View.GONE);
            linear_4.setVisibility(View.GONE);
            linear_7.setVisibility(View.VISIBLE);
        }

        int iCurrentRole = ToolsUtils.getGroupRole(groupId, ToolsUtils.getMyUserId());

        // Only roles 1 and 2 may set a joining fee
        if (mImGroupEntivity != null && (iCurrentRole == 1 || iCurrentRole == 2)) {
            relative_7.setVisibility(View.VISIBLE);
        } else {
            relative_7.setVisibility(View.GONE);
            linear_7.setVisibility(View.GONE);
        }

    }

    /**
     * Resets all seven check images, then sets the partial image on one row. Type 0 marks row 1
     * and type 6 marks row 7. A value outside 0 to 6 leaves every row unchecked but is still
     * stored.
     */
    private void setCheckFun(int type) {
        this.myType = type;
        this.type = type;
        image_select_1.setImageResource(R.mipmap.checkbox_unchecked);
        image_select_2.setImageResource(R.mipmap.checkbox_unchecked);
        image_select_3.setImageResource(R.mipmap.checkbox_unchecked);
        image_select_4.setImageResource(R.mipmap.checkbox_unchecked);
        image_select_5.setImageResource(R.mipmap.checkbox_unchecked);
        image_select_6.setImageResource(R.mipmap.checkbox_unchecked);
        image_select_7.setImageResource(R.mipmap.checkbox_unchecked);
        switch (type) {
            case 0:
                image_select_1.setImageResource(R.mipmap.checkbox_partial);
                break;
            case 1:
                image_select_2.setImageResource(R.mipmap.checkbox_partial);
                break;
            case 2:
                image_select_3.setImageResource(R.mipmap.checkbox_partial);
                break;
            case 3:
                image_select_4.setImageResource(R.mipmap.checkbox_partial);
                break;
            case 4:
                image_select_5.setImageResource(R.mipmap.checkbox_partial);
                break;
            case 5:
                image_select_6.setImageResource(R.mipmap.checkbox_partial);
                break;
            case 6:
                image_select_7.setImageResource(R.mipmap.checkbox_partial);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.ok:
                // Each rule checks only the values it needs. Rules 0, 1, 4 and 5 go straight to
                // the request.
                if (2 == type) {
                    if (quest == null || TextUtils.isEmpty(quest)) {
                        showToast("请输入问题！");
                        return;
                    }
                } else if (3 == type) {
                    if (quest == null || TextUtils.isEmpty(quest)) {
                        showToast("请输入问题！");
                        return;
                    }
                    if (result == null || TextUtils.isEmpty(result)) {
                        showToast("请输入问题的答案！");
                        return;
                    }
                } else if (6 == type) {
                    // ifee stays 0 when fee is null or not a number, because the exception is
                    // caught, so the check below rejects it. For example, "abc" and "-1" are
                    // refused, while "0.5" passes.
                    double ifee = 0;
                    try {
                        ifee = Double.parseDouble(fee);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (fee == null || TextUtils.isEmpty(fee) || ifee <= 0) {
                        showToast("请输入加群需要支付的费用！");
                        return;
                    }
                }

                updateJoinstatus();
                break;
            case R.id.relative_1:
                linear_3.setVisibility(View.GONE);
                linear_4.setVisibility(View.GONE);
                linear_7.setVisibility(View.GONE);

                setCheckFun(0);
                break;
            case R.id.relative_2:
                linear_3.setVisibility(View.GONE);
                linear_4.setVisibility(View.GONE);
                linear_7.setVisibility(View.GONE);

                setCheckFun(1);
                break;
            // Rows 3, 4 and 7 open the editing screen in mode 0, 1 and 2 respectively, prefilled
            // with the current values. The row is marked at once, so myType already names the rule
            // when the result comes back.
            case R.id.relative_3:
                linear_4.setVisibility(View.GONE);
                linear_7.setVisibility(View.GONE);
                AddGroupSetQuestActivity.start(this, 0, REQUESTION_CODE, quest, result);

                setCheckFun(2);
                break;
            case R.id.relative_4:
                setCheckFun(3);
                linear_3.setVisibility(View.GONE);
                linear_7.setVisibility(View.GONE);
                AddGroupSetQuestActivity.start(this, 1, REQUESTION_CODE, quest, result);

                break;
            case R.id.relative_5:
                linear_3.setVisibility(View.GONE);
                linear_4.setVisibility(View.GONE);
                linear_7.setVisibility(View.GONE);
                setCheckFun(4);
                break;
            case R.id.relative_6:
                linear_3.setVisibility(View.GONE);
                linear_4.setVisibility(View.GONE);
                linear_7.setVisibility(View.GONE);
                setCheckFun(5);
                break;
            case R.id.relative_7:
                setCheckFun(6);
                linear_3.setVisibility(View.GONE);
                linear_4.setVisibility(View.GONE);
                AddGroupSetQuestActivity.start(this, 2, REQUESTION_CODE, fee);
                break;
        }
    }

    /**
     * Copies all three extras, so an extra the editing screen did not set becomes null here.
     * updateJoinstatus sends such nulls as empty strings. The panel shown follows the rule that
     * was marked when the editing screen opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTION_CODE && resultCode == RESULT_OK) {
            quest = data.getStringExtra("quest");
            result = data.getStringExtra("result");
            fee = data.getStringExtra("fee");

            if (2 == myType) {
                txt_qustion_3.setText(quest);
                linear_3.setVisibility(View.VISIBLE);
                linear_4.setVisibility(View.GONE);
                linear_7.setVisibility(View.GONE);
            } else if (3 == myType) {
                txt_qustion_4.setText(quest);
                txt_resul_4.setText(result);
                linear_3.setVisibility(View.GONE);
                linear_4.setVisibility(View.VISIBLE);
                linear_7.setVisibility(View.GONE);
            } else if (6 == myType) {
                txt_fee_7.setText(fee);
                linear_3.setVisibility(View.GONE);
                linear_4.setVisibility(View.GONE);
                linear_7.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the rule as the text of myType, together with the answer, question, fee and current
     * user id. On success it rewrites the stored group: rule 3 keeps both question and answer,
     * rule 2 keeps only the question, other rules clear both, and rule 6 also stores the fee. The
     * screen closes only on success; a server error leaves it open with a failure toast.
     */
    private void updateJoinstatus() {
        Log.i("-----", "updateJoinstatus: ========groupId=" + groupId + "===uid=" + ToolsUtils.getMyUserId());

        mPGservice.updateJoinstatus(result == null ? "" : result, groupId, quest == null ? "" : quest, "" + myType, ToolsUtils.getMyUserId(), fee == null ? "" : fee)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        // The group is reloaded by id here, so the save writes the current stored
                        // row. If no row exists, only the toast and finish run.
                        mImGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.valueOf(groupId));
                        if (mImGroupEntivity != null) {
                            if (3 == type) {
                                mImGroupEntivity.setQuestion(quest);
                                mImGroupEntivity.setAnswer(result);
                            } else {
                                if (type == 2) {
                                    mImGroupEntivity.setQuestion(quest);
                                } else {
                                    mImGroupEntivity.setQuestion("");
                                    if (type == 6) {
                                        mImGroupEntivity.setFee(fee);
                                    }
                                }
                                mImGroupEntivity.setAnswer("");
                            }
                            // joinStatus is stored as the same text that was sent, for example "6"
                            // for the fee rule.
                            mImGroupEntivity.setJoinStatus(myType + "");
                            mImGroupEntivity.save();
                        }
                        showToast("设置成功！");
                        finish();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                        showToast("设置失败！");
                    }
                });

    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_add_group_set;
    }

    @Override
    protected String getTitleText() {
        return "加群设置";
    }

    private int myType = 0;
}
