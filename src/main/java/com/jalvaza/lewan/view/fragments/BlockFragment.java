/*
 * Shows the community section page as three grids: hot games with up to eight tiles, and followed
 * and browse games with up to four each. BlockPresenter is built with this fragment and asked for
 * data in initView and loginSuccess. showHot, showBrowse and showAttention are the public methods
 * that render lists. attentionGames accumulates across showAttention calls, and each game bean
 * posted on RxBus is appended to it. The more links and the followed-games placeholder all open
 * AttentionGameActivity, passing a view id as its extra.
 */
package com.jalvaza.lewan.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalvaza.lewan.adapters.BlockGridAdapter;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.community.presenter.BlockPresenter;
import com.jalvaza.lewan.custom.MeasureGridView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.setting.AboutActivity;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.meldario.libcommunity.R;
import com.lib.base.fragments.BaseFragment;
import com.lib.base.mvp.BasePresenter2;
import com.lib.base.utils.ScreenUtils;
import com.alretec.RxBus;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块界面
 */

public class BlockFragment extends BaseFragment {
    private MeasureGridView hotGridView;
    private MeasureGridView attentionGridView, browseGridView;
    private View attentionEmptyView;//关注空View

    /**
     * Bundle key for the show type. It is an instance field, so newInstance reads it through the
     * new fragment.
     */
    private final String showTypeKey = "showType";
    private ArrayList<CommunityGameItemBean> attentionGames = new ArrayList<>();//关注列表数据
    private View attentionMoreView;

    @Override
    public BasePresenter2 createPresenter() {
        return newPresenter();
    }

