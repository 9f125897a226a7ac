/*
 * Holds a list of entries, each with rockid, gid, user id, nickname, head URL and content as
 * read-only strings. The list itself may be null, so check it before iterating.
 */
package com.cyleto.im.samimpro.entities;

import java.util.List;

public class ShakeHistoryEntity {
    private List<ShakeHistoryEntity.ListBean> list;

    public List<ShakeHistoryEntity.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String rockid;
        /**
         * Ids here are strings, so compare them with equals and not with ==.
         */
        private String gid;
        private String userId;
        private String nickName;
        private String headUrl;
        private String content;

        public String getRockid() {
            return rockid;
        }

        public String getGid() {
            return gid;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getContent() {
            return content;
        }
    }
}
