/*
 * Shows a list of SearchHotKeyBean entries as rows of the search history layout, each displaying
 * the bean's name. Tapping a row's add icon puts that name into the EditText passed to the
 * constructor; update swaps in a new list and redraws.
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
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Must not be null, since getCount reads its size directly.
     */
    private List<SearchHotKeyBean> items;
    private EditText editText;

    public SearchHistoryAdapter(Context context, List<SearchHotKeyBean> items, EditText editText) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.editText = editText;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Keeps the passed list itself, so it is the list getView reads from on the next redraw.
     */
    public void update(List<SearchHotKeyBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in its tag as a ViewHolder
        // for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.search_history_item_layout,
                    parent, false);
            holder.keyText = (TextView) convertView
                    .findViewById(R.id.tv_history_item_key);
            holder.addButton = (ImageView) convertView
                    .findViewById(R.id.iv_history_item_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the click listener copies the name at this position, not whatever
        // the recycled view shows later.
        final String keyword = items.get(position).getName();
        holder.keyText.setText(keyword);
        // Set again on each bind so a recycled row never keeps an earlier keyword.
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
