/*
 * Holds one community comment so it can be bound by the list adapter and passed between screens as
 * a Parcelable. The int flags is_praised and is_favorite are compared with 1 by the adapter.
 * isCollapsed is view state that is also parceled. The Parcel constructor and writeToParcel must
 * keep the same field order, and that order differs from the declaration order because is_top
 * comes after is_favorite. Changing one method without the other shifts every field that follows.
 */
package com.jalvaza.lewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityCommentItemBean implements Parcelable {
    private String id;
    private String uid;
    private String username;
    private String nickname;
    private String content;
    private String parent_nickname;
    private String reply_time;
    private String phone_model;
    private int praise_num;
    private int comment_num;
    private int is_top;
    private int is_praised;
    private String avatar_url;
    private String resource_name;
    private int is_favorite;
    private String comment_pic;
    private String resource_id;
    /**
     * Defaults to true, so new items start with their text collapsed. The adapter keeps this value
     * in step as the user expands and collapses items.
     */
    private boolean isCollapsed = true;

    public CommunityCommentItemBean() {
    }

    /**
     * The read order mirrors writeToParcel field by field. A Parcel carries no field names, so the
     * sequence alone decides which value goes where.
     */
    protected CommunityCommentItemBean(Parcel in) {
        id = in.readString();
        uid = in.readString();
        username = in.readString();
        nickname = in.readString();
        content = in.readString();
        parent_nickname = in.readString();
        reply_time = in.readString();
        phone_model = in.readString();
        praise_num = in.readInt();
        comment_num = in.readInt();
        is_praised = in.readInt();
        avatar_url = in.readString();
        resource_name = in.readString();
        is_favorite = in.readInt();
        is_top = in.readInt();
        comment_pic = in.readString();
        resource_id = in.readString();
        // The boolean arrives as a byte, and any nonzero value counts as true.
        isCollapsed = in.readByte() != 0;
    }

    /**
     * Android's Parcelable mechanism uses this static CREATOR field to rebuild instances, and
     * arrays of instances, from a Parcel.
     */
    public static final Creator<CommunityCommentItemBean> CREATOR = new Creator<CommunityCommentItemBean>() {
        @Override
        public CommunityCommentItemBean createFromParcel(Parcel in) {
            return new CommunityCommentItemBean(in);
        }

        @Override
        public CommunityCommentItemBean[] newArray(int size) {
            return new CommunityCommentItemBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParent_nickname() {
        return parent_nickname;
    }

    public void setParent_nickname(String parent_nickname) {
        this.parent_nickname = parent_nickname;
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getIs_praised() {
        return is_praised;
    }

    public void setIs_praised(int is_praised) {
        this.is_praised = is_praised;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getResource_name() {
        return resource_name;
    }

    public void setResource_name(String resource_name) {
        this.resource_name = resource_name;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getComment_pic() {
        return comment_pic;
    }

    public void setComment_pic(String comment_pic) {
        this.comment_pic = comment_pic;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(content);
        dest.writeString(parent_nickname);
        dest.writeString(reply_time);
        dest.writeString(phone_model);
        dest.writeInt(praise_num);
        dest.writeInt(comment_num);
        dest.writeInt(is_praised);
        dest.writeString(avatar_url);
        dest.writeString(resource_name);
        dest.writeInt(is_favorite);
        dest.writeInt(is_top);
        dest.writeString(comment_pic);
        dest.writeString(resource_id);
        // The boolean is written as byte 1 or 0, matching the nonzero check in the Parcel
        // constructor.
        dest.writeByte((byte) (isCollapsed ? 1 : 0));
    }
}
