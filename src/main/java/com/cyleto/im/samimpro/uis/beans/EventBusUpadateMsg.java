/*
 * Event object that pairs an int code with an ImMessage. The only constructor takes both, so the
 * initial -1 of code is always overwritten before anyone can read it.
 */
package com.cyleto.im.samimpro.uis.beans;

import com.cyleto.im.samimpro.entities.ImMessage;

/**
 * 事件发送对像
 */

public class EventBusUpadateMsg {
    int code=-1;
    ImMessage imMessage;

    public EventBusUpadateMsg(int code, ImMessage imMessage) {
        this.code = code;
        this.imMessage = imMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ImMessage getImMessage() {
        return imMessage;
    }

    public void setImMessage(ImMessage imMessage) {
        this.imMessage = imMessage;
    }
}
