/*
 * Shows a screen of three swipeable tabs of game lists, all with category 10, classify id "444"
 * and list type 1, differing only in the tab value. initData reports a stat event, builds the
 * pages in tab order, and gives them to a PagerAdapter with the tab titles array. It then binds a
 * SlidingTabLayout to the ViewPager.
 */
package com.jalvaza.lewan.lib.resource;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 独家资源
 */
public class SoleActivity extends NewBaseFragmentActivity {

    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private ListFragment listFragment3;
    private Context context;

    /**
     * Used as the offscreen page limit; with three pages, every list stays alive and does not
     * reload when swiping between tabs.
     */
    private final int maxTabs = 3;
    /**
     * Sent to the lists as their tab argument; the second page uses 2 and the third uses 1.
     */
    private final int firstTabIndex = 1;
    private final int secondTabIndex = 2;
    private final String classifyId = "444";

    private ListFragment listFragment2;
    private ListFragment listFragment1;


    @Override
    protected void doAfterReConnectNetWork() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sole;
    }

    @Override
    protected void initView() {
        context = this;
        setCenterTitle(R.string.recommend_new_bt_game_title);
        setCenterTitleSize(22);
    }

    @Override
    protected void initData() {
        loadApiData();
        // The first page wraps its list in the tips banner and uses tab value 3, so the tab values
        // fall from page to page: 3, 2, 1.
        ListTipsFragment listTipsFragment1 = ListTipsFragment.newInstance(10, false, 3, classifyId, 1);
        listFragment2 = new ListFragment(10, false, secondTabIndex, classifyId, 1);
        listFragment3 = new ListFragment(10, false, firstTabIndex, classifyId, 1);
        // The order of this list sets the page order and must match the order of
        // game_list_tab_titles.
        fragments = new ArrayList<>();
        fragments.add(listTipsFragment1);
        fragments.add(listFragment2);
        fragments.add(listFragment3);

        PagerAdapter adapter =
                new PagerAdapter(context, getSupportFragmentManager(), fragments, R.array.game_list_tab_titles);

        viewPager = (ViewPager) findViewById(R.id.pager_activity_online_boutique_crack);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(maxTabs);

        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_activity_boutique_crack);
        tabLayout.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        // Converts a 1dp indicator corner to pixels for the current screen density.
        tabLayout.setCustomIndicatorCorner(DensityUtil.dpToPx(this, 1.0F));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Sends one stat report each time initData runs.
     */
    private void loadApiData() {
        ApiEndpoints.StatApi.reportCrackList();
    }

    @Override
    public void refreshUI(Message msg) {

    }
}
