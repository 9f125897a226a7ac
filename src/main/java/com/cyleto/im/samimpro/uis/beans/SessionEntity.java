package com.cyleto.im.samimpro.uis.beans;

import java.util.List;

public class SessionEntity {
    private List<SessionBean> sessions;

    public List<SessionBean> getSessions() {
        return sessions;
    }
}
