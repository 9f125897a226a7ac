package com.cyleto.im.samimpro.uis.beans;

public class LabelUserBean {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
