/*
 * Central point for the current account: it keeps the logged-in UserInfo in memory, mirrors
 * account records between the app's UserInfoDB and the SDK's UserConfigStore, and runs the logout
 * and token-expiry flows. The app's UserInfo and the SDK's UserInfo are converted field by field
 * in both directions wherever data crosses between stores. Logout, and the end of a news-status
 * sync, are announced to the rest of the app through broadcasts. getInstance lazily builds one
 * shared instance.
 */
package com.jalvaza.lewan.lib.account.logical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.ui.LewanAccountLoginDialog;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterTwoArgRequest;
import com.jalvaza.lewan.lib.common.http.response.NewsStatusResponse;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.db.dbase.db.UserInfoDB;
import com.jalvaza.lewan.lib.entity.NewsStatusEntity;
import com.jalvaza.lewan.lib.news.NewsStatusManager;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.UserConfigStore;

import java.util.ArrayList;
import java.util.List;

public class AccountManager implements LoadCallback {

	private static final String TAG = "AccountManager";
	/**
	 * Read without a lock in getInstance; initSync rechecks under the class lock, so two threads
	 * that both see null still create just one instance.
	 */
	private static AccountManager mInstance;

	/**
	 * The logged-in user; null means logged out, which isLogin relies on.
	 */
	private UserInfo mUserInfo;
	private RegisterTwoArgRequest mUserLoginModel;

	private AccountManager() {
	}

	private static synchronized void initSync() {
		if (mInstance == null)
			mInstance = new AccountManager();
	}

	public static AccountManager getInstance() {
		if (mInstance == null)
			initSync();

		return mInstance;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	/**
	 * Null clears the in-memory user without touching the SDK store; a non-null user is copied
	 * field by field into an SDK UserInfo and saved there.
	 */
	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
		
		if(userInfo != null) {
			com.jalvaza.sdk.bean.user.UserInfo sdkUserInfo = new com.jalvaza.sdk.bean.user.UserInfo();
			sdkUserInfo.setToken(userInfo.getToken());
			sdkUserInfo.setUsername(userInfo.getUsername());
			sdkUserInfo.setUid(userInfo.getUid());
			sdkUserInfo.setShort_uid(userInfo.getShort_uid());
			sdkUserInfo.setAvatar_url(userInfo.getAvatar_url());
			sdkUserInfo.setMobile(userInfo.getMobile());
			sdkUserInfo.setPassword(userInfo.getPassword());
			sdkUserInfo.setLastLoginTime(userInfo.getLastLoginTime());
			sdkUserInfo.setLastLoginPackage(userInfo.getLastLoginPackage());
			sdkUserInfo.setLastLoginGameName(userInfo.getLastLoginGameName());
			// The SDK's last account name is always filled from the current username.
			sdkUserInfo.setLastAccountName(userInfo.getUsername());
			sdkUserInfo.setAmount(userInfo.getAmount());
			sdkUserInfo.setHas_authentication(userInfo.getHas_authentication());
			
			UserConfigStore.getInstance().saveUser(sdkUserInfo);
		}
	}

	public boolean isLogin() {
		return mUserInfo != null;
	}

	/**
	 * Returns right after showing the dialog; nothing here waits for or reads the login result.
	 */
	public void userLogin(FragmentActivity activity) {
		LewanAccountLoginDialog loginDialog = new LewanAccountLoginDialog(activity);
		loginDialog.show();
	}
	
	/**
	 * Copies every DB account into a new list of SDK records, with the same field mapping as
	 * setUserInfo, and hands the whole list to saveAll in one call.
	 */
	private void copyAPPUserData() {
		List<com.jalvaza.sdk.bean.user.UserInfo> list = new ArrayList<com.jalvaza.sdk.bean.user.UserInfo>();
		ArrayList<UserInfo> accountDataList = UserInfoDB.getInstance().getUserInfos();
		
		int num = accountDataList.size();
		for(int i = 0 ; i < num ; i++) {
			UserInfo userInfo = accountDataList.get(i);
			com.jalvaza.sdk.bean.user.UserInfo sdkUserInfo = new com.jalvaza.sdk.bean.user.UserInfo();
			sdkUserInfo.setToken(userInfo.getToken());
			sdkUserInfo.setUsername(userInfo.getUsername());
			sdkUserInfo.setUid(userInfo.getUid());
			sdkUserInfo.setShort_uid(userInfo.getShort_uid());
			sdkUserInfo.setAvatar_url(userInfo.getAvatar_url());
			sdkUserInfo.setMobile(userInfo.getMobile());
			sdkUserInfo.setPassword(userInfo.getPassword());
			sdkUserInfo.setLastLoginTime(userInfo.getLastLoginTime());
			sdkUserInfo.setLastLoginPackage(userInfo.getLastLoginPackage());
			sdkUserInfo.setLastLoginGameName(userInfo.getLastLoginGameName());
			sdkUserInfo.setLastAccountName(userInfo.getUsername());
			sdkUserInfo.setAmount(userInfo.getAmount());
			sdkUserInfo.setHas_authentication(userInfo.getHas_authentication());
			list.add(sdkUserInfo);
		}
		UserConfigStore.getInstance().saveAll(list);
	}
	
	
	public void autoLogin() {
	}

