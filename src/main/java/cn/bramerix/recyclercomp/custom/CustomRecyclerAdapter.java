/*
 * Adapts a list of strings to RecyclerView rows, each showing one string in a text view beside a
 * check box. The constructor resolves the theme's selectable background once. Every view holder
 * created afterwards reuses that resource for its title. Binding fills a recycled holder with the
 * string at its position and resets its check box and visibility.
 */
package cn.bramerix.recyclercomp.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramerix.recyclercomp.R;
import cn.bramerix.recyclercomp.adapter.RecyclerViewBaseAdapter;

import java.util.List;

/**
 * 自定义RecyclerViewAdapter类，继承自RecyclerViewBaseAdapter。
 *
 * 自己多采用多种类型的Item时，可在这里的进行相应的处理。
 *
 */

public class CustomRecyclerAdapter extends RecyclerViewBaseAdapter<String>
{


    /**
     * Resource id resolved from the theme's selectableItemBackground attribute, applied to each
     * title view this adapter creates.
     */
    private int backgroundResId;

    public CustomRecyclerAdapter(Context context, List<String> items) {
        super(context, items);

        final TypedValue outValue = new TypedValue();
        // Passing true resolves references, so resourceId holds the drawable the attribute points
        // to rather than the attribute itself.
        this.context.getTheme().resolveAttribute(
                R.attr.selectableItemBackground, outValue, true);
        backgroundResId = outValue.resourceId;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ItemViewHolder holder = new ItemViewHolder(inflater.inflate(
                R.layout.listitem_recycler_item, null));

        // setMinimumHeight takes pixels, so this 128 floor is the same pixel count on every screen
        // density.
        holder.titleView.setMinimumHeight(128);
        holder.titleView.setFocusable(true);
        holder.titleView.setBackgroundResource(backgroundResId);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        holder.itemLayout.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The position indexes items directly, so it must lie in 0..items.size()-1.
        String text = this.items.get(position);
        itemViewHolder.titleView.setText(text);
        // Holders are recycled between rows, so the check box and visibility left by a previous
        // row are reset on every bind.
        itemViewHolder.checkBox.setChecked(false);
        itemViewHolder.titleView.setVisibility(View.VISIBLE);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;
        public CheckBox checkBox;
        public LinearLayout itemLayout;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            // Views are looked up once per holder here, so each bind reuses these fields instead
            // of searching the row again.
            titleView = (TextView) itemView.findViewById(R.id.text);
            checkBox = (CheckBox) itemView.findViewById(R.id.selected);
            itemLayout = (LinearLayout) itemView
                    .findViewById(R.id.llytItem);
        }

        @Override
        public String toString()
        {
            return super.toString() + " \"" + titleView.getText() + "\"";
        }
    }

}
