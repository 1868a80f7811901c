/*
 * Supplies the base activity with a vertical, single-column LinearLayoutManager, so subclasses
 * only provide the adapter and the loading logic.
 */
package cn.bramerix.recyclercomp.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 使用单列的LinearLayoutManager
 */
public abstract class RecyclerListViewAcivity extends RecyclerViewBaseActivity{

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        return lm;
    }
}