	/**
	 * Fetches unread-message counts for the user, stores the entity in NewsStatusManager and saves
	 * the total under the user's short uid; success and failure both end by broadcasting the
	 * login-success action.
	 */
	private void syncNewsStatus(final Activity activity, final UserInfo user) {
		ApiEndpoints.MessageApi.getNewsStatus(user.getShort_uid(),
				user.getToken(), new ResponseCallback<NewsStatusResponse>() {
					@Override
					public void onSuccess(NewsStatusResponse response) {
						NewsStatusEntity entity = response.getData();
						int unReadSysNum = entity.getSystem_unread_num();
						int unReadActNum = entity.getActivity_unread_num();
						int unReadCardNum = entity.getCard_unread_num();
						int unReadCommentNum = entity.getComment_unread_num();
						int unReadPraiseNum = entity.getPraise_unread_num();
						NewsStatusManager.getInstance().setStatus(entity);
						// Example: system, activity, card, comment and praise counts of 2, 0, 1, 3
						// and 0 store a total of 6.
						SharedPrefsUtil.putValue(activity, user.getShort_uid(),
								user.getShort_uid(),
								unReadSysNum + unReadActNum + unReadCardNum
										+ unReadCommentNum + unReadPraiseNum);
						activity.sendBroadcast(new Intent(
                                "com.jalvaza.lewan.account.loginsuccess"));
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						// A failed request stores a total of 0 yet still broadcasts login success,
						// so receivers hear of the login whether or not the counts arrived.
						SharedPrefsUtil.putValue(activity, user.getShort_uid(),
								user.getShort_uid(), 0);
						activity.sendBroadcast(new Intent(
                                "com.jalvaza.lewan.account.loginsuccess"));
					}
				});
	}

