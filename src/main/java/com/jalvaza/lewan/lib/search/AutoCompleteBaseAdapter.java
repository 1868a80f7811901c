/*
 * Feeds a list of plain keyword strings into an AdapterView, one row per string, using the search
 * history row layout. Each row shows its keyword, and its add icon copies that keyword into the
 * EditText given at construction; update swaps in a whole new list and asks the view to redraw.
 */
package com.jalvaza.lewan.lib.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;

import java.util.List;

/**
 * 类描述：自动补全adapter
 */

public class AutoCompleteBaseAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<String> items = null;
    private LayoutInflater inflater;
    private EditText editText;

    public AutoCompleteBaseAdapter(List<String> items, Context context, EditText editText) {
        this.editText = editText;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the passed list itself rather than a copy, so it is the list getView reads on the next
     * redraw.
     */
    public void update(List<String> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a keyword's id changes when update moves it to another
        // index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its child views; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.search_history_item_layout,
                    parent, false);
            holder.keyText = (TextView) convertView
                    .findViewById(R.id.tv_history_item_key);
            holder.addButton = (ImageView) convertView
                    .findViewById(R.id.iv_history_item_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String keyword = items.get(position);
        holder.keyText.setText(keyword);
        // A new listener is set on every bind, because a recycled row would otherwise still copy
        // the keyword of the row it showed before.
        holder.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                editText.setText(keyword);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView keyText;
        public ImageView addButton;
    }
}
