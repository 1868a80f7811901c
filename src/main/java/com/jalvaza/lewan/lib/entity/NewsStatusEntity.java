/*
 * Carries unread counts for five message categories, plus a fromType value, between Android
 * components as a Parcelable.
 */
package com.jalvaza.lewan.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsStatusEntity implements Parcelable {

    private int system_unread_num;
    private int activity_unread_num;
    private int card_unread_num;
    private int comment_unread_num;
    private int praise_unread_num;

    /**
     * Writes the six ints in a fixed order, with fromType last; the Parcel constructor reads them
     * back in the same order, so adding or reordering a field means changing both methods
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.system_unread_num);
        dest.writeInt(this.activity_unread_num);
        dest.writeInt(this.card_unread_num);
        dest.writeInt(this.comment_unread_num);
        dest.writeInt(this.praise_unread_num);
        dest.writeInt(this.fromType);
    }

    /**
     * Although it is declared after writeToParcel, this field is serialized last and must be read
     * last.
     */
    private int fromType;

    public int getSystem_unread_num() {
        return system_unread_num;
    }

    public void setSystem_unread_num(int system_unread_num) {
        this.system_unread_num = system_unread_num;
    }

    public int getActivity_unread_num() {
        return activity_unread_num;
    }

    public void setActivity_unread_num(int activity_unread_num) {
        this.activity_unread_num = activity_unread_num;
    }

    public int getCard_unread_num() {
        return card_unread_num;
    }

    public void setCard_unread_num(int card_unread_num) {
        this.card_unread_num = card_unread_num;
    }

    public int getComment_unread_num() {
        return comment_unread_num;
    }

    public void setComment_unread_num(int comment_unread_num) {
        this.comment_unread_num = comment_unread_num;
    }

    public int getPraise_unread_num() {
        return praise_unread_num;
    }

    public void setPraise_unread_num(int praise_unread_num) {
        this.praise_unread_num = praise_unread_num;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public NewsStatusEntity() {
    }

    /**
     * Must mirror writeToParcel exactly; one mismatched read shifts every later value into the
     * wrong field.
     */
    protected NewsStatusEntity(Parcel in) {
        this.system_unread_num = in.readInt();
        this.activity_unread_num = in.readInt();
        this.card_unread_num = in.readInt();
        this.comment_unread_num = in.readInt();
        this.praise_unread_num = in.readInt();
        this.fromType = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only ints and no file descriptors.
        return 0;
    }

    /**
     * The Parcelable contract requires this static CREATOR field to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<NewsStatusEntity> CREATOR = new Parcelable.Creator<NewsStatusEntity>() {
        @Override
        public NewsStatusEntity createFromParcel(Parcel source) {
            return new NewsStatusEntity(source);
        }

        @Override
        public NewsStatusEntity[] newArray(int size) {
            return new NewsStatusEntity[size];
        }
    };
}
