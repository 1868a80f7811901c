/*
 * Lists strategy articles, binding each item's title, description and creation date into a row
 * inflated from a layout looked up by name. Inflating the rows and reusing their holders come from
 * LeWanSdkBaseAdapter.
 */
package com.jalvaza.sdk.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalvaza.sdk.bean.strategy.StrategyItemBean;
import com.jalvaza.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 攻略的适配器
 */

public class StrategyListAdapter extends LeWanSdkBaseAdapter<StrategyItemBean> {

    public StrategyListAdapter(Context context, List<StrategyItemBean> list) {
        super(context, list);

    }

    @Override
    public int getLayoutId() {
        // Resolved by name on each call; the base class calls it whenever a new row is inflated.
        return ResourceUtil.getLayoutId(context, "lewan_sdk_strategy_item");
    }

    @Override
    public void getView(int position, ViewHolder viewHolder) {
        // findView caches each child in the row's ViewHolder, so the view tree is searched only
        // once per row for each id.
        TextView title = viewHolder.findView(ResourceUtil.getViewId(context, "txt_raiders_title"));
        TextView updateTime = viewHolder.findView(ResourceUtil.getViewId(context, "txt_update_time"));
        TextView desc = viewHolder.findView(ResourceUtil.getViewId(context, "txt_raiders_desc"));
        StrategyItemBean strategyItemBean = items.get(position);
        title.setText(strategyItemBean.getTitle());
        desc.setText(strategyItemBean.getDescription());
        updateTime.setText(strategyItemBean.getCreate_date());
    }


}
