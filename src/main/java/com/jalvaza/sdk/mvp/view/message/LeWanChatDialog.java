/*
 * Full-screen chat thread for one message id, which is passed through the arguments. fetchData and
 * pull-to-refresh both go through loadMessages to MessageChatPresenter with the id and the current
 * page. The presenter answers through showChats, appendChat or simpleMethod. A message typed by
 * the user is built here with a random UUID and the sending status. The presenter's reply then
 * marks it sent or failed, and the UUID is what matches it in chatMessages.
 */
package com.jalvaza.sdk.mvp.view.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvaza.sdk.adapter.message.MessageChatAdapter;
import com.jalvaza.sdk.adapter.message.SentMessageHolder;
import com.jalvaza.sdk.bean.message.MessageChat;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.message.MessageChatPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.TimeRender;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LeWanChatDialog extends BaseDialogNewView implements MessageChatView {
    private XListView chatListView;

    // 聊天消息列表适配器
    private MessageChatAdapter chatAdapter;

    // 聊天内容
    private EditText inputEdit;

    /**
     * The adapter is built over this same list, so any change here must be followed by
     * notifyDataSetChanged to appear on screen.
     */
    private List<MessageChat> chatMessages = new ArrayList<>();

    /**
     * Action codes that simpleMethod accepts from the presenter.
     */
    public static final int ACTION_STOP_REFRESH = 1;
    public static final int ACTION_ADD_CHAT = 2;

    private String messageId;

    /**
     * Starts at 1 for the first load and goes up before each refresh, so the first pull asks for
     * page "2".
     */
    private int pageIndex = 1;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected createChatPresenter, which a subclass can override; other
        // methods cast mPresenter to MessageChatPresenter and rely on it.
        return createChatPresenter();
    }

    public static LeWanChatDialog newInstance(String messageId) {
        LeWanChatDialog chatDialog = new LeWanChatDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        chatDialog.setArguments(bundle);
        return chatDialog;
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }


    private void initViews(View rootView) {
        chatListView = findView(rootView, "mListView");
        inputEdit = findView(rootView, "edit_user_comment");

        Button sendButton = findView(rootView, "btn_chat_send");

        // The list view is configured before the adapter is attached.
        initListView();

        chatAdapter = new MessageChatAdapter(mActivity, chatMessages);
        chatListView.setAdapter(chatAdapter);

        Bundle bundle = this.getArguments();

        if (bundle != null) {
            String m_id = bundle.getString("message_id");
            // An empty id leaves messageId unset, and loadMessages then only shows a toast.
            if (!TextUtils.isEmpty(m_id)) {
                messageId = m_id;
            }
        }

        bindSendButton(sendButton);
    }

    private void bindSendButton(Button sendButton) {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = inputEdit.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show_short(mActivity, ResourceUtil.getString(mActivity, "lewan_chat_content_empty"));
                    return;
                }

                // The UUID is the local id that refreshChatStatus later matches on.
                String uuid = UUID.randomUUID().toString();

                MessageChat newMessageChat = new MessageChat();
                newMessageChat.setId(uuid);
                newMessageChat.setMessage_id(messageId);
                newMessageChat.setContent(input);
                newMessageChat.setTime(TimeRender.getNowDate());
                // The avatar comes from the first entry filterByUid returns for the uid stored in
                // preferences.
                newMessageChat.setUser_avatar(UserConfigStore
                        .getInstance()
                        .filterByUid(SpUtil.getString(mActivity, "key_user_uid"))
                        .get(0)
                        .getAvatar_url());
                // The message stays in the sending state until the presenter reports success
                // through appendChat or failure through ACTION_ADD_CHAT.
                newMessageChat.setCurrent_status(SentMessageHolder.STATUS_SENDING);

                ((MessageChatPresenter) mPresenter).sendMessage(newMessageChat);
            }
        });
    }

    private void initListView() {
        // Load-more is switched off and only pull-down refresh is on; pullRefreshing puts the
        // header into its refreshing state at once.
        chatListView.setPullLoadEnable(false, false);
        chatListView.setPullRefreshEnable(true);
        chatListView.pullRefreshing();
        chatListView.setDividerHeight(0);

        chatListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex++;
                loadMessages();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void loadMessages() {
        if (!TextUtils.isEmpty(messageId)) {

            ((MessageChatPresenter) mPresenter).loadChatMessages(messageId, String.valueOf(pageIndex));

        } else {
            ToastUtil.showToast(mActivity, "empty message_id");
        }
    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtil.getIdentifier(mActivity, "layout", "lewan_sdk_lewan_chat"), null);
        initViews(v);
        return v;
    }

    protected MessageChatPresenter createChatPresenter() {
        return new MessageChatPresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return new BaseDialogParams(mActivity)
                .setFullScreen(true)
                .setDialogWindowBgResId(ResourceUtil.getColorId(mActivity, "lewan_white"));
    }


    @Override
    public void fetchData() {
        // The first load uses the current pageIndex, which is 1 unless a refresh has already
        // raised it.
        showLoading();
        loadMessages();
    }

    @Override
    public void showChats(List<MessageChat> messageChats) {
        // An empty page leaves the shown list as it is; a non-empty page replaces it completely.
        // Either way the refresh indicator is stopped.
        if (messageChats.size() > 0) {
            chatMessages.clear();
            chatMessages.addAll(messageChats);
            chatAdapter.notifyDataSetChanged();

            int itemCount = chatAdapter.getCount();
            chatListView.setSelection(chatAdapter.getCount() - itemCount - 1);
        }

        chatListView.stopRefresh();
    }

    @Override
    public void appendChat(MessageChat chat) {
        // Clears the input, marks the chat as sent and adds it to the list; refreshChatStatus then
        // refreshes the adapter.
        inputEdit.setText("");
        chat.setCurrent_status(SentMessageHolder.STATUS_SENT);
        chatMessages.add(chat);
        refreshChatStatus(chat);
    }

    @Override
    public void simpleMethod(int actionType, Object params) {
        switch (actionType) {
            case ACTION_STOP_REFRESH:
                chatListView.stopRefresh();
                break;
            // A failed send is still added to the list so that the user sees it, but with the
            // failed status.
            case ACTION_ADD_CHAT:
                inputEdit.setText("");
                MessageChat newMessageChat = (MessageChat) params;
                chatMessages.add(newMessageChat);
                newMessageChat.setCurrent_status(SentMessageHolder.STATUS_FAILED);
                refreshChatStatus(newMessageChat);
                break;
        }
    }


    /**
     * Scans the list and copies the status onto every entry whose id equals the given one, then
     * refreshes the adapter once. With UUID ids a match normally means a single entry.
     */
    public void refreshChatStatus(MessageChat messageChat) {
        for (int i = 0; i < chatMessages.size(); i++) {
            MessageChat tmp = chatMessages.get(i);
            if (TextUtils.equals(tmp.getId(), messageChat.getId())) {
                tmp.setCurrent_status(messageChat.getCurrent_status());
            }
        }
        chatAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
