/*
 * Account record that maps to the user_info table through Column annotations on a BaseDao
 * subclass, with short_uid as the primary key; the same object is also Serializable. Most fields
 * have a getter and a setter, but email, gender and bday are read-only here and lastAccountName is
 * write-only. Three derived checks turn stored values into booleans: only 1 counts for the
 * authentication and underage flags, and any non-empty mobile counts as bound.
 */
package com.jalvaza.lewan.lib.account.dao;

import android.text.TextUtils;

import com.jalvaza.lewan.lib.db.dbase.BaseDao;
import com.jalvaza.lewan.lib.db.dbase.annotation.Column;
import com.jalvaza.lewan.lib.db.dbase.annotation.Table;

import java.io.Serializable;

/**
 * 登录用户信息：登录/注册接口返回的 data，同时是本地账号表 user_info 的一行（UserInfoDB 按 short_uid 查询，
 * 按 lastLoginTime 排序）。字段名与接口 JSON 字段一致。
 */
@Table(tableName = "user_info")
public class UserInfo extends BaseDao implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes,
	 * instead of relying on an id computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * short_uid is the primary key column, so each stored account row is identified by it.
	 */
	@Column(name = "short_uid", primaryKey = true)
	private String short_uid;//用户短id
	@Column(name = "uid")
	private String uid;//用户id
	@Column(name = "username")
	private String username;//用户名
	@Column(name = "nickname")
	private String nickname;//昵称
	@Column(name = "mobile")
	private String mobile;//绑定手机
	@Column(name = "email")
	private String email;
	@Column(name = "token")
	private String token;//登录凭证
	@Column(name = "password")
	private String password;//用户密码
	@Column(name = "avatar_url")
	private String avatar_url;//用户头像
	/**
	 * Every primitive field (gender, amount, has_authentication, is_underage, lastLoginTime) names
	 * its column type explicitly, while String columns give none.
	 */
	@Column(name = "gender", type = "Integer")
	private int gender;//性别 0女 1男
	@Column(name = "bday")
	private String bday;//生日
	/**
	 * The balance is a float, so amounts that need exact decimals are only approximated.
	 */
	@Column(name = "amount", type = "Float")
	private float amount;//乐币余额
	@Column(name = "has_authentication", type = "Integer")
	private int has_authentication;//是否实名认证 1是
	@Column(name = "is_underage", type = "Integer")
	private int is_underage;//是否未成年 1是
	@Column(name = "lastAccountName")
	private String lastAccountName;//上一次登录输入的账号
	@Column(name = "lastLoginPackage")
	private String lastLoginPackage;//上一次登录游戏包名
	@Column(name = "lastLoginGameName")
	private String lastLoginGameName;//上一次登录游戏名
	@Column(name = "lastLoginTime", type = "Long")
	private long lastLoginTime;//最后一次登录时间

	public String getShort_uid() {
		return short_uid;
	}

	public void setShort_uid(String short_uid) {
		this.short_uid = short_uid;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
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

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public int getGender() {
		return gender;
	}

	public String getBday() {
		return bday;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public int getHas_authentication() {
		return has_authentication;
	}

	public void setHas_authentication(int has_authentication) {
		this.has_authentication = has_authentication;
	}

	/** 仅 1 表示已实名认证 */
	public boolean isAuthentication() {
		// Any other value, including the int default 0 when the field was never filled, reads as
		// not authenticated.
		return has_authentication == 1;
	}

	public int getIs_underage() {
		return is_underage;
	}

	/** 仅 1 表示未成年 */
	public boolean isUnderAge() {
		// Values other than 1, such as 0 or 2, return false.
		return is_underage == 1;
	}

	/** 手机号非空即已绑定 */
	public boolean isBindMobile() {
		// TextUtils.isEmpty treats null and "" alike, so either one means no bound mobile.
		return !TextUtils.isEmpty(mobile);
	}

	/**
	 * lastAccountName can be set here, but there is no matching getter in this class.
	 */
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
}
