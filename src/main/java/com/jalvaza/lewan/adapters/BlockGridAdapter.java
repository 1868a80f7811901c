/*
 * Binds grid cells that show a game's icon, name and raw count. Tapping a cell opens
 * GameInfoDetailActivityNew and passes the whole bean as an extra under the key
 * gameinfo_detail_game_bean_extra.
 */
package com.jalvaza.lewan.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.meldario.libcommunity.R;
import com.lib.base.adapter.BaseListViewAdapter;
import com.lib.base.adapter.ViewHolder;

import java.util.List;

public class BlockGridAdapter extends BaseListViewAdapter<CommunityGameItemBean> {
    public BlockGridAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_block_layout;
    }

    @Override
    public void getView(int position, ViewHolder holder) {
        final CommunityGameItemBean item = data.get(position);
        // A null item returns before any view is touched, so a recycled cell keeps the previous
        // item's content and click target.
        if(item==null){
            return;
        }
        ImageView imgIocn =(ImageView) holder.findView(R.id.game_attention_icon);
        TextView txtName =(TextView) holder.findView(R.id.game_attention_name);
        TextView txtNum =(TextView) holder.findView(R.id.game_attention_nums);
        ImageLoader.loadWithType(imgIocn,item.getIconurl(), 7);
        txtName.setText(item.getName());

        // Appending "" turns the number into text, because setText with a bare int would be read
        // as a string resource id.
        txtNum.setText(item.getDown_num()+"");

        holder.findView(R.id.game_grid_itemMainView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity works here without FLAG_ACTIVITY_NEW_TASK only when the adapter's
                // context is an Activity.
                Intent intent = new Intent(context, GameInfoDetailActivityNew.class);
                intent.putExtra("gameinfo_detail_game_bean_extra", item);
                context.startActivity(intent);
            }

        });
    }
}
