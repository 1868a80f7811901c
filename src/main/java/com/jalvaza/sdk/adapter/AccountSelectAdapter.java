/*
 * Shows a list of saved UserInfo accounts, one row per account with a display name, the last game
 * logged into and a delete icon. Rows are inflated from a layout looked up by name through
 * ResourceUtil, and each row keeps an AccountViewHolder in its tag so that it can be reused.
 * Tapping the delete icon passes that row's UserInfo to the DeleteClickListener set through
 * setDeleteOnClickListener. The adapter removes nothing itself; refreshListView swaps in a new
 * list and redraws.
 */
package com.jalvaza.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 描述：帐号列表的adapter
 */

public class AccountSelectAdapter extends BaseAdapter {

    private Activity activity;
    private List<UserInfo> accounts;
    private DeleteClickListener deleteListener;

    public AccountSelectAdapter(List<UserInfo> accounts, Activity activity) {
        this.accounts = accounts;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of throwing.
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for a null list. Positions come from the widget, so
        // they lie in 0..getCount()-1.
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        // The account is read on every call, before the reuse check, so a recycled row still gets
        // the data for the current position.
        final UserInfo userInfo = accounts.get(position);
        if (convertView == null) {
            holder = new AccountViewHolder();
            convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "lewan_sdk_item_account_list_layout"), null);
            holder.nameView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_item_name"));
            holder.lastLoginView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_last_login_game"));
            holder.deleteView = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "iv_delete"));
            holder.deleteView.setTag(userInfo);
            // Storing the holder on the row lets a recycled convertView take the else branch and
            // skip all the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        // The mobile number is preferred, and the username is shown only when the mobile is null
        // or empty. For example, mobile "" with username "abc" shows "abc".
        String name = TextUtils.isEmpty(userInfo.getMobile()) ? userInfo.getUsername() : userInfo.getMobile();
        holder.nameView.setText(name);

        String lastGame = userInfo.getLastLoginGameName();
        // A null or empty game name shows the placeholder text instead of an empty label.
        if (TextUtils.isEmpty(lastGame)) {
            holder.lastLoginView.setText("最近登录：无");
        } else {
            holder.lastLoginView.setText("最近登录：" + lastGame);
        }


        // A new listener is set on every bind, so a recycled row reports the UserInfo for its
        // current position rather than the one it was first built for.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still works;
                // without one, taps do nothing.
                if (deleteListener != null) {
                    deleteListener.onDelete(userInfo);
                }
            }
        });
        return convertView;
    }

    public void setDeleteOnClickListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteClickListener {
        void onDelete(UserInfo userInfo);
    }

    /**
     * A null list is ignored and the old rows stay on screen. Otherwise the field takes the given
     * list reference itself and the widget redraws.
     */
    public void refreshListView(List<UserInfo> infoList) {
        if (infoList != null) {
            accounts = infoList;
            notifyDataSetChanged();
        }
    }

    public static final class AccountViewHolder {
        public TextView nameView;
        public ImageView deleteView;
        public TextView lastLoginView;
    }

}
