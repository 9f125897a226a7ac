package com.cyleto.im.samimpro.audiovideo;

/**
 * 群音视频消息（163 邀请、165/166 结束、168 退出）的内容：content 为群 id，
 * invite 为被邀请人 uid 列表的 JSON 字符串（如 ["5","9"]），没有邀请时为 ""。
 */
public class AudioVideoContentBean {

    private String content;
    private String invite;

    public AudioVideoContentBean(String content, String invite) {
        this.content = content;
        this.invite = invite;
    }

    public String getContent() {
        return content;
    }

    public String getInvite() {
        return invite;
    }
}
