/*
 * Holds one entry of a payment or cost record list, carries it between Android components as a
 * Parcelable, and turns its numeric status into a localized tip string. Instances are filled
 * through setters or rebuilt from a Parcel by CREATOR, so writeToParcel and the Parcel constructor
 * must keep the same field order. The status code is expected to be one of the STATUS_ constants,
 * which getStatusTip maps to string resources.
 */
package com.jalvaza.sdk.bean.pay.record;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvaza.sdk.utils.ResourceUtil;

public class CostRecordInfo implements Parcelable {

    /**
     * Status codes 0 to 4. getStatusTip switches on the same literal numbers, so renumbering these
     * constants without changing that switch would break the mapping.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_AMOUNT_CHANGE = 2;
    public static final int STATUS_DEAL = 3;
    public static final int STATUS_FAIL = 4;


    private int id;
    private String type_name;
    private String amount;
    private String explanation;
    private String order_id;
    private String game_order_id;
    private int status;
    private String status_message;
    private String create_time;



    /**
     * The tip comes from passing a string resource name to ResourceUtil.getIdentifier and reading
     * that id from the context's resources. For example, status 3 yields the dealing tip, while
     * any value outside 0 to 4, such as -1 or 9, falls back to the same tip as STATUS_NEW.
     */
    public String getStatusTip(Context context){
        String tip = "";
        switch (status){
            case 0:
                tip =  context.getResources().getString(ResourceUtil.getIdentifier(context, "string", "lewan_recharge_record_status_new_tip"));
                break;
            case 1:
                tip =  context.getResources().getString(ResourceUtil.getIdentifier(context, "string", "lewan_recharge_record_status_success_tip"));
                break;
            case 2:
                tip =  context.getResources().getString(ResourceUtil.getIdentifier(context, "string", "lewan_recharge_record_status_amount_change_tip"));
                break;
            case 3:
                tip =  context.getResources().getString(ResourceUtil.getIdentifier(context, "string", "lewan_recharge_record_status_dealing_tip"));
                break;
            case 4:
                tip =  context.getResources().getString(ResourceUtil.getIdentifier(context, "string", "lewan_recharge_record_status_fail_tip"));
                break;
            default:
                tip =  context.getResources().getString(ResourceUtil.getIdentifier(context, "string", "lewan_recharge_record_status_new_tip"));
                break;
        }
        return tip;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGame_order_id() {
        return game_order_id;
    }

    public void setGame_order_id(String game_order_id) {
        this.game_order_id = game_order_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_message() {
        return status_message;
    }

    public void setStatus_message(String status_message) {
        this.status_message = status_message;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nine values in a fixed order. id and status are ints at positions one and seven,
        // and the rest are strings. The Parcel constructor reads them back in exactly this
        // sequence, so adding or moving a field needs the same change in both places.
        dest.writeInt(this.id);
        dest.writeString(this.type_name);
        dest.writeString(this.amount);
        dest.writeString(this.explanation);
        dest.writeString(this.order_id);
        dest.writeString(this.game_order_id);
        dest.writeInt(this.status);
        dest.writeString(this.status_message);
        dest.writeString(this.create_time);
    }

    public CostRecordInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. If the orders differ, every later
     * value shifts into the wrong field, and swapped strings raise no error.
     */
    protected CostRecordInfo(Parcel in) {
        this.id = in.readInt();
        this.type_name = in.readString();
        this.amount = in.readString();
        this.explanation = in.readString();
        this.order_id = in.readString();
        this.game_order_id = in.readString();
        this.status = in.readInt();
        this.status_message = in.readString();
        this.create_time = in.readString();
    }

    /**
     * CREATOR is the static field the Android Parcelable system looks up to rebuild single
     * instances and typed arrays of this class.
     */
    public static final Creator<CostRecordInfo> CREATOR = new Creator<CostRecordInfo>() {
        @Override
        public CostRecordInfo createFromParcel(Parcel source) {
            return new CostRecordInfo(source);
        }

        @Override
        public CostRecordInfo[] newArray(int size) {
            return new CostRecordInfo[size];
        }
    };
}
