/*
 * Embeds the three-tab new-server list for one game inside another screen, instead of running as
 * its own activity. newInstance stores the game id in the fragment arguments. initView2 reads it
 * back and builds three GameNewServerDetailListFragment2 pages, with 1, 2 and 3 as the second
 * argument, under the game_new_server tab titles. The pager uses the child fragment manager
 * because its pages are nested inside this fragment. The tab strip uses a blue style and indicator
 * color.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;

import java.util.ArrayList;

public class GameNewServerDetailFragment extends BaseFragment {
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    static final String EXTRA_GAME_ID = "extra_game_id";

    /**
     * Always create the fragment through this method: initView2 reads the arguments directly and
     * throws a NullPointerException if they were never set.
     */
    public static GameNewServerDetailFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_GAME_ID, id);
        GameNewServerDetailFragment fragment = new GameNewServerDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_new_server_detail;
    }

    @Override
    protected void initView2() {
        Bundle bundle = getArguments();
        String gameId = bundle.getString(EXTRA_GAME_ID);
        fragments = new ArrayList<>();

        fragments.add(GameNewServerDetailListFragment2.newInstance(1, 1, gameId));
        fragments.add(GameNewServerDetailListFragment2.newInstance(1, 2, gameId));
        fragments.add(GameNewServerDetailListFragment2.newInstance(1, 3, gameId));

        // The child manager ties the page fragments to this fragment's lifecycle instead of the
        // activity's.
        PagerAdapter adapter = new PagerAdapter(getContext(),getChildFragmentManager(), fragments,R.array.game_new_server);

        viewPager = (ViewPager) findView(R.id.pager_activity_game_new_service);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps all three pages alive.
        viewPager.setOffscreenPageLimit(2);

        SlidingTabLayout tab = (SlidingTabLayout) findView(R.id.sliding_tabs_activity_game_new_service);
        tab.setCustomTabView(R.layout.tab_indicator_blue, android.R.id.text1);
        tab.setSelectedIndicatorColors(getResources().getColor(R.color.color_249dec));
        tab.setCustomIndicatorCorner(DensityUtil.dpToPx(getContext(), 1f));
        tab.setDistributeEvenly(true);
        tab.setViewPager(viewPager);
    }

    @Override
    protected void onViewClick(View v, int id) {

    }

    @Override
    protected void initData2() {

    }


    @Override
    public void doAfterReConnectNewWork() {

    }


}
