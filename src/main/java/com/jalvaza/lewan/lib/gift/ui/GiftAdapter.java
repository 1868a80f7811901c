/*
 * Binds GiftListItemInfo entries into rows and sends the gift requests that the row buttons
 * trigger. Each row shows a name, an icon, a status-dependent description, a progress or count
 * line, and an action button. getView picks one status per row, either the override set by
 * setStatus or the gift's own card_status. setupActionButton then attaches the click action, and
 * bindItemStatus fills the text views. Every request task reports back here: onPreLoad shows a
 * shared loading dialog, and onSuccessLoad shows a result dialog and swaps the returned gift into
 * the list. onFailLoad handles login-related codes. The list is the caller's own object, so the
 * caller sees these replacements.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.ReceiveGiftByIdTask;
import com.jalvaza.lewan.lib.common.http.request.ReceiveGiftRequest;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.DateUtils2;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.GiftCountdownNotifier;
import com.jalvaza.lewan.lib.common.util.TextUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.CustomProgressBar;
import com.jalvaza.lewan.lib.gift.dao.GiftListItemInfo;

import java.util.List;

public class GiftAdapter extends BaseAdapter implements LoadCallback {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Same list object passed to the constructor; onSuccessLoad replaces entries in it in place.
     */
    private List<GiftListItemInfo> gifts;

    /**
     * 礼包文字的灰色
     */
    private int grayColor;

    private ReceiveGiftByIdTask receiveRequest;// 领取请求
    private ReceiveGiftByIdTask bookRequest;//预定请求
    private ReceiveGiftByIdTask amoyRequest;//兑换
    private ReceiveGiftRequest reservationRequest;//取消预约
    private Resources resources;
    /**
     * One result dialog shared by all successful receive, exchange and book results; its buttons
     * and texts are set again on each success that shows it.
     */
    private LeWanDialog dialog;

    /**
     * Optional; when set, retry() is called right after each click that sends a request.
     */
    private GiftDetailActivity.RetryCallback listener;

    private int status;

    private GiftListItemInfo selectedGift;

    public GiftAdapter(Context context, List<GiftListItemInfo> objects) {
        super();
        this.context = context;
        this.resources = this.context.getResources();
        this.gifts = objects;
        inflater = LayoutInflater.from(context);
        grayColor = context.getResources().getColor(R.color.color_676767);

        // Three separate ReceiveGiftByIdTask instances let onSuccessLoad tell receive, book and
        // exchange results apart by each task's id.
        receiveRequest = new ReceiveGiftByIdTask();
        bookRequest = new ReceiveGiftByIdTask();
        amoyRequest = new ReceiveGiftByIdTask();
        reservationRequest = new ReceiveGiftRequest();

        bookRequest.setListener(this);
        receiveRequest.setListener(this);
        amoyRequest.setListener(this);
        // All four tasks report to this adapter, so every callback below must check requestId to
        // know which action finished.
        reservationRequest.setListener(this);

        dialog = new LeWanDialog(this.context);
        dialog.setTitleVisible(false);

        this.status = -1;
        // The loading field is declared further down, but Java field order does not matter for
        // this assignment.
        loadingDialog = DialogHelper.createLoadingDialog(this.context);
    }

    public void setGift(GiftListItemInfo gift) {
        this.selectedGift = gift;
    }

    private Dialog loadingDialog;

    /**
     * The isShowing guard stops repeated onPreLoad calls from showing the dialog twice;
     * dismissLoadingDialog guards the same way.
     */
    public void showLoadingDialog() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 手动设置所有礼包的状态，-1 表示使用礼包自身的状态
     */
    public void setStatus(int status) {
        this.status = status;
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
        GiftViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gift_list, parent, false);
            holder = new GiftViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_gift_name_item_gift_list);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_gift_content_item_gift_list);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_gift_num_item_gift_list);
            holder.borderView = (ImageView) convertView.findViewById(R.id.iv_game_icon_border_item_gift_list);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_game_icon_item_gift_list);
            holder.progressBar = (CustomProgressBar) convertView.findViewById(R.id.pb_gift_num_item_gift_list);
            holder.functionView = (TextView) convertView.findViewById(R.id.tv_function_item_gift_list);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        final GiftListItemInfo info = gifts.get(position);
        holder.nameView.setText(info.getName());

        ImageLoader.loadWithType(holder.iconView, info.getIcon_url(), 2);
        // With an override set, it is also written into the gift through setCard_status. For
        // example, with status 1 and a gift whose card_status is 0, the row shows as received and
        // the gift now holds 1. With -1 the gift is left as it is.
        int itemStatus = status;

        if (status == -1) {
            itemStatus = info.getCard_status();
        } else {
            info.setCard_status(status);
        }

        // Both methods get the same itemStatus, and statuses outside 0 to 5 match no case in
        // either one, so neither changes the row's views.
        setupActionButton(holder.functionView, itemStatus, info);

        bindItemStatus(itemStatus, holder, info);

        // Only types 1 and 2 show the border. Any other type hides the border view.
        if (info.getType() == 1) {
            holder.borderView.setVisibility(View.VISIBLE);
            holder.borderView.setImageResource(R.drawable.pic_lw_libao_tequan);
        } else if (info.getType() == 2) {
            holder.borderView.setVisibility(View.VISIBLE);
            holder.borderView.setImageResource(R.drawable.pic_lw_libao_xinshou);
        } else {
            holder.borderView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void bindItemStatus(int statue, GiftViewHolder holder, final GiftListItemInfo info) {
        switch (statue) {
            case 0://可领取状态
            case 3://可预定状态
                holder.contentView.setText(Html.fromHtml(info.getDescription()));
                holder.contentView.setTextColor(grayColor);

                holder.numView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // The bar is reset before the new percentage is applied, because rows are recycled
                // between gifts.
                holder.progressBar.reset();

                holder.progressBar.setProgress(info.getReceive_code_percentage());
                break;
            case 1://已领取状态
            case 4://已预定

                // Red marks the code text for statuses 1 and 4. The other cases set gray again,
                // which recycled rows need because the text color stays on the view.
                holder.contentView.setTextColor(Color.RED);
                String content = resources.getString(R.string.online_game_tv_gift_receive_code, info.getUser_code());
                holder.contentView.setText(content);

                holder.progressBar.setVisibility(View.GONE);
                holder.numView.setVisibility(View.VISIBLE);
                holder.numView.setTextColor(grayColor);
                String periodDate;
                // Status 1 formats the end timestamp with the end-date pattern; status 4 formats
                // the start timestamp with the start-date pattern.
                if (statue == 1) {
                    periodDate = DateUtils2.formatTimestamp(info.getEnd_timestamp(), resources.getString(R.string.gift_receive_end_date));
                } else {
                    periodDate = DateUtils2.formatTimestamp(info.getStart_timestamp(), resources.getString(R.string.gift_receive_start_date));
                }
                holder.numView.setText(periodDate);
                holder.numView.setGravity(Gravity.LEFT);
                break;
            case 2: // 可兑换
            case 5: // 已兑换

                holder.contentView.setTextColor(grayColor);
                holder.contentView.setText(Html.fromHtml(info.getDescription()));

                holder.progressBar.setVisibility(View.GONE);
                holder.numView.setVisibility(View.VISIBLE);
                holder.numView.setTextColor(grayColor);

                StringBuilder numStr = new StringBuilder();
                // Statuses 2 and 5 show the exchanged count from tao_num in place of a progress
                // bar.
                numStr.append(resources.getString(R.string.gift_amoyed_num, info.getTao_num()));
                holder.numView.setText(numStr);
                holder.numView.setGravity(Gravity.LEFT);
                break;
        }
    }

    /**
     * Sets the label and a new click listener for each status, and each listener captures this
     * row's gift. Statuses 0, 2 and 3 send receiveRequest, amoyRequest and bookRequest with the
     * gift id and the status as the second argument. Status 4 sends reservationRequest with the
     * reservation id, and statuses 1 and 5 copy the user code.
     */
    private void setupActionButton(TextView functionView, int statue, final GiftListItemInfo gift) {

        switch (statue) {
            case 0://可领取状态
                functionView.setText(R.string.online_game_btn_receive);
                functionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        receiveRequest.execute(gift.getId(), 0);
                        // retry() runs right after execute and does not wait for the request
                        // result.
                        if (listener != null) {
                            listener.retry();
                        }
                    }
                });
                break;
            case 1:// 已领取状态
                functionView.setText(R.string.online_game_btn_copy);
                functionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TextUtil.copyToClipboard(BSApplication.mContext, gift.getUser_code());
                    }
                });
                break;
            case 2:// 可兑换状态
                functionView.setText(R.string.online_game_btn_amoy_no);
                functionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        amoyRequest.execute(gift.getId(), 2);
                        if (listener != null) {
                            listener.retry();
                        }
                    }
                });
                break;
            case 3://可预约状态
                functionView.setText(R.string.online_game_btn_book);
                functionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bookRequest.execute(gift.getId(), 3);
                        if (listener != null) {
                            listener.retry();
                        }
                    }
                });
                break;
            case 4://已预约状态
                functionView.setText(R.string.online_game_btn_booked);
                functionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reservationRequest.execute(gift.getReservation_id());

                        // The broadcast goes out when the cancel request is sent, before any
                        // result arrives.
                        BSApplication.mContext.sendBroadcast(new Intent("gift_status_change"));
                        if (listener != null) {
                            listener.retry();
                        }
                    }
                });
                break;
            case 5:// 已兑换状态
                functionView.setText(R.string.online_game_btn_copy);
                functionView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TextUtil.copyToClipboard(BSApplication.mContext, gift.getUser_code());
                    }
                });
                break;
        }

    }

    @Override
    public void onPreLoad(int requestId) {
        showLoadingDialog();
    }

    @Override
    public void onSuccessLoad(int requestId, Object obj) {
        // Dismissed first, so the loading dialog also closes when obj is null and the method
        // returns early.
        dismissLoadingDialog();
        if (obj == null) return;
        // The response carries the updated gift. It fills the dialog texts and replaces the
        // matching list entry below.
        final GiftListItemInfo info = ((ReceiveGiftResponse) obj).getData();
        //领取 or 兑换
        if (requestId == receiveRequest.getTaskId() || requestId == amoyRequest.getTaskId()) {
            // Receive and exchange share this dialog: one button copies the new user code, the
            // other only closes the dialog, and the content text embeds the code.
            dialog.setDualButtons(R.string.online_game_btn_copy, new DialogHelper.ClickListener() {

                @Override
                public void onClick(View v) {
                    TextUtil.copyToClipboard(BSApplication.mContext, info.getUser_code());
                }
            }, R.string.online_game_I_know, null);
            dialog.setSecondTitle(R.string.gift_receive_success);
            dialog.setContentText(resources.getString(R.string.gift_receive_success_tips, info.getUser_code()));
        }
        //预定
        else if (requestId == bookRequest.getTaskId()) {
            // Booking schedules a countdown for the returned gift before the booked dialog is set
            // up.
            GiftCountdownNotifier.startCountDown(BSApplication.mContext, info);
            dialog.setSingleCancelButton(R.string.online_game_I_know, (DialogHelper.ClickCallback) null);
            dialog.setSecondTitle(R.string.gift_book_success);
            dialog.setContentText(R.string.gift_book_success_tips);
        }

        // 去除礼包到期提醒
        else if (requestId == reservationRequest.getTaskId()) {
            // A cancellation shows no dialog and only cancels the countdown for the returned gift.
            GiftCountdownNotifier.cancelCountDown(BSApplication.mContext, info);
        }

        // Only receive, exchange and book results show the shared dialog.
        if (requestId == receiveRequest.getTaskId() || requestId == amoyRequest.getTaskId()
                || requestId == bookRequest.getTaskId()) {
            dialog.setCancelButtonBackground(R.drawable.lewan_white_bg_selector);
            dialog.show();
        }

        // Finds the first gift whose id equals the returned id and puts the returned object at the
        // same index. If no id matches, the list stays as it is and no refresh happens here. The
        // break stops iteration right after the list is changed, so the loop's iterator is never
        // advanced over the edited list.
        for (GiftListItemInfo gift : gifts) {
            if (gift.getId().equals(info.getId())) {
                int index = gifts.indexOf(gift);
                gifts.remove(index);
                gifts.add(index, info);
                this.notifyDataSetChanged();
                break;
            }
        }

        // Sent on every success with a non-null result, cancellations included.
        BSApplication.mContext.sendBroadcast(new Intent("gift_contral"));
    }

    @Override
    public void onFailLoad(int requestId, int statusCode, String content) {
        dismissLoadingDialog();
        // statusCode -2 opens a separate login prompt. Its confirm button casts the constructor's
        // context to FragmentActivity, so that context must be one or the cast throws
        // ClassCastException.
        if (statusCode == -2) {

            final LeWanDialog dialog = new LeWanDialog(context);
            dialog.setTitleVisible(false);
            dialog.setContentText(R.string.gift_receive_should_login);
            dialog.setDualButtons(R.string.online_game_go_login, new DialogHelper.ClickListener() {

                @Override
                public void onClick(View v) {
                    AccountManager.getInstance().userLogin((FragmentActivity) context);
                }
            }, 0, null);
            dialog.show();
            dialog.setCancelButtonBackground(R.drawable.lewan_white_bg_selector);
        } else if (statusCode == 10) {
            // statusCode 10 logs the user out, starts login again and shows the
            // account_login_out_time message; it has the same FragmentActivity requirement.
            AccountManager.getInstance().userLogout(BSApplication.mContext);
            AccountManager.getInstance().userLogin((FragmentActivity) context);
            ToastUtil2.showToast(BSApplication.mContext, R.string.account_login_out_time);
        } else {
            // Any other failure code shows the server-provided content as a toast.
            ToastUtil2.showToast(BSApplication.mContext, content);
        }

    }

    @Override
    public void onExceptionLoad(int requestId, Exception error) {
        // Exceptions only close the loading dialog and show no message.
        dismissLoadingDialog();
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    /**
     * Kept in each row's tag so a recycled row reuses its child views without calling findViewById
     * again.
     */
    class GiftViewHolder {
        //礼包边框标签
        ImageView borderView;
        //游戏图标
        ImageView iconView;
        //游戏名
        TextView nameView;
        //礼包数量:可用
        TextView numView;
        //礼包详情内容
        TextView contentView;
        //礼包功能按钮:如领取/兑换/预约
        TextView functionView;
        //礼包领取进度
        CustomProgressBar progressBar;
    }

    /**
     * The listener type comes from GiftDetailActivity; passing null turns off the retry calls.
     */
    public void setRetryCallback(GiftDetailActivity.RetryCallback listener) {
        this.listener = listener;
    }
}
