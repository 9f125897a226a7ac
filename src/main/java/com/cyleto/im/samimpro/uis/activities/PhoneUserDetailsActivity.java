/*
 * Shows a phone contact's name, number and avatar, which startActivity passes in as string extras.
 * The isExists extra chooses what the single button says and does, and initViews and onClick apply
 * the same test. For "1" or "2" the button looks the user up by phone number through PGService and
 * opens FriendDetailActivity with the found id and type 0. Any other value, null included, opens
 * an SMS composer to the number with an invitation text.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

/**
 * 一个手机联系人：名字、号码、头像。不是用户（isExists "0"）时按钮发短信邀请；
 * 是用户时按号码找到他，打开他的详细资料（type 0）。
 */
public class PhoneUserDetailsActivity extends BaseSwipeBackActivity {

    /**
     * Filled from the intent in initViews; each can be null if the activity was started without
     * these extras.
     */
    private String name, phone, isExists, header;

    /**
     * The keys used here must match the ones initViews reads back.
     */
    public static void startActivity(Activity activity, String name, String phone, String isExists, String header) {
        Intent intent = new Intent(activity, PhoneUserDetailsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("isExists", isExists);
        intent.putExtra("header", header);
        activity.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_phone_user_details;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.detail_data);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        isExists = getIntent().getStringExtra("isExists");
        header = getIntent().getStringExtra("header");
        ((TextView) findViewById(R.id.name)).setText(name);
        ((TextView) findViewById(R.id.phone)).setText(phone);
        GlideUtils.loadHeadCircularImage(this, header, (ImageView) findViewById(R.id.head_image));
        TextView sure = (TextView) findViewById(R.id.sure);
        // Same test as in onClick, so the label always matches the action; a null isExists counts
        // as not a user and shows the invite label.
        sure.setText("1".equals(isExists) || "2".equals(isExists) ? R.string.detail_data : R.string.yaoqing);
        // onClick below dispatches on the view id, so this button and the back arrow share one
        // handler.
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.sure:
                if ("1".equals(isExists) || "2".equals(isExists)) {
                    openUser();
                } else {
                    // The smsto: URI addresses the message, and sms_body prefills the invitation
                    // text in whatever messaging app handles it.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                    intent.putExtra("sms_body", getResources().getString(R.string.yaoqing_send_message));
                    startActivity(intent);
                }
                break;
        }
    }

    private void openUser() {
        // The progress stays up until one of the two callbacks below hides it.
        showProgress("");
        // Sends the contact's phone number as the lookup key, together with the caller's own user
        // id.
        PGService.getInstance().getUserById(ToolsUtils.getMyUserId(), phone).subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            public void onNext(ImFriendEntivity entivity) {
                hideProgress();
                Bundle bundle = new Bundle();
                // Builds the same id and type 0 bundle that SeachFriendsActivity passes to
                // FriendDetailActivity.
                bundle.putLong("id", entivity.getId());
                bundle.putInt("type", 0);
                startActivity(FriendDetailActivity.class, bundle);
            }

            @Override
            protected void onResultError(ApiException ex) {
                // On failure only the server's message is shown, and this screen stays open.
                hideProgress();
                showToast(ex.getDisplayMessage());
            }
        });
    }
}
