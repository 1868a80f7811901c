/*
 * Main screen: creates one instance of each page, adds the hall page to the left menu container
 * and the find page to the content container. Checking a bottom radio button then switches content
 * pages by hiding the current page and showing or first adding the target, so each page keeps its
 * state once created. turnPage maps page-name strings to tab checks or opens the drawer, and a
 * login/logout receiver refreshes the hall's account area.
 */
package com.meldario.lwyx.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.gift.ui.GiftCenterFragment;
import com.jalvaza.lewan.lib.information.ui.Game_InformationFragment;
import com.jalvaza.lewan.lib.mine.ui.Game_HallFragment;
import com.jalvaza.lewan.lib.resource.ActivitiesFragment;
import com.jalvaza.lewan.lib.resource.Game_MainBaseActivity;
import com.meldario.cloud.CloudGameMainFragment;
import com.meldario.lwyx.R;

/**
 * 商店主界面：底部切换 发现 / 资讯 / 活动 / 云游戏 / 礼包 五个页面，左侧拖出的抽屉是大厅（我的）页面。
 */
public class VivoGame_MainActivity extends Game_MainBaseActivity {

    public static final String PAGE_FIND = "find";
    public static final String PAGE_INFORMATION = "information";
    public static final String PAGE_ACTIVITIES = "activities";
    public static final String PAGE_CLOUD = "cloud";
    public static final String PAGE_HALL = "hall";

    private DragLayout dragLayout;
    private RadioGroup tabGroup;
    private VivoFind_SpiritGameFindFragment findFragment;
    private Game_InformationFragment informationFragment;
    private ActivitiesFragment activitiesFragment;
    private CloudGameMainFragment cloudFragment;
    private GiftCenterFragment giftCenterFragment;
    private Game_HallFragment hallFragment;
    private Fragment currentFragment;
    private AccountReceiver accountReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vivo_game_main);
        dragLayout = (DragLayout) findViewById(R.id.dl_main);

        // New instances are made on every onCreate, including after a restore, which is why
        // restored copies are removed below.
        findFragment = new VivoFind_SpiritGameFindFragment();
        findFragment.setDragLayout(dragLayout);
        informationFragment = new Game_InformationFragment();
        informationFragment.setDragLayout(dragLayout);
        activitiesFragment = new ActivitiesFragment();
        activitiesFragment.setDragLayout(dragLayout);
        cloudFragment = CloudGameMainFragment.newInstance();
        cloudFragment.setDragLayout(dragLayout);
        giftCenterFragment = new GiftCenterFragment();
        hallFragment = new Game_HallFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction restoreFt = fm.beginTransaction();
        if (savedInstanceState != null && fm.getFragments() != null) {
            // The restored pages (the only fragments with a container id) give way to those made
            // above.
            for (Fragment restored : fm.getFragments()) {
                // Fragments with id 0 were added without a container and are kept.
                if (restored != null && restored.getId() != 0) {
                    restoreFt.remove(restored);
                }
            }
        }
        // Removal and the fresh adds go in one transaction, so old and new pages never stand side
        // by side.
        restoreFt
                .add(R.id.fl_main_left_menu, hallFragment)
                .add(R.id.fl_main_content, findFragment)
                .commit();
        // Tracks the page on screen; showPage hides it before showing another.
        currentFragment = findFragment;

        tabGroup = (RadioGroup) findViewById(R.id.rg_main_tabs);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_main_find) {
                    showPage(findFragment);
                } else if (checkedId == R.id.rb_main_information) {
                    showPage(informationFragment);
                } else if (checkedId == R.id.rb_main_activities) {
                    showPage(activitiesFragment);
                } else if (checkedId == R.id.rb_main_cloud) {
                    showPage(cloudFragment);
                } else if (checkedId == R.id.rb_main_gift) {
                    showPage(giftCenterFragment);
                }
            }
        });

        accountReceiver = new AccountReceiver();
        IntentFilter filter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
        filter.addAction("com.jalvaza.lewan.account.logout");
        registerReceiver(accountReceiver, filter);

        checkUpdate(false);
    }

    private void showPage(Fragment target) {
        // Skips a transaction when the target is already on screen.
        if (target == currentFragment) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(currentFragment);
        // Pages other than find are added on first visit only; later visits show the hidden
        // instance again.
        if (target.isAdded()) {
            ft.show(target);
        } else {
            ft.add(R.id.fl_main_content, target);
        }
        ft.commit();
        currentFragment = target;
        // True only while find is on screen, false after switching away.
        findFragment.setBoutiqueActive(target == findFragment);
    }

    /**
     * @param page PAGE_FIND、PAGE_INFORMATION、PAGE_ACTIVITIES、PAGE_CLOUD 切换底部页面；PAGE_HALL 打开左侧大厅
     */
    @Override
    public void turnPage(String page) {
        // Checking a tab fires the listener above, which calls showPage; checking the tab already
        // checked fires nothing. There is no name for the gift tab, and unknown names do nothing.
        if (PAGE_FIND.equals(page)) {
            tabGroup.check(R.id.rb_main_find);
        } else if (PAGE_INFORMATION.equals(page)) {
            tabGroup.check(R.id.rb_main_information);
        } else if (PAGE_ACTIVITIES.equals(page)) {
            tabGroup.check(R.id.rb_main_activities);
        } else if (PAGE_CLOUD.equals(page)) {
            tabGroup.check(R.id.rb_main_cloud);
        } else if (PAGE_HALL.equals(page)) {
            dragLayout.open();
        }
    }

    /**
     * 显示当前登录的账号（大厅页的账号区与未读消息数）
     */
    public void refreshAccountInfo() {
        hallFragment.refreshAccountInfo();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(accountReceiver);
        super.onDestroy();
    }

    private class AccountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is not checked: login and logout both refresh the hall page.
            refreshAccountInfo();
        }
    }
}
