/*
 * Describes one gift pack as plain fields and is Parcelable so it can travel between screens.
 * writeToParcel and the Parcel constructor must stay in lockstep over twelve strings and three
 * ints in one fixed order. Apart from that, the class has only getters and setters with no checks,
 * and other code decides what the card_status and type values mean.
 */
package com.jalvaza.sdk.bean.gift;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个礼包：card_status 见 GiftOperateStatus，type 见 GiftTagType；已领取的礼包带有 user_code（礼包码）
 */
public class GiftItemData implements Parcelable {

    private String id;
    private String name;
    private String icon_url;
    /**
     * This is a string, not an int, so type codes must be compared as text.
     */
    private String type;
    private int card_status;
    /**
     * Null when no code is set. Parcel writeString and readString carry null through, so a gift
     * without a code still survives parceling.
     */
    private String user_code;
    private String value;
    private String description;
    /**
     * Both ints are stored with no range check.
     */
    private int receive_code_percentage;
    private int tao_num;
    private String start_time;
    private String end_time;
    private String service_area;
    private String rule;
    private String remark;

    /**
     * Empty constructor for callers that fill the fields through setters.
     */
    public GiftItemData() {
    }

    /**
     * Read order: id, name, icon_url, type, card_status, user_code, value, description,
     * receive_code_percentage, tao_num, start_time, end_time, service_area, rule, remark. If this
     * order differs from writeToParcel, every later field shifts, for example an int is read where
     * a string was written.
     */
    protected GiftItemData(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon_url = in.readString();
        type = in.readString();
        card_status = in.readInt();
        user_code = in.readString();
        value = in.readString();
        description = in.readString();
        receive_code_percentage = in.readInt();
        tao_num = in.readInt();
        start_time = in.readString();
        end_time = in.readString();
        service_area = in.readString();
        rule = in.readString();
        remark = in.readString();
    }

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

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCard_status() {
        return card_status;
    }

    public void setCard_status(int card_status) {
        this.card_status = card_status;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getReceive_code_percentage() {
        return receive_code_percentage;
    }

    public void setReceive_code_percentage(int receive_code_percentage) {
        this.receive_code_percentage = receive_code_percentage;
    }

    public int getTao_num() {
        return tao_num;
    }

    public void setTao_num(int tao_num) {
        this.tao_num = tao_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getService_area() {
        return service_area;
    }

    public void setService_area(String service_area) {
        this.service_area = service_area;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Must write exactly the order the Parcel constructor reads. The only int slots are the 5th,
     * 9th and 10th; all others are strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon_url);
        dest.writeString(type);
        dest.writeInt(card_status);
        dest.writeString(user_code);
        dest.writeString(value);
        dest.writeString(description);
        dest.writeInt(receive_code_percentage);
        dest.writeInt(tao_num);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(service_area);
        dest.writeString(rule);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and Bundle use this to rebuild instances, and newArray serves typed array reads.
     */
    public static final Creator<GiftItemData> CREATOR = new Creator<GiftItemData>() {
        @Override
        public GiftItemData createFromParcel(Parcel in) {
            return new GiftItemData(in);
        }

        @Override
        public GiftItemData[] newArray(int size) {
            return new GiftItemData[size];
        }
    };
}
