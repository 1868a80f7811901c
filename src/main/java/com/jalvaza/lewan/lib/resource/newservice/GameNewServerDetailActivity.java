/*
 * Shows the new server lists of a single game in three tabs. Callers open it through start, which
 * puts the game id in the intent. initView reads that id back and gives it to each of three
 * GameNewServerDetailListFragment pages, whose second argument is 1, 2 or 3. The layout, pager
 * setup and title array are the same as in the general new-server activity, but the tab strip uses
 * the plain tab_indicator style without a custom indicator corner. Analytics page start and end
 * are reported in onResume and onPause.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GameNewServerDetailActivity extends NewBaseFragmentActivity {
    /**
     * Extra key shared by start and initView; the detail fragment uses the same string for its
     * argument key.
     */
    static final String EXTRA_GAME_ID = "extra_game_id";
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    /**
     * Opening the screen this way ensures the game id extra is present for initView.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, GameNewServerDetailActivity.class);
        intent.putExtra(EXTRA_GAME_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_new_server;
    }

    @Override
    protected void initView() {
        setTitle(R.string.game_new_service);
        Intent intent = getIntent();
        // This is null if the activity was started without the extra, and that null is passed
        // unchanged to every page.
        String gameId = intent.getStringExtra(EXTRA_GAME_ID);
        fragments = new ArrayList<>();

        fragments.add(GameNewServerDetailListFragment.newInstance(1, 1, gameId));
        fragments.add(GameNewServerDetailListFragment.newInstance(1, 2, gameId));
        fragments.add(GameNewServerDetailListFragment.newInstance(1, 3, gameId));

        PagerAdapter adapter = new PagerAdapter(this,getSupportFragmentManager(), fragments,R.array.game_new_server);

        viewPager = (ViewPager) findViewById(R.id.pager_activity_game_new_service);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Keeps all three pages alive whichever tab is selected.
        viewPager.setOffscreenPageLimit(2);

        SlidingTabLayout tab = (SlidingTabLayout) findViewById(R.id.sliding_tabs_activity_game_new_service);
        tab.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        tab.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tab.setDistributeEvenly(true);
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
        MobclickAgent.onResume(this);
        // The page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("GameNewServiceDetailActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("GameNewServiceDetailActivity");
    }
}
