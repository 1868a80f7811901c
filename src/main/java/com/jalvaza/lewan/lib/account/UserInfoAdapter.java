/*
 * Feeds a list of saved accounts into a list view, showing each row's mobile number when present
 * and its username otherwise. getView reuses inflated rows through the ViewHolder kept in the
 * row's tag, and stores the row's UserInfo as the tag of both the account area and the delete
 * button. Tapping the account area hands that UserInfo to the listener given to setOnPopMenuClick.
 * Tapping delete opens a confirmation dialog whose confirm action removes the record through
 * AccountManager, drops it from the shared list, refreshes the view and broadcasts the deletion
 * within the app's own package.
 */
package com.jalvaza.lewan.lib.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.util.DialogHelper;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {

	/**
	 * Shared with the caller: the delete action removes entries from this same list, so the
	 * caller's list shrinks too. A null list shows as empty.
	 */
	private List<UserInfo> users;
	private Activity activity;
	/**
	 * Null until setOnPopMenuClick is called; account taps do nothing while it is null.
	 */
	private OnPopMenuClickListener listener;

	public UserInfoAdapter(List<UserInfo> users, Activity activity) {
		this.users = users;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Unlike getCount, this needs a non-null list and a position below getCount().
		return users.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id, so after a deletion the rows below it take new ids.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflate and look up child views only for a fresh row; a recycled row brings its
		// ViewHolder back through the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.jalvaza_lewan_sdk_item_account_list_layout, null);
			vh.nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
			vh.deleteView = convertView.findViewById(R.id.rl_delete);
			vh.accountView = convertView.findViewById(R.id.ll_account);
			
			convertView.setTag(vh);
		} else {
			vh =  (ViewHolder) convertView.getTag();
		}
		
		UserInfo userInfo = users.get(position);
		String username = userInfo.getUsername();
		String mobile = userInfo.getMobile();
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to the username; a
		// row with both values shows the mobile.
		String nameString = !TextUtils.isEmpty(mobile) ? mobile : username;
		
		vh.nameView.setText(nameString);
		// The tag is reset on every bind so a recycled row reports its current user, not the one
		// it first showed.
		vh.accountView.setTag(userInfo);
		vh.accountView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) {
					Object object = v.getTag();
					if(object instanceof UserInfo) {
						UserInfo info = (UserInfo) object;
						listener.onPopMenuClick(info);
					}
				}
			}
		});

		vh.deleteView.setTag(userInfo);
		
		vh.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//删除账户记录
		        DialogHelper.showLeWanDialog(activity, activity.getString(R.string.title_delete_account_record), activity.getString(R.string.login_delete_account_record_tip), -1, -1, new DialogHelper.ClickListener() {
		            @Override
		            public void onClick(View view) {
		            	// Reads by the position captured when this row was bound, not from the
		            	// view's tag.
		            	UserInfo deletedUser = users.get(position);
		            	deletedUser.getUsername();
		            	// Removes the record from both local stores first, then from the adapter's
		            	// list, before telling the list to redraw.
		            	AccountManager.getInstance().deleteUserInfoFromLocal(deletedUser);
		                users.remove(position);
		                notifyDataSetChanged();
		                //广播删除
		                Intent intent = new Intent("com.jalvaza.sdk.action.deleteAccount");
		                // Limiting the intent to this package keeps the broadcast inside the app;
		                // the extra holds the whole UserInfo, which putExtra accepts only as
		                // Serializable or Parcelable.
		                intent.setPackage(activity.getPackageName());
		                intent.putExtra("delete_account_name_params", deletedUser);
		                activity.sendBroadcast(intent);
		            }
		        }, null);
			}
		});

		return convertView;
	}
	
	/**
	 * Caches the three child views per row so getView skips findViewById on reuse.
	 */
	public static final class ViewHolder {
		public TextView nameView;
		public View deleteView;
		public View accountView;
	}
	
	public void setOnPopMenuClick(OnPopMenuClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnPopMenuClickListener {
		void onPopMenuClick(UserInfo userInfo);
	}
}
