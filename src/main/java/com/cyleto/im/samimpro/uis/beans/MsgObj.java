/*
 * Serializable holder for a single message id, read-only.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.io.Serializable;

public class MsgObj implements Serializable {
    private String msgId;

    public String getMsgId() {
        return msgId;
    }
}
