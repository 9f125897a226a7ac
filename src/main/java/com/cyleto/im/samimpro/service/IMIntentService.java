/*
 * IntentService runs each start intent on its worker thread, so the reconnect check never blocks
 * the UI.
 */
package com.cyleto.im.samimpro.service;

import android.app.IntentService;
import android.content.Intent;

import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.utils.ToolsUtils;

/**
 * 主页启动（或重新打开）时检查 IM 连接：已登录而 socket 不在或未连接时，用保存的地址和 token 重连。
 */
public class IMIntentService extends IntentService {

    public IMIntentService() {
        super("IMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!ToolsUtils.saveLoginstate(this, false, 2)) {
            return;
        }
        if (App.socket == null || !App.socket.connected()) {
            // The stored socket string holds the address and token joined by "___". Fewer than two
            // parts means nothing usable was saved, so no reconnect is tried.
            String[] str = ToolsUtils.savesocketstr(this, "", "", 2).split("___");
            if (str.length >= 2) {
                App.initSocket(str[0], str[1]);
            }
        }
    }
}
