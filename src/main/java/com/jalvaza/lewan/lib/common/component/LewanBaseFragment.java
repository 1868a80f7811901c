/*
 * Fragment counterpart of LewanBaseActivity for the recycler component's list fragment. It
 * supplies the no-data and loading views, no-network and error views that retry through
 * reloadData, and the same load-more footer. It leaves pull-to-refresh, the toolbar and the status
 * bar as the base sets them.
 */
package com.jalvaza.lewan.lib.common.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.bramerix.recyclercomp.fragment.RecyclerListViewFragment;
import cn.bramerix.recyclercomp.view.LoadingLayout;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;

public abstract class LewanBaseFragment extends RecyclerListViewFragment {

    @Override
    protected void initEmptyViews() {
        // Everything here uses getActivity() for inflation and as the view context, so both
        // initEmptyViews and createLoadingLayout require the fragment to be attached.
        setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, null));
        setEmptyRefreshing(getActivity().getLayoutInflater().inflate(R.layout.loading, null));

        // Separate instances for the no-network and error states, each retrying through reloadData().
        GameNoNetworkShow noNetworkView = new GameNoNetworkShow(getActivity(), null);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                reloadData();
            }
        });
        setEmptyInvalidNetView(noNetworkView);

        GameNoNetworkShow errorView = new GameNoNetworkShow(getActivity(), null);
        errorView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                reloadData();
            }
        });
        setEmptyInvalidNetView(noNetworkView);
        setEmptyErrorView(errorView);
    }


    @Override
    public LoadingLayout createLoadingLayout(LayoutInflater inflater) {
        TextView hintRefreshView = new TextView(getActivity());
        hintRefreshView.setText("点击加载");
        TextView noMoreView = new TextView(getActivity());
        noMoreView.setText(R.string.pull_to_refresh_footer_load_full);
        TextView errorLoadMoreView = new TextView(getActivity());
        errorLoadMoreView.setText("加载失败");
        TextView notNetworkErrorView = new TextView(getActivity());
        notNetworkErrorView.setText("连接网络失败");
        // Only the loading view comes from the inflater passed in; the text views take the
        // activity as context.
        View loadingView = inflater.inflate(R.layout.game_find_listview_footer, null);

        // Argument order matches LewanBaseActivity: hint, loading, error, no-more, no-network.
        return new LoadingLayout(getActivity(), hintRefreshView, loadingView, errorLoadMoreView, noMoreView, notNetworkErrorView);
    }
}
