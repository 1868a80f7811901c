/*
 * Loads the message list from the server and marks single messages read, passing results to a
 * MessageListView. Each request is posted through the shared HttpClient, tagged with this class,
 * and reports back in its callback. Loading the list hides the view's loading state on every
 * outcome. Marking a message read removes it from the view whether or not the request succeeds.
 */
package com.jalvaza.sdk.mvp.presenter.message;

import android.app.Activity;
import android.text.TextUtils;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.message.MessageListView;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.ToastUtil;

import java.util.List;

public class LeWanMessagePresenter extends BasePresenter<MessageListView> {

    public LeWanMessagePresenter(Activity activity, MessageListView view) {
        super(activity, view);
    }

    /**
     * Posts to the message URL with no parameters. A non-empty reply is parsed as a CodeBean: a
     * code of 0 means data holds a JSON array of messages, and any other code is shown to the user
     * as a toast with the server's message.
     */
    public void loadLeWanMessages(){
        HttpClient.getInstance().post(getClass(), SdkConfig.getMessageUrl(), null, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Loading is hidden before any check, so every server reply ends the loading
                // state, including replies that fail the checks below.
                baseView.hideLoading();
                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        List<LeWanMessage> list = JSON.parseArray(codeBean.getData(), LeWanMessage.class);
                        // If data parses to null, the view gets no list call, though loading was
                        // already hidden above.
                        if (list != null) {
                            baseView.showMessages(list);
                        }
                    } else {
                        baseView.hideLoading();
                        ToastUtil.showToast(mContext,codeBean.getMessage());
                    }
                } else {
                    baseView.hideLoading();
                    ToastUtil.showToast(mContext,"服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                baseView.hideLoading();
                ToastUtil.showToast(mContext,e.getMessage());
            }
        });
    }

    /**
     * Sends status 1 for the given id. The reply body is never read, so any successful response
     * removes the message at once.
     */
    public void markMessageRead(final String messageId) {
        HttpParams params = new HttpParams();
        params.put("id", messageId);
        params.put("status", String.valueOf(1));
        HttpClient.getInstance().post(getClass(), SdkConfig.getMessageStatusChangeUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                baseView.removeMessage(messageId);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                String msg = e.getMessage();
                ToastUtil.showToast(mContext, msg);
                // The message is removed on failure too, after the toast, so it leaves the list
                // whatever the outcome.
                baseView.removeMessage(messageId);
            }
        });



    }
}
