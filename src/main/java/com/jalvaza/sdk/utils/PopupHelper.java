/*
 * Builds a popup whose list is read from UserConfigStore once, at creation. Tapping a row hands
 * that UserInfo to the listener. Deleting a row removes it from the store, reloads the list from
 * the store and then passes the removed account to the dialog.
 */
package com.jalvaza.sdk.utils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvaza.sdk.adapter.AccountSelectAdapter;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.widget.CustomPopupWindow;

import java.util.List;

/**
 * 登录框的账号下拉列表：列出本机保存的账号（最近登录的在前），点选回填，点删除从本机移除
 */
public class PopupHelper {

    public interface AccountSelectListener {
        void onAccountSelected(UserInfo info);
    }

    public static CustomPopupWindow createAccountPopup(final LoginNewDialog dialog, int width, int height,
                                                       final AccountSelectListener listener) {
        Activity activity = dialog.getActivity();
        List<UserInfo> accounts = UserConfigStore.getInstance().readAll();
        final AccountSelectAdapter adapter = new AccountSelectAdapter(accounts, activity);
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener, row taps do nothing.
                if (listener != null) {
                    listener.onAccountSelected((UserInfo) adapter.getItem(position));
                }
            }
        });
        adapter.setDeleteOnClickListener(new AccountSelectAdapter.DeleteClickListener() {
            @Override
            public void onDelete(UserInfo userInfo) {
                // Removing first means the re-read list no longer contains the deleted account.
                UserConfigStore.getInstance().removeUser(userInfo);
                adapter.refreshListView(UserConfigStore.getInstance().readAll());
                // The dialog gets the removed account last, once the store and the list already
                // leave it out.
                dialog.clearIfAccountMatches(userInfo);
            }
        });
        // The list is the whole popup content, sized by the caller's width and height.
        return new CustomPopupWindow(listView, width, height);
    }
}
