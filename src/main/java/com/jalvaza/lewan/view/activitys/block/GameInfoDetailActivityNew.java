/*
 * Shows a game's detail page: a header with the game's icon, top image, name, follower count and
 * follow button sits above a pull-to-refresh list of comments, and the title bar turns opaque once
 * the list leaves its top. The activity takes a resource id from its intent and asks the presenter
 * to load the game's details. Results come back through the public callbacks, which fill the
 * header, refill the comment list or update follow and praise state. commentList is the same list
 * the adapter renders, so it is changed in place and the adapter is notified each time.
 */
package com.jalvaza.lewan.view.activitys.block;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.community.presenter.GameInfoDetailNewPresenter;
import com.jalvaza.lewan.adapters.PostRecyclerListAdapter;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.bean.ScreenShotBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.view.activitys.post.PostEditActivity;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.meldario.libcommunity.R;
import com.lib.base.manager.ActivityStack;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.smartrefreshhead.CustomMaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GameInfoDetailActivityNew extends BaseActivity<GameInfoDetailNewPresenter> {
    private View noCommentView;
    private TextView noDataText;
    private TitleBarLayout titleBarLayout;
    public SmartRefreshLayout mSmartRefreshLayout;
    private ImageView topImage, iconImage;
    private TextView nameText, personNumText, attentionButton;

    private PostRecyclerListAdapter commentAdapter;

    /**
     * When both extras are present, initData and loginSuccess let the parcelable game item's
     * resource id replace the plain string id.
     */
    public static final String GAMEINFO_DETAIL_RESOURCE_ID_EXTRA = "gameinfo_detail_resource_id_extra";
    public static final String GAMEINFO_DETAIL_GAME_BEAN_EXTRA = "gameinfo_detail_game_bean_extra";

    /**
     * Starts empty, but initData replaces it with the string extra, which is null when that extra
     * is missing and no game item was passed.
     */
    private String resourceId = "";
    private CommunityGameDetailBean gameDetail;

    /**
     * Handed to the adapter by reference at construction, so it must never be reassigned; the
     * callbacks clear and refill it instead.
     */
    private List<CommunityCommentItemBean> commentList = new ArrayList<>();

    private CommunityGameItemBean gameItemBean;

    @Override
    public void initViews() {
        // Declared final so the scroll listener below can recolor this same root view.
        final View detailBarRoot = findViewById(R.id.community_game_detailBarRoot);
        mImmersionBar.titleBar(detailBarRoot).init();

        titleBarLayout = (TitleBarLayout) findViewById(R.id.community_game_detailTitle);
        titleBarLayout.setIsHaveLine(false);
        titleBarLayout.setLeftImage(R.drawable.ic_back_white);
        titleBarLayout.setTitleLayoutBackground(getResources().getColor(R.color.transparent));
        titleBarLayout.setTitleStyle(getString(R.string.community_game_comment_edit), 18, getResources().getColor(R.color.white));
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(GameInfoDetailActivityNew.this);
            }
        });

        noCommentView = findViewById(R.id.community_game_detailNoComment);
        noDataText = (TextView) findViewById(R.id.community_mine_noDataText);


        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.community_game_detailSmartRefreshLayout);
        RecyclerView listView = (RecyclerView) findViewById(R.id.community_game_detailListView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new PostRecyclerListAdapter(R.layout.item_community_post, commentList, 1);
        commentAdapter.bindToRecyclerView(listView);
        // createHeaderView assigns attentionButton and the other header fields, so this call must
        // run before the follow button's listener is set further down.
        commentAdapter.addHeaderView(createHeaderView());
        listView.setAdapter(commentAdapter);

        commentAdapter.setCommentActionListener(new PostRecyclerListAdapter.CommentActionListener() {
            @Override
            public void onPraiseClick(CommunityCommentItemBean bean) {
                // Sends only the comment id; the praise toggle itself is applied in
                // addAttentionOrPraiseSuccess with type 0 and that id.
                mPresenter.praiseComment(bean.getId());
            }

            @Override
            public void onAttentionClick(CommunityCommentItemBean bean) {
            }
        });

        // Title bar turns opaque and shows the game name while scrolling down
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The list position decides the state, so the bar turns transparent again only
                // when the list is back at its top.
                if (!recyclerView.canScrollVertically(-1)) {
                    detailBarRoot.setBackgroundColor(getResources().getColor(R.color.transparent));
                    titleBarLayout.setTitle(".");
                } else {
                    detailBarRoot.setBackgroundColor(getResources().getColor(R.color.color_249dec));
                    // gameDetail stays null until the first detail result arrives, so scrolling
                    // before then keeps the previous title text.
                    if (gameDetail != null) {
                        titleBarLayout.setTitle(gameDetail.getName());
                    }
                    titleBarLayout.setTitleColor(getResources().getColor(R.color.color_fff));
                }
            }
        });

        mSmartRefreshLayout.setRefreshHeader(new CustomMaterialHeader(this));
        mSmartRefreshLayout.setEnableRefresh(true);
        // Load-more is off, so the only reload is pull-to-refresh, which repeats the same detail
        // request initData makes.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.loadGameDetail(resourceId);
            }
        });

        findViewById(R.id.community_game_detailBtnEditPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead; loginSuccess then reloads the
                // details.
                if (!AccountManager.getInstance().isLogin()) {
                    AccountManager.getInstance().userLogin(GameInfoDetailActivityNew.this);
                } else {
                    Intent intent = new Intent(GameInfoDetailActivityNew.this, PostEditActivity.class);
                    intent.putExtra("game_resource_id_extra", resourceId);
                    // Passes the current gameDetail, which is still null if the details have not
                    // loaded yet.
                    intent.putExtra("game_resource_bean_extra", gameDetail);
                    startActivity(intent);
                }
            }
        });

        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLogin()) {
                    AccountManager.getInstance().userLogin(GameInfoDetailActivityNew.this);
                } else {
                    mPresenter.addAttention(resourceId);
                }
            }
        });
    }

    private View createHeaderView() {
        // Inflated with no parent, because the adapter attaches it as a header view.
        View view = LayoutInflater.from(this).inflate(R.layout.head_recycler_game_info_detail, null);
        topImage = (ImageView) view.findViewById(R.id.community_game_detailTopImg);
        nameText = (TextView) view.findViewById(R.id.community_game_detailName);
        personNumText = (TextView) view.findViewById(R.id.community_game_detailPersonNum);
        attentionButton = (TextView) view.findViewById(R.id.community_game_detailBtnAttention);
        iconImage = (ImageView) view.findViewById(R.id.community_game_detailIcon);
        return view;
    }

    @Override
    public void initData() {
        resourceId = getIntent().getStringExtra(GAMEINFO_DETAIL_RESOURCE_ID_EXTRA);
        // When a game item was passed, its resource id wins over the string extra read just above.
        gameItemBean = getIntent().getParcelableExtra(GAMEINFO_DETAIL_GAME_BEAN_EXTRA);
        if (gameItemBean != null) {
            resourceId = gameItemBean.getResource_id();
        }

        // The loading layout is shown before the first request.
        showLoading(R.layout.include_loading_anim);
        mPresenter.loadGameDetail(resourceId);
    }

    @Override
    public GameInfoDetailNewPresenter createPresenter() {
        return new GameInfoDetailNewPresenter(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_game_info_detail_new;
    }

    public void getGameInfoDetailBack(CommunityGameDetailBean gameDetailBean) {
        if (gameDetailBean != null) {
            this.gameDetail = gameDetailBean;
            String imgUrl = gameDetailBean.getIcon_url();
            // The icon URL is kept in imgUrl so it doubles as the top image when there is no
            // screenshot.
            ImageLoader.loadWithType(iconImage, imgUrl, 2);

            // Top image falls back to the icon when there is no screenshot
            ScreenShotBean screenShotBean = gameDetailBean.getScreenshot();
            if (screenShotBean != null) {
                imgUrl = screenShotBean.getPic_url();
            }

            ImageLoader.loadWithType(topImage, imgUrl, 2);
            nameText.setText(gameDetailBean.getName());
            // The count shown in the follower label comes from getDown_num.
            personNumText.setText("关注人数: " + gameDetailBean.getDown_num());

            // The button changes only when is_favorite is 1; any other value leaves it as it is,
            // so a reload never re-enables a button that was already disabled.
            if (gameDetailBean.getIs_favorite() == 1) {
                attentionButton.setText("已关注");
                attentionButton.setTextColor(getResources().getColor(R.color.color_989898));
                attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attentioned));
                attentionButton.setEnabled(false);
            }
        }
    }

    public void getGameInfoCommentListBack(List<CommunityCommentItemBean> list) {
        // A null list leaves commentList empty, which shows the no-comment view below.
        commentList.clear();
        if (list != null) {
            commentList.addAll(list);
        }
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }

        // When there are no comments, the message text is set and the empty view is shown.
        if (commentList.size() > 0) {
            noCommentView.setVisibility(View.GONE);
        } else {
            noDataText.setText(R.string.no_comment_tips);
            noCommentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With type 0, data is the praised comment's id. Type 1 marks the game as followed. Any other
     * type changes nothing but still notifies the adapter.
     */
    public void addAttentionOrPraiseSuccess(int type, String data) {
        switch (type) {
            case 0:
                // Toggle the praise state of the matching comment
                int size = commentList.size();
                // The loop checks every item, so each comment carrying that id is toggled, not
                // just the first.
                for (int i = 0; i < size; i++) {
                    CommunityCommentItemBean bean = commentList.get(i);
                    // Example: a praised comment with 5 praises becomes unpraised with 4; one
                    // showing 0 stays at 0 because of the clamp. An unpraised comment with 5
                    // becomes praised with 6.
                    if (bean.getId().equals(data)) {
                        if (1 == bean.getIs_praised()) {
                            int num = bean.getPraise_num() - 1;
                            if (num < 0) {
                                num = 0;
                            }
                            bean.setPraise_num(num);
                            bean.setIs_praised(0);
                        } else {
                            bean.setIs_praised(1);
                            bean.setPraise_num(bean.getPraise_num() + 1);
                        }
                    }
                }
                break;
            case 1:
                // Same followed styling as getGameInfoDetailBack uses for is_favorite 1, applied
                // locally without reloading the details.
                attentionButton.setText("已关注");
                attentionButton.setTextColor(getResources().getColor(R.color.color_989898));
                attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attentioned));
                attentionButton.setEnabled(false);
                break;
        }
        // Notifies for both types, since a praise change alters rows already on screen.
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        // A null userInfo triggers no reload.
        if (userInfo != null) {
            // Re-reads the id the same way initData does, then requests the details again for the
            // logged-in user.
            resourceId = getIntent().getStringExtra(GAMEINFO_DETAIL_RESOURCE_ID_EXTRA);
            gameItemBean = getIntent().getParcelableExtra(GAMEINFO_DETAIL_GAME_BEAN_EXTRA);
            if (gameItemBean != null) {
                resourceId = gameItemBean.getResource_id();
            }

            mPresenter.loadGameDetail(resourceId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released only when it was created; initViews builds it.
        if (commentAdapter != null) {
            commentAdapter.release();
        }
    }
}
