/*
 * Describes a file message by name, size, URL, a finished flag and a bubble name. Only the name
 * and the URL can be read back; size, the flag and the bubble name can only be set.
 */
package com.cyleto.im.samimpro.entities;

public class FileMsgEntivity {
    private String fileName;
    private String fileSize;
    private String fileUrl;
    private boolean filished;
    private String messageBubbleName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Takes the value stored in the field spelled filished, which is a primitive boolean and is
     * false until set.
     */
    public void setFilished(boolean filished) {
        this.filished = filished;
    }

    public void setMessageBubbleName(String messageBubbleName) {
        this.messageBubbleName = messageBubbleName;
    }
}
