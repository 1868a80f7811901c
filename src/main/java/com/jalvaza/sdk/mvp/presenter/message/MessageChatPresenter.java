/*
 * Drives a chat screen for one message: it loads pages of chat entries and posts new entries,
 * reporting to a MessageChatView. Both requests go through the shared HttpClient, tagged with this
 * class, and read a CodeBean reply in which code 0 means success. When a load fails, the view is
 * told to stop refreshing through ACTION_STOP_REFRESH and a toast is shown. When a send fails, the
 * chat is handed back to the view through ACTION_ADD_CHAT.
 */
package com.jalvaza.sdk.mvp.presenter.message;

import android.app.Activity;
import android.text.TextUtils;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.message.MessageChat;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.message.LeWanChatDialog;
import com.jalvaza.sdk.mvp.view.message.MessageChatView;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.ToastUtil;

import java.util.List;

public class MessageChatPresenter extends BasePresenter<MessageChatView> {

    public MessageChatPresenter(Activity activity, MessageChatView view) {
        super(activity, view);
    }

    /**
     * 加载会话列表
     *
     * @param messageId
     * @param pageNum
     */
    public void loadChatMessages(final String messageId, String pageNum) {
        // This is a GET request. pageNum is sent as given, and the user id is read through SpUtil
        // under key_user_uid on every call, so the latest stored id is the one sent.
        HttpParams params = new HttpParams();
        params.put("page", pageNum);
        params.put("uid", SpUtil.getString(mContext, "key_user_uid"));
        params.put("message_id", messageId);
        HttpClient.getInstance().get(getClass(), SdkConfig.getGuestbookListUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Loading ends before any check, so the branches below only need to stop the
                // refresh.
                baseView.hideLoading();
                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    int code = codeBean.getCode();
                    // On code 0 the view gets showChats but no ACTION_STOP_REFRESH. If data parses
                    // to null, nothing further is sent to the view.
                    if (code == 0) {
                        List<MessageChat> chats = JSON.parseArray(codeBean.getData(), MessageChat.class);
                        if (chats != null) {
                            baseView.showChats(chats);
                        }
                    } else {
                        String msg = codeBean.getMessage();
                        // The server's message goes along with the stop-refresh action as well as
                        // into the toast.
                        baseView.simpleMethod(LeWanChatDialog.ACTION_STOP_REFRESH, msg);
                        ToastUtil.showToast(mContext, msg);
                    }
                } else {
                    String msg = "服务器返回信息异常";
                    baseView.simpleMethod(LeWanChatDialog.ACTION_STOP_REFRESH, msg);
                    ToastUtil.showToast(mContext, msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                String msg = e.getMessage();
                // onSuccess never ran on a transport failure, so loading is hidden here before the
                // refresh is stopped with the exception's message.
                baseView.hideLoading();
                baseView.simpleMethod(LeWanChatDialog.ACTION_STOP_REFRESH, msg);
                ToastUtil.showToast(mContext, msg);
            }
        });
    }

    /**
     * Posts one chat entry. chat is final so both callbacks can hand the same object back to the
     * view. No loading state is touched on any path.
     */
    public void sendMessage(final MessageChat chat) {
        HttpParams params = new HttpParams();
        params.put("message_id", chat.getMessage_id());
        params.put("content", chat.getContent());
        // The chat's own id is sent as client_id, alongside the message it belongs to and its
        // text.
        params.put("client_id", chat.getId());
        HttpClient.getInstance().post(getClass(), SdkConfig.getGuestbookPostUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code != 0) {
                        String msg = codeBean.getMessage();
                        ToastUtil.showToast(mContext, msg);
                        baseView.simpleMethod(LeWanChatDialog.ACTION_ADD_CHAT, chat);
                        return;
                    }
                } else {
                    ToastUtil.showToast(mContext, "返回内容为空");
                    baseView.simpleMethod(LeWanChatDialog.ACTION_ADD_CHAT, chat);
                    return;
                }
                // The chat is appended only when the reply carries a code of 0; an empty body or
                // a non-zero code hands the unsent chat back to the view, tagged 2.
                baseView.appendChat(chat);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToast(mContext, e.getMessage());
                // A transport failure also hands the unsent chat back to the view, tagged 2.
                baseView.simpleMethod(LeWanChatDialog.ACTION_ADD_CHAT, chat);
            }
        });
    }
}
