/*
 * Fits the recycler component's list activity to this app: a status bar in the theme color with
 * dark icons, the state views, and a load-more footer built from text views and an inflated
 * loading layout.
 */
package com.jalvaza.lewan.lib.common.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.bramerix.recyclercomp.activity.RecyclerViewBaseActivity;
import cn.bramerix.recyclercomp.view.LoadingLayout;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Base for list screens: no pull-to-refresh, a back icon, and empty, loading, no-network and error
 * views whose retry calls reloadData().
 */
public abstract class LewanBaseActivity extends RecyclerViewBaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ImmersionBar is applied after the base setup, giving the status bar the theme color and
        // dark icons.
        super.onCreate(savedInstanceState);

        // 通知栏沉侵式
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.main_theme_color)
            .init();
    }

    @Override
    protected void initEmptyViews() {

        // Pull-to-refresh is turned off for every subclass.
        setRefreshLayoutEnabled(false);

        setEmptyView(getLayoutInflater().inflate(R.layout.no_data, null));
        setEmptyRefreshing(getLayoutInflater().inflate(R.layout.loading, null));

        // The no-network and error states get separate GameNoNetworkShow views, and both retry by
        // calling the subclass's reloadData.
        GameNoNetworkShow noNetworkView = new GameNoNetworkShow(this, null);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                reloadData();
            }
        });
        setEmptyInvalidNetView(noNetworkView);

        GameNoNetworkShow errorView = new GameNoNetworkShow(this, null);
        errorView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                reloadData();
            }
        });
        setEmptyInvalidNetView(noNetworkView);
        setEmptyErrorView(errorView);

        // The toolbar must already exist when initEmptyViews runs, since the back icon is set on
        // it here.
        getToolbar().setNavigationIcon(R.drawable.ic_back_white);
    }


    @Override
    public LoadingLayout createLoadingLayout(LayoutInflater inflater) {
        // Footer states are plain TextViews: tap to load, all loaded, load failed and network
        // failed. Only the loading state is inflated, from game_find_listview_footer.
        TextView hintRefreshView = new TextView(this);
        hintRefreshView.setText("点击加载");
        TextView noMoreView = new TextView(this);
        noMoreView.setText(R.string.pull_to_refresh_footer_load_full);
        TextView errorLoadMoreView = new TextView(this);
        errorLoadMoreView.setText("加载失败");
        TextView notNetworkErrorView = new TextView(this);
        notNetworkErrorView.setText("连接网络失败");
        View loadingView = inflater.inflate(R.layout.game_find_listview_footer, null);

        // Views are passed as hint, loading, error, no-more and no-network, which differs from the
        // order they are built in above, so keep the positions when editing.
        return new LoadingLayout(this, hintRefreshView, loadingView, errorLoadMoreView, noMoreView, notNetworkErrorView);
    }
}
