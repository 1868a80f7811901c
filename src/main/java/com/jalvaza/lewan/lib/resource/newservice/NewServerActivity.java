/*
 * Hosts two ListFragment pages in a ViewPager under a sliding tab strip whose labels come from
 * R.array.game_list_tab_kaice. All setup happens in initView. initData, refreshUI and the
 * reconnect hook do nothing. onResume and onPause only report page start and end to the analytics
 * agent before calling super.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.resource.ListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 开测 Activity
 */
public class NewServerActivity extends NewBaseFragmentActivity {

    private ViewPager pager;
    private ArrayList<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_service;
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("NewServiceActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("NewServiceActivity");
        super.onPause();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setTitle(R.string.kaice);
        fragments = new ArrayList<>();
        // The two tabs differ only in the first and third constructor arguments: 15 with 1, and 16
        // with 2.
        fragments.add(new ListFragment(15, true, 1));
        fragments.add(new ListFragment(16, true, 2));

        PagerAdapter adapter = new PagerAdapter(this, getSupportFragmentManager(), fragments, R.array.game_list_tab_kaice);

        pager = (ViewPager) findViewById(R.id.pager_activity_new_service);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        // A limit of 2 covers the only other page, so switching tabs keeps both fragments alive
        // instead of rebuilding one.
        pager.setOffscreenPageLimit(2);
        // The tab strip is styled before setViewPager binds it to the pager, and its tabs are
        // spread evenly across the width.
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_activity_new_service);
        tabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(pager);
    }

    @Override
    protected void doAfterReConnectNetWork() {
    }

    @Override
    public void refreshUI(Message msg) {
    }
}
