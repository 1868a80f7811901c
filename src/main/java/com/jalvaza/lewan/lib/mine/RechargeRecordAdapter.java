/*
 * Binds recharge records to list rows: each row shows the formatted amount, the type name followed
 * by an amount detail, the order id, the creation time cut to a date, and a status tip coloured by
 * status code. Views are looked up once per inflated row and cached in a ViewHolder stored as the
 * row's tag, so recycled rows skip the lookups.
 */
package com.jalvaza.lewan.lib.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.DateFormatUtil;
import com.jalvaza.lewan.lib.common.util.DecimalFormatUtils;
import com.jalvaza.lewan.lib.mine.dao.RechargeRecordInfo;

import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {

	private Context context;
	private List<RechargeRecordInfo> records;

	public RechargeRecordAdapter(List<RechargeRecordInfo> records, Context context) {
		this.records = records;
		this.context = context;

	}

	@Override
	public int getCount() {
		// A null list yields zero rows, but getItem and getView read records without that check.
		return (records != null) ? records.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views cached only when no recycled view is passed in;
		// otherwise the cached holder is reused.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_record_layout, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_recharge_name);
			holder.methodText = (TextView) convertView.findViewById(R.id.tv_item_recharge_method);
			holder.orderNumberText = (TextView) convertView.findViewById(R.id.tv_item_recharge_order_number);
			holder.orderTimeText = (TextView) convertView.findViewById(R.id.tv_item_recharge_order_time);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_item_recharge_order_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RechargeRecordInfo info = records.get(position);
		// The creation time is parsed with the full date-time pattern and rewritten as
		// year-month-day only.
		String stateTime = DateFormatUtil.formatDate(info.getCreate_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
		String stateTpye = info.getType_name();
		// 格式化后的金额
		String amount = DecimalFormatUtils.formatPrice(info.getAmount());
		//消费明细某个额外展示
		String stateDetail = context.getString(R.string.recharge_record_detail_model, amount);
		String state = info.getStatusTip(context);
		int stateIndex = info.getStatus();
		holder.nameText.setText("购买:" + amount);
		holder.methodText.setText("消费方式:" + stateTpye + stateDetail);
		holder.orderNumberText.setText(info.getOrder_id());
		holder.orderTimeText.setText(stateTime);
		// Tips longer than three characters lose their first two: a five-character tip shows its
		// last three.
		if (state.length() > 3) {
			holder.stateText.setText(state.subSequence(2, state.length()));
		} else {
			holder.stateText.setText(state);
		}
		// Status 4 is shown in red and every other status in the blue colour.
		if (stateIndex == 4) {
			holder.stateText.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.stateText.setTextColor(context.getResources().getColor(R.color.color_3399fb));
		}
		return convertView;
	}

	/**
	 * Holds one row's text views so getView sets them without repeated findViewById calls.
	 */
	public static final class ViewHolder {
		public TextView		nameText;
		public TextView		methodText;
		public TextView		orderNumberText;
		public TextView		orderTimeText;
		public TextView		stateText;

	}

}
