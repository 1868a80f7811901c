/*
 * Full-screen list of messages that asks LeWanMessagePresenter to load as soon as the views are
 * built; results arrive in showMessages, which refills the list the adapter reads. Tapping an item
 * opens a web page for type 0 or a LeWanChatDialog for type 1, and an unread item is marked read
 * both locally and through the presenter. removeMessage edits the per-user message cache in shared
 * preferences and posts the removed message on RxBus. The title bar's left button goes back, and
 * its right text closes every dialog through DialogManager.
 */
package com.jalvaza.sdk.mvp.view.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalvaza.sdk.adapter.message.LeWanMsgAdapter;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.message.LeWanMessagePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.enums.WebDialogLayoutEnums;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class MessageListDialog extends BaseDialogNewView implements MessageListView {
    private XListView messageListView;
    private LeWanMsgAdapter messageAdapter;
    /**
     * This is the list the adapter reads, so it is changed in place rather than replaced.
     */
    private List<LeWanMessage> messages = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return createMessagePresenter();
    }

    public static MessageListDialog newInstance() {
        return new MessageListDialog();
    }

    @Override
    public void fetchData() {

    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtil.getIdentifier(mActivity, "layout", "lewan_sdk_dialog_mesage_list"), null);
        initViews(v);
        return v;
    }

    protected LeWanMessagePresenter createMessagePresenter() {
        return new LeWanMessagePresenter(mActivity, this);
    }


    @Override
    protected BaseDialogParams initWindowParam() {
        return new BaseDialogParams(mActivity)
                .setFullScreen(true)
                .setDialogWindowBgResId(ResourceUtil.getColorId(mActivity, "lewan_white"));
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        TitleBarLayout tabTitleBarLayout = (TitleBarLayout) findView(rootView, "tbl_account_layout");
        // Uses the custom white back icon at 18dp, a transparent title background, no right image
        // and no bottom line.
        tabTitleBarLayout.setIsLeftBackView(false);
        tabTitleBarLayout.setLeftImage(ResourceUtil.getIdentifier(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        tabTitleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        tabTitleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        tabTitleBarLayout.setRightImage(0);
        tabTitleBarLayout.setBottomLineStyle(false, 0, 0);
        tabTitleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button leaves this dialog, while the right-hand close text below shuts
                // all dialogs.
                clickBack(MessageListDialog.this);
            }
        });
        tabTitleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        tabTitleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().dismissAll();
            }
        });
        return tabTitleBarLayout;
    }

    private void initViews(View rootView) {
        messageListView = findView(rootView, "rv_strategy_list");
        initListView();

        messageAdapter = new LeWanMsgAdapter(mActivity, messages);
        messageListView.setAdapter(messageAdapter);

        ((LeWanMessagePresenter) mPresenter).loadLeWanMessages();
    }


    private void initListView() {
        messageListView.setPullLoadEnable(false,false);
        // Pull-to-refresh and load-more are both turned off, so this list only loads once when the
        // views are created.
        messageListView.setPullRefreshEnable(false);
        messageListView.setDividerHeight(0);

        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing, so position 1 maps to
                // messages[0].
                LeWanMessage leWanMessage = messages.get(position - 1);
                // Type 0 opens the url only when it is non-empty, and type 1 opens a chat for the
                // message id. Any other type opens nothing but is still marked read below.
                if (Integer.valueOf(leWanMessage.getType()) == 0) {
                    String url = leWanMessage.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        WebDialog webDialog = WebDialog.newInstance(getStringResWithId("lewan_main_activity_sdk_msg_detail"), leWanMessage.getUrl(), WebDialogLayoutEnums.LAYOUT_NAME_DEFAULT.getLayoutName());
                        // The web page is opened through clickOpen, while the chat dialog below is
                        // shown directly on the activity's fragment manager.
                        clickOpen(webDialog);
                    }
                } else if (Integer.valueOf(leWanMessage.getType()) == 1) {
                    LeWanChatDialog lewanChatDialog = LeWanChatDialog.newInstance(leWanMessage.getId());
                    lewanChatDialog.show(mActivity.getFragmentManager(), "LeWanChatDialog");
                }
                // The local flag is set and the adapter refreshed before the presenter call, so
                // the unread mark goes away without waiting for the server.
                if (leWanMessage.getIs_read() == 0) {
                    leWanMessage.setIs_read(1);
                    messageAdapter.notifyDataSetChanged();
                    ((LeWanMessagePresenter) mPresenter).markMessageRead(leWanMessage.getId());
                }
            }
        });
    }

    @Override
    public void showMessages(List<LeWanMessage> messageList) {
        // The new page replaces the old contents completely rather than being added to them.
        messages.clear();
        messages.addAll(messageList);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeMessage(String m_id) {
        String u_id = SpUtil.getString(mActivity, "key_user_uid");
        // The cache key is per user: a uid of "42" gives "key_cache_lewan_list_mesage=42", and the
        // count is kept under the matching size key.
        String id_list_key = "key_cache_lewan_list_mesage=" + u_id;
        String messageListStr = SpUtil.getString(mActivity, id_list_key);
        List<LeWanMessage> messageList = JSON.parseArray(messageListStr, LeWanMessage.class);
        // A null result from parseArray, for example when nothing is cached yet, leaves the cache
        // untouched.
        if (messageList != null) {
            for (int i = 0; i < messageList.size(); i++) {
                LeWanMessage messageTmp = messageList.get(i);
                if (messageTmp.getId().equals(m_id)) {
                    // On a match, the entry is taken out of the list, the list is written back as
                    // JSON with its new size, and the removed message is posted on RxBus for any
                    // subscribers.
                    messageList.remove(messageTmp);

                    String reStr = JSON.toJSONString(messageList);
                    SpUtil.put(mActivity, "key_cache_lewan_list_mesage=" + u_id, reStr);

                    String key_size = "key_cache_lewan_size_mesage=" + u_id;
                    SpUtil.put(mActivity, key_size, messageList.size());

                    RxBus.getInstance().post(messageTmp);
                }
            }
        }
    }
}
