/*
 * Parcelable pair of strings, an account id and a last-visit value, so the result can travel in
 * Intents or Bundles.
 */
package com.jalvaza.sdk.bean.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 找回账号的结果：账号与最后登录时间
 */
public class FindAccountResult implements Parcelable {
    private String uid;
    private String last_visit;

    /**
     * Empty constructor for callers that fill the fields through setters.
     */
    public FindAccountResult() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, uid then last_visit. A new
     * field must be added at the same position in both methods.
     */
    protected FindAccountResult(Parcel in) {
        uid = in.readString();
        last_visit = in.readString();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLast_visit() {
        return last_visit;
    }

    public void setLast_visit(String last_visit) {
        this.last_visit = last_visit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(last_visit);
    }

    public static final Creator<FindAccountResult> CREATOR = new Creator<FindAccountResult>() {
        @Override
        public FindAccountResult createFromParcel(Parcel in) {
            return new FindAccountResult(in);
        }

        @Override
        public FindAccountResult[] newArray(int size) {
            return new FindAccountResult[size];
        }
    };
}
