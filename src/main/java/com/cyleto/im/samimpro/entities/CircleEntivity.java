package com.cyleto.im.samimpro.entities;

public class CircleEntivity {
    private String nick;
    private int type;

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setType(int type) {
        this.type = type;
    }
}
