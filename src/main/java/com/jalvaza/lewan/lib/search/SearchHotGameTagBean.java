/*
 * Parcelable wrapper around a list of HotTagItemBean, so a whole group of tags can travel in an
 * Intent or Bundle.
 */
package com.jalvaza.lewan.lib.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一组热门搜索标签（SearchHotTagResponse 的 data 项）。
 */
public class SearchHotGameTagBean implements Parcelable {

    private List<HotTagItemBean> list;

    public List<HotTagItemBean> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList hands each item to HotTagItemBean.writeToParcel; a null list is written
        // as a marker and comes back as null from createTypedArrayList.
        dest.writeTypedList(list);
    }

    public SearchHotGameTagBean() {
    }

    protected SearchHotGameTagBean(Parcel in) {
        list = in.createTypedArrayList(HotTagItemBean.CREATOR);
    }

    public static final Parcelable.Creator<SearchHotGameTagBean> CREATOR = new Parcelable.Creator<SearchHotGameTagBean>() {
        @Override
        public SearchHotGameTagBean createFromParcel(Parcel source) {
            return new SearchHotGameTagBean(source);
        }

        @Override
        public SearchHotGameTagBean[] newArray(int size) {
            return new SearchHotGameTagBean[size];
        }
    };
}
