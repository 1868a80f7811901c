/*
 * Holds a game's id, name, download count as a string, icon URL, follow flag and nested
 * ScreenShotBean, and passes as a Parcelable. writeToParcel and the Parcel constructor handle the
 * fields in the same order. A change to either method must be matched in the other, or the values
 * read back will be misaligned.
 */
package com.jalvaza.lewan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityGameDetailBean implements Parcelable {

    private String id;


    private String name;


    private String down_num;


    private String icon_url;


    private int is_favorite;


    private ScreenShotBean screenshot;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.down_num);
        dest.writeString(this.icon_url);
        dest.writeInt(this.is_favorite);
        // The nested screenshot is written as a Parcelable, which records its class so it can be
        // recreated on read, and may be null.
        dest.writeParcelable(this.screenshot, flags);
    }

    public CommunityGameDetailBean() {
    }

    protected CommunityGameDetailBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.down_num = in.readString();
        this.icon_url = in.readString();
        this.is_favorite = in.readInt();
        // ScreenShotBean's class loader is passed so the nested Parcelable's class can be resolved
        // when it is read back.
        this.screenshot = in.readParcelable(ScreenShotBean.class.getClassLoader());
    }

    public static final Creator<CommunityGameDetailBean> CREATOR = new Creator<CommunityGameDetailBean>() {
        @Override
        public CommunityGameDetailBean createFromParcel(Parcel source) {
            return new CommunityGameDetailBean(source);
        }

        @Override
        public CommunityGameDetailBean[] newArray(int size) {
            return new CommunityGameDetailBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDown_num() {
        return down_num;
    }

    public void setDown_num(String down_num) {
        this.down_num = down_num;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public ScreenShotBean getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(ScreenShotBean screenshot) {
        this.screenshot = screenshot;
    }
}
