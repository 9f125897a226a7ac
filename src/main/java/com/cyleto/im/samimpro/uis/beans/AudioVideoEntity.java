/*
 * Read-only holder for a success flag and a DataBean that tells whether a channel exists and gives
 * a total count.
 */
package com.cyleto.im.samimpro.uis.beans;

public class AudioVideoEntity {
    private boolean success;
    private AudioVideoEntity.DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public AudioVideoEntity.DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean channel_exist;
        private int total;

        public boolean isChannel_exist() {
            return channel_exist;
        }

        public int getTotal() {
            return total;
        }
    }
}
