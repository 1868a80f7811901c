/*
 * Builds a screen around a swipe-to-refresh RecyclerView with an optional header and loading
 * footer, and drives paged loading. createDataContentView inflates the layout, routes the refresh
 * gesture to onStartRefreshing, asks the subclass for an adapter, header, footer and layout
 * manager, and watches scrolling so that nearing the end calls startLoading. startLoading checks
 * the network, sets page status and footer state, then calls the subclass's onStartLoading.
 * onStateChanged maps a LoadState result back onto the footer and, when no data is shown, onto the
 * page status. The shared loadingState gates auto-loading: scrolling starts a load only while it
 * is IDLE.
 */
package cn.bramerix.recyclercomp.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.bramerix.recyclercomp.CompConfig;
import cn.bramerix.recyclercomp.CompStatus;
import cn.bramerix.recyclercomp.AutoLoadSettings;
import cn.bramerix.recyclercomp.DividerItemDecoration;
import cn.bramerix.recyclercomp.NetworkUtil;
import cn.bramerix.recyclercomp.R;
import cn.bramerix.recyclercomp.StatusActivity;
import cn.bramerix.recyclercomp.adapter.RecyclerViewBaseAdapter;
import cn.bramerix.recyclercomp.view.LoadingLayout;
import cn.bramerix.recyclercomp.view.LoadingLayout.LoadingState;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 局面Activity基类
 */
