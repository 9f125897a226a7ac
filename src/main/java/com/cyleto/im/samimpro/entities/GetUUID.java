package com.cyleto.im.samimpro.entities;

public class GetUUID {
    private String UUID;

    public String getUUID() {
        return UUID;
    }
}
