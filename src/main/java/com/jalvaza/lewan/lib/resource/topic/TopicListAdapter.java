/*
 * Lays out topics two to a row for a ListView, holding the caller's list by reference. The row at
 * position r shows topics 2r and 2r+1, and the right cell is hidden when the list ends on an odd
 * count. A tap on either picture reports that topic's flat index to the listener set through
 * setTopicOnItemOnClickListener.
 */
package com.jalvaza.lewan.lib.resource.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.resource.dao.TopicInfo;

import java.util.ArrayList;

/**
 * 用于显示专题列表的适配器，每行显示两个专题
 */
public class TopicListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TopicInfo> topics;
	private OnTopicClickListener listener;

	public TopicListAdapter(Context context, ArrayList<TopicInfo> topics) {
		super();
		this.context = context;
		this.topics = topics;
	}

	@Override
	public int getCount() {
		// Rounds up so an odd count gets a last half-filled row: 5 topics give (5+1)/2 = 3 rows,
		// while 4 topics give 2.
		return (topics.size() + 1)/2;
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled, and the holder keeps the four looked-up views in the row's tag so
		// findViewById runs once per row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.game_find_special_subject_gridlayout_item,null);
			viewHolder.titleLeft = (TextView) convertView.findViewById(R.id.tv_name_left);
			viewHolder.titleRight = (TextView) convertView.findViewById(R.id.tv_name_right);
			viewHolder.imageLeft = (ImageView) convertView.findViewById(R.id.iv_left);
			viewHolder.imageRight = (ImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With 5 topics, row 2 gets left index 4 and right index 5; index 5 is past the end, so
		// right is null.
		final int leftIndex = 2 * position;
		final int rightIndex = leftIndex + 1;
		TopicInfo left = topics.get(leftIndex);
		TopicInfo right = rightIndex < topics.size() ? topics.get(rightIndex) : null;
		//添加是否为空图片
		if(left != null){
			String titleLeft = left.getName();
			String urlLeft = left.getPic_url();
			viewHolder.titleLeft.setText(titleLeft);
			ImageLoader.load(viewHolder.imageLeft, urlLeft);
			viewHolder.imageLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onTopicClick(leftIndex);
					}
				} 
			});
		}
		if(right != null){
			// Restores visibility that a recycled row may have lost when it last showed an odd
			// last row.
			viewHolder.titleRight.setVisibility(View.VISIBLE);
			viewHolder.imageRight.setVisibility(View.VISIBLE);
			String titleRight = right.getName();
			String urlRight = right.getPic_url();
			viewHolder.titleRight.setText(titleRight);
			ImageLoader.load(viewHolder.imageRight, urlRight);
			viewHolder.imageRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onTopicClick(rightIndex);
					}
				}
			});
		}else {
			// INVISIBLE keeps the left cell at its width, and the click listener is removed so a
			// recycled row does not report its old index.
			viewHolder.titleRight.setVisibility(View.INVISIBLE);
			viewHolder.imageRight.setVisibility(View.INVISIBLE);
			viewHolder.imageRight.setOnClickListener(null);
		}
		return convertView;
	}
	
	public interface OnTopicClickListener{
		void onTopicClick(int position);
	}

	public final class ViewHolder {
		public TextView titleLeft;
		public TextView titleRight;
		public ImageView imageLeft;
		public ImageView imageRight;
	}

	public void setTopicOnItemOnClickListener(OnTopicClickListener listener){
		this.listener = listener;
	}
}
