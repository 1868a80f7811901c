/*
 * Carries one notice and its follow-up flag between Android components by implementing Parcelable.
 * writeToParcel flattens the four fields, and CREATOR rebuilds them through the Parcel
 * constructor.
 */
package com.jalvaza.sdk.bean.strategy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录后弹出的公告：标题、内容（HTML），以及关闭公告后是否接着进行实名认证
 */
public class NoticeBean implements Parcelable {

    private String id;
    private String title;
    private String content;
    private boolean needShowAuthentication;

    public NoticeBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, title, content, then the flag byte.
     * Changing one order without the other shifts every later field.
     */
    protected NoticeBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        // Any nonzero byte counts as true, which matches the 1 or 0 written in writeToParcel.
        needShowAuthentication = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNeedShowAuthentication() {
        return needShowAuthentication;
    }

    public void setNeedShowAuthentication(boolean needShowAuthentication) {
        this.needShowAuthentication = needShowAuthentication;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeByte((byte) (needShowAuthentication ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR. newArray lets the platform build typed arrays of
     * notices.
     */
    public static final Creator<NoticeBean> CREATOR = new Creator<NoticeBean>() {
        @Override
        public NoticeBean createFromParcel(Parcel in) {
            return new NoticeBean(in);
        }

        @Override
        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };
}
