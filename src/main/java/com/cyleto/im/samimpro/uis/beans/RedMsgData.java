/*
 * Pairs a String id with a MsgObj msg. Both fields are package-private and null until set.
 */
package com.cyleto.im.samimpro.uis.beans;

public class RedMsgData {
  String id;

  MsgObj msg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MsgObj getMsg() {
        return msg;
    }

    public void setMsg(MsgObj msg) {
        this.msg = msg;
    }
}
