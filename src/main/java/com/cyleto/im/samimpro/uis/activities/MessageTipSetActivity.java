/*
 * Shows a switch for new-message notifications, set from the stored user record, and sends each
 * change to the server along with the user's other two privacy values. A toggle sets
 * newNotification to "1" or "0", writes a local preference ("1" for on, "2" for off) and then
 * calls updatePrivateSetting. That method does nothing while offline; on success it copies the
 * three values back into the stored user on a background thread.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.data.PrefsUtils;
import com.yuyh.library.utils.toast.ToastUtils;

public class MessageTipSetActivity extends BaseSwipeBackActivity implements CompoundButton.OnCheckedChangeListener {
    Switch isNotifaction;
    //查询我的隐私设置
    String searchMobile;
    String needAuth;
    String newNotification;

    PGService mPgService;
    String userId;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MessageTipSetActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.msg_tip);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        updateUI();
    }

    /**
     * When no user is stored, the switch keeps its layout default and gets no listener, so
     * toggling it saves nothing.
     */
    private void updateUI() {
        UserEntivity userEntivity = ToolsUtils.getUser();
        if (null != userEntivity) {
            userId = "" + userEntivity.getId();
            searchMobile = userEntivity.getSearchMobile();
            needAuth = userEntivity.getNeedAuth();
            newNotification = userEntivity.getNewNotification();

            // The checked state is set before the listener is attached, so loading the screen does
            // not fire onCheckedChanged or send a request.
            isNotifaction.setChecked(judgeValue(newNotification));
            isNotifaction.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_message_tip_set;
    }

    /**
     * Only the exact string "1" counts as enabled; null, "0" or any other value gives false.
     */
    public boolean judgeValue(String value) {
        if ("1".equals(value)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            newNotification = "1";
        } else {
            newNotification = "0";
        }
        // The preference stores "2" for off, not the "0" sent to the server.
        if (isChecked) {
            new PrefsUtils(App.getInstance(), "newnotifiction").put("newnotifiction", "1");
        } else {
            new PrefsUtils(App.getInstance(), "newnotifiction").put("newnotifiction", "2");
        }
        updatePrivateSetting();
    }

    /**
     * 请求修改隐私设置
     */
    public void updatePrivateSetting() {
        // When offline the method returns quietly; the local preference is already written, but
        // the server and the stored user keep the old value.
        if (!ToolsUtils.currentNetState(MessageTipSetActivity.this)) {
            return;
        }
        // All three settings are sent together, so needAuth and searchMobile go back unchanged,
        // exactly as they were read in updateUI.
        mPgService.updatePrivateSetting(needAuth, newNotification, searchMobile, userId, "")
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("info", "ex==" + ex.getDisplayMessage() + ex.getCode());
                        new ToastUtils().showSingleToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        // The stored user is updated off the main thread, and the activity fields
                        // are read when run executes.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                //更新本地数据库
                                UserEntivity user = ToolsUtils.getUser();
                                // The user is read again here and only these three fields are
                                // overwritten before save, so other stored fields keep their
                                // current values.
                                if (null != user) {
                                    user.setSearchMobile(searchMobile);
                                    user.setNeedAuth(needAuth);
                                    user.setNewNotification(newNotification);
                                    user.save();
                                }
                            }
                        }.start();

                    }
                });
    }
}
