package com.jalvaza.lewan.lib.information;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.lib.common.view.RecyclerItemView;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Binds message rows that have a swipe menu with read and delete actions.
 */
public class MineMsgRecyclerAdapter extends BaseQuickAdapter<CommonNews, BaseViewHolder> {
    public interface OnMessageActionListener{
        public void onRead(CommonNews item,int position);
        public void onDelete(CommonNews item,int postion);
        public void onItemClick(CommonNews item,int position);
    }
    private OnMessageActionListener listener;
    private int style = 0;
    @Override
    protected void convert(BaseViewHolder helper, CommonNews item) {
        bindItem(helper,item);
    }

    public MineMsgRecyclerAdapter(int layoutResId, @Nullable List<CommonNews> data,int style) {
        super(layoutResId, data);
        this.style = style;
    }

    protected void bindItem(BaseViewHolder helper,final CommonNews item){
        final TextView titleView =(TextView) helper.getView(R.id.item_mine_message_titleName);
        titleView.setText(item.getTitle());
        final TextView contentView = (TextView) helper.getView(R.id.item_mine_message_content);
        contentView.setText(item.getDescription());
        helper.setText(R.id.item_mine_message_time,item.getTime());
        View itemView = helper.getView(R.id.item_mine_message_layout_left);
        final View point = helper.getView(R.id.item_mine_message_point);
        // Sizing the left pane to the full screen width keeps the menu buttons beyond the visible
        // edge until the row slides.
        itemView.getLayoutParams().width = DeviceInfo.screenWidth;
        CircleImageView iconView = (CircleImageView) helper.getView(R.id.item_mine_message_iconImg);
        // The type chooses a default icon. Unlisted types keep the recycled row's icon unless
        // icon_url is set.
        switch (item.getType()){
            case 1:
                iconView.setImageResource(R.drawable.pic_lw_xx_xitong);
                break;
            case 2:
                iconView.setImageResource(R.drawable.pic_lw_xx_libao);
                break;
            case 3:
                iconView.setImageResource(R.drawable.pic_lw_xx_huodong);
                break;
            default:
                break;
        }
        // A non-empty icon_url replaces the default type icon.
        if(!TextUtils.isEmpty(item.getIcon_url())){
            ImageLoader.loadWithType(iconView,item.getIcon_url(),11);
        }
        final RecyclerItemView mainRoot = (RecyclerItemView)helper.getView(R.id.item_mine_message_mainRoot);

        helper.getView(R.id.item_mine_message_setRead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu before notifying, so the row is not left open after the action.
                mainRoot.closeMenu();
                // The position is looked up at click time, so it stays correct after inserts or
                // removals. It is -1 if the item is gone, and the first match if equal items
                // exist.
                if(listener!=null)
                    listener.onRead(item,mData.indexOf(item));
            }
        });
        helper.getView(R.id.item_mine_message_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainRoot.closeMenu();
                if(listener!=null)
                    listener.onDelete(item,mData.indexOf(item));
            }
        });
        mainRoot.setSlidingButtonListener(new RecyclerItemView.onSlidingButtonListener() {
            @Override
            public void onMenuIsOpen(View view) {

            }

            @Override
            public void onDownOrMove(RecyclerItemView slidingButtonView) {

            }
        });
      // Only 0 counts as unread, and any other value is shown as read. Both branches set the
      // colours and the dot, since rows are recycled.
      if(item.getIs_read()==0){//未读
          titleView.setTextColor(mContext.getResources().getColor(R.color.color_2e2e2e));
          contentView.setTextColor(mContext.getResources().getColor(R.color.color_989898));
          point.setVisibility(View.VISIBLE);
      }else{//已读
          titleView.setTextColor(mContext.getResources().getColor(R.color.color_989898));
          contentView.setTextColor(mContext.getResources().getColor(R.color.color_c3c3c3));
          point.setVisibility(View.GONE);
      }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onItemClick(item,mData.indexOf(item));
            }
        });
    }

    public void setActionListener(OnMessageActionListener listener){
        this.listener = listener;
    }
}
