/*
 * Fills one row of a coin purchase or spending record list from a CostRecordInfo. The layoutId
 * given to the constructor is not a layout here: getLayoutId always returns a fixed layout, and
 * layoutId 0 or 1 only picks how the purchase line is worded. The other texts are the pay method,
 * order id, the date part of the creation time and a shortened status tip coloured by status.
 */
package com.jalvaza.sdk.adapter.paysadapter;

import android.content.Context;
import android.widget.TextView;

import com.jalvaza.sdk.adapter.LeWanSdkBaseAdapter;
import com.jalvaza.sdk.adapter.ViewHolder;
import com.jalvaza.sdk.bean.pay.record.CostRecordInfo;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.utils.DateTimeUtil;
import com.jalvaza.sdk.utils.NumberUtil;
import com.jalvaza.sdk.utils.ResourceUtil;

import java.util.List;

public class CostAndRechargeLeCoinAdapter extends LeWanSdkBaseAdapter<CostRecordInfo> {

    public CostAndRechargeLeCoinAdapter(Context context, List<CostRecordInfo> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getIdentifier(context, "layout", "lewan_sdk_item_recharge_record_layout");
    }

    @Override
    public void getView(int position, ViewHolder holder) {
        CostRecordInfo recordObj = items.get(position);
        // Reformats the creation time from date-plus-time to the date alone.
        String mCreateTime = DateTimeUtil.convertFormat(recordObj.getCreate_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String mDesc = recordObj.getType_name();
        String mAmount = recordObj.getAmount();
        String mMoney = NumberUtil.formatTwoDecimalsFromString(mAmount);
        // The formatted amount is inserted into the string resource used as the pay-method suffix.
        String mPayModel = context.getString(ResourceUtil.getIdentifier(context, "string", "lewan_recharge_record_detail_model"), mMoney);
        String mStatus = recordObj.getStatusTip(context);
        int status = recordObj.getStatus();

        TextView mRechargeTip = (TextView) holder.findView(ResourceUtil.getIdentifier(context, "id", "tv_item_recharge_name"));
        // Mode 0 shows the formatted money amount; any layoutId other than 0 or 1 leaves this text
        // untouched.
        if (this.layoutId == 0) {
            mRechargeTip.setText("购买:" + mMoney);
        } else if (this.layoutId == 1) {
            // Without initial info there is no rate, so the label is cleared.
            if (SdkInitializer.getInstance().getInitialInfo() != null) {
                float mRate = SdkInitializer.getInstance().getInitialInfo().getB_rate();
                // Coins are the raw amount times the init rate, cut to a whole number: "1.99" at
                // rate 10 gives 19.9 and shows 19. A non-numeric amount makes Double.valueOf
                // throw.
                mRechargeTip.setText("购买:" + (int) (Double.valueOf(mAmount) * mRate) + "个");
            } else {
                mRechargeTip.setText("");
            }
        }

        TextView tv_item_recharge_method = (TextView) holder.findView(ResourceUtil.getIdentifier(context, "id", "tv_item_recharge_method"));
        tv_item_recharge_method.setText("消费方式:" + mDesc + mPayModel);
        TextView tv_item_recharge_order_number = (TextView) holder.findView(ResourceUtil.getIdentifier(context, "id", "tv_item_recharge_order_number"));
        tv_item_recharge_order_number.setText(recordObj.getOrder_id());
        TextView tv_item_recharge_order_time = (TextView) holder.findView(ResourceUtil.getIdentifier(context, "id", "tv_item_recharge_order_time"));
        tv_item_recharge_order_time.setText(mCreateTime);
        TextView tv_item_recharge_order_state = (TextView) holder.findView(ResourceUtil.getIdentifier(context, "id", "tv_item_recharge_order_state"));

        // A tip of four or more characters loses its first two, so a five-character tip shows its
        // last three; three or fewer are shown whole.
        if (mStatus.length() > 3) {
            tv_item_recharge_order_state.setText(mStatus.subSequence(2, mStatus.length()));//状态文字从第三位截取显示
        } else {
            tv_item_recharge_order_state.setText(mStatus);
        }
        // Status 4 is drawn red and all others dark gray; both branches set the colour because
        // reused rows keep the previous one.
        if (status == 4) {
            tv_item_recharge_order_state.setTextColor(context.getResources().getColor(ResourceUtil.getIdentifier(context, "color", "lewan_red")));
        } else {
            tv_item_recharge_order_state.setTextColor(context.getResources().getColor(ResourceUtil.getIdentifier(context, "color", "lewan_dark_gary")));
        }
    }
}
