/*
 * Holds a list of entries, each with a name, head URL, gift content and create time as read-only
 * strings. The outer list has no getter, so only reflection can reach it.
 */
package com.cyleto.im.samimpro.entities;

import java.util.List;

public class MyGiftItem {
    private List<MyGiftItem.ListBean> list;

    public static class ListBean {
        private String name;
        private String headUrl;
        private String giftContent;
        private String createTime;

        public String getName() {
            return name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getGiftContent() {
            return giftContent;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
