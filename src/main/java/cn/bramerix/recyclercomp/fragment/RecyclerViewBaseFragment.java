/*
 * Hosts a pull-to-refresh RecyclerView and drives two ways of getting data. Pulling down calls
 * onStartRefreshing. Scrolling near the end, or tapping a retryable loading layout, calls
 * loadNextPage, which checks the network and then calls the subclass's onStartLoading. Subclasses
 * supply the adapter, layout manager, optional header and optional loading layout through factory
 * methods called while the view is built. They report each load's outcome through onStateChanged,
 * which updates the shared loadingState field and the fragment's status. An adapter observer
 * switches the status between EMPTY and CONTENT as the data changes.
 */
package cn.bramerix.recyclercomp.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.bramerix.recyclercomp.AutoLoadSettings;
import cn.bramerix.recyclercomp.CompConfig;
import cn.bramerix.recyclercomp.CompStatus;
import cn.bramerix.recyclercomp.DividerItemDecoration;
import cn.bramerix.recyclercomp.NetworkUtil;
import cn.bramerix.recyclercomp.R;
import cn.bramerix.recyclercomp.StatusFragment;
import cn.bramerix.recyclercomp.adapter.RecyclerViewBaseAdapter;
import cn.bramerix.recyclercomp.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerViewFragment的基类。<br>
 * 列表的数据加载流程分为下拉刷新和滚动到底部加载新数据两种情形。 <br>
 * 具体还是根据实际情况对流程分情形处理。
 *
 */
public abstract class RecyclerViewBaseFragment extends StatusFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AutoLoadSettings
{

    private static final String TAG = "RecyclerViewBaseFragment";
    private static final String KEY_ID = "key_id";

    // 列表后面的状态视图的当前状态。
    protected LoadingLayout.LoadingState loadingState;

    // 下拉刷新的layout。
    private SwipeRefreshLayout refreshLayout;

    // 列表。
    private RecyclerView recyclerView;

    // recyclerView的layoutManager
    private RecyclerView.LayoutManager layoutManager;

    // recyclerView的item动画。
    private RecyclerView.ItemAnimator itemAnimator = null;
    // recyclerView的分割线，可添加多个
    private List<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<RecyclerView.ItemDecoration>();


    // 列表后面的状态视图。
    private LoadingLayout loadingLayout;
    // 列表的适配器。
    private RecyclerViewBaseAdapter adapter;
    // 列表组件的配置。
    private CompConfig compConfig;
    // 是否开启列表自动加载。
    private boolean autoLoading = true;
    // 触发数据加载的item的位置，默认是距离列表底部3行的位置。
    private int triggerLoadItemCount = 3;

    // 下拉刷新的监听器。
    private SwipeRefreshLayout.OnRefreshListener refreshListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // initView runs only after super.onCreateView has returned the view, so overrides such as
        // the grid's can rely on it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();

