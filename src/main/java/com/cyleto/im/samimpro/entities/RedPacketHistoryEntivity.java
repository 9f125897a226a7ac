/*
 * Groups one RedPacketEntivity with a list of RedPacketUserEntivity records and a time string;
 * both the packet and the list may be null.
 */
package com.cyleto.im.samimpro.entities;

import java.io.Serializable;
import java.util.List;

public class RedPacketHistoryEntivity implements Serializable {
    private RedPacketEntivity redPacket;
    private List<RedPacketUserEntivity> redPacketHistory;
    private String time;

    public RedPacketEntivity getRedPacket() {
        return redPacket;
    }

    public List<RedPacketUserEntivity> getRedPacketHistory() {
        return redPacketHistory;
    }

    public String getTime() {
        return time;
    }
}
