/*
 * Holds an info string and a list of people, each with an id, name, head URL, sign, sex and a
 * latitude/longitude pair. Every field is a read-only string with no setter, so values arrive only
 * through reflection.
 */
package com.cyleto.im.samimpro.entities;

import java.util.List;

public class NearbyEntivity {
    private String info;
    private List<NearbyEntivity.ListBean> list;

    public String getInfo() {
        return info;
    }

    public List<NearbyEntivity.ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;
        private String headUrl;
        private String sign;
        private String sex;
        /**
         * Coordinates are strings, so callers must parse them to numbers before any distance math
         * and must handle null or malformed text.
         */
        private String latitude;
        private String longitude;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getSign() {
            return sign;
        }

        public String getSex() {
            return sex;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
