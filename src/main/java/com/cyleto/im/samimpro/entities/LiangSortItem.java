/*
 * Holds a session id and a list of entries, each with an id and a name. Only the nested entries
 * are Serializable; the outer object is not, so it cannot be serialized as a whole.
 */
package com.cyleto.im.samimpro.entities;

import java.io.Serializable;
import java.util.List;

public class LiangSortItem {
    private String sessid;
    private List<LiangSortItem.ListBean> types;

    public String getSessid() {
        return sessid;
    }

    public List<LiangSortItem.ListBean> getTypes() {
        return types;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
