package com.cyleto.im.samimpro.entities;

import java.io.Serializable;

public class RedPacketUserEntivity implements Serializable {
    private String userId;
    private String amount;
    private String isZui;

    public String getUserId() {
        return userId;
    }

    public String getAmount() {
        return amount;
    }

    public void setIsZui(String isZui) {
        this.isZui = isZui;
    }
}
