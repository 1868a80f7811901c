/*
 * Binds the rows of one search-page list, where the type fixed at construction picks how each item
 * is drawn: history entries, ranked hot keywords, hot game tags or plain text suggestions. convert
 * hands each item to one helper per kind, and each helper checks or casts the untyped item before
 * filling the row. History rows can also delete their entry from SearchHotKeyBeanDB and from the
 * shown list, then report it to an optional OnDeleteListener.
 */
package com.jalvaza.lewan.lib.search;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchMainRecyclerAdapter extends BaseQuickAdapter {

    /**
     * Expected to be 1 to 4; any other value leaves rows unbound.
     */
    private int type;

    // 历史1 热搜2，热游3，正文4
    public static int TYPE_HISTORY = 1;
    public static int TYPE_HOT_KEY = 2;
    public static int TYPE_HOT_TAG = 3;
    public static int TYPE_TEXT = 4;


    public SearchMainRecyclerAdapter(int layoutResId, @Nullable List data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        switch (type) {
            // The cases are the literal numbers that TYPE_HISTORY through TYPE_TEXT start with, so
            // the dispatch reads these numbers, not the fields.
            case 1:
                // 历史
                convertHistoryItem(helper, item);
                break;
            case 2:
                // 热搜
                convertHotKeyItem(helper, item);
                break;
            case 3:
                // 热游
                convertHotTagItem(helper, item);
                break;
            case 4:
                convertTextItem(helper, item);
                break;
        }
    }

    private void convertTextItem(BaseViewHolder helper, Object item) {
        if (item instanceof String) {
            String name = (String) item;
            // Every occurrence of 破解 in the displayed text becomes 修改; the item in the list keeps
            // its original text.
            String finalName = name.replace("破解", "修改");
            helper.setText(R.id.item_search_history_titleName, finalName);
            ImageView delParent = (ImageView) helper.getView(R.id.item_search_history_del);
            // Text rows use the history layout but show an add icon in place of the delete icon.
            delParent.setImageResource(R.drawable.ico_history_add);
        }
    }

    private void convertHotTagItem(BaseViewHolder helper, Object item) {
        if (item instanceof HotTagItemBean) {
            HotTagItemBean bean = (HotTagItemBean) item;
            helper.setText(R.id.itemSearchGameTagName, bean.getName());
        }
    }

    private void convertHotKeyItem(BaseViewHolder helper, Object item) {
        // Rank is the item's first index in mData plus one, so the first item shows 1, and equal
        // items would all show the rank of the first of them.
        int index = mData.indexOf(item) + 1;
        if (item instanceof SearchHotKeyBean) {
            SearchHotKeyBean bean = (SearchHotKeyBean) item;
            helper.setText(R.id.itemSearchHotIndex, index + "");
            helper.setText(R.id.itemSearchHotName, bean.getName());
        }
    }

    private void convertHistoryItem(BaseViewHolder helper, Object item) {
        // Cast without a check, so a history adapter must hold only SearchHotKeyBean items.
        final SearchHotKeyBean bean = (SearchHotKeyBean) item;
        String name = bean.getName();
        // Null or empty names skip the replacement and are shown as they are.
        if (!TextUtils.isEmpty(name)) {
            name = name.replace("破解", "修改");
        }
        TextView titleName = (TextView) helper.getView(R.id.item_search_history_titleName);
        titleName.setTextColor(mContext.getResources().getColor(R.color.color_2e2e2e));
        titleName.setText(name);
        View delParent = helper.getView(R.id.item_search_history_del);
        // The position is stored at bind time, so a click removes the row that held this index
        // when it was last bound.
        delParent.setTag(mData.indexOf(item));
        delParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除该条搜索记录
                SearchHotKeyBeanDB.getInstance().deleteSearchKeyWithName(bean.getName(), bean.getType());
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int position = (int) tag;
                    mData.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds the rows from the removed index to the end so their stored positions
                    // are refreshed; with 5 items and index 1 removed, 4 remain and rows 1 to 3
                    // are rebound.
                    notifyItemRangeChanged(position, (mData.size() - position));
                    if (null != listener) {
                        listener.onDelete();
                    }
                }
            }
        });
    }

    /**
     * Optional; when null, deletions are not reported.
     */
    private OnDeleteListener listener;

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
