/*
 * Fetches the user's message list and marks single messages as read for MineFragment. loadNews
 * sends the last id, page and type as string parameters and passes the list to showNews.
 * markMessageRead sends the new status and, on success, asks the fragment to refresh the row at
 * the given position. Failures of both calls are dropped without feedback.
 */
package com.jalvaza.lewan.presenter.user;

import com.BaseModel;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import com.jalvaza.lewan.view.fragments.MineFragment;
import com.lib.base.BaseObserver;
import com.lib.base.mvp.BasePresenter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragmentPresenter extends BasePresenter2<MineFragment> {
    private MineFragment fragment;

    public MineFragmentPresenter(MineFragment fragment) {
        super(fragment, fragment);
        this.fragment = fragment;
    }

    public void loadNews(String lastId, int page, int type) {
        // page and type become strings by concatenation, so page 2 is sent as "2".
        Map params = new HashMap<>();
        params.put("last_id", lastId);
        params.put("page", page + "");
        params.put("type", type + "");

        CommunityApi communityApi = createApiService(CommunityApi.class);
        subscribe(communityApi.getMessageList(params), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CommonNews>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommonNews>> listBaseModel) {
                if (listBaseModel != null) {
                    List<CommonNews> newsList = listBaseModel.getData();
                    // newsList may be null and is passed on as it is.
                    fragment.showNews(newsList);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public void markMessageRead(String messageId, String status, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("message_id", messageId);
        params.put("status", status);
        CommunityApi communityApi = createApiService(CommunityApi.class);
        subscribe(communityApi.changeMessageStatus(params), fragment.bindToLifecycle(), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                // The response body isn't inspected, so any success refreshes the row; position is
                // only passed back to the fragment and never sent.
                fragment.refreshItem(position);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
