/*
 * Holds the signed-in user's credentials and profile as a process-wide singleton backed by the
 * private "user" preferences file. getInstance creates the instance once and fills it from
 * preferences. Which fields are loaded depends on the stored remember-user and remember-password
 * flags, and only when both are set is the profile restored and the session marked logged in.
 * Setters change memory only; nothing here writes back to preferences. peekInstance and
 * setInstance let callers read or replace the singleton without triggering a load.
 */
package com.jalvaza.lewan.lib.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvaza.lewan.lib.appli.BSApplication;

public class UserSession {
	
	public static final String STATUS_ENABLED = "1";
	public static final String STATUS_DISABLED = "0";

	private static UserSession sInstance = null;
	private String nickname;
	private String userName;
	private String uid;
	private String password;
	private boolean loggedIn = false;
	/**
	 * These true defaults hold only until loadFromPrefs runs, which overwrites all three flags
	 * with stored values that default to false.
	 */
	private boolean autoLogin = true;
	private boolean rememberUser = true;
	private boolean rememberPassword = true;

	private String token;

	private String phone;
	private String mail;
	private String gender;
	private String avatarId;
	private String signature;

	/**
	 * Returns the shared session, loading it from preferences on first use.
	 */
	public static synchronized UserSession getInstance() {
		// The synchronized method keeps two first callers from both creating and loading an
		// instance.
		if (sInstance == null) {
			sInstance = new UserSession();
			sInstance.loadFromPrefs();
		}
		return sInstance;
	}

	public void loadFromPrefs() {
		// BSApplication.mContext must be set before the first getInstance call.
		SharedPreferences prefs = BSApplication.mContext.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		
		// Missing keys read as false, so with no saved data no user, password or profile is loaded
		// and the session stays logged out.
		rememberUser = prefs.getBoolean("remUsr", false);
		rememberPassword = prefs.getBoolean("rempwd", false);
		autoLogin = prefs.getBoolean("autologin", false);
		
		if (rememberUser) {
			userName = prefs.getString("usr", "");
		}

		if (rememberPassword) {
			password = prefs.getString("pwd", "");
		}

		// Example: remUsr true and rempwd false restore only the username; uid, token and profile
		// stay null and loggedIn stays false. The nickname comes from the "userName" key, apart
		// from the "usr" key that fills userName.
		if (rememberUser && rememberPassword) {
			uid = prefs.getString("uid", "");
			nickname = prefs.getString("userName", "");
			token = prefs.getString("token", "");
			gender = prefs.getString("gender", "");
			avatarId = prefs.getString("avatar_id", "");
			phone = prefs.getString("phone", "");
			mail = prefs.getString("mail", "");
			signature = prefs.getString("signature", "");
			// Set from the stored flags alone; the restored token is not checked here.
			setLoggedIn(true);
		}
	}

	/**
	 * Clears session
	 */
	public void clearSession() {
		// Only token and uid are blanked; username, password and profile fields stay in memory.
		sInstance.token = "";
		sInstance.uid = "";
		setLoggedIn(false);
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isRememberUser() {
		return rememberUser;
	}

	public void setRememberUser(boolean rememberUser) {
		this.rememberUser = rememberUser;
	}

	public boolean isRememberPassword() {
		return rememberPassword;
	}

	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Returns the current instance or null, without creating or loading one.
	 */
	public static UserSession peekInstance() {
		return sInstance;
	}

	/**
	 * Replaces the singleton without loading preferences; passing null makes the next getInstance
	 * build and load a fresh one.
	 */
	public static void setInstance(UserSession sInstance) {
		UserSession.sInstance = sInstance;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvatarId() {
		return avatarId;
	}

	public void setAvatarId(String avatarId) {
		this.avatarId = avatarId;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
