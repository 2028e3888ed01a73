/*
 * Carries one comment or reply as read-only data: author id, avatar and nickname, creation time,
 * text and reply count. Serializable lets a whole comment be put into an Intent or Bundle.
 */
package com.garvorix.fishing.entity;

import java.io.Serializable;

/**
 * A comment on a post, or a reply to a comment.
 */
public class CommentEntity implements Serializable {

    private String id;
    private String userId;
    private String avatarUrl;
    private String nickName;
    private long createTime;
    private String content;
    /**
     * Held as a plain int; nothing here keeps it in step with the actual replies.
     */
    private int replyCount;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public int getReplyCount() {
        return replyCount;
    }
}
