/*
 * Parcelable holder of one picture URL. writeToParcel writes the single string and the Parcel
 * constructor reads it back, so both must handle the same fields in the same order. CREATOR is
 * what Parcel uses to rebuild single instances and arrays.
 */
package com.jalvaza.lewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏版块顶部的截图,随 CommunityGameDetailBean 一起以 Parcelable 传递。
 */
public class ScreenShotBean implements Parcelable {

    private String pic_url;

    public ScreenShotBean() {
    }

    protected ScreenShotBean(Parcel in) {
        this.pic_url = in.readString();
    }

    public static final Creator<ScreenShotBean> CREATOR = new Creator<ScreenShotBean>() {
        @Override
        public ScreenShotBean createFromParcel(Parcel source) {
            return new ScreenShotBean(source);
        }

        @Override
        public ScreenShotBean[] newArray(int size) {
            return new ScreenShotBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pic_url);
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
