/*
 * Builds the account chooser popup. It is a white ListView with thin grey dividers, filled by
 * UserInfoAdapter from the given users, with item actions sent to the listener and the whole list
 * wrapped in a CustomPopupWindow.
 */
package com.jalvaza.lewan.lib.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.jalvaza.lewan.lib.account.UserInfoAdapter;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.view.CustomPopupWindow;

import java.util.List;

/**
 * 登录框的“选择账号”下拉：本地保存的账号列表，和输入框一样宽。
 */
public final class AccountPopupFactory {

    private AccountPopupFactory() {
    }

    public static CustomPopupWindow createAccountPopup(Activity activity, List<UserInfo> users,
                                                       UserInfoAdapter.OnPopMenuClickListener listener, View anchor) {
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
        // The dividers are one pixel high.
        listView.setDividerHeight(1);
        UserInfoAdapter adapter = new UserInfoAdapter(users, activity);
        adapter.setOnPopMenuClick(listener);
        listView.setAdapter(adapter);
        // The anchor's width is only known after layout. When the anchor is missing or its width
        // is still 0, the MeasureSpec.UNSPECIFIED constant is passed as the width.
        int width = anchor != null && anchor.getWidth() > 0 ? anchor.getWidth() : View.MeasureSpec.UNSPECIFIED;
        return new CustomPopupWindow(listView, width);
    }
}