        return view;
    }

    /**
     * Steps run in an order the later ones rely on. refreshLayout is found before its listener is
     * set. The adapter exists before the header, loading layout and listeners are attached. The
     * layout manager comes last because createLayoutManager may read getAdapter(). If
     * createAdapter returns null, the RecyclerView gets no adapter or layout manager and only a
     * warning is logged.
     */
    @Override
    public View createDataContentView(LayoutInflater inflater,
                                      ViewGroup container, Bundle savedInstanceState)
    {
        // inflate整个列表
        View recyclerViewContainer = getRecyclerViewContainer(inflater);

        // 对refreshLayout的初始化，设置进度条的颜色及刷新监听器。
        refreshLayout = (SwipeRefreshLayout) recyclerViewContainer
                .findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // This default listener is what calls onStartRefreshing, so subclasses override that
        // method rather than replace the listener.
        setOnSwipeRefreshingListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                onStartRefreshing();

            }

        });

        // 初始化RecyclerView。
        recyclerView = (RecyclerView) recyclerViewContainer
                .findViewById(R.id.recyclerview);

        // configuration of recyclerview.
        // get the item animator
        itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(true);
        // setHasFixedSize(true) tells RecyclerView that adapter changes never change its own size,
        // so updates need not relayout the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        // The divider is also kept in itemDecorations so clearDecorations can remove it later.
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL_LIST);
        itemDecorations.add(divider);
        recyclerView.addItemDecoration(divider);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {

                // With autoLoading off, scrolling never loads; pages then come only from explicit
                // loadNextPage calls or loading layout taps.
                if (autoLoading == false)
                {
                    return;
                }
                // 判断是否加载下一页数据的逻辑。
                if (adapter != null
                        && loadingState == LoadingLayout.LoadingState.IDLE
                        && adapter.getItemCount() > triggerLoadItemCount * 2
                        && layoutManager != null)
                {

                    // check whether need to load next page.
                    View item = layoutManager.findViewByPosition(adapter
                            .getItemCount() - triggerLoadItemCount);
                    // Example with the default trigger of 3: with 20 items the guard needs more
                    // than 6 items and looks up position 17, loading once that view is laid out
                    // and visible. findViewByPosition returns null for positions not laid out. The
                    // guard also needs loadingState to be IDLE, and the field holds null until a
                    // state is set. So auto-loading starts only after a state mapping to IDLE,
                    // such as onStateChanged(FINISH).
                    if (item != null && item.getVisibility() == View.VISIBLE)
                    {
                        Log.i(TAG, "item " + (adapter.getItemCount() - triggerLoadItemCount)
                                + "is visible, start loading");
                        // When the list has data, loadNextPage moves loadingState away from IDLE.
                        // Later scroll events then skip this branch until the subclass reports the
                        // page through onStateChanged.
                        loadNextPage();
                    }

                }

                super.onScrolled(recyclerView, dx, dy);
            }

        });

        // adapter的初始化，设置header，loadingLayout，点击事件监听器等。
        adapter = createAdapter();
        // Everything below needs a non-null adapter, since addHeaderView and setLoadingLayout call
        // methods on it.
        if (adapter != null)
        {
            // addHeaderView ignores a null header, so the default createHeaderView adds nothing.
            addHeaderView(createHeaderView(inflater));

            setLoadingLayout(createLoadingLayout(inflater));

            // The fragment itself receives item clicks and long clicks; subclasses override
            // onItemClick and onItemLongClick to handle them.
            adapter.setOnItemClickListener(this);

            adapter.setOnItemLongClickListener(this);

            // Inserts, removals and full data set changes (onChanged) switch between the EMPTY
            // and CONTENT status.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

                @Override
                public void onChanged() {
                    if(isEmpty()){
                        setStatus(CompStatus.EMPTY);
                    }else{
                        setStatus(CompStatus.CONTENT);
                    }
                    super.onChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    if(isEmpty()){
                        setStatus(CompStatus.EMPTY);
                    }else{
                        setStatus(CompStatus.CONTENT);
                    }
                    super.onItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if(isEmpty()){
                        setStatus(CompStatus.EMPTY);
                    }else{
                        setStatus(CompStatus.CONTENT);
                    }
                    super.onItemRangeRemoved(positionStart, itemCount);
                }
            });

            recyclerView.setAdapter(adapter);

            // The adapter field is already assigned here, so an implementation like the grid
            // fragment's can pass getAdapter() to its span lookup.
            layoutManager = createLayoutManager();
            recyclerView.setLayoutManager(layoutManager);

        }
        else
        {
            // Without an adapter, isEmpty reports true and the scroll guard never loads.
            Log.w(TAG, "adapter 为空");
        }

        return recyclerViewContainer;
    }

    /**
     * 获取对应的recyclerview列表的根节点
     *
     * @param inflater
     * @return
     */
    public View getRecyclerViewContainer(LayoutInflater inflater)
    {
        // An override may inflate another layout, but it must still contain views with ids
        // refresh_layout and recyclerview, which createDataContentView looks up and casts.
        return inflater.inflate(
                R.layout.fragment_recyclerview, null);
    }

    /**
     * 创建列表的布局管理类，子类实现该方法以个性化列表的显示，例如：LinearLayoutManager,GridLayoutManager等。
     *
     * @return
     */
    public abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * 加载下一页数据。
     */
    protected void loadNextPage()
    {
        // A network type of -1 is treated as no connection, and onStartLoading is not called. An
        // empty list shows the empty no-network status. A non-empty list keeps its content and
        // shows INVALID_NETWORK in the loading layout.
        if (NetworkUtil.getNetworkType(getActivity()) == -1)
        {
            if (isEmpty()) {
                setStatus(CompStatus.EMPTY_INVALID_NEWWORK);
            } else {
                setStatus(CompStatus.CONTENT);
                setLoadingState(LoadingLayout.LoadingState.INVALID_NETWORK);
            }
            return;
        }

        // With a connection, an empty list shows the empty refreshing status. A non-empty list
        // marks the loading layout LOADING, which also blocks further scroll-triggered loads.
        if (isEmpty()) {
            setStatus(CompStatus.EMPTY_REFRESHING);
        } else {
            setStatus(CompStatus.CONTENT);
            setLoadingState(LoadingLayout.LoadingState.LOADING);
        }
        onStartLoading(); // 开始加载下一页数据
    }

    /**
     *
     * 初始化view，会在onCreateView方法的最后执行。<br>
     * 用户可重写该方法来初始化一些需要的数据。<br>
     */
    protected void initView()
    {

    }

    /**
     * 开始加载数据，由子类实现。<br>
     * 如果加载数据出错的话，请执行{@link #onStateChanged(LoadState)}方法来设置loadingLayout的状态。<br>
     */
    public abstract void onStartLoading();

    /**
     * 开始刷新列表。<br>
     * 用户可以重载该函数，来实现自己的刷新动作。<br>
     * 刷新动作执行完毕后，请隐藏刷新图标，例如：<br>
     *
     * <pre>
     * hideRefreshView();
     * </pre>
     *
     */
    public void onStartRefreshing()
    {

    }

    /**
     * 隐藏下拉刷新的图标
     */
    public void hideRefreshView()
    {
        // This method, showRefreshView, setRefreshLayoutEnabled and setOnSwipeRefreshingListener
        // all use refreshLayout, so they work only after createDataContentView has assigned it.
        refreshLayout.setRefreshing(false);
    }

    /**
     * 显示下拉刷新的图标
     */
    public void showRefreshView()
    {
        refreshLayout.setRefreshing(true);
    }

    /**
     * @param enabled 设置禁用/启用下拉刷新。<br>
     */
    public void setRefreshLayoutEnabled(boolean enabled)
    {
        refreshLayout.setEnabled(enabled);
    }

    /**
     * 设置下拉刷新的事件监听器。
     *
     * @param refreshListener
     */
    public void setOnSwipeRefreshingListener(
            SwipeRefreshLayout.OnRefreshListener refreshListener)
    {
        // A replacement listener takes over from the default one, so onStartRefreshing is no
        // longer called unless the new listener calls it.
        this.refreshListener = refreshListener;
        refreshLayout.setOnRefreshListener(this.refreshListener);
    }

    /**
     * 创建列表适配器。<br>
     *
     * @return
     */
    public abstract RecyclerViewBaseAdapter createAdapter();

    /**
     * 设置适配器的loadingLayout。<br>
     * 点击loadingLayout时，如果其状态为ERROR、INVALID_NETWORK或IDLE，则加载下一页数据。<br>
     * 其状态可通过{@link #onStateChanged(LoadState)}来设置。<br>
     *
     * @param loadingLayout
     */
    public void setLoadingLayout(LoadingLayout loadingLayout)
    {
        this.loadingLayout = loadingLayout;

        // The adapter must already exist here; the layout is handed to it even when null.
        adapter.setLoadingLayout(this.loadingLayout);
        if (this.loadingLayout != null)
        {
            this.loadingLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // ERROR, INVALID_NETWORK and IDLE retry on click. In LOADING or FINISH the
                    // click does nothing.
                    if (RecyclerViewBaseFragment.this.loadingLayout.getState() == LoadingLayout.LoadingState.ERROR
                            || RecyclerViewBaseFragment.this.loadingLayout.getState() == LoadingLayout.LoadingState.INVALID_NETWORK
                            || RecyclerViewBaseFragment.this.loadingLayout.getState() == LoadingLayout.LoadingState.IDLE)
                    {
                        // The check reads the layout's own getState() rather than the loadingState
                        // field.
                        loadNextPage();
                    }
                }
            });
        }
    }

    /**
     * 创建列表Header，会在{@link #createDataContentView(LayoutInflater, ViewGroup, Bundle)}
     * 中调用，如果用户需要设置Header，则重写该函数并返回headerView。
     *
     * <p>
     * 注意：<br>
     * 如果其中返回的header为null，则不添加header。<br>
     * </p>
     *
     *
     */
    public View createHeaderView(LayoutInflater inflater)
    {
        // A returned view gets full-width, wrap-content params in addHeaderView before going to
        // the adapter.
        return null;
    }

    /**
     * 初始化创建列表后面的状态布局，如果不需要则请返回空。<br>
     *
     * @return
     */
    public LoadingLayout createLoadingLayout(LayoutInflater inflater)
    {
        // With null, the adapter is given no loading layout, no retry click listener is set, and
        // setLoadingState only updates the field.
        return null;
    }

    /**
     * 设置loadingLayout的状态及图片
     */
    public void onStateChanged(LoadState state)
    {
        // Example: ERROR on an empty list sets the loading state to ERROR and the status to
        // EMPTY_ERROR. FINISH on an empty list only sets IDLE and leaves the status as it is. On a
        // non-empty list only the loading state changes.
        setLoadingState(toLoadingState(state));

        // 在加载失败或，无网络时，如果列表为空数据，则直接显示框架上的emptyview。
        if (isEmpty())
        {
            if (state == LoadState.ERROR)
            {
                setStatus(CompStatus.EMPTY_ERROR);
            }
            else if (state == LoadState.INVALID_NETWORK)
            {
                setStatus(CompStatus.EMPTY_INVALID_NEWWORK);
            }
            else if (state == LoadState.END)
            {
                setStatus(CompStatus.EMPTY);
            }
        }
    }

    private void setLoadingState(LoadingLayout.LoadingState state)
    {
        // Only a real change is stored and pushed to the layout, so repeating the current state
        // does nothing.
        if (loadingState != state)
        {
            loadingState = state;
            if (loadingLayout != null)
            {
                loadingLayout.setState(loadingState);
            }
        }
    }

    private LoadingLayout.LoadingState toLoadingState(LoadState state)
    {
        // Switching on a null state throws NullPointerException, so callers must pass a value.
        // FINISH maps to IDLE so auto-loading can fire again, while END maps to FINISH, which
        // neither the scroll guard nor the tap handler loads from.
        switch (state)
        {
            case END:
                return LoadingLayout.LoadingState.FINISH;
            case ERROR:
                return LoadingLayout.LoadingState.ERROR;
            case INVALID_NETWORK:
                return LoadingLayout.LoadingState.INVALID_NETWORK;
            case FINISH:
                return LoadingLayout.LoadingState.IDLE;
            default:
                return LoadingLayout.LoadingState.IDLE;
        }
    }

    /**
     * 加载状态
     *
     */
    public enum LoadState
    {

        // 全部加载完毕。
        END, // Loading全部完毕

        // 加载出错，点击可以重新加载，之后切换为LOADING
        ERROR, // Loading出错

        // 因无网络加载失败，切换为INVALID_NETWORK状态
        INVALID_NETWORK, // 无网络

        /**
         * Unlike END, FINISH maps to IDLE, so further pages can still be requested.
         */
        FINISH, // Loading一个完毕

    }

    /**
     * 清除列表已经设置的分割线，可用于列表复用，或其他原因。<br>
     */
    public void clearDecorations()
    {
        // Removes each stored decoration from the RecyclerView while leaving the itemDecorations
        // list as it is. It needs getRecyclerView() to be non-null, so it must run after
        // createDataContentView.
        if (itemDecorations != null && itemDecorations.size() > 0)
        {
            for (RecyclerView.ItemDecoration itemDecoration : itemDecorations)
            {
                getRecyclerView().removeItemDecoration(itemDecoration);
            }
        }
    }

    /**
     * 判断列表的数据是否为空。adapter为空或没有数据时返回true。<br>
     *
     * @return
     */
    public boolean isEmpty()
    {
        // Counts data through getDataCount, whereas the scroll guard uses getItemCount; a count of
        // zero or below is empty.
        return adapter == null || adapter.getDataCount() <= 0;
    }

    /**
     * Item点击时的回调的动作。 用户如果需要处理Item的单击事件，则需重写该函数。
     *
     * <pre>
     * public void onItemClick(AdapterView&lt;?&gt; parent, View view, int position,
     *         long id)
     * {
     *     // TODO 处理单击事件
     * }
     * </pre>
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
    }

    /**
     * Item长按时的回调的动作。 用户如果需要处理Item的长按事件，则需重写该函数。
     *
     * <pre>
     *
     * public boolean onItemLongClick(AdapterView&lt;?&gt; parent, View view, int position,
     *         long id)
     * {
     *     // TODO 处理长按事件
     *
     *     return false;
     * }
     * </pre>
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id)
    {
        // Returning false reports the long click as not consumed.
        return false;
    }

    public RecyclerView getRecyclerView()
    {
        // Null until createDataContentView has run.
        return recyclerView;
    }

    public RecyclerViewBaseAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * 添加列表Header，如果view为null则不添加。
     */
    private void addHeaderView(View view)
    {
        if (view != null)
        {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            adapter.setHeaderView(view);
        }

    }

    /**
     * 设置触发自动加载数据的position的索引
     *
     * @param triggerLoadItemCount 触发数据加载的item相反于最后一个item的位置，例如设置为2，则距离列表底部2个item的位置为触发自动加载的条件。默认为3。
     */
    @Override
    public void setTriggerLoadItemCount(int triggerLoadItemCount)
    {
        // Larger values start loading earlier. For 5 with 30 items, the scroll guard watches
        // position 25 and needs more than 10 items.
        this.triggerLoadItemCount = triggerLoadItemCount;
    }

    /**
     * 设置是否开启列表自动加载，当列表滚动到触发位置的item时会自动加载下一页数据；否则需要手动执行类似{@link #onStartLoading()}的方法。<br>
     *
     * @param autoLoading true开启列表自动加载，false手动
     */
    @Override
    public void setAutoLoading(boolean autoLoading)
    {
        // Turning this off stops only scroll-triggered loads; tapping a retryable loading layout
        // still calls loadNextPage.
        this.autoLoading = autoLoading;
    }
}
