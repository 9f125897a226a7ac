/*
 * Wraps a data list of weixinAPPIDInfo; the getter's name differs from the field's.
 */
package com.cyleto.im.samimpro.entities;

import java.util.List;

public class weixinAPPIDbean {
    private List<weixinAPPIDInfo> data;

    public List<weixinAPPIDInfo> getMweixinAPPIDInfo() {
        return data;
    }
}