    /**
     * Show type 1 makes setupBackButton show a back button that finishes the host activity. Any
     * other value hides it.
     */
    public static BlockFragment newInstance(int showType) {
        BlockFragment fragment = new BlockFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(fragment.showTypeKey, showType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A loading state is requested as soon as the fragment attaches, before its views exist.
        showLoading(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_block_layout;
    }

    @Override
    public void initView() {
        // Makes the status bar transparent and sizes the placeholder view to the status bar height
        // so content starts below it.
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.transparent).init();
        View statusBarView = rootView.findViewById(R.id.statusBarView);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarView.setLayoutParams(layoutParams);
        hotGridView = (MeasureGridView) rootView.findViewById(R.id.community_blockHotGridView);
        ((BlockPresenter) presenter).loadBlock();
        attentionGridView = (MeasureGridView) rootView.findViewById(R.id.community_blockAttentionGridView);
        attentionEmptyView = rootView.findViewById(R.id.community_blockAttentionEmpty);
        browseGridView = (MeasureGridView) rootView.findViewById(R.id.community_blockBrowseGridView);
        // One shared listener serves the three more links and the empty placeholder. clickListener
        // tells them apart by view id.
        rootView.findViewById(R.id.community_blockHotMoreList).setOnClickListener(clickListener);
        attentionMoreView = rootView.findViewById(R.id.community_blockAttentionMoreList);
        attentionMoreView.setOnClickListener(clickListener);
        attentionEmptyView.setOnClickListener(clickListener);
        rootView.findViewById(R.id.community_browseMoreList).setOnClickListener(clickListener);
        setupBackButton();
        // Tied to the fragment lifecycle through bindToLifecycle.
        RxBus.getInstance().subscribeWithLifecycle(bindToLifecycle(),
                CommunityGameItemBean.class, new Consumer<CommunityGameItemBean>() {

                    @Override
                    public void accept(CommunityGameItemBean communityGameItemBean) throws Exception {
                        onGame(communityGameItemBean);
                    }

                    public void onGame(CommunityGameItemBean game) throws Exception {
                        if (game == null) {
                            return;
                        }
                        // Each posted bean goes through showAttention as a one-element list, so it
                        // is appended. The grid still shows only the first four entries.
                        ArrayList<CommunityGameItemBean> news = new ArrayList<>();
                        news.add(game);
                        showAttention(news);
                    }

                });

        //点击顶栏显示渠道信息
        rootView.findViewById(R.id.fragment_community_hideTopBar).setOnClickListener(new AboutActivity.ThrottledClickListener() {
            @Override
            public void onValidClick(View v) {
                String channel = AnalyticsConfig.getChannel(getContext());
                String mac = DeviceInfo.mac;
                Toast.makeText(activity, channel+":"+mac, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Without arguments the back button keeps the visibility set in the layout.
     */
    private void setupBackButton() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        int showType = bundle.getInt(showTypeKey, 0);
        View btnBack = rootView.findViewById(R.id.block_bnt_back);
        if (1 == showType) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            btnBack.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initData() {

    }

    public void showHot(List<CommunityGameItemBean> games) {
        if (null != games) {
            // Capped at eight: 10 games show indices 0 to 7, and eight or fewer pass through
            // whole. A null list leaves the previous adapter in place.
            List<CommunityGameItemBean> data = 8 < games.size() ? games.subList(0, 8) : games;
            BlockGridAdapter adapter = new BlockGridAdapter(getActivity(), data);
            hotGridView.setAdapter(adapter);
        }
    }

    public void showBrowse(List<CommunityGameItemBean> games) {
        if (null != games) {
            // Capped at four in the same way as showHot. For example, 6 games show the first 4.
            List<CommunityGameItemBean> data = 4 < games.size() ? games.subList(0, 4) : games;
            BlockGridAdapter adapter = new BlockGridAdapter(getActivity(), data);
            browseGridView.setAdapter(adapter);
        }
    }

    /**
     * Appends to attentionGames instead of replacing it. With 2 stored games and 3 new ones the
     * list holds 5, and the grid gets subList(0, 4). A null list skips the grid but still
     * refreshes the placeholders.
     */
    public void showAttention(List<CommunityGameItemBean> games) {
        if (null != games) {
            attentionGames.addAll(games);
            if (4 < attentionGames.size()) {
                List<CommunityGameItemBean> subGames = attentionGames.subList(0, 4);
                BlockGridAdapter adapter = new BlockGridAdapter(getActivity(), subGames);
                attentionGridView.setAdapter(adapter);
            } else {
                BlockGridAdapter adapter = new BlockGridAdapter(getActivity(), attentionGames);
                attentionGridView.setAdapter(adapter);
            }
        }
        // The more link appears from four games up and is hidden only when the list is empty.
        if (attentionGames.size() > 0) {
            attentionEmptyView.setVisibility(View.GONE);
            if (attentionGames.size() >= 4) {
                attentionMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            attentionMoreView.setVisibility(View.INVISIBLE);
        }
    }

    public BlockPresenter newPresenter() {
        return new BlockPresenter(this);
    }

    /**
     * A field initializer, so it exists before initView attaches it to the views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The empty placeholder sends signed-out users to login. Signed-in users open
            // AttentionGameActivity in the mode keyed by the hot-games more id.
            if (id == R.id.community_blockAttentionEmpty) {
                if (!AccountManager.getInstance().isLogin()) {
                    AccountManager.getInstance().userLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                    intent.putExtra("gameattentionextra", R.id.community_blockHotMoreList);
                    startActivity(intent);
                }
            } else {
                // Other clicks pass their own view id, so AttentionGameActivity can tell which
                // more link was tapped.
                Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                intent.putExtra("gameattentionextra", id);
                startActivity(intent);
            }
        }
    };

    @Override
    public void loginSuccess(UserInfo userInfo) {
        // A null user means signed out: the followed list is emptied and the placeholder shown,
        // and showAttention on the empty list hides the more link. A signed-in user instead
        // triggers a favorites request to the presenter with argument 1.
        if (userInfo == null) {
            attentionEmptyView.setVisibility(View.VISIBLE);
            attentionGames.clear();
            showAttention(attentionGames);
        } else {
            ((BlockPresenter) presenter).loadMyFavorites(1);
        }
    }
}
