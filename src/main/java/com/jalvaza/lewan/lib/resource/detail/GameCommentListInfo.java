/*
 * Serializable model for a game comment or a reply. It holds ids, user and device data, the time,
 * the praise count and flag, the pin flag, and a nested Reply holding its child replies. Only the
 * praise count and the praised flag can be set, which is what the adapter's optimistic like
 * changes.
 */
package com.jalvaza.lewan.lib.resource.detail;

import com.jalvaza.lewan.lib.resource.dao.Reply;
import java.io.Serializable;

/**
 * 游戏评论或回复：reply 为该评论下的回复；is_praised 为 1 表示本人已赞，is_top 为 1 表示置顶。
 */
public class GameCommentListInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String parent_id;
    private String username;
    private String nickname;
    private String parent_nickname;
    private String avatar_url;
    private String content;
    private String phone_model;
    private String reply_time;
    /**
     * Kept as a String, so the adapter parses it, treating an unparsable value as 0, before adding
     * or subtracting one.
     */
    private String praise_num;
    private int is_praised;
    private int is_top;
    private Reply reply;

    public String getId() {
        return id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getParent_nickname() {
        return parent_nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getContent() {
        return content;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public String getReply_time() {
        return reply_time;
    }

    public String getPraise_num() {
        return praise_num;
    }

    /**
     * Called by the adapter both for the optimistic increment and for the rollback.
     */
    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public int getIs_praised() {
        return is_praised;
    }

    public void setIs_praised(int is_praised) {
        this.is_praised = is_praised;
    }

    public int getIs_top() {
        return is_top;
    }

    public Reply getReply() {
        return reply;
    }
}
