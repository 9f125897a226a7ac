/*
 * Holds a single user id string, read-only.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.io.Serializable;

/**
 * 标签里的一个人；随 LabelBean 在页面之间传递，所以可序列化。
 */
public class LabelUserBean implements Serializable {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
