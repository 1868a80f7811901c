/*
 * List adapter that shows InformationInfo entries as rows with a title, a description, a date, a
 * picture and a type label. getView reuses rows through a ViewHolder and fills the texts from the
 * entry. It then colours the title and restores the label's background from the layout, and
 * bindTypeLabel swaps the label's text and background for known type codes. The mode set in the
 * constructor only affects the title colour. Rows of type 13 also hide the picture.
 */
package com.jalvaza.lewan.lib.information;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.resource.HepaiHelper;

import java.util.List;

public class InformationAdapter extends BaseAdapter {

	private List<InformationInfo> infos;
	private Context context;
	/**
	 * Defaults to 0, which keeps every title black. Only 10 changes the colour, and only for the
	 * first row.
	 */
	private int mode=0;
	public InformationAdapter(Context context,List<InformationInfo> infos){
		this.infos = infos;
		this.context = context;
	}
	public InformationAdapter(Context context,List<InformationInfo> infos,int mode){
		this.infos = infos;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_information_list, null);
			holder.title = (TextView) view.findViewById(R.id.tv_information_title);
			holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.content = (TextView)view.findViewById(R.id.tv_content);
			holder.date = (TextView) view.findViewById(R.id.tv_date);
			holder.type = (TextView) view.findViewById(R.id.tv_type);
			// Keeps the label background that comes with the layout, so a recycled row can be
			// reset to it. bindTypeLabel replaces the background only for the types it lists.
			holder.typeBackground = holder.type.getBackground();
			view.setTag(holder);
		}else{
			view = convertView;
			holder =(ViewHolder) view.getTag();
		}
		InformationInfo informationInfo = infos.get(position);
		int type = informationInfo.getType();
		// initData must run before bindTypeLabel. It writes the server's type name, which
		// bindTypeLabel then replaces for known types.
		initData(holder,informationInfo);
		// Sets a colour on every bind, so a recycled row that was red goes back to black.
		setTitleColor(holder.title,position);
		// Types 10, 0 and any unlisted value keep the server's type name and the layout's
		// original background.
		holder.type.setBackgroundDrawable(holder.typeBackground);
		bindTypeLabel(holder.type,type);
		// Visibility is set in both branches, so a recycled row last used for type 13 gets its
		// picture back.
		if (type==13) {
			holder.icon.setVisibility(View.GONE);
		}
		else {
			holder.icon.setVisibility(View.VISIBLE);
		}
		return view;
	}
	class ViewHolder{
		TextView title,content,date,type;
		ImageView icon;
		Drawable typeBackground;
	}
	public void initData(ViewHolder holder, InformationInfo currBean) {
		holder.title.setText(currBean.getTitle());
		holder.date.setText(currBean.getCreate_date());
		ImageLoader.loadWithType(holder.icon, currBean.getPic_url(), 2);
		holder.content.setText(currBean.getDescription());
		holder.type.setText(currBean.getType_name());

	}
	/**
	 * Maps type codes 1 to 9 and 11 to 13 to a label text and a background resource. Codes 0 and
	 * 10, and any other code, leave both unchanged. For example, type 4 shows title_news on
	 * app_infor_shape_news, while type 10 keeps the getType_name() text and the background
	 * restored in getView.
	 */
	public void bindTypeLabel(TextView textView, int type) {
		Resources resources = context.getResources();
		switch (type) {
			case 1:
				textView.setBackgroundResource(R.drawable.app_infor_shape_strategy);
				// If either check is true, title_strategy2 is used instead of title_strategy. Both
				// checks run again on each bind.
				if(HepaiHelper.isCsOrScModel() ||
								HepaiHelper.isFirstLaunchPromo(context)
						){
					textView.setText(resources.getText(R.string.title_strategy2));
				}else{
					textView.setText(resources.getText(R.string.title_strategy));
				}
				break;
			case 2:
				textView.setBackgroundResource(R.drawable.app_infor_shape_item);
				textView.setText(resources.getText(R.string.title_evaluation));
				break;
			case 3:
				textView.setBackgroundResource(R.drawable.app_infor_shape_item);
				textView.setText(resources.getText(R.string.title_reviewer));
				break;
			case 4:
				textView.setBackgroundResource(R.drawable.app_infor_shape_news);
				textView.setText(resources.getText(R.string.title_news));
				break;
			case 5:
				textView.setBackgroundResource(R.drawable.app_infor_shape_item);
				textView.setText(resources.getText(R.string.title_notice));
				break;
			case 6:
				textView.setBackgroundResource(R.drawable.app_infor_shape_event);
				textView.setText(resources.getText(R.string.title_event));
				break;
			case 7:
				textView.setBackgroundResource(R.drawable.app_infor_shape_item);
				textView.setText(resources.getText(R.string.title_give_order));
				break;
			case 8:
				textView.setBackgroundResource(R.drawable.app_infor_shape_item);
				textView.setText(resources.getText(R.string.title_prop));
				break;
			case 9:
				textView.setBackgroundResource(R.drawable.app_infor_shape_item);
				textView.setText(resources.getText(R.string.title_gift));
				break;
			case 11:
				textView.setBackgroundResource(R.drawable.app_infor_shape_item);
				textView.setText(resources.getText(R.string.title_characte));
				break;
			case 12:
				textView.setBackgroundResource(R.drawable.app_infor_shape_item);
				textView.setText(resources.getText(R.string.title_fine_scene));
				break;
			case 13:
				textView.setBackgroundResource(R.drawable.app_infor_shape_event);
				textView.setText(resources.getText(R.string.title_stop_server));
				break;
			default:
				break;
		}
	}
	
	/**
	 * For example, mode 10 at position 0 gives color_ff0000. Mode 10 at position 1, or mode 0 at
	 * any position, gives color_000000.
	 */
	public void setTitleColor(TextView textView,int position){
		if (mode==10&&position==0) {
			textView.setTextColor(context.getResources().getColor(R.color.color_ff0000));
		}
		else {
			textView.setTextColor(context.getResources().getColor(R.color.color_000000));
		}
	}
}
