/*
 * Wraps a ret_code, which starts at 0, and a list of SAlishiContentBean that stays null until set.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.util.List;

public class SAlishiContentEntity {
    int ret_code=0;
List<SAlishiContentBean> list;

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public List<SAlishiContentBean> getList() {
        return list;
    }

    public void setList(List<SAlishiContentBean> list) {
        this.list = list;
    }
}
