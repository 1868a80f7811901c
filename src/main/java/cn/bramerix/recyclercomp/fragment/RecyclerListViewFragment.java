/*
 * Shows the list as one vertical column by returning a LinearLayoutManager; loading, refreshing
 * and clicks come from RecyclerViewBaseFragment.
 */
package cn.bramerix.recyclercomp.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

public abstract class RecyclerListViewFragment extends
        RecyclerViewBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener
{

    private static final String TAG = "RecyclerListViewFragment";

    public RecyclerListViewFragment()
    {

    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity());
        // VERTICAL is also LinearLayoutManager's default orientation.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        return layoutManager;
    }

}
