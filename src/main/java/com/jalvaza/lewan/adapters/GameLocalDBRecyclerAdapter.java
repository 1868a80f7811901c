/*
 * A recycler adapter whose items are typed Object. Only String items are bound: each sets the
 * title text and swaps the trailing icon for an add drawable.
 */
package com.jalvaza.lewan.adapters;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldario.libcommunity.R;

import java.util.List;

public class GameLocalDBRecyclerAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public GameLocalDBRecyclerAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindHistoryItem(helper, item);
    }

    private void bindHistoryItem(BaseViewHolder helper, Object item) {

        // Non-String items skip binding entirely, so their row keeps whatever a recycled holder
        // showed before.
        if (item instanceof String) {
            final String data = (String) item;
            // Every occurrence of one term is replaced with another before display; String.replace
            // returns a new string, so the list item itself is unchanged.
            helper.setText(R.id.item_search_history_titleName, data.replace("破解", "修改"));

            ImageView imgDel = (ImageView) helper.getView(R.id.item_search_history_del);
            imgDel.setImageResource(R.drawable.ico_history_add);
        }

    }

}
