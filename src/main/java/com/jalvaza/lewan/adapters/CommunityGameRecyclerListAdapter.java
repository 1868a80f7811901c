/*
 * A recycler adapter that shows game rows with icon, name and follower count. It reuses the
 * follow-row view ids and hides the follow button. The row layout is whatever id the caller passes
 * in, so that layout must contain all four ids.
 */
package com.jalvaza.lewan.adapters;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldario.libcommunity.R;

import java.util.List;

public class CommunityGameRecyclerListAdapter extends BaseQuickAdapter<CommunityGameItemBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, CommunityGameItemBean item) {
        // convert only delegates to bindGameItem, so a subclass can change the binding by
        // overriding that protected method.
        bindGameItem(helper,item);
    }

    public CommunityGameRecyclerListAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindGameItem(BaseViewHolder vh, CommunityGameItemBean data) {
        ImageView imgIcon = (ImageView) vh.getView(R.id.item_attention_gameIcon);
        TextView txtName = (TextView)vh.getView(R.id.item_attention_gameName);
        TextView txtNum = (TextView)vh.getView(R.id.item_attention_personNum);
        TextView txtAttention = (TextView)vh.getView(R.id.item_attention_btnAttention);
        // GONE is used instead of INVISIBLE so the hidden button takes no space in the row.
        txtAttention.setVisibility(View.GONE);
        ImageLoader.loadWithType(imgIcon, data.getIconurl(), 7);
        txtName.setText(data.getName());
        txtNum.setText("关注人数: " + data.getDown_num() + "人");
    }
}
