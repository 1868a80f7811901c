/*
 * Shows three swipeable list pages under a sliding tab strip whose titles come from a string array
 * resource. The three pages are ListFragment instances that share the same first two arguments and
 * differ in the third. getLayoutId supplies the layout and initView builds and wires the views.
 * refreshUI, initData and doAfterReConnectNetWork do nothing here. Analytics page tracking opens
 * in onResume and closes in onPause under the same page name, so every start is paired with an
 * end.
 */
package com.jalvaza.lewan.lib.resource.online;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.resource.ListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OnlineGameActivity extends NewBaseFragmentActivity {
    private ArrayList<Fragment> fragments;
    private ViewPager pager;

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("OnlineGameActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("OnlineGameActivity");
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_game;
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    protected void initView() {
        setCenterTitle(R.string.recommend_new_net_game);
        fragments = new ArrayList<>();
        // Pages appear in the order they are added here, and setCurrentItem(0) opens on this first
        // one. The title array handed to the adapter should follow the same order.
        fragments.add(new ListFragment(18, false, 3));
        fragments.add(new ListFragment(18, false, 2));
        fragments.add(new ListFragment(18, false, 1));

        PagerAdapter pagerAdapter = new PagerAdapter(this, getSupportFragmentManager(), fragments, R.array.game_list_tab_titles);
        pager = (ViewPager) findViewById(R.id.pager_activity_online_game);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        // A limit of 3 is more than the two neighbours any of these three pages can have, so every
        // page stays alive once created and is not rebuilt when the user swipes back to it.
        pager.setOffscreenPageLimit(3);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_activity_online_game);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setCustomIndicatorCorner(DensityUtil.dp2px(this, 1));
        slidingTabLayout.setDistributeEvenly(true);
        // Linked last, after the pager has its adapter and the tab view, indicator colour, corner
        // and spacing are set.
        slidingTabLayout.setViewPager(pager);
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void doAfterReConnectNetWork() {

    }
}
