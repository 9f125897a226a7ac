/*
 * Reuses ServiceNotificationActivity's screen and changes only its title and the source of its
 * messages.
 */
package com.cyleto.im.samimpro.uis.activities;

import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import java.util.List;

/**
 * 新闻资讯：本地存的来源类型 4 的消息（发给我的），新的在前；列表与服务通知相同
 */
public class NewsDetailActivity extends ServiceNotificationActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.news_detail);
    }

    @Override
    protected List<ImMessage> getMessages() {
        // The two arguments fill the two "?" placeholders in order; with no grouping and no limit,
        // every matching row is loaded.
        return ImMessage.find(ImMessage.class, "from_type=? and destid=?",
                new String[]{"4", ToolsUtils.getMyUserId()}, null, "send_time desc", null);
    }
}
