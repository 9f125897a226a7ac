/*
 * Reuses the notification list screen. It changes only the title, the query and the accepted row
 * types, and renders payment rows itself.
 */
package com.cyleto.im.samimpro.uis.activities;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.utils.ToolsUtils;

import java.util.List;

/**
 * 账户通知：消息页 39（别人向我转账，ServiceDataAnalyse 存）和 1111111（我付的款，PayActivity 存，内容 {"amt":金额}）
 * 那一行打开的列表，都存为 uniqueness=我的id+"___"，新的在前；付款显示金额
 */
public class AccountActivity extends ServiceNotificationActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.account_notice);
    }

    @Override
    protected List<ImMessage> getMessages() {
        // The bind arguments fill the placeholders in order: the user's uniqueness key, then the
        // two message types.
        return ImMessage.find(ImMessage.class, "uniqueness=? and (message_type=? or message_type=?)",
                new String[]{ToolsUtils.getMyUserId() + "___", "39", "1111111"}, null, "send_time desc", null);
    }

    @Override
    protected String[] getRowTypes() {
        return new String[]{"39", "1111111"};
    }

    @Override
    protected String getContent(ImMessage imMessage) {
        if (imMessage.getMessageType() == 1111111) {
            // Payment content is parsed as JSON for its amt field. For example, {"amt":"12.5"}
            // shows the pay_money text, a space, 12.5 and the yuan text. Other rows use the
            // parent's rendering.
            return getString(R.string.pay_money) + " " + JSON.parseObject(imMessage.getContent()).getString("amt") + getString(R.string.yuan);
        }
        return super.getContent(imMessage);
    }
}
