/*
 * Loads hot search keywords, recent plays and banners for CloudGameMainFragment, and rotates the
 * keywords through the fragment's search hint. On a successful keyword fetch, the keywords are
 * cached to SearchHotKeyBeanDB on a pool thread and appended to hotKeys. A background loop then
 * posts each one every three seconds to MainHandler, which sets the hint on the handler's Looper.
 * The loop stops only through setRunning(false), read via a volatile flag so the pool thread sees
 * the change.
 */
package com.meldario.cloud.presenter;

import android.os.Handler;
import android.os.Message;

import com.BaseModel;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.search.GameHotKeyResponse;
import com.meldario.cloud.CloudGameApi;
import com.meldario.cloud.CloudGameMainFragment;
import com.meldario.cloud.beans.CloudGameBannerBean;
import com.meldario.cloud.beans.CloudGameItemBean;
import com.lib.base.BaseObserver;
import com.lib.base.mvp.BasePresenter2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CloudGameMainPresenter extends BasePresenter2<CloudGameMainFragment> {

    private CloudGameMainFragment fragment;
    /**
     * Starts true. After setRunning(false), the rotation loop exits once its current pass through
     * hotKeys finishes.
     */
    private volatile boolean running = true;
    /**
     * Filled on the response callback's thread and read by the rotation thread. Each successful
     * loadHotKeys appends to it without clearing.
     */
    private List<String> hotKeys = new ArrayList<>();
    private MainHandler handler;

    public CloudGameMainPresenter(CloudGameMainFragment fragment) {
        super(fragment.getActivity());
        // MainHandler uses Handler's no-argument constructor, so it is bound to the Looper of the
        // thread that builds this presenter.
        handler = new MainHandler(fragment);
        this.fragment = fragment;
    }


    public void loadHotKeys() {
        ApiEndpoints.GameApi.getHotKeys(new ResponseCallback<GameHotKeyResponse>() {

            @Override
            public void onSuccess(final GameHotKeyResponse response) {
                // The database write runs on a pool thread, separate from both the callback and
                // the rotation started below.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            SearchHotKeyBeanDB.getInstance().setSearchHotKeyBeanInfo(response.data);
                        }
                    }
                });
                if (response != null && response.data != null) {
                    List<SearchHotKeyBean> data = response.data;
                    for (int i = 0; i < data.size(); i++) {
                        hotKeys.add(data.get(i).getName());
                    }
                    // Rotation starts only when the response carries data, and each such response
                    // submits another rotation task.
                    startHotKeyRotation();

                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    public void loadRecentPlay() {

        subscribe(createApiService(CloudGameApi.class).fetchRecentPlay("1"), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CloudGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CloudGameItemBean>> model) {
                if (model != null) {
                    List<CloudGameItemBean> data = model.getData();
                    if (data != null && data.size() > 0) {
                        // For example, 10 items become subList(0, 4), which is 4 items. Lists of 1
                        // to 4 items pass through unchanged, and an empty list shows nothing.
                        if (3 < data.size()) {
                            data = data.subList(0, 4);
                        }
                        fragment.showHistory(data);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(context, msg);
            }
        });
    }

    public void loadBannersByType(String type) {
        // The banner animation is paused during the fetch and restarted in both callbacks. It
        // therefore resumes even when the request fails or returns no data.
        fragment.bannerView.stopAnim();
        subscribe(createApiService(CloudGameApi.class).fetchBanners(type), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CloudGameBannerBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CloudGameBannerBean>> model) {
                fragment.bannerView.startAnim();
                if (model != null) {
                    List<CloudGameBannerBean> data = model.getData();
                    if (data != null) {
                        fragment.showBanners(data);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                fragment.bannerView.startAnim();
                ToastUtil2.showToast(context, msg);
            }
        });
    }

    // Posts each hot keyword to the handler every 3 seconds, cycling while running.
    private void startHotKeyRotation() {
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                while (running) {
                    try {
                        // running is checked only between full passes. Each key waits 3000 ms
                        // before it is posted, so three keys appear at 3 s, 6 s and 9 s and then
                        // repeat from the first.
                        for (int i = 0; i < hotKeys.size(); i++) {
                            Thread.sleep(3000);
                            Message message = new Message();
                            // what = 1 is the only code MainHandler acts on.
                            message.what = 1;
                            message.obj = hotKeys.get(i);
                            handler.sendMessage(message);
                        }

                    } catch (InterruptedException e) {
                        // The interrupt is only printed and the while loop continues, so
                        // interrupting the pool thread does not end the rotation.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public void setRunning(boolean running) {
        this.running = running;
    }

    private static class MainHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are still queued.
         * Messages that arrive after that are dropped.
         */
        private final WeakReference<CloudGameMainFragment> fragmentRef;


        private MainHandler(CloudGameMainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CloudGameMainFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (msg.what == 1) {
                    fragment.setSearchHint(msg.obj.toString());
                }
            }

        }
    }
}
