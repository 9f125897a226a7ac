/*
 * Read-only list of entries that pair a num with a price, both kept as strings, so callers must
 * parse them before any arithmetic.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.io.Serializable;
import java.util.List;

public class GetVipNumBean {
    private List<GetVipNumBean.ListBean> list;

    public List<GetVipNumBean.ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String num;
        private String price;

        public String getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }
    }
}
