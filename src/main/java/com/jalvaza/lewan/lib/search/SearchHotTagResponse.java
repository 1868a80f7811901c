/*
 * HTTP response holding a list of hot game tags, made Parcelable so it can be passed between
 * components. Only the data list travels through the parcel, so writeToParcel and the Parcel
 * constructor must keep reading and writing it in the same way.
 */
package com.jalvaza.lewan.lib.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

import java.util.List;

public class SearchHotTagResponse extends BaseResponse implements Parcelable {

    /**
     * 根据http返回的json，定义tag
     */
    private List<SearchHotGameTagBean> data;

    public List<SearchHotGameTagBean> getData() {
        return data;
    }

    public void setData(List<SearchHotGameTagBean> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the tag list; nothing else from this object is put in the parcel.
        dest.writeTypedList(data);
    }

    public SearchHotTagResponse() {
    }

    protected SearchHotTagResponse(Parcel in) {
        // Rebuilds the list with SearchHotGameTagBean.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        this.data = in.createTypedArrayList(SearchHotGameTagBean.CREATOR);
    }

    public static final Parcelable.Creator<SearchHotTagResponse> CREATOR = new Parcelable.Creator<SearchHotTagResponse>() {
        @Override
        public SearchHotTagResponse createFromParcel(Parcel source) {
            return new SearchHotTagResponse(source);
        }

        @Override
        public SearchHotTagResponse[] newArray(int size) {
            return new SearchHotTagResponse[size];
        }
    };
}
