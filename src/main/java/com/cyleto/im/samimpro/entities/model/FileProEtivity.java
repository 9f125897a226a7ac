/*
 * Read-only triple of a committed size, a length and a message id; both sizes are long.
 */
package com.cyleto.im.samimpro.entities.model;

public class FileProEtivity {
    private long commitsize;
    private long lenth;
    private String msgID;

    public long getCommitsize() {
        return commitsize;
    }

    public long getLenth() {
        return lenth;
    }

    public String getMsgID() {
        return msgID;
    }
}
