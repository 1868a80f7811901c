/*
 * Hosts a StrategyTabFragment in a frame container while AppUrlConfig.networkType is anything
 * other than -1, and otherwise shows a no-network view whose retry repeats the same check.
 * initView wires the back area, the retry listener and a search button that opens
 * StrategySearchActivity. initData then calls refreshTabs. uiHandler passes non-null messages to
 * refreshUI, which only dismisses the loading indicator. StrategyTabFragment calls onPageSelected
 * whenever its tab page changes.
 */
package com.jalvaza.lewan.lib.resource.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.resource.dao.GameDetailMainInfo;
import com.umeng.analytics.MobclickAgent;

public class StrategyActivity extends NewBaseFragmentActivity {
    /**
     * Set to this in initView and used for analytics and the search intent, so those uses need
     * initView to have run first.
     */
    private Context activityContext;
    private final String activityName = StrategyActivity.class.getName();
    private StrategyTabFragment tabFragment = null;
    private GameNoNetworkShow strategyNoNetworkView;
    private RelativeLayout returnLayout;

    @Override
    protected void onResume() {
        // Cleared on every resume, before super.onResume runs.
        AppUrlConfig.resumeFlag = false;
        super.onResume();
        MobclickAgent.onResume(activityContext);
        MobclickAgent.onPageStart("StrategyActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(activityContext);
        MobclickAgent.onPageEnd("StrategyActivity");
    }

    @Override
    protected void initView() {
        // The standard title is hidden; the layout's own return area acts as the back control.
        setTitleVisible(false);
        activityContext = this;
        returnLayout = (RelativeLayout) findViewById(R.id.game_detail_return);
        strategyNoNetworkView = (GameNoNetworkShow) findViewById(R.id.layout_no_network);
        strategyNoNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                refreshTabs();
            }
        });

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, StrategySearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        refreshTabs();
    }

    // Shows the tab fragment when a network is available, otherwise the no-network view
    private void refreshTabs() {
        if (AppUrlConfig.networkType != -1) {
            FragmentManager fm = getSupportFragmentManager();
            // Looking the fragment up by tag reuses one that is already attached instead of adding
            // a second. When an existing one is found, tabFragment is not reassigned.
            Fragment fragment = fm.findFragmentByTag(StrategyTabFragment.tabFragmentTag);
            if (fragment == null) {
                FragmentTransaction ft = fm.beginTransaction();
                tabFragment = new StrategyTabFragment();
                ft.add(R.id.flyt_strategy_tab_fragment, tabFragment, StrategyTabFragment.tabFragmentTag);
                ft.commit();
                // Runs the add at once, so a quick second call, for example a fast retry, finds
                // the fragment by tag instead of committing a duplicate.
                fm.executePendingTransactions();
            }
            // Each branch sets both views, so a successful retry swaps the no-network view back
            // out for the tabs.
            findViewById(R.id.flyt_strategy_tab_fragment).setVisibility(View.VISIBLE);
            strategyNoNetworkView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.flyt_strategy_tab_fragment).setVisibility(View.GONE);
            strategyNoNetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so refreshUI runs on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                refreshUI(msg);
            }
        }

    };

    @Override
    public Handler getMyHandler() {
        return uiHandler;
    }


    @Override
    public void refreshUI(Message msg) {
        dismissLoading();
    }

    private void showDetailInfo(GameDetailMainInfo obj) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * StrategyTabFragment calls this with the selected page index each time a tab page is
     * selected.
     */
    public void onPageSelected(int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_strategy;
    }

    @Override
    protected void doAfterReConnectNetWork() {

    }
}
