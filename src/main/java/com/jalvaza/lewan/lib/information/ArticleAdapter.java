/*
 * List adapter that shows InformationInfo articles as rows with a title, a date, a picture loaded
 * through ImageLoader and a type badge. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag, then binds the text and picture, the badge and the cancel strip, in that order. A
 * cancel mode, switched with setCancelColl, shows a cancel strip on every row. Tapping a strip
 * passes that row's item to the listener set with setCancelCollListener. The list is kept by
 * reference, so the caller's changes appear after notifyDataSetChanged.
 */
package com.jalvaza.lewan.lib.information;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {
	private boolean enabled = true;

	/**
	 * When true, every row shows its cancel strip. It starts false.
	 */
	private boolean cancelMode;
	private int mode;
	private OnCancelClickListener cancelListener;
	private List<InformationInfo> infos;
	private Context context;
	public interface OnCancelClickListener {
		 void onCancelClick(InformationInfo info );
	}
	public ArticleAdapter(Context context,List<InformationInfo> infos){
		this.infos = infos;
		this.context = context;
	}
	public ArticleAdapter(Context context,List<InformationInfo> infos,boolean enabled){
		this.infos = infos;
		this.context = context;
		this.enabled = enabled;
	}
		public ArticleAdapter(Context context,List<InformationInfo> infos,boolean enabled,int mode){
			this.infos = infos;
			this.context = context;
			this.enabled = enabled;
			this.mode = mode;
		}
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// Inflate and look up the child views only for a new row. Recycled rows already carry
		// their ViewHolder in the tag set below.
		if(convertView==null){
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_article_list, null);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.date = (TextView) view.findViewById(R.id.tv_date);
			holder.typeIcon = (ImageView) view.findViewById(R.id.iv_type_icon);
			holder.cancelLayout = (LinearLayout) view.findViewById(R.id.ll_cancle);
			view.setTag(holder);
		}else{
			view = convertView;
			holder =(ViewHolder) view.getTag();
		}
		// position comes from the list view and must be below infos.size(), which getCount
		// reports.
		InformationInfo informationInfo = infos.get(position);
		int type = informationInfo.getType();
		initData(holder,informationInfo);
		// Sets an icon only for types 1, 4 and 6. Any other type clears the icon the recycled
		// row last showed.
		setTypeIcon(holder.typeIcon,type);
		refreshCancleView(holder,position);
		return view;
	}
	class ViewHolder{
		TextView  title,date;
		ImageView typeIcon ,icon;
		LinearLayout cancelLayout;
	}
	public void initData(ViewHolder holder, InformationInfo currBean) {
		holder.title.setText(currBean.getTitle());
		holder.date.setText(currBean.getCreate_date());
		ImageLoader.loadWithType(holder.icon, currBean.getPic_url(), 2);

	}
	public void setTypeIcon(ImageView typeIcon, int type) {
		Resources resources = context.getResources();
		switch (type) {
			case 1:
				typeIcon.setImageResource(R.drawable.article_strategy);
				break;
			case 4:
				typeIcon.setImageResource(R.drawable.article_news);
				break;
			case 6:// 活動
				typeIcon.setImageResource(R.drawable.article_event);
				break;
			default:
				typeIcon.setImageDrawable(null);
				break;
		}
	}
	/**
	 * This must run on every bind because rows are recycled: a row last shown in cancel mode keeps
	 * a visible strip unless it is set to GONE here. The click listener captures position at bind
	 * time and reads infos only when tapped, so it hands over whatever item sits at that index at
	 * that moment.
	 */
	public void refreshCancleView(final ViewHolder holder,final int position) {
		if (cancelMode) {
			holder.cancelLayout.setVisibility(View.VISIBLE);
			holder.cancelLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no listener set, taps on the strip do nothing.
					if(cancelListener!=null){
						cancelListener.onCancelClick(infos.get(position));
					}
				}
			});
		} else {
			holder.cancelLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Redraws all rows so each one shows or hides its cancel strip at once.
	 */
	public void setCancelColl(boolean cancelMode) {
		this.cancelMode = cancelMode;
		notifyDataSetChanged();
	}
	
	public void setCancelCollListener(OnCancelClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	/**
	 * GONE rather than INVISIBLE, so the hidden view gives up its space in the layout.
	 */
	public void setViewVisible(TextView view,boolean visible){
		if(visible){
			view.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.GONE);
		}
	}
	/**
	 * margin is in dp and converted to pixels, so 8 becomes 8 times the screen density. Zero or a
	 * negative value leaves the current margin unchanged. The title's layout params must be
	 * RelativeLayout params, or the cast throws ClassCastException.
	 */
	public void setTitleMarginRight(TextView title,int margin){
		if(margin>0){
			RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)title.getLayoutParams();
			relativeParams.rightMargin = DensityUtil.dip2px(context, margin);
			title.setLayoutParams(relativeParams);
		}
		
	}

}
