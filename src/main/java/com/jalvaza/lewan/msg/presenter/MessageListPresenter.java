/*
 * Fetches paged system, reply and praise message lists through MessageApi and passes them to the
 * MessageListFragment, which also gets loading, total and failure signals. It changes the read
 * status of one message or of a whole list, then asks the fragment to update its rows after the
 * server succeeds. It opens a target screen for a system message, chosen from its classId and
 * type. Each request is bound to the fragment's lifecycle. Every callback then calls straight back
 * into the same fragment that was given at construction.
 */
package com.jalvaza.lewan.msg.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.BaseModel;
import com.jalvaza.lewan.lib.account.ui.RegistAgreementActivity;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.gift.ui.GiftDetailActivity;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import com.jalvaza.lewan.lib.mine.dao.UserNews;
import com.jalvaza.lewan.lib.mine.dao.UserPraiseNews;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.msg.MessageApi;
import com.jalvaza.lewan.msg.MessageListFragment;
import com.jalvaza.lewan.msg.MsgDeatilActivity;
import com.lib.base.BaseObserver;
import com.lib.base.mvp.BasePresenter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class MessageListPresenter extends BasePresenter2<MessageListFragment> {

    /**
     * Kept for all callbacks and startActivity calls; the superclass only receives the fragment's
     * activity.
     */
    private MessageListFragment fragment;
    public final int TYPE_COMMON = 0X01;
    public final int TYPE_REPLY = 0X02;
    public final int TYPE_PRAISE = 0X03;

    public MessageListPresenter(MessageListFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * Sends last_id as given and the page as a decimal string, for example 2 becomes "2".
     */
    public void loadCommonNews(String lastID, int pages) {
        Map<String, String> params = new HashMap<>();
        params.put("last_id", lastID);
        params.put("page", pages + "");
        MessageApi api = createApiService(MessageApi.class, new Interceptor[0]);
        subscribe(api.getMessageList(params), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CommonNews>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommonNews>> data) {
                // Loading is hidden on success and on failure, before any null check.
                fragment.hideLoading();
                if (data == null)
                    return;
                // The total is pushed even when the list is null, in which case the list display
                // is skipped.
                fragment.updateTotal(data.getMessage_num());
                List<CommonNews> list = data.getData();
                if (list != null)
                    fragment.showSystemMessages(data.getIsContinue(), list);
            }

            @Override
            public void onFailure(String message) {
                fragment.hideLoading();
                // A -1 flag with a null list tells the fragment the load failed; the reply and
                // praise loaders send the same failure signal through this method too.
                fragment.showSystemMessages(-1, null);
                ToastUtil2.showToast(fragment.getActivity(), message);
            }
        });
    }

    public void loadReplyNews(int pages) {
        MessageApi api = createApiService(MessageApi.class, new Interceptor[0]);
        subscribe(api.getReplyMessages(pages + ""), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<UserNews>>>() {
            @Override
            public void onSuccess(BaseModel<List<UserNews>> data) {
                fragment.hideLoading();
                if (data == null)
                    return;
                // Reply and praise responses carry their rows in getList, unlike system messages,
                // which use getData.
                List<UserNews> list = data.getList();
                if (list != null)
                    fragment.showCommentMessages(data.getIsContinue(), list);
            }

            @Override
            public void onFailure(String message) {
                fragment.hideLoading();
                fragment.showSystemMessages(-1, null);
                ToastUtil2.showToast(fragment.getActivity(), message);
            }
        });
    }

    public void loadPraiseNews(int pages) {
        MessageApi api = createApiService(MessageApi.class, new Interceptor[0]);
        subscribe(api.getPraiseMessages(pages + ""), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<UserPraiseNews>>>() {
            @Override
            public void onSuccess(BaseModel<List<UserPraiseNews>> data) {
                fragment.hideLoading();
                if (data == null)
                    return;
                List<UserPraiseNews> list = data.getList();
                if (list != null)
                    fragment.showPraiseMessages(data.getIsContinue(), list);
            }

            @Override
            public void onFailure(String message) {
                fragment.hideLoading();
                fragment.showSystemMessages(-1, null);
                ToastUtil2.showToast(fragment.getActivity(), message);
            }
        });
    }

    public void updateMessageStatus(String messageID, final int status, final int position) {
        MessageApi api = createApiService(MessageApi.class, new Interceptor[0]);
        Map<String, String> params = new HashMap<>();
        // Status 3 is sent to the server as "1", but the fragment later receives the original 3,
        // so it can treat that case differently; for example, status 3 sends "1" and calls
        // updateItemStatus(position, 3). Other values are sent as decimal text.
        if (3 == status) {
            params.put("status", "1");
        } else {
            params.put("status", status + "");
        }
        params.put("message_id", messageID);
        subscribe(api.changeMessageStatus(params), fragment.bindToLifecycle(), new BaseObserver() {
            @Override
            public void onSuccess(Object s) {
                // Uses the position captured when the request was made, so the list must not be
                // reordered while it is pending.
                fragment.updateItemStatus(position, status);
            }

            @Override
            public void onFailure(String message) {
                ToastUtil2.showToast(context, message);
            }
        });
    }

    public void openNews(CommonNews news) {
        // classId 3 opens a web page with the message's link and title; 1 opens a game, gift or
        // article screen by type, passing item_id as text; 2 passes the whole message to the
        // detail screen; any other classId does nothing.
        switch (news.getClassId()) {
            case 3:
                Intent linkIntent = new Intent(context, RegistAgreementActivity.class);
                linkIntent.putExtra("bannre_type_show_link", news.getLink());
                linkIntent.putExtra("bannre_type_show_title", news.getTitle());
                linkIntent.putExtra("RegistAgreementActivityTitle", RegistAgreementActivity.BANNRE_TYPE_SHOW_TYPE_NUMBER);
                fragment.startActivity(linkIntent);
                break;
            case 1:
                // These checks are separate ifs, but a single type value can match at most one of
                // them.
                if (1 == news.getType()) {
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    intent.putExtra("id", news.getItem_id() + "");
                    fragment.startActivity(intent);
                }
                if (2 == news.getType()) {
                    Intent giftIntent = new Intent(context, GiftDetailActivity.class);
                    giftIntent.putExtra("resource_id", news.getItem_id() + "");
                    fragment.startActivity(giftIntent);
                }
                if (3 == news.getType()) {
                    Intent articleIntent = new Intent(context, ArticleWebViewActivity.class);
                    articleIntent.putExtra("resource_id", news.getItem_id() + "");
                    fragment.startActivity(articleIntent);
                }
                break;
            case 2:
                Intent detailIntent = new Intent(context, MsgDeatilActivity.class);
                // Putting the object in the intent requires CommonNews to be Serializable or
                // Parcelable.
                detailIntent.putExtra("msg_detail_extra", news);
                fragment.startActivity(detailIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Every element must be a CommonNews or the cast throws. Ids are joined with commas and no
     * trailing comma, for example ids a, b and c become "a,b,c".
     */
    public void markAllRead(List<Object> list) {
        StringBuffer buffer = new StringBuffer();
        int size = list.size();
        for (int i = 0;i < size; i++) {
            buffer.append(((CommonNews)list.get(i)).getMessage_id());
            if(i < size -1){
                buffer.append(",");
            }
        }
        String messageId = buffer.toString();
        // An empty list yields an empty string, so no request is sent and the fragment is not told
        // anything.
        if(!TextUtils.isEmpty(messageId)){
            MessageApi api = createApiService(MessageApi.class, new Interceptor[0]);
            Map<String, String> params = new HashMap<>();
            params.put("status", "1");
            params.put("message_id", messageId);
            subscribe(api.changeMessageStatus(params), fragment.bindToLifecycle(), new BaseObserver() {
                @Override
                public void onSuccess(Object o) {
                    // Rows are marked read locally only after the server accepts the whole batch;
                    // on failure only a toast is shown.
                    fragment.markAllRead();
                }

                @Override
                public void onFailure(String message) {
                    ToastUtil2.showToast(context, message);
                }
            });
        }

    }
}
