package com.jalvaza.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.message.LeWanMessage;
import com.jalvaza.sdk.bean.strategy.NoticeBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.api.INoticeService;
import com.jalvaza.sdk.manager.callback.IMessageCallback;
import com.jalvaza.sdk.manager.callback.INoticeCallback;
import com.jalvaza.sdk.mvp.view.strategy.NoticeAfterLoginDialog;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.TimeRender;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：通知相关
 */
public class NoticeManager implements INoticeService {

    /**
     * Private so the only instance is the one the holder class creates.
     */
    private NoticeManager() {}

    public static INoticeService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder defers creating the instance until getInstance is first called. Class
     * initialization makes that creation happen once, without explicit locking.
     */
    private static class SingletonHolder {
        private static INoticeService INSTANCE = new NoticeManager();
    }

    @Override
    public void fetchUnreadMessages(final Activity activity, final IMessageCallback callback) {
        // Without an Activity there is nowhere to read or write preferences. The request is not
        // sent and the callback is never invoked.
        if(activity == null) {
            return ;
        }

        HttpClient.getInstance().post(getClass(), SdkConfig.getMessageUrl(), null, new StringCallback() {
            @Override
            public void onSuccess(final String responseBody, Call call, Response response) {
                // An empty body invokes no callback at all, so callers must not wait for one in
                // that case.
                if (!TextUtils.isEmpty(responseBody)) {
                    CodeBean codeBean = JSON.parseObject(responseBody, CodeBean.class);
                    // Code 0 is the only success code. Any other code reaches onFail with the
                    // server's code and message.
                    if (codeBean.getCode() == 0) {
                        List<LeWanMessage> list = JSON.parseArray(codeBean.getData(), LeWanMessage.class);
                        // A null list skips caching and onSuccess, but the red point below is
                        // still shown.
                        if (list != null) {
                            List<LeWanMessage> userMessages = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                LeWanMessage messageBean = list.get(i);
                                // Only entries with is_read 0 are kept, so the cached list and
                                // count hold unread messages only.
                                if (messageBean.getIs_read() == 0) {
                                    userMessages.add(messageBean);
                                }
                            }

                            // Both cache keys are suffixed with the stored uid, so each account
                            // keeps its own unread list. For example, uid 42 writes
                            // key_cache_lewan_list_mesage=42 and key_cache_lewan_size_mesage=42.
                            String uid = SpUtil.getString(activity, "key_user_uid");
                            String jsonStr = JSON.toJSONString(userMessages);
                            SpUtil.putString(activity, "key_cache_lewan_list_mesage=" + uid, jsonStr);
                            // The stored count is the size of the list written just above, so the
                            // two values stay in step.
                            SpUtil.putInt(activity, "key_cache_lewan_size_mesage=" + uid, userMessages.size());
                            if (callback != null) {
                                callback.onSuccess(userMessages);
                            }
                        }
                        // This runs for every code-0 response, even when the list is empty or
                        // missing.
                        ShakeFloatManager.getInstance().showRedPoint();
                    } else {
                        if (callback != null) {
                            callback.onFail(codeBean.getCode(), codeBean.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onFail(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }

    @Override
    public void showNoticeAfterLogin(final Activity activity, final UserInfo userInfo, final boolean isShow, final INoticeCallback callback) {
        if(activity == null) {
            return ;
        }

        HttpParams params = new HttpParams();
        // If getInitialInfo returns null, this line throws before any request is sent.
        params.put("id", SdkInitializer.getInstance().getInitialInfo().getResource_id());
        HttpClient.getInstance().get(getClass(), SdkConfig.getSdkBoardUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String responseBody, Call call, Response response) {
                if (!TextUtils.isEmpty(responseBody)) {
                    CodeBean bean = JSON.parseObject(responseBody, CodeBean.class);
                    if (bean.getCode() == 0) {
                        NoticeBean noticeBean = JSON.parseObject(bean.getData(), NoticeBean.class);
                        if (noticeBean != null) {
                            // Showing a dialog never notifies the callback. Only the failure
                            // branches below reach it.
                            String id = noticeBean.getId();
                            //判断id是否相同 -- 只有不相同的情况才是新公告信息
                            if (SpUtil.getString(activity, "key_notice_noshow_id").equals(id)) {
                                //判断用户是否设置了不再提示
                                String noShowIds = SpUtil.getString(activity, "key_check_notice_no_show");
                                // With no user, a notice whose id matches the stored one is not
                                // shown, and the callback is not invoked.
                                if (userInfo != null) {
                                    String[] userIds = noShowIds.split(",");
                                    for (String userId : userIds) {
                                        if (!userId.equals(userInfo.getShort_uid())) {
                                            //强制弹出对话框，直接弹出
                                            if (isShow) {
                                                NoticeAfterLoginDialog dialog = NoticeAfterLoginDialog.newInstance(noticeBean);
                                                noticeBean.setNeedShowAuthentication(true);
                                                dialog.show(activity.getFragmentManager(), "NoticeAfterLoginDialog");
                                            }
                                            // 非强制弹出对话框，判断是否是每天第一次登录，时间相同，不弹出，时间不同，需要弹出
                                            else {
                                                // This compares calendar days, not elapsed time. A
                                                // last login at 23:59 and now at 00:01 the next day
                                                // count as different days, so the dialog shows.
                                                String time = TimeRender.getFormatString(userInfo.getLastLoginTime(), "yyyy-MM-dd");
                                                String now = TimeRender.getFormatString(System.currentTimeMillis(), "yyyy-MM-dd");
                                                if (!time.equals(now)) {
                                                    NoticeAfterLoginDialog dialog = NoticeAfterLoginDialog.newInstance(noticeBean);
                                                    noticeBean.setNeedShowAuthentication(true);
                                                    dialog.show(activity.getFragmentManager(), "NoticeAfterLoginDialog");
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A notice id that differs from the stored one is shown regardless
                                // of isShow, the user or the last login time.
                                noticeBean.setNeedShowAuthentication(true);
                                NoticeAfterLoginDialog dialog = NoticeAfterLoginDialog.newInstance(noticeBean);
                                dialog.show(activity.getFragmentManager(), "NoticeAfterLoginDialog");
                            }
                        } else {
                            // Code 0 with null or unparsable data is reported as a failure that
                            // carries code 0.
                            if (callback != null) {
                                callback.onFail(bean.getCode(), "通知数据异常");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(bean.getCode(), bean.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (callback != null) {
                    callback.onFail(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }
}
