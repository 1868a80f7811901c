/*
 * Row-level cache of child views: each id is looked up under the row root at most once and then
 * served from a sparse map.
 */
package com.lib.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 描述： ViewHolder
 */

public class ViewHolder {

    /**
     * 存放View
     */
    private final SparseArray<View> views;
    /**
     * 条目的根View
     */
    private View root;

    public ViewHolder(View v) {
        this.views = new SparseArray<View>();
        this.root = v;
    }

    /**
     * 获取View
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        View view = this.views.get(id);
        // A lookup that finds nothing stores null, so the next call for that id searches again.
        if (view == null) {
            view = this.root.findViewById(id);
            this.views.put(id, view);
        }
        // Unchecked cast: the caller's target type must match the real view class, or a
        // ClassCastException is thrown where the result is assigned.
        return (V) view;
    }
}