	/**
	 * The in-memory user is cleared before the broadcast, so isLogin already reports false when
	 * receivers handle the logout action.
	 */
	public void userLogout(Context context) {
        SharedPrefsUtil.putValue(context, "sdk_pre", "key_user_uid","logout");
		this.mUserInfo = null;
        AccountManager2.getInstance().logout();

		context.sendBroadcast(new Intent("com.jalvaza.lewan.account.logout"));
	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public void onPreLoad(int mark) {
	}

	@Override
	public void onSuccessLoad(int mark, Object object) {
	}

	@Override
	public void onExceptionLoad(int mark, Exception e) {
	}

	@Override
	public void onFailLoad(int mark, int errorCode, String errorMsg) {
	}

	/**
	 * Forces a logout, then reopens the login dialog only when the top activity is a
	 * FragmentActivity, the type userLogin takes; otherwise the user stays logged out with no
	 * prompt.
	 */
	public void tokenInvalid(Context context) {
		userLogout(context);
		Activity curActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
		if (curActivity instanceof FragmentActivity) {
			userLogin((FragmentActivity) curActivity);
		}
	}
	
	public List<UserInfo> getLocalUserInfos() {
		return UserInfoDB.getInstance().getUserInfos();
	}
	
	/**
	 * Prefers the first SDK entry matched by uid and falls back to the last DB entry. Returns null
	 * when both are empty.
	 */
	public UserInfo getLastLoginUser(String uid) {
		List<com.jalvaza.sdk.bean.user.UserInfo> filterByUid = UserConfigStore.getInstance().filterByUid(uid);
		com.jalvaza.sdk.bean.user.UserInfo sdkUserInfo = null;
		if(filterByUid.size() > 0) {
			sdkUserInfo = filterByUid.get(0);
		}
		
		if(sdkUserInfo != null) {
			UserInfo userInfo = new UserInfo();
			userInfo.setToken(sdkUserInfo.getToken());
			// Nickname and last account name both take the SDK username.
			userInfo.setNickname(sdkUserInfo.getUsername());
			userInfo.setUsername(sdkUserInfo.getUsername());
			userInfo.setUid(sdkUserInfo.getUid());
			userInfo.setShort_uid(sdkUserInfo.getShort_uid());
			userInfo.setAvatar_url(sdkUserInfo.getAvatar_url());
			userInfo.setMobile(sdkUserInfo.getMobile());
			userInfo.setPassword(sdkUserInfo.getPassword());
			userInfo.setLastLoginTime(sdkUserInfo.getLastLoginTime());
			userInfo.setLastLoginPackage(sdkUserInfo.getLastLoginPackage());
			userInfo.setLastLoginGameName(sdkUserInfo.getLastLoginGameName());
			userInfo.setLastAccountName(sdkUserInfo.getUsername());
			userInfo.setHas_authentication(sdkUserInfo.getHas_authentication());
			userInfo.setAmount(sdkUserInfo.getAmount());
			return userInfo;
		}else {
			List<UserInfo> userInfos = UserInfoDB.getInstance().getUserInfos();
			if(userInfos != null) {
				int size = userInfos.size();
				if(size > 0) {
					// This fallback ignores uid: it returns the last row of getUserInfos,
					// whichever account that is.
					return userInfos.get(size - 1);
				}
			}
		}
		
		return null;
	}
	
	public UserInfo getUserInfoWithId(String id) {
		return UserInfoDB.getInstance().getUserInfoWithId(id);
	}
	
	/**
	 * Overwrites the last-login package, app name and time (epoch milliseconds) on the caller's
	 * own object, then saves it; unlike saveUserInfoToLocalUnUpdate, these stamps change on every
	 * call.
	 */
	public void saveUserInfoToLocal(UserInfo userInfo) {
		String packageName = BSApplication.mContext.getPackageName();
		Resources resources = BSApplication.mContext.getResources();
		String appName = resources.getString(R.string.app_name);
		userInfo.setLastLoginPackage(packageName);
		userInfo.setLastLoginGameName(appName);
		userInfo.setLastLoginTime(System.currentTimeMillis());
		UserInfoDB.getInstance().saveUserInfo(userInfo);
	}
	
	/**
	 * Saves through saveUserInfoUnUpdate and leaves the last-login stamps as they are on the
	 * object.
	 */
	public void saveUserInfoToLocalUnUpdate(UserInfo userInfo) {
		UserInfoDB.getInstance().saveUserInfoUnUpdate(userInfo);
	}
	
	/**
	 * Removes the account from both stores: an SDK copy built with the same mapping as setUserInfo
	 * goes to removeUser, and the result of the DB delete is returned.
	 */
	public int deleteUserInfoFromLocal(UserInfo userInfo) {
		com.jalvaza.sdk.bean.user.UserInfo sdkUserInfo = new com.jalvaza.sdk.bean.user.UserInfo();
		sdkUserInfo.setToken(userInfo.getToken());
		sdkUserInfo.setUsername(userInfo.getUsername());
		sdkUserInfo.setUid(userInfo.getUid());
		sdkUserInfo.setShort_uid(userInfo.getShort_uid());
		sdkUserInfo.setAvatar_url(userInfo.getAvatar_url());
		sdkUserInfo.setMobile(userInfo.getMobile());
		sdkUserInfo.setPassword(userInfo.getPassword());
		sdkUserInfo.setLastLoginTime(userInfo.getLastLoginTime());
		sdkUserInfo.setLastLoginPackage(userInfo.getLastLoginPackage());
		sdkUserInfo.setLastLoginGameName(userInfo.getLastLoginGameName());
		sdkUserInfo.setLastAccountName(userInfo.getUsername());
		sdkUserInfo.setAmount(userInfo.getAmount());
		sdkUserInfo.setHas_authentication(userInfo.getHas_authentication());
		
		UserConfigStore.getInstance().removeUser(sdkUserInfo);
		return UserInfoDB.getInstance().deleteUserInfo(userInfo);
	}
	
	/**
	 * Deletes from the DB only; the SDK store keeps any matching record.
	 */
	public void deleteUserDataWithShortUid(String shortUid) {
		UserInfoDB.getInstance().deleteUserInfo(shortUid);
	}
	
	/**
	 * Never returns null: a null SDK list yields an empty list. Each record is converted back with
	 * nickname and last account name both set to the SDK username.
	 */
	public List<UserInfo> getSdkUserDataList() {
		List<com.jalvaza.sdk.bean.user.UserInfo> readAll = UserConfigStore.getInstance().readAll();
		List<UserInfo> userInfos = new ArrayList<>();
		if(readAll != null ) {
			int length = readAll.size();
			for (int i = 0; i < length; i++) {
				com.jalvaza.sdk.bean.user.UserInfo sdkUserInfo = readAll.get(i);
				UserInfo userInfo = new UserInfo();
				userInfo.setToken(sdkUserInfo.getToken());
				userInfo.setNickname(sdkUserInfo.getUsername());
				userInfo.setUsername(sdkUserInfo.getUsername());
				userInfo.setUid(sdkUserInfo.getUid());
				userInfo.setShort_uid(sdkUserInfo.getShort_uid());
				userInfo.setAvatar_url(sdkUserInfo.getAvatar_url());
				userInfo.setMobile(sdkUserInfo.getMobile());
				userInfo.setPassword(sdkUserInfo.getPassword());
				userInfo.setLastLoginTime(sdkUserInfo.getLastLoginTime());
				userInfo.setLastLoginPackage(sdkUserInfo.getLastLoginPackage());
				userInfo.setLastLoginGameName(sdkUserInfo.getLastLoginGameName());
				userInfo.setLastAccountName(sdkUserInfo.getUsername());
				userInfo.setAmount(sdkUserInfo.getAmount());
				userInfo.setHas_authentication(sdkUserInfo.getHas_authentication());
				
				userInfos.add(userInfo);
			}
		}
		
		return userInfos;
	}
}
