/*
 * Caches the child views of one row by id, so repeated lookups skip findViewById.
 */
package com.jalvaza.sdk.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private View itemView;

    public ViewHolder(View view) {
        this.itemView = view;
    }

    @SuppressWarnings({"unchecked"})
    public <V extends View> V findView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        //这个V就是你需要的任何控件(当然也只能是控件)
        return (V) v;
    }
}
