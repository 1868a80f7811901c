/*
 * Shows new game server lists in three tabs. initView creates three NewServerListFragment pages
 * that share a first argument of 1 and get 1, 2 and 3 as the second. It hands them to a
 * PagerAdapter together with the game_new_server title array, attaches that adapter to the pager,
 * and links the sliding tab strip to the pager. onResume and onPause report the start and end of
 * the page to Umeng analytics under a fixed page name. The data loading happens inside the list
 * fragments, which is why initData, refreshUI and the reconnect hook are empty.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GameNewServerActivity extends NewBaseFragmentActivity {
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_new_server;
    }

    @Override
    protected void initView() {
        setCenterTitle(R.string.game_new_service);

        fragments = new ArrayList<>();

        // Only the second argument differs between tabs, and the title array must list the tabs in
        // this same order.
        fragments.add(NewServerListFragment.newInstance(1, 1));
        fragments.add(NewServerListFragment.newInstance(1, 2));
        fragments.add(NewServerListFragment.newInstance(1, 3));

        PagerAdapter adapter = new PagerAdapter(this,getSupportFragmentManager(), fragments,R.array.game_new_server);

        viewPager = (ViewPager) findViewById(R.id.pager_activity_game_new_service);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every page alive whichever tab is selected.
        viewPager.setOffscreenPageLimit(2);

        SlidingTabLayout tab = (SlidingTabLayout) findViewById(R.id.sliding_tabs_activity_game_new_service);
        tab.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
        tab.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tab.setCustomIndicatorCorner(DensityUtil.dpToPx(this,1f));
        tab.setDistributeEvenly(true);
        // Linked after the adapter is set, so the strip can build its tabs from the adapter's
        // titles.
        tab.setViewPager(viewPager);
    }


    @Override
    protected void doAfterReConnectNetWork() {

    }


    @Override
    public void refreshUI(Message msg) {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPageEnd, or analytics records unbalanced page
        // sessions.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("GameNewServiceActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("GameNewServiceActivity");
    }
}
