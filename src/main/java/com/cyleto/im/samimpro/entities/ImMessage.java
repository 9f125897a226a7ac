/*
 * Stores one chat message as a Sugar ORM row: sender and target ids, sender display data, content,
 * type codes, timestamps, status codes, file and voice locations, and several local flags. msgId
 * ties a row to the server's copy of the message, and setMsgInfo refreshes a stored row from that
 * copy. Every numeric field is boxed, so any of them can be null, and unboxing one without a check
 * throws a NullPointerException. The three booleans are primitives and start as false.
 */
package com.cyleto.im.samimpro.entities;

import com.orm.SugarRecord;

import java.io.Serializable;

public class ImMessage extends SugarRecord implements Serializable {
    /**
     * setMsgInfo neither copies nor compares msgId, so the caller must match the two messages by
     * msgId before merging.
     */
    private String msgId;
    private Long fromid;
    private Long destid;
    private Integer fromType;
    private String fromname;
    private String imageIconUrl;
    private String content;
    private Integer messageType;
    /**
     * Separate from messageType: setMsgInfo copies messageType but not type, so a merge leaves
     * type at its local value.
     */
    private Integer type;
    private Long sendTime;
    private Long receiveTime;
    private Integer status;
    /**
     * Kept apart from status; setMsgInfo refreshes status but leaves sendState as it was.
     */
    private Integer sendState;
    private Integer version;
    private Integer devType;
    private Integer geoId;
    /**
     * Not copied by setMsgInfo; MessageEntivity and ReadedEntity each carry a field with the same
     * name.
     */
    private String uniqueness;
    private String filePath;
    /**
     * Unlike filePath, fileUrl is overwritten by setMsgInfo, so a null URL in the server copy
     * clears it.
     */
    private String fileUrl;
    /**
     * Voice path, URL and duration are all outside setMsgInfo, so a merge never changes them.
     */
    private String userVoicePath;
    private String userVoiceUrl;
    /**
     * Float, so a duration can be fractional, and it is null when never set.
     */
    private Float userVoiceTime;
    /**
     * payed, read and isklopen default to false for a new message and survive setMsgInfo
     * unchanged.
     */
    private boolean payed;
    private boolean read;
    private boolean isklopen;
    private String selectMessage;
    /**
     * Holds a second text beside content, and isShowFY is a string, so callers compare its text
     * rather than test a boolean; setMsgInfo merges neither.
     */
    private String content_fy;
    private String isShowFY;

    /**
     * 用云端取回的同一条消息（同 msgId）更新本地这一行；本地的 id、发送状态、文件路径、已读等保持不变。
     */
    public void setMsgInfo(ImMessage message) {
        // Every listed field is replaced even when the incoming value is null, so a sparse server
        // copy can erase local values such as receiveTime or fileUrl.
        fromid = message.fromid;
        destid = message.destid;
        fromType = message.fromType;
        fromname = message.fromname;
        imageIconUrl = message.imageIconUrl;
        content = message.content;
        messageType = message.messageType;
        sendTime = message.sendTime;
        receiveTime = message.receiveTime;
        status = message.status;
        version = message.version;
        devType = message.devType;
        geoId = message.geoId;
        fileUrl = message.fileUrl;
    }


    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getFromid() {
        return fromid;
    }

    public void setFromid(Long fromid) {
        this.fromid = fromid;
    }

    public Long getDestid() {
        return destid;
    }

    public void setDestid(Long destid) {
        this.destid = destid;
    }

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public String getFromname() {
        return fromname;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public String getImageIconUrl() {
        return imageIconUrl;
    }

    public void setImageIconUrl(String imageIconUrl) {
        this.imageIconUrl = imageIconUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public Long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSendState() {
        return sendState;
    }

    public void setSendState(Integer sendState) {
        this.sendState = sendState;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getDevType() {
        return devType;
    }

    public void setDevType(Integer devType) {
        this.devType = devType;
    }

    public Integer getGeoId() {
        return geoId;
    }

    public void setGeoId(Integer geoId) {
        this.geoId = geoId;
    }

    public String getUniqueness() {
        return uniqueness;
    }

    public void setUniqueness(String uniqueness) {
        this.uniqueness = uniqueness;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setUserVoicePath(String userVoicePath) {
        this.userVoicePath = userVoicePath;
    }

    public String getUserVoiceUrl() {
        return userVoiceUrl;
    }

    public void setUserVoiceUrl(String userVoiceUrl) {
        this.userVoiceUrl = userVoiceUrl;
    }

    public Float getUserVoiceTime() {
        return userVoiceTime;
    }

    public void setUserVoiceTime(Float userVoiceTime) {
        this.userVoiceTime = userVoiceTime;
    }

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setIsklopen(boolean isklopen) {
        this.isklopen = isklopen;
    }

    public String getSelectMessage() {
        return selectMessage;
    }

    public void setSelectMessage(String selectMessage) {
        this.selectMessage = selectMessage;
    }

    public String getContent_fy() {
        return content_fy;
    }

    public void setContent_fy(String content_fy) {
        this.content_fy = content_fy;
    }

    public String getIsShowFY() {
        return isShowFY;
    }

    public void setIsShowFY(String isShowFY) {
        this.isShowFY = isShowFY;
    }
}
