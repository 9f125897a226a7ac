/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushTextMessage), which is not
 * served. A pass-through push message: its title and content.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private String title;
    private String content;

    XGPushTextMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
