/*
 * Drives the search result fragment. Each loader builds a parameter map, subscribes a CommunityApi
 * call bound to the fragment's lifecycle, and pushes either data or an error toast back into the
 * fragment. searchGames shows and hides the loading indicator. The two game-list loaders instead
 * finish the fragment's load-more state and turn paging off when the server reports no more pages.
 * initSearchHint separately starts a background thread that rotates stored hot keys into the
 * search box hint through HintHandler.
 */
package com.jalvaza.lewan.search.presenter;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.BaseModel;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.view.fragments.search.SearchListResultListFrag;
import com.lib.base.BaseObserver;
import com.lib.base.mvp.BasePresenter2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchListPresenter extends BasePresenter2<SearchListResultListFrag> {
    /**
     * The fragment is held strongly for the presenter's whole life; every callback and the hint
     * thread read it directly.
     */
    private SearchListResultListFrag fragment;
    /**
     * initSearchHint fills this list and the hint thread reads it; each call appends to it and
     * nothing clears it.
     */
    private List<String> hotKeys = new ArrayList<>();
    private HintHandler hintHandler;

    public SearchListPresenter(SearchListResultListFrag fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    public void searchGames(String keyword, int page, String sort) {
        // The indicator is shown before the request, and both callbacks below hide it again.
        fragment.showLoading(0);
        // The keyword is saved locally before the network call, so it is recorded even when the
        // search fails.
        SearchHotKeyBeanDB.getInstance().insertKey(keyword, 2);
        CommunityApi communityApi = createApiService(CommunityApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("k", keyword);
        params.put("p", page + "");
        params.put("l", sort);
        // bindToLifecycle ties the subscription to the fragment, so the request is dropped once
        // the fragment's lifecycle ends.
        subscribe(communityApi.searchResources(params), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<GameListItemInfo>>>() {
            @Override
            public void onSuccess(BaseModel<List<GameListItemInfo>> listBaseModel) {
                fragment.hideLoading();
                if (listBaseModel != null) {
                    // The server's continue flag is passed along with the page so the fragment can
                    // decide whether more pages exist. A null body leaves the list untouched.
                    fragment.showDbGames(listBaseModel.getIsContinue(), listBaseModel.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                fragment.hideLoading();
                ToastUtil2.show(fragment.getContext(), msg);
            }
        });
    }

    /**
     * info must be non-null, because its short uid and token are sent with the favorites request.
     * The page goes out as decimal text, so 2 becomes "2".
     */
    public void loadAttentionGames(UserInfo info, int page) {
        CommunityApi communityApi = createApiService(CommunityApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", info.getShort_uid());
        params.put("page", page + "");
        params.put("token", info.getToken());
        subscribe(communityApi.getFavoriteList(params), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityGameItemBean>> listBaseModel) {
                // finishLoadMore runs before any data check, so the load-more footer stops even
                // when the body is null.
                fragment.refreshLayout.finishLoadMore();
                if (listBaseModel != null) {
                    List<CommunityGameItemBean> data = listBaseModel.getData();
                    if (data != null) {
                        fragment.showAccountGames(data);
                    }
                    // An isContinue of 0 disables further load-more; any other value leaves paging
                    // enabled.
                    if (listBaseModel.getIsContinue() == 0) {
                        fragment.refreshLayout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                fragment.refreshLayout.finishLoadMore();
                // This callback toasts through the presenter's context, while searchGames uses the
                // fragment's.
                ToastUtil2.show(context, msg);

            }
        });

    }


    /**
     * Fetches one fixed tag list without a page parameter. The result is shown through
     * showLocalGames, with the same load-more finishing and paging rules as loadAttentionGames.
     */
    public void loadCommunityGames() {

        CommunityApi communityApi = createApiService(CommunityApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("type", "3");
        params.put("tag_id", "457");
        subscribe(communityApi.getTagList(params), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityGameItemBean>> listBaseModel) {
                fragment.refreshLayout.finishLoadMore();
                if (listBaseModel != null) {
                    List<CommunityGameItemBean> data = listBaseModel.getData();
                    if (data != null) {
                        fragment.showLocalGames(data);
                    }
                    if (listBaseModel.getIsContinue() == 0) {
                        fragment.refreshLayout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                fragment.refreshLayout.finishLoadMore();
                ToastUtil2.show(context, msg);

            }
        });


    }

    public void initSearchHint(EditText textView) {
        // The Handler binds to the calling thread's Looper, so this method must run on a thread
        // that has one, normally the main thread. setHint then runs on that same thread.
        hintHandler = new HintHandler(this, textView);
        // Loads the stored keys of type 1; if there are none, the method returns and no thread is
        // started.
        List<SearchHotKeyBean> searchHotKeyBeanInfo = SearchHotKeyBeanDB.getInstance().getSearchHotKeyBeanInfo(1);
        for (int i = 0; i < searchHotKeyBeanInfo.size(); i++) {
            hotKeys.add(searchHotKeyBeanInfo.get(i).getName());

        }
        if (hotKeys.isEmpty()) {
            return;
        }
        // Cycles the hot keys into the search hint every 5 seconds
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread loops only while the fragment is added. With keys A and B, A appears
                // after 5 s, B after 10 s and A again after 15 s, repeating until the fragment is
                // removed.
                while (fragment.isAdded()) {
                    try {
                        for (int i = 0; i < hotKeys.size(); i++) {
                            Thread.sleep(5000);
                            // The check after each sleep stops a message from being sent once the
                            // fragment is detached; the outer while then ends the thread.
                            if (!fragment.isAdded()) {
                                break;
                            }
                            Message message = new Message();
                            message.obj = hotKeys.get(i);
                            hintHandler.sendMessage(message);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * The class is static so it holds no implicit reference to the presenter; it reaches the
     * presenter only through a weak reference.
     */
    public static class HintHandler extends Handler {
        private WeakReference<SearchListPresenter> presenterRef;
        private EditText hintView;

        public HintHandler(SearchListPresenter presenter, EditText hintView) {
            presenterRef = new WeakReference<>(presenter);
            this.hintView = hintView;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the presenter has been collected, queued messages are dropped without touching
            // the view.
            if (presenterRef.get() != null) {

                hintView.setHint("点击搜索:" + msg.obj.toString());
            }
        }

    }

}
