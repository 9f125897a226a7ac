/*
 * Shows two switches for the current user's privacy settings and pushes every change to the
 * server. initViews seeds the fields from the locally stored user and attaches the listener only
 * afterwards. On each toggle onCheckedChanged updates the matching string. With no network it
 * reverts both the string and the switch; otherwise it sends needAuth, newNotification and
 * searchMobile together. On success the two switch values are written back to the stored user.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * 隐私：加我为好友时是否需要验证（needAuth）、能否通过手机号搜到我（searchMobile），"1" 开 "0" 关。
 * 每次切换把三项隐私设置一起发给服务器，成功后存到本地用户
 */
public class PrivacyActivity extends BaseSwipeBackActivity implements CompoundButton.OnCheckedChangeListener {
    Switch switchNeedAuth;
    Switch switchSearchMobile;
    /**
     * Mirror the switches as "1" or "0"; these strings, not the switch states, are what gets sent.
     */
    String needAuth;
    String searchMobile;
    /**
     * Never changed on this screen, so the update call sends the stored value back as it was.
     */
    String newNotification;
    /**
     * The stored id as a string, since the service call takes only strings.
     */
    String userId;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.privacy);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        switchNeedAuth = (Switch) findViewById(R.id.switch_need_auth);
        switchSearchMobile = (Switch) findViewById(R.id.switch_search_mobile);
        UserEntivity user = ToolsUtils.getUser();
        // With no stored user nothing is seeded and no listener is attached, so toggling sends
        // nothing.
        if (user != null) {
            userId = "" + user.getId();
            needAuth = user.getNeedAuth();
            searchMobile = user.getSearchMobile();
            newNotification = user.getNewNotification();
            // 没有设置过的按开处理，与注册时的默认值一致
            switchNeedAuth.setChecked(!"0".equals(needAuth));
            // Example: a null or "1" searchMobile leaves the switch on, and only "0" turns it off.
            switchSearchMobile.setChecked(!"0".equals(searchMobile));
            // Listeners are attached after setChecked so that seeding the switches does not fire
            // an update.
            switchNeedAuth.setOnCheckedChangeListener(this);
            switchSearchMobile.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any switch other than need-auth is treated as search-mobile, which holds because only
        // these two get this listener.
        if (buttonView.getId() == R.id.switch_need_auth) {
            needAuth = isChecked ? "1" : "0";
        } else {
            searchMobile = isChecked ? "1" : "0";
        }
        // Example offline: turning need-auth on sets needAuth to "1", then this branch sets it
        // back to "0" and unchecks the switch.
        if (!ToolsUtils.currentNetState(this)) {
            if (buttonView.getId() == R.id.switch_need_auth) {
                needAuth = isChecked ? "0" : "1";
            } else {
                searchMobile = isChecked ? "0" : "1";
            }
            // The listener is removed around setChecked so that the revert does not call
            // onCheckedChanged again.
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(!isChecked);
            buttonView.setOnCheckedChangeListener(this);
            return;
        }
        // Both values are sent even when only one changed, because the service takes all the
        // settings in one call.
        PGService.getInstance().updatePrivateSetting(needAuth, newNotification, searchMobile, userId, "")
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // A server error only shows the message; the field and the switch keep the
                        // new value.
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        // Re-reads the stored user and saves only the two fields this screen
                        // changes.
                        UserEntivity user = ToolsUtils.getUser();
                        if (user != null) {
                            user.setNeedAuth(needAuth);
                            user.setSearchMobile(searchMobile);
                            user.save();
                        }
                        showToast(getResources().getString(R.string.set_success));
                    }
                });
    }
}
