/*
 * Base class for list adapters, where each subclass gives a layout id and fills one row from its
 * position and a ViewHolder. This class does the inflating and the creation and reuse of holders.
 * Subclasses read row data straight from the protected items list given to the constructor.
 */
package com.jalvaza.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvaza.sdk.utils.ResourceUtil;

import java.util.List;

public abstract class LeWanSdkBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> items;
    /**
     * Only the three-argument constructor sets this. getView inflates from getLayoutId() and never
     * reads this field.
     */
    protected int layoutId;

    public LeWanSdkBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.items = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public LeWanSdkBaseAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.items = list;
        this.layoutId = layoutId;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // There is no null check, so items must be non-null before the widget asks for a count.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), null);
        }
        // The holder is found through the tag rather than by checking convertView, so a reused
        // view that has no holder still gets one.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // Hands the row to the subclass's two-argument getView to bind the data for this position.
        getView(position, viewHolder);
        return convertView;
    }

    public abstract int getLayoutId();

    public abstract void getView(int position, ViewHolder viewHolder);

    /**
     * Looks up a color resource by its name through ResourceUtil and returns the resolved color
     * value.
     */
    public int getColorResWithId(String resId) {
        return context.getResources().getColor(ResourceUtil.getColorId(context, resId));
    }
}
