/*
 * Feeds the hot-gift grid in the gift hall header, drawing each gift's name and picture from the
 * list given to the constructor. A row view is inflated only when no recycled view is supplied,
 * and its child views are cached in a holder kept as the view's tag.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

import java.util.List;

public class GiftHallHeaderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GiftListItemInfo> gifts;

	public GiftHallHeaderAdapter(Context context, List<GiftListItemInfo> gifts) {
		this.inflater = LayoutInflater.from(context);
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hot_gift_gv, parent,
					false);
			holder = new HeaderViewHolder();
			holder.pictureView = (ImageView) convertView
					.findViewById(R.id.iv_gift_pic_item_hot_gift_gv);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_gift_name_item_hot_gift_gv);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		GiftListItemInfo gift = gifts.get(position);
		holder.nameView.setText(gift.getName());
		// The picture is loaded from the gift's URL through ImageLoader, with type argument 1.
		ImageLoader.loadWithType(holder.pictureView, gift.getPic_url(), 1);
		return convertView;
	}

	class HeaderViewHolder {
		ImageView pictureView;
		TextView nameView;
	}
}
