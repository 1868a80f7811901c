/*
 * Fetches pages of cloud games, banners, articles, favorites and recent plays for a
 * CloudGameListFragment, and writes the results straight into that fragment's fields and show
 * methods. Each load method builds its request, subscribes through the base presenter with the
 * fragment's lifecycle binding, and handles the outcome in two callbacks. Both callbacks end the
 * adapter's load-more state and, in most methods, stop the parent's pull-to-refresh before passing
 * non-null data on. A failure only shows the server message as a toast. Page strings are parsed
 * with Integer.valueOf on success, so they must be numeric.
 */
package com.meldario.cloud.presenter;

import com.BaseModel;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.meldario.cloud.CloudGameApi;
import com.meldario.cloud.beans.CloudGameBannerBean;
import com.meldario.cloud.beans.CloudGameItemBean;
import com.meldario.cloud.fragment.CloudGameListFragment;
import com.lib.base.BaseObserver;
import com.lib.base.mvp.BasePresenter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudGameListPresenter extends BasePresenter2<CloudGameListFragment> {

    private CloudGameListFragment fragment;

    /**
     * The base presenter receives the fragment's host activity, which becomes the context used for
     * toasts. Construct this only after the fragment is attached, because getActivity() returns
     * null before that.
     */
    public CloudGameListPresenter(CloudGameListFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * Sends "page" and "type" as request parameters. The same page string is later parsed to tell
     * the fragment which page the data belongs to.
     */
    public void loadGameList(String page, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page);
        map.put("type", type);
        subscribe(createApiService(CloudGameApi.class).fetchCloudList(map), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CloudGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CloudGameItemBean>> model) {
                // Each reference is null-checked because the adapter or the parent fragment may
                // not exist yet. Load-more is ended whether or not data arrives, so a later scroll
                // can ask for the next page.
                if (fragment.gameAdapter != null) {
                    fragment.gameAdapter.loadMoreComplete();
                }
                if (fragment.mainFragment != null && fragment.mainFragment.smartRefreshLayout != null) {
                    fragment.mainFragment.smartRefreshLayout.finishRefresh();
                }
                if (model != null) {
                    List<CloudGameItemBean> data = model.getData();
                    if (data != null) {
                        // For example, page "2" reaches showGameData as 2, together with
                        // model.getIsContinue(). A non-numeric page throws NumberFormatException
                        // inside onSuccess.
                        fragment.showGameData(Integer.valueOf(page),model.getIsContinue(),data);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (fragment.gameAdapter != null) {
                    fragment.gameAdapter.loadMoreComplete();
                }
                if (fragment.mainFragment != null && fragment.mainFragment.smartRefreshLayout != null) {
                    fragment.mainFragment.smartRefreshLayout.finishRefresh();
                }
                ToastUtil2.showToast(context, msg);
            }
        });
    }

    /**
     * Requests banners of type "2" and fills at most the fragment's two top images.
     */
    public void loadBanners() {
        subscribe(createApiService(CloudGameApi.class).fetchBanners("2"), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CloudGameBannerBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CloudGameBannerBean>> model) {
                if (fragment.mainFragment != null && fragment.mainFragment.smartRefreshLayout != null) {
                    fragment.mainFragment.smartRefreshLayout.finishRefresh();
                }
                if (model != null) {
                    List<CloudGameBannerBean> data = model.getData();
                    if (data != null) {
                        // With two or more banners, the first two fill topImage1 and topImage2 and
                        // the rest are ignored. With exactly one banner, the next branch fills
                        // only topImage1. With none, both views keep whatever image and tag they
                        // had before. Each view's tag holds its bean, so the banner data travels
                        // with the view.
                        if (1 < data.size()) {
                            CloudGameBannerBean banner1 = data.get(0);
                            CloudGameBannerBean banner2 = data.get(1);
                            ImageLoader.displayImage(fragment.topImage1, ImageOptions.getOptions(1), banner1.getPic_url());
                            fragment.topImage1.setTag(banner1);
                            ImageLoader.displayImage(fragment.topImage2, ImageOptions.getOptions(1), banner2.getPic_url());
                            fragment.topImage2.setTag(banner2);
                        }
                        // This condition is true only when size is exactly 1, so it never overlaps
                        // the branch above.
                        if (data.size() > 0 && data.size() < 2) {
                            CloudGameBannerBean banner1 = data.get(0);
                            ImageLoader.displayImage(fragment.topImage1, ImageOptions.getOptions(1), banner1.getPic_url());
                            fragment.topImage1.setTag(banner1);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (fragment.mainFragment != null && fragment.mainFragment.smartRefreshLayout != null) {
                    fragment.mainFragment.smartRefreshLayout.finishRefresh();
                }
                ToastUtil2.showToast(context, msg);
            }
        });
    }

    /**
     * Sends a fixed is_h5 "1" and type "6" along with the page number. The results go to the
     * activity list through activityAdapter and showActivityData, not to the game list.
     */
    public void loadInformationList(String pagerNum) {
        Map<String, String> map = new HashMap<>();
        map.put("is_h5", "1");
        map.put("page", pagerNum);
        map.put("type", "6");
        subscribe(createApiService(CloudGameApi.class).fetchArticles(map), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<InformationInfo>>>() {
            @Override
            public void onSuccess(BaseModel<List<InformationInfo>> model) {
                // This method ends load-more on activityAdapter, not gameAdapter, because the
                // articles feed their own adapter.
                if (fragment.activityAdapter != null) {
                    fragment.activityAdapter.loadMoreComplete();
                }
                if (fragment.mainFragment != null && fragment.mainFragment.smartRefreshLayout != null) {
                    fragment.mainFragment.smartRefreshLayout.finishRefresh();
                }
                if (model != null) {
                    List<InformationInfo> data = model.getData();
                    if (data != null) {
                        fragment.showActivityData(Integer.valueOf(pagerNum),model.getIsContinue(),data);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (fragment.activityAdapter != null) {
                    fragment.activityAdapter.loadMoreComplete();
                }
                if (fragment.mainFragment != null && fragment.mainFragment.smartRefreshLayout != null) {
                    fragment.mainFragment.smartRefreshLayout.finishRefresh();
                }
                ToastUtil2.showToast(context, msg);
            }
        });
    }

    /**
     * Same flow as loadGameList but without a type parameter. Favorites land in the game list
     * through showGameData.
     */
    public void loadFavoriteGames(String page) {
        Map<String, String> map = new HashMap<>();
        map.put("is_h5", "1");
        map.put("page", page);
        subscribe(createApiService(CloudGameApi.class).fetchFavorites(map), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CloudGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CloudGameItemBean>> model) {
                if (fragment.mainFragment != null && fragment.mainFragment.smartRefreshLayout != null) {
                    fragment.mainFragment.smartRefreshLayout.finishRefresh();
                }
                if (fragment.gameAdapter != null) {
                    fragment.gameAdapter.loadMoreComplete();
                }
                if (model != null) {
                    List<CloudGameItemBean> data = model.getData();
                    if (data != null) {
                        fragment.showGameData(Integer.valueOf(page),model.getIsContinue(),data);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (fragment.gameAdapter != null) {
                    fragment.gameAdapter.loadMoreComplete();
                }
                if (fragment.mainFragment != null && fragment.mainFragment.smartRefreshLayout != null) {
                    fragment.mainFragment.smartRefreshLayout.finishRefresh();
                }
                ToastUtil2.showToast(context, msg);
            }
        });
    }


    /**
     * Sends only the page number. Unlike the other loaders, neither callback calls finishRefresh,
     * so a parent pull-to-refresh is not stopped by this request.
     */
    public void loadRecentGames(final String page) {

        subscribe(createApiService(CloudGameApi.class).fetchRecentPlay(page), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CloudGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CloudGameItemBean>> model) {
                if (fragment.gameAdapter != null) {
                    fragment.gameAdapter.loadMoreComplete();
                }
                if (model != null) {
                    if (model != null) {
                        List<CloudGameItemBean> data = model.getData();
                        if (data != null) {
                           fragment.showGameData(Integer.valueOf(page),model.getIsContinue(),data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (fragment.gameAdapter != null) {
                    fragment.gameAdapter.loadMoreComplete();
                }
                ToastUtil2.showToast(context, msg);
            }
        });

    }


}
