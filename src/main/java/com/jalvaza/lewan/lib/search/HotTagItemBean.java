/*
 * Parcelable value for one hot search tag, with id, name and type readable only through getters.
 * They are filled by the parcel constructor, or left at null and 0 by the no-argument constructor.
 */
package com.jalvaza.lewan.lib.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个热门搜索标签：按 id 与 type 请求该标签下的游戏。
 */
public class HotTagItemBean implements Parcelable {

    private String id;
    private String name;
    private int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, name, type must match the read order in the parcel constructor,
        // because a Parcel stores values by position and not by name.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
    }

    public HotTagItemBean() {
    }

    protected HotTagItemBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
    }

    /**
     * CREATOR is what Parcel.createTypedArrayList uses to rebuild these items, as
     * SearchHotGameTagBean does.
     */
    public static final Parcelable.Creator<HotTagItemBean> CREATOR = new Parcelable.Creator<HotTagItemBean>() {
        @Override
        public HotTagItemBean createFromParcel(Parcel source) {
            return new HotTagItemBean(source);
        }

        @Override
        public HotTagItemBean[] newArray(int size) {
            return new HotTagItemBean[size];
        }
    };
}
