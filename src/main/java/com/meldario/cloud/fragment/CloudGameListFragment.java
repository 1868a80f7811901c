/*
 * Shows one cloud game list in a RecyclerView, chosen by a showType argument: hot, new, favourite
 * and recent games use a CloudGameAdapter in list style, and activities use a
 * CloudActivityAdapter. initView builds the adapter, header and click handlers, and initData (or
 * initView, for recent games) asks the CloudGameListPresenter for the first page. showGameData and
 * showActivityData take a page of results, replacing the list for page 1 and appending otherwise.
 * The shared page counter starts at 1, is raised before each load-more request and is reset on
 * sign-in. Taps open detail screens, banner targets or the web game player.
 */
package com.meldario.cloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.account.ui.RegistAgreementActivity;
import com.jalvaza.lewan.lib.common.http.api.ApiClient;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.api.builder.GetBuilder;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.resource.topic.TopicDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meldario.cloud.CloudGameMainFragment;
import com.meldario.cloud.R;
import com.meldario.cloud.activitys.WebGameActivity;
import com.meldario.cloud.adapters.CloudActivityAdapter;
import com.meldario.cloud.adapters.CloudGameAdapter;
import com.meldario.cloud.beans.CloudGameBannerBean;
import com.meldario.cloud.beans.CloudGameItemBean;
import com.meldario.cloud.presenter.CloudGameListPresenter;
import com.lib.base.fragments.BaseFragment;
import com.lib.base.mvp.BasePresenter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudGameListFragment extends BaseFragment {

    /**
     * showType values for newInstance; a value outside TYPE_HOT through TYPE_RECENT builds no
     * adapter and starts no load.
     */
    public static final int TYPE_HOT = 0x01;
    public static final int TYPE_NEW = 0x02;
    public static final int TYPE_ACTIVITY = 0x03;
    public static final int TYPE_FAVORITE = 0x04;
    public static final int TYPE_RECENT = 0x05;

    public static final int TYPE_CUSTOM = 0x10;

    private static final String SHOW_TYPE_KEY = "showType";

    private RecyclerView recyclerView;

    private View noCommentView;  //当前列表没有数据时显示的布局
    private TextView noDataText;  //当前列表没有数据时显示的文字

    /**
     * Only one of the two adapters is created, depending on showType; the other stays null, which
     * is why the show methods check them for null.
     */
    public CloudGameAdapter gameAdapter;
    public CloudActivityAdapter activityAdapter;

    private int showType = 0;
    /**
     * One-based page number shared by the initial load, load-more and the sign-in reload; it
     * reaches the presenter as a decimal string.
     */
    public int page = 1;
    /**
     * The adapters are built on these same list objects, so the show methods change them in place
     * and then notify the adapter.
     */
    private List<CloudGameItemBean> gameItems = new ArrayList<>();
    private List<InformationInfo> activityItems = new ArrayList<>();

    @Override
    public BasePresenter2 createPresenter() {
        return newPresenter();
    }

    /**
     * showType is kept in the arguments bundle so it survives fragment recreation; initView and
     * initData both read it back, defaulting to 0.
     */
    public static CloudGameListFragment newInstance(int showType) {
        CloudGameListFragment fragment = new CloudGameListFragment();
        Bundle args = new Bundle();
        args.putInt(SHOW_TYPE_KEY, showType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Banner images in the hot list header, set only for TYPE_HOT; a tap does nothing until the
     * image's tag holds a CloudGameBannerBean.
     */
    public ImageView topImage1;
    public ImageView topImage2;
    public CloudGameMainFragment mainFragment;

    @Override
    public int getLayoutId() {
        return R.layout.layout_frag_cloud_game_list;
    }

    @Override
    public void initView() {

        // mainFragment stays null when this fragment is not hosted inside a CloudGameMainFragment.
        Fragment fragment = getParentFragment();
        if (fragment instanceof CloudGameMainFragment) {
            mainFragment = (CloudGameMainFragment) fragment;
        }

        noCommentView = rootView.findViewById(R.id.cloudGameListNoComment);

        noDataText = (TextView) rootView.findViewById(R.id.cloudGameListNoDataText);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.cloudGameList_recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        Bundle bundle = getArguments();
        if (bundle != null) {
            showType = bundle.getInt(SHOW_TYPE_KEY, 0);
        }

        // All four game list types share one adapter setup; only TYPE_HOT adds the header view
        // with the two banner images.
        if (showType == TYPE_HOT || showType == TYPE_NEW || showType == TYPE_RECENT || showType == TYPE_FAVORITE) {
            View headView = null;

            if (showType == TYPE_HOT) {
                headView = LayoutInflater.from(getActivity()).inflate(R.layout.include_cloud_game_list_head, null);

                topImage1 = (ImageView) headView.findViewById(R.id.cloudGameList_topImg1);
                topImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();

                        if (tag instanceof CloudGameBannerBean) {
                            CloudGameBannerBean bannerBean = (CloudGameBannerBean) tag;
                            openBanner(bannerBean);
                        }
                    }
                });
                topImage2 = (ImageView) headView.findViewById(R.id.cloudGameList_topImg2);
                topImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag instanceof CloudGameBannerBean) {
                            CloudGameBannerBean bannerBean = (CloudGameBannerBean) tag;
                            openBanner(bannerBean);
                        }
                    }
                });
            }

            gameAdapter = new CloudGameAdapter(R.layout.item_cloud_game_list, gameItems, CloudGameAdapter.STYLE_LIST);

            if (headView != null) {
                gameAdapter.setHeaderView(headView);
            }

            recyclerView.setAdapter(gameAdapter);

            gameAdapter.setEnableLoadMore(true);
            // Load-more raises page before loading, so the first request after the initial load
            // asks for page 2; the second argument "1" or "2" picks hot or new games and must
            // match the values used in initData.
            gameAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    page++;
                    switch (showType) {
                        case TYPE_HOT:
                            loadGames(page + "", "1");
                            break;
                        case TYPE_NEW:
                            loadGames(page + "", "2");
                            break;
                        case TYPE_FAVORITE:
                            loadFavoriteGames(page + "");
                            break;
                        case TYPE_RECENT:
                            loadRecentGames(page + "");
                            break;
                    }
                }
            }, recyclerView);

            gameAdapter.setOnGameClickListener(new CloudGameAdapter.OnGameClickListener() {
                @Override
                public void onPlayClicked(CloudGameItemBean item) {
                    if (item != null) {
                        playGame(item);
                    }
                }

                @Override
                public void onDetailClicked(CloudGameItemBean item) {
                    // The detail screen receives the game id under the "id" extra.
                    Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                }
            });
        }

        if (showType == TYPE_ACTIVITY) {
            activityAdapter = new CloudActivityAdapter(R.layout.item_cloud_game_activity, activityItems);
            recyclerView.setAdapter(activityAdapter);
            activityAdapter.setEnableLoadMore(true);
            activityAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    page++;
                    loadActivities(page + "");
                }
            }, recyclerView);
            activityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // This adapter has no header view, so the position indexes the data list
                    // directly.
                    InformationInfo informationInfo = (InformationInfo) adapter.getData().get(position);
                    Intent intent = new Intent(getActivity(), ArticleWebViewActivity.class);
                    intent.putExtra("resource_id", informationInfo.getId());
                    startActivity(intent);

                }
            });
        }

        // Recent games get their first load here, since the switch in initData has no TYPE_RECENT
        // case.
        if (showType == TYPE_RECENT) {
            loadRecentGames(page + "");
        }

    }

    /**
     * Signed-in players are first checked against the server with device and channel fields plus
     * their token and short uid; only a successful response opens WebGameActivity, and the isAdded
     * check stops a start after the fragment is detached. Signed-out players open the player at
     * once. Both paths pass direction, H5 URL and resource id under the same extra keys.
     */
    private void playGame(final CloudGameItemBean item) {

        HashMap params = new HashMap<>();
        params.put("channelId", DeviceInfo.channelId);
        params.put("channel", "100");
        params.put("imei", DeviceInfo.imei);
        params.put("version", DeviceInfo.version);
        params.put("vt", "2");
        String appId = "YOUR_APP_ID";

        params.put("appid", appId);
        params.put("cid", "116");
        params.put("is_community", DeviceInfo.isCommunity);

        if (AccountManager.getInstance().isLogin()) {
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();

            // If the account reports signed in but holds no user info, the request still goes out,
            // without token or uid.
            if (userInfo != null) {
                params.put("token", userInfo.getToken());
                params.put("uid", userInfo.getShort_uid());
            }

            ((GetBuilder) ApiClient.getInstance().getRequestBuilder().setUrl("https://user.example/nativeapp/member/verifytoken")).replaceBodyParams(params).
                    setResponseClass(BaseResponse.class).build().enqueue(new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (!isAdded()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WebGameActivity.class);
                    intent.putExtra("cloud_game_play_direction", item.getDirection());
                    intent.putExtra("cloud_game_play_h5_url", item.getH5_url());
                    intent.putExtra("cloud_game_play_game_id", item.getResource_id());
                    startActivity(intent);
                }

                @Override
                public void onFailure(int code, String error) {

                }
            });

        } else {
            Intent intent = new Intent(getActivity(), WebGameActivity.class);
            intent.putExtra("cloud_game_play_direction", item.getDirection());
            intent.putExtra("cloud_game_play_h5_url", item.getH5_url());
            intent.putExtra("cloud_game_play_game_id", item.getResource_id());
            startActivity(intent);
        }

    }

    /**
     * These wrappers cast the presenter, so createPresenter must keep returning a
     * CloudGameListPresenter, as newPresenter does.
     */
    public void loadActivities(String page) {
        ((CloudGameListPresenter) presenter).loadInformationList(page);
    }

    public void loadRecentGames(String page) {
        ((CloudGameListPresenter) presenter).loadRecentGames(page);
    }

    public void loadFavoriteGames(String page) {
        ((CloudGameListPresenter) presenter).loadFavoriteGames(page);
    }

    public void loadGames(String page, String newOfTop) {
        ((CloudGameListPresenter) presenter).loadGameList(page, newOfTop);
    }

    /**
     * The banner type picks the target: 4 opens a game category, 3 a topic, 2 an article, 5 the
     * agreement screen with the banner's link and title, and any other value, e.g. 1, the game
     * detail for the banner id.
     */
    private void openBanner(CloudGameBannerBean banner) {
        if (banner.getBanner_type() == 4) {
            GameCategoryItemActivity.start(getContext(), banner.getId(), banner.getBanner_title());
        } else if (banner.getBanner_type() == 3) {
            TopicDetailActivity.start(getActivity(), banner.getId(), banner.getBanner_title(), 0);
        } else if (banner.getBanner_type() == 2) {
            ArticleWebViewActivity.start(getContext(), banner.getId(), false);
        } else if (banner.getBanner_type() == 5) {
            Intent intent = new Intent(getActivity(), RegistAgreementActivity.class);
            intent.putExtra("bannre_type_show_link", banner.getLink());
            intent.putExtra("bannre_type_show_title", banner.getBanner_title());
            intent.putExtra("RegistAgreementActivityTitle", RegistAgreementActivity.BANNRE_TYPE_SHOW_TYPE_NUMBER);
            startActivity(intent);
        } else {
            GameDetailActivity.start(getContext(), banner.getId());
        }
    }

    public CloudGameListPresenter newPresenter() {
        return new CloudGameListPresenter(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            showType = bundle.getInt(SHOW_TYPE_KEY, 0);
        }

        // Hot games load the banners as well; favourites load only when signed in, otherwise the
        // empty text becomes a sign-in prompt that starts the login flow when tapped.
        switch (showType) {
            case TYPE_HOT:
                ((CloudGameListPresenter) presenter).loadGameList(page + "", "1");
                ((CloudGameListPresenter) presenter).loadBanners();
                break;
            case TYPE_NEW:
                ((CloudGameListPresenter) presenter).loadGameList(page + "", "2");
                break;
            case TYPE_ACTIVITY:
                ((CloudGameListPresenter) presenter).loadInformationList(page + "");
                break;
            case TYPE_FAVORITE:

                if(AccountManager.getInstance().isLogin()){
                    loadFavoriteGames(page + "");
                }else{
                    noDataText.setText("点击登录账号");
                    noDataText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountManager.getInstance().userLogin(getActivity());
                        }
                    });
                }

                break;
        }

    }

    /**
     * A null user shows the empty view with a sign-in prompt, whatever the list type.
     */
    @Override
    public void loginSuccess(UserInfo userInfo) {
        if(userInfo != null){
            // Only the favourite list loads favourites; a sign-in reloads them from the first page.
            if (showType == TYPE_FAVORITE) {
                page = 1;
                loadFavoriteGames(page + "");
            }
        }else{

            noCommentView.setVisibility(View.VISIBLE);
            noDataText.setText("点击登录账号");
            noDataText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountManager.getInstance().userLogin(getActivity());
                }
            });
        }
    }

    /**
     * Page 1 replaces the list and later pages append, e.g. currentPage 1 with 10 items leaves 10
     * rows, then currentPage 2 with 10 more leaves 20. The empty view and its type-specific text
     * are shown only when the combined list is empty. A totalPage of 0 ends load-more, and any
     * other value leaves load-more as it is.
     */
    public void showGameData(int currentPage, int totalPage, List<CloudGameItemBean> items) {
        if (1 == currentPage && gameItems != null) {
            gameItems.clear();
        }

        if (gameItems != null) {
            gameItems.addAll(items);
        }

        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }


        if (gameItems != null && gameItems.size() > 0) {
            noCommentView.setVisibility(View.GONE);
        } else {

            switch (showType) {
                case TYPE_HOT:
                    noDataText.setText("暂时没有热门游戏数据");
                    break;
                case TYPE_NEW:
                    noDataText.setText("暂时没有新上架游戏数据");
                    break;
                case TYPE_FAVORITE:
                    noDataText.setText("暂时没有收藏游戏数据");
                    break;
                case TYPE_RECENT:
                    noDataText.setText("最近玩的游戏数据为空");
                    break;
            }

            noCommentView.setVisibility(View.VISIBLE);
        }


        if (totalPage == 0) {
            if (gameAdapter != null) {
                gameAdapter.loadMoreEnd();
            }
        }
    }

    /**
     * Follows the same replace-or-append rule as showGameData for activity entries, with one fixed
     * empty text for this list.
     */
    public void showActivityData(int currentPage, int totalPage, List<InformationInfo> items) {
        if (1 == currentPage && activityItems != null) {
            activityItems.clear();
        }

        if (activityItems != null) {
            activityItems.addAll(items);
        }
        if (activityAdapter != null) {
            activityAdapter.notifyDataSetChanged();
        }


        if (activityItems != null && activityItems.size() > 0) {
            noCommentView.setVisibility(View.GONE);
        } else {
            noDataText.setText("暂时没有活动数据");

            noCommentView.setVisibility(View.VISIBLE);
        }

        // Only a total page count of 0 stops further load-more requests.
        if (totalPage == 0) {
            if (activityAdapter != null) {
                activityAdapter.loadMoreEnd();
            }
        }
    }

}
