/*
 * Serializable holder for one reply notice shown to the user: the text of a comment, the replier's
 * nickname and reply text, a time string, an avatar URL and the related comment and resource ids.
 * Every field is a String set through setters, and only the id is converted when it is read, by
 * getId.
 */
package com.jalvaza.lewan.lib.mine.dao;

import android.text.TextUtils;

import java.io.Serializable;

public class UserNews implements Serializable  {
    private String id;

    private String content;

    private String reply_nickname;

    private String reply_content;

    private String time_h;

    private String comment_id;

    private String resource_id;

    public String getContent() {
        return content;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public void setReply_nickname(String reply_nickname) {
        this.reply_nickname = reply_nickname;
    }

    public String getTime_h() {
        return time_h;
    }

    public void setTime_h(String time_h) {
        this.time_h = time_h;
    }

    private String avatar_url;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    /**
     * Parses the stored id on each call; null, empty or non-numeric text gives -1, so "42" returns
     * 42 while "4a" or "" return -1. Callers cannot tell a stored "-1" from a missing id.
     */
    public long getId() {
        long res = -1l;
        if (!TextUtils.isEmpty(id)) {
            try {
                res = Long.parseLong(id);
            } catch (NumberFormatException e) {
                res = -1l;
            }
        }
        return res;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }
}
