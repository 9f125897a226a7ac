/*
 * Parse target for a feed post, with nested Praise and Comment types for its likes and comments.
 * Every field is marked @Expose, so a Gson instance that requires the annotation still fills all
 * of them. After parsing, only nick and type can be changed.
 */
package com.cyleto.im.samimpro.entities;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 一条朋友圈动态（getcircle、getmycircle、praisecircle、commentcircle 的回答）。回答里带
 * imFeedPraises 和 imFeedComments 时转换器只读 @Expose 的字段。
 */
public class CircleEntivity {
    @Expose
    private long id;
    @Expose
    private long userId;
    @Expose
    private String nick;
    @Expose
    private String headUrl;
    @Expose
    private String content;
    /** 图片地址，逗号分隔；视频时是视频第一帧 */
    @Expose
    private String images;
    @Expose
    private String videoUrl;
    @Expose
    private String address;
    @Expose
    private long createTime;
    /**
     * type has a setter but no getter in this class.
     */
    @Expose
    private int type;
    /**
     * This is null when the response has no imFeedPraises array, because Gson leaves missing
     * fields unset; the same holds for imFeedComments.
     */
    @Expose
    private List<Praise> imFeedPraises;
    @Expose
    private List<Comment> imFeedComments;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getContent() {
        return content;
    }

    public String getImages() {
        return images;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAddress() {
        return address;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Praise> getImFeedPraises() {
        return imFeedPraises;
    }

    public List<Comment> getImFeedComments() {
        return imFeedComments;
    }

    /** 一个赞 */
    public static class Praise {
        @Expose
        private long userId;
        @Expose
        private String nick;

        public long getUserId() {
            return userId;
        }

        public String getNick() {
            return nick;
        }
    }

    /** 一条评论 */
    public static class Comment {
        /**
         * userId is parsed but has no getter.
         */
        @Expose
        private long userId;
        @Expose
        private String nick;
        @Expose
        private String content;

        public String getNick() {
            return nick;
        }

        public String getContent() {
            return content;
        }
    }
}
