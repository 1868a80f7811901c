/*
 * Serializable holder for one praise notice: the praised content, the author's nickname, the
 * praiser's nickname, a time string, an avatar URL and the comment and resource ids. All fields
 * are kept as Strings, and getId alone converts its value to a number when it is read.
 */
package com.jalvaza.lewan.lib.mine.dao;

import android.text.TextUtils;

import java.io.Serializable;

public class UserPraiseNews implements Serializable  {
    private String id;

    private String content;

    private String nickname;

    private String praise_nickname;

    private String time_h;

    private String comment_id;

    private String resource_id;


    /**
     * Converts the stored text id each time it is called, returning -1 when the text is null,
     * empty or not a valid long; for example "17" gives 17 and "x17" gives -1.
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

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPraise_nickname() {
        return praise_nickname;
    }

    public void setPraise_nickname(String praise_nickname) {
        this.praise_nickname = praise_nickname;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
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
}
