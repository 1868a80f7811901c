/*
 * Draws a row for a message the user sent, including its delivery state, and lets the user resend
 * a failed message. createRootView inflates and caches the views and attaches the listeners once;
 * updateViews copies time, text and the user avatar and calls showStatus with the item's current
 * status. A tap on the resend icon marks the item as sending, posts it again to the guestbook URL,
 * and the callbacks store the sent or failed result on the item itself. Long-pressing the text
 * copies it as in the received row.
 */
package com.jalvaza.sdk.adapter.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.sdk.bean.message.MessageChat;
import com.jalvaza.sdk.cache.HttpImageLoader;
import com.jalvaza.sdk.cache.ImageOptionFactory;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Response;
import com.jalvaza.sdk.utils.DensityUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.TextHelper;
import com.jalvaza.sdk.utils.ToastUtil;

public class SentMessageHolder extends MessageViewHolder<MessageChat> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Delivery states kept in the item's current status and read by showStatus.
     */
    public static final int STATUS_SENT = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_SENDING = 3;
    private TextView timeView;
    private ImageView avatarView;
    private TextView contentView;
    private ImageView resendView;
    private TextView statusView;
    private ProgressBar progressView;

    public SentMessageHolder(Context context) {
        super(context);
    }

    @Override
    public void updateViews() {
        MessageChat item = getData();
        timeView.setText(item.getTime());
        contentView.setText(item.getContent());
        HttpImageLoader.loadCircle(context, avatarView, item.getUser_avatar(), ImageOptionFactory.TYPE_CIRCLE_BG, DensityUtil.dip2px(context, 50f));
        // The status comes from the item rather than the holder, so a recycled row shows the state
        // of whichever message it is bound to.
        showStatus(item.getCurrent_status());
    }

    @Override
    public View createRootView() {
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "lewan_sdk_item_chat_sent_message"), null);

        timeView = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_time"));
        avatarView = (ImageView) view.findViewById(ResourceUtil.getId(context, "iv_avatar"));
        contentView = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_message"));

        resendView = ((ImageView) view.findViewById(ResourceUtil.getId(context, "iv_fail_resend")));
        statusView = ((TextView) view.findViewById(ResourceUtil.getId(context, "tv_send_status")));
        progressView = ((ProgressBar) view.findViewById(ResourceUtil.getId(context, "progress_load")));

        // Only the resend icon gets the click listener, so onClick always means a resend.
        resendView.setOnClickListener(this);
        //添加复制点击事件
        contentView.setOnLongClickListener(this);

        return view;

    }

    /**
     * Exactly one of resend icon, status text and progress bar is shown per known status; any
     * other value leaves all three as they were.
     */
    public void showStatus(int status) {
        switch (status) {
            case STATUS_FAILED:
                resendView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                break;
            case STATUS_SENT:
                resendView.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                break;
            case STATUS_SENDING:
                resendView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The item is marked sending and redrawn before the request, so the spinner replaces the
        // resend icon at once.
        getData().setCurrent_status(STATUS_SENDING);
        updateViews();

        //重新发送消息
        final MessageChat data = getData();

        HttpParams params = new HttpParams();
        // The request carries the item's message_id, content and its own id as client_id.
        params.put("message_id", data.getMessage_id(), new boolean[0]);
        params.put("content", data.getContent(), new boolean[0]);
        params.put("client_id", data.getId(), new boolean[0]);

        HttpClient.getInstance().post(getClass(), SdkConfig.getGuestbookPostUrl(), params, new StringCallback() {

            @Override
            public void onSuccess(String result, okhttp3.Call call, Response response) {
                // On success the item is marked sent and the row is redrawn if it still shows it.
                data.setCurrent_status(STATUS_SENT);
                if (getData() == data) {
                    updateViews();
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                // The base callback's error handling still runs before the item is marked failed.
                super.onError(call, response, e);

                // Storing the failure on the item lets the resend icon reappear when that message
                // is drawn again, even in a different row.
                data.setCurrent_status(STATUS_FAILED);
                if (getData() == data) {
                    updateViews();
                }
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, "tv_message")) {
            //复制列表内容到剪切板
            TextHelper.copyToClipboard(context, "SendHolder_onLongClick", contentView.getText().toString());
            //提示复制成功
            ToastUtil.showToast(context, ResourceUtil.getStringId(context, "lewan_copy_success"));
        }

        return false;
    }
}
