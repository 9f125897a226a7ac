/*
 * One list entry holding an app_id, read through getApp_id.
 */
package com.cyleto.im.samimpro.entities;

public class weixinAPPIDInfo {
    private String app_id;

    public String getApp_id() {
        return app_id;
    }
}
