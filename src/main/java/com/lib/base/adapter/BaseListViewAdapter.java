/*
 * Base ListView adapter over a caller-owned list. getView reuses recycled rows, attaches one
 * ViewHolder per row as its tag, and hands binding to the subclass's two-argument getView. The
 * subclass supplies the row layout through getLayoutId.
 */
package com.lib.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * 描述： BaseListViewAdapter:listview的基类
 */

public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;
    protected LayoutInflater inflater;
    protected int layoutId;
    private CompositeDisposable subscriptions;

    /**
     * Subclass hook that binds item position into the row whose cached child views the holder
     * holds.
     */
    public abstract void getView(int position, ViewHolder holder);

    public abstract int getLayoutId();

    public BaseListViewAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }

    public BaseListViewAdapter(Context context,List<T> data,int layoutId){
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        // The list must be non-null; the adapter reads it directly, so changes to it appear after
        // notifyDataSetChanged.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            convertView = inflater.inflate(getLayoutId(), null);
        }
        // A recycled row already carries its holder in the tag; only new rows get one created.
        ViewHolder holder =(ViewHolder)convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        getView(position, holder);
        return convertView;
    }
}
