/*
 * Gives LewanBaseActivity list screens a vertical LinearLayoutManager; subclasses add only their
 * own list content.
 */
package com.jalvaza.lewan.lib.common.component;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 纵向List数据
 */
public abstract class LewanListActivity extends LewanBaseActivity {

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }
}
