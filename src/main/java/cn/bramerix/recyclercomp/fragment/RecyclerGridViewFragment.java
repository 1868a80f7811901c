/*
 * Shows the list as a grid with spanCount columns, two unless the constructor gives another count.
 * The span size lookup is bound to getAdapter(), so the adapter must exist before
 * createLayoutManager runs.
 */
package cn.bramerix.recyclercomp.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

import cn.bramerix.recyclercomp.LastItemMatchParentSpanSizeLookup;

/**
 * 展示为grid列表的fragment。<br>
 *
 **/
public abstract class RecyclerGridViewFragment extends
        RecyclerViewBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener
{

    private static final String TAG = "RecyclerGridViewFragment";

    private int spanCount = 2; // 列表的列数，默认2列。

    public RecyclerGridViewFragment()
    {

    }

    /**
     * @param spanCount 列表的列数。
     */
    public RecyclerGridViewFragment(int spanCount)
    {
        this.spanCount = spanCount;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager()
    {
        GridLayoutManager manager = new GridLayoutManager(getActivity(),
                spanCount);
        LastItemMatchParentSpanSizeLookup spanSizeLookup = new LastItemMatchParentSpanSizeLookup();
        spanSizeLookup.setAdapter(getAdapter());
        manager.setSpanSizeLookup(spanSizeLookup);

        return manager;
    }

    @Override
    protected void initView()
    {
        super.initView();

        // With the default 2 columns the trigger becomes 6. Scrolling then loads when the item 6
        // from the end is laid out, and only once the adapter has more than 12 items.
        setTriggerLoadItemCount(spanCount * 3);
    }

}