public abstract class RecyclerViewBaseActivity extends StatusActivity
        implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AutoLoadSettings {
    private static final String logTag = "RecyclerViewBaseActivity";
    /**
     * Starts null and changes through setLoadingState here, so scrolling triggers no load until a
     * FINISH result has mapped it to IDLE; LOADING and FINISH both block repeated loads.
     */
    protected LoadingState loadingState;
    private RecyclerView recyclerView;
    private RecyclerViewBaseAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadingLayout loadingLayout;
    private CompConfig compConfig;
    private RecyclerView.LayoutManager layoutManager;

    private RecyclerView.ItemAnimator itemAnimator = null;
    /**
     * Decorations this class added, kept so clearDecorations can remove them again.
     */
    private List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();

    private boolean autoLoading = true;
    /**
     * Distance from the last adapter position, header and footer included, at which scrolling
     * triggers a load; the adapter must also hold more than twice this many positions.
     */
    private int triggerLoadItemCount = 3;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public View createDataContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container must hold views with ids refresh_layout and recyclerview; both are cast
        // and used without null checks.
        View view = getRecyclerViewContainer(inflater);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Must come after the refreshLayout lookup, since setOnSwipeRefreshingListener
        // dereferences it.
        setOnSwipeRefreshingListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onStartRefreshing();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The freshly found RecyclerView still has its default animator, a SimpleItemAnimator,
        // which is what lets the cast below succeed.
        itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);

        recyclerView.setHasFixedSize(true);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        decorations.add(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With auto-loading off, only a footer tap or a direct startLoading call begins a
                // load.
                if (!autoLoading) return;
                // Example with triggerLoadItemCount 3: an adapter of 10 positions passes the 10 >
                // 6 check, and once position 7 is laid out and visible a load starts;
                // findViewByPosition returns null for positions not laid out, so off-screen items
                // never trigger.
                if (adapter != null && loadingState == LoadingState.IDLE &&
                        adapter.getItemCount() > (2 * triggerLoadItemCount) &&
                        layoutManager != null) {
                    View v = layoutManager.findViewByPosition(adapter.getItemCount() - triggerLoadItemCount);
                    if (v != null && v.getVisibility() == View.VISIBLE) {
                        Log.i(logTag, "item " + (adapter.getItemCount() - triggerLoadItemCount) + "is visible, start loading");
                        startLoading();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Header and footer are attached before setAdapter so the first item count includes them;
        // both helpers dereference adapter, which is why they sit inside the null check.
        adapter = createAdapter();
        if (adapter != null) {
            addHeaderView(createHeaderView(inflater));
            setLoadingLayout(createLoadingLayout(inflater));
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            // Inserts, removals and full data set changes (onChanged) switch between EMPTY and
            // CONTENT.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    if (isEmpty()) {
                        setStatus(CompStatus.EMPTY);
                    } else {
                        setStatus(CompStatus.CONTENT);
                    }
                    super.onChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    if (isEmpty()) {
                        setStatus(CompStatus.EMPTY);
                    } else {
                        setStatus(CompStatus.CONTENT);
                    }
                    super.onItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (isEmpty()) {
                        setStatus(CompStatus.EMPTY);
                    } else {
                        setStatus(CompStatus.CONTENT);
                    }
                    super.onItemRangeRemoved(positionStart, itemCount);
                }
            });
            recyclerView.setAdapter(adapter);

            // Until this runs, layoutManager is null and the scroll check skips loading.
            layoutManager = createLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
        } else {
            // Without an adapter the list stays blank and isEmpty reports true.
            Log.w(logTag, "adapter 为空");
        }

        return view;
    }

    private void addHeaderView(View view) {
        if (view == null) {
            return;
        }
        // Gives the header full width and its own height, replacing any params it had.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter.setHeaderView(view);
    }


    public View getRecyclerViewContainer(LayoutInflater inflater){
		// Inflated with a null root, so layout params on the XML root element are not applied; an
		// override must keep both view ids looked up in createDataContentView.
		return inflater.inflate(R.layout.fragment_recyclerview, null);
	}

    /**
     * 供子类继承的初始化方法
     */
    protected void init() {
    }

    /**
     * Shared entry for scroll, footer-tap and subclass-started loads. Without a network an empty
     * list switches to the full-page no-network status, a non-empty list keeps its content and
     * shows the state in the footer, and onStartLoading is not called.
     */
    protected void startLoading() {
        // -1 表示没有网络连接
        if (NetworkUtil.getNetworkType(this) == -1) {
            if (isEmpty()) {
                setStatus(CompStatus.EMPTY_INVALID_NEWWORK);
            } else {
                setStatus(CompStatus.CONTENT);
                setLoadingState(LoadingState.INVALID_NETWORK);
            }
            return;
        }
        // An empty list shows the full-page refreshing status; otherwise the footer turns LOADING,
        // which also stops the scroll listener from starting another load until the state is IDLE
        // again.
        if (isEmpty()) {
            setStatus(CompStatus.EMPTY_REFRESHING);
        } else {
            setStatus(CompStatus.CONTENT);
            setLoadingState(LoadingState.LOADING);
        }
        onStartLoading();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 获取适配器，可以操作数据
     */
    public RecyclerViewBaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置加载底部加载视图
     */
    public void setLoadingLayout(LoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
        adapter.setLoadingLayout(this.loadingLayout);
        if (this.loadingLayout != null) {
            this.loadingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the footer retries only from ERROR, INVALID_NETWORK or IDLE. Taps
                    // while LOADING or FINISH do nothing.
                    if (RecyclerViewBaseActivity.this.loadingLayout.getState() == LoadingState.ERROR
                            || RecyclerViewBaseActivity.this.loadingLayout.getState() == LoadingState.INVALID_NETWORK
                            || RecyclerViewBaseActivity.this.loadingLayout.getState() == LoadingState.IDLE) {
                        startLoading();
                    }
                }
            });
        }
    }

    /**
     * This, showRefreshView and setRefreshLayoutEnabled need createDataContentView to have run,
     * since refreshLayout is null before then.
     */
    public void hideRefreshView() {
        refreshLayout.setRefreshing(false);
    }

    public void showRefreshView() {
        refreshLayout.setRefreshing(true);
    }

    public void setRefreshLayoutEnabled(boolean isEnabled){
        refreshLayout.setEnabled(isEnabled);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = null;

    public void setOnSwipeRefreshingListener(SwipeRefreshLayout.OnRefreshListener listener){
        // Replaces the listener that calls onStartRefreshing, so a caller passing its own listener
        // bypasses that hook.
        this.refreshListener = listener;
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private void setLoadingState(LoadingState loadingState) {
        // Equal states skip the footer update; with no footer the state is still recorded, so the
        // scroll gate keeps working.
        if (this.loadingState != loadingState) {
            // 不相等才设置新状态
            this.loadingState = loadingState;
            if (loadingLayout != null) {
                loadingLayout.setState(this.loadingState);
            }
        }
    }

    /**
     * Records a load result from the subclass. The footer state always updates; with no data
     * items, ERROR, INVALID_NETWORK and END also replace the page with the matching empty status,
     * while FINISH on an empty list leaves the page status as it was.
     */
    public void onStateChanged(LoadState state) {
        setLoadingState(toLoadingState(state));
        if ( isEmpty()) {
            // 内容为空时一言不合直接显示错误或断网布局
            if (state == LoadState.ERROR) {
                setStatus(CompStatus.EMPTY_ERROR);
            } else if (state == LoadState.INVALID_NETWORK) {
                setStatus(CompStatus.EMPTY_INVALID_NEWWORK);
            } else if (state == LoadState.END) {
                setStatus(CompStatus.EMPTY);
            }
        }
    }

    private LoadingState toLoadingState(LoadState state) {
        // END means no more data and maps to FINISH, which blocks further auto-loads; FINISH means
        // one batch is done and maps to IDLE so the next scroll can load again. A null state
        // throws NullPointerException at the switch.
        switch (state) {
            case END: return LoadingState.FINISH;
            case ERROR: return LoadingState.ERROR;
            case FINISH: return LoadingState.IDLE;
            case INVALID_NETWORK: return LoadingState.INVALID_NETWORK;
        }
        // Reached only for values without a case; all four current values return above.
        return LoadingState.IDLE;
    }

    public void clearDecorations() {
        // Requires the RecyclerView to exist, as it is only set in createDataContentView.
        if (decorations != null && decorations.size() > 0) {
            for (RecyclerView.ItemDecoration decoration : decorations) {
                getRecyclerView().removeItemDecoration(decoration);
            }
        }
    }

    public boolean isEmpty() {
        // Counts data items only, not header or footer; a missing adapter also counts as empty.
        return this.adapter == null || this.adapter.getDataCount() <= 0;
    }

    @Override
    public void setTriggerLoadItemCount(int count) {
        // Read on every scroll event, so a change applies from the next scroll.
        triggerLoadItemCount = count;
    }

    @Override
    public void setAutoLoading(boolean autoLoading) {
        this.autoLoading = autoLoading;
    }

    public abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * 创建Recyclerview对应的adapter
     */
    public abstract RecyclerViewBaseAdapter createAdapter();

    /**
     * 创建header的view,子类按需
     */
    public View createHeaderView(LayoutInflater inflater) {
        return null;
    }

    /**
     * 创建loadingLayout的view,子类按需
     */
    public LoadingLayout createLoadingLayout(LayoutInflater inflater) {
        return null;
    }

    /**
     * Empty hook; the adapter passes the data index, header excluded, as position and null as
     * parent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Hook for the swipe gesture; the base class never resets the spinner itself, hideRefreshView
     * does that.
     */
    public void onStartRefreshing(){
    }

    /**
     * Called by startLoading only when a network is present, after the status and footer are
     * updated.
     */
    public abstract void onStartLoading();

    /**
     * Load results a subclass reports through onStateChanged; toLoadingState gives the footer
     * state for each.
     */
    public enum LoadState {
        END,
        ERROR,
        INVALID_NETWORK,
        FINISH
    }
}
