/*
 * Holds the signed-in account's profile and login session details and passes them between
 * components as a Parcelable. Besides plain getters and setters, it derives two flags:
 * isAuthentication from the has_authentication code and isBindPhone from whether a mobile number
 * is set. writeToParcel and the Parcel constructor carry sixteen values in one shared order, which
 * CREATOR relies on to rebuild instances.
 */
package com.jalvaza.sdk.bean.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserInfo implements Parcelable {


    private String uid;//用户id
    private String username;//用户名
    private String mobile;

    private String token; //用户唯一标示 sessionid
    private String password;//用户密码
    private String lastAccountName;//上一次登录用户信息
    private String lastLoginPackage;//上一次登录游戏包名
    private String lastLoginGameName;//上一次登录游戏名


    private long lastLoginTime;  //最后一次登录时间
    private String avatar_url;//用户头像
    /**
     * Defaults to true, so an object made with the no-argument constructor has auto-login on until
     * it is set otherwise. The Parcel constructor overwrites it with the stored byte.
     */
    private boolean is_auto_login = true;//是否自动登录

    private float amount;
    private String short_uid;
    private String email;
    private int is_underage;
    private int has_authentication;


    /**
     * Returns true only for an exact value of 1, so 0, 2 or -1 all give false.
     */
    public boolean isAuthentication(){
        return has_authentication ==1;
    }

    /**
     * TextUtils.isEmpty treats both null and an empty string as no bound phone. Any non-empty
     * text, even a single space, counts as bound.
     */
    public boolean isBindPhone(){
        if(TextUtils.isEmpty(mobile)){
            return false;
        }else{
            return true;
        }
    }

    public UserInfo() {
    }

    /**
     * Assigns every field except is_underage, which keeps its default of 0 until setIs_underage is
     * called.
     */
    public UserInfo(String uid, String username, String mobile, String token, String password, String lastAccountName, String lastLoginPackage, String lastLoginGameName, long lastLoginTime, String avatar_url, boolean is_auto_login, float amount, String short_uid, String email, int has_authentication) {
        this.uid = uid;
        this.username = username;
        this.mobile = mobile;
        this.token = token;
        this.password = password;
        this.lastAccountName = lastAccountName;
        this.lastLoginPackage = lastLoginPackage;
        this.lastLoginGameName = lastLoginGameName;
        this.lastLoginTime = lastLoginTime;
        this.avatar_url = avatar_url;
        this.is_auto_login = is_auto_login;
        this.amount = amount;
        this.short_uid = short_uid;
        this.email = email;
        this.has_authentication = has_authentication;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes sixteen values: the strings, lastLoginTime as a long, is_auto_login as one byte,
        // amount as a float, and the two int flags last, with has_authentication before
        // is_underage. The Parcel constructor must read them in this same order and with the same
        // types.
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.mobile);
        dest.writeString(this.token);
        dest.writeString(this.password);
        dest.writeString(this.lastAccountName);
        dest.writeString(this.lastLoginPackage);
        dest.writeString(this.lastLoginGameName);
        dest.writeLong(this.lastLoginTime);
        dest.writeString(this.avatar_url);
        // The flag goes out as byte 1 or 0, and the Parcel constructor reads any non-zero byte
        // back as true.
        dest.writeByte(is_auto_login ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.amount);
        dest.writeString(this.short_uid);
        dest.writeString(this.email);
        dest.writeInt(this.has_authentication);
        dest.writeInt(this.is_underage);
    }

    public int getIs_underage() {
        return is_underage;
    }

    public void setIs_underage(int is_underage) {
        this.is_underage = is_underage;
    }

    /**
     * Mirrors writeToParcel field for field. Reading a type out of place, such as readInt where a
     * long was written, would misalign every value after it.
     */
    protected UserInfo(Parcel in) {
        this.uid = in.readString();
        this.username = in.readString();
        this.mobile = in.readString();
        this.token = in.readString();
        this.password = in.readString();
        this.lastAccountName = in.readString();
        this.lastLoginPackage = in.readString();
        this.lastLoginGameName = in.readString();
        this.lastLoginTime = in.readLong();
        this.avatar_url = in.readString();
        this.is_auto_login = in.readByte() != 0;
        this.amount = in.readFloat();
        this.short_uid = in.readString();
        this.email = in.readString();
        this.has_authentication = in.readInt();
        this.is_underage = in.readInt();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastAccountName() {
        return lastAccountName;
    }

    public void setLastAccountName(String lastAccountName) {
        this.lastAccountName = lastAccountName;
    }

    public String getLastLoginPackage() {
        return lastLoginPackage;
    }

    public void setLastLoginPackage(String lastLoginPackage) {
        this.lastLoginPackage = lastLoginPackage;
    }

    public String getLastLoginGameName() {
        return lastLoginGameName;
    }

    public void setLastLoginGameName(String lastLoginGameName) {
        this.lastLoginGameName = lastLoginGameName;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public boolean getIs_auto_login() {
        return is_auto_login;
    }

    public void setIs_auto_login(boolean is_auto_login) {
        this.is_auto_login = is_auto_login;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getShort_uid() {
        return short_uid;
    }

    public void setShort_uid(String short_uid) {
        this.short_uid = short_uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getHas_authentication() {
        return has_authentication;
    }

    public void setHas_authentication(int has_authentication) {
        this.has_authentication = has_authentication;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor and sizes typed arrays for the
     * Parcelable framework.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
