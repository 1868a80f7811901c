/*
 * Shows one game's detail page: top image, icon, name, a count label, a follow button, and a
 * comment list drawn by the presenter into a LinearLayout. initData picks the resource id (the
 * bean extra's id wins over the string extra), shows a loading view and asks the presenter for the
 * detail. Pull-to-refresh repeats that request with the same id. Presenter results arrive through
 * getGameInfoDetailBack and getGameInfoCommentListBack. addAttentionOrPraiseSuccess applies
 * praise, favorite or follow results by a type code and then redraws the comments. The post-edit
 * and follow buttons send users who are not logged in to the login flow instead.
 */
package com.jalvaza.lewan.view.activitys.block;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.bean.ScreenShotBean;
import com.jalvaza.lewan.community.presenter.GameInfoDetailPresenter;
import com.jalvaza.lewan.custom.ObservableScrollView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.view.activitys.post.PostEditActivity;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.meldario.libcommunity.R;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.manager.ActivityStack;
import com.lib.base.smartrefreshhead.CustomMaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GameInfoDetailActivity extends BaseActivity<GameInfoDetailPresenter> {

	public static final String GAMEINFO_DETAIL_GAME_BEAN_EXTRA = "gameinfo_detail_game_bean_extra";
	/**
	 * Read as a string. It is overridden by the id of a bean passed under
	 * GAMEINFO_DETAIL_GAME_BEAN_EXTRA.
	 */
	public static final String GAMEINFO_DETAIL_RESOURCE_ID_EXTRA = "gameinfo_detail_resource_id_extra";

	/**
	 * Not backed by an adapter. Every change must be followed by mPresenter.renderComments to
	 * reach the screen.
	 */
	private List<CommunityCommentItemBean> commentList = new ArrayList<>();

    private View noCommentView;
	private ImageView topImage;
	private ImageView iconImage;
	private TextView nameText;
	private TextView attentionButton;
	private LinearLayout commentListLayout;
	private TextView personNumText;
	private CommunityGameItemBean gameItem;
	private TextView noDataText;
	private ObservableScrollView scrollView;
	private TitleBarLayout titleBar;

    public SmartRefreshLayout mSmartRefreshLayout;

	/**
	 * Replaced in initData. The refresh, post-edit and follow actions all use whatever value
	 * initData left here.
	 */
	private String resourceId = "";
	/**
	 * Null until the first non-null detail callback. Until then scrolling does not set a game
	 * title, and the post editor receives a null bean.
	 */
	private CommunityGameDetailBean gameDetail;

    @Override
    public void initViews() {
        //状态栏占位控件设置
        final View statusBarRoot = findViewById(R.id.community_game_detailBarRoot);
        mImmersionBar.titleBar(statusBarRoot).init();

        titleBar = (TitleBarLayout) findViewById(R.id.community_game_detailTitle);
        titleBar.setIsHaveLine(false);
        titleBar.setLeftImage(R.drawable.ic_back_white);
        titleBar.setTitleLayoutBackground(getResources().getColor(R.color.transparent));
        titleBar.setTitleStyle(getString(R.string.community_game_comment_edit), 18, getResources().getColor(R.color.white));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(GameInfoDetailActivity.this);
            }
        });

		noCommentView = findViewById(R.id.community_game_detailNoComment);
        noDataText = (TextView) findViewById(R.id.community_mine_noDataText);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.community_game_detailSmartRefreshLayout);

        scrollView = (ObservableScrollView) findViewById(R.id.community_game_detailObservableScrollView);
        topImage = (ImageView) findViewById(R.id.community_game_detailTopImg);
        nameText = (TextView) findViewById(R.id.community_game_detailName);
        personNumText = (TextView) findViewById(R.id.community_game_detailPersonNum);
        attentionButton = (TextView) findViewById(R.id.community_game_detailBtnAttention);
        iconImage = (ImageView) findViewById(R.id.community_game_detailIcon);
        commentListLayout = (LinearLayout) findViewById(R.id.community_game_detailListView);

        //ScrollView滚动监听事件
        scrollView.setScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // 16 时标题栏透明
                if (scrollY <= 16){
                    // A scroll offset of 16 or less makes the bar transparent and sets the
                    // title to ".". Every larger offset colors the status bar and shows the game
                    // name.
                    statusBarRoot.setBackgroundColor(getResources().getColor(R.color.transparent));
                    titleBar.setTitle(".");
                }else {
                    statusBarRoot.setBackgroundColor(getResources().getColor(R.color.color_249dec));
                    // Guards against scrolling before the detail has loaded; only the status bar
                    // color changes then.
                    if (gameDetail != null){
                        titleBar.setTitle(gameDetail.getName());
                    }
                    titleBar.setTitleColor(getResources().getColor(R.color.color_fff));
                }
            }
        });

        //添加下拉刷新
		mSmartRefreshLayout.setRefreshHeader(new CustomMaterialHeader(this));
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reloads only through loadGameDetail, the same request initData sends, without
                // showing the loading view again.
                mPresenter.loadGameDetail(resourceId);
            }
        });

        findViewById(R.id.community_game_detailBtnEditPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLogin()) {
                    // loginSuccess is empty, so after logging in the user must tap again to open
                    // the editor.
                    AccountManager.getInstance().userLogin(GameInfoDetailActivity.this);
                } else {
                    Intent intent = new Intent(GameInfoDetailActivity.this, PostEditActivity.class);
                    // These two keys are string literals, not constants, so they must match what
                    // PostEditActivity reads.
                    intent.putExtra("game_resource_id_extra", resourceId);
                    intent.putExtra("game_resource_bean_extra", gameDetail);
                    startActivity(intent);
                }
            }
        });

		attentionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountManager.getInstance().isLogin()) {
					AccountManager.getInstance().userLogin(GameInfoDetailActivity.this);
				} else {
					// Type 2 is the code that case 2 of addAttentionOrPraiseSuccess handles by
					// marking the button as followed.
					mPresenter.addAttention(resourceId, 2);
				}
			}
		});
    }

    @Override
    public void initData() {
        // 资源Id
        resourceId = getIntent().getStringExtra(GAMEINFO_DETAIL_RESOURCE_ID_EXTRA);

        // 游戏资源Bean
        gameItem = getIntent().getParcelableExtra(GAMEINFO_DETAIL_GAME_BEAN_EXTRA);
        // A bean extra takes priority, so its id replaces the string extra.
        if (gameItem != null) {
            resourceId = gameItem.getId();
        }

        // Shown before the request.
        showLoading(R.layout.include_loading_anim);
        mPresenter.loadGameDetail(resourceId);
    }

    @Override
    public GameInfoDetailPresenter createPresenter() {
        return new GameInfoDetailPresenter(this);
    }

    @Override
	public int getLayoutRes() {
		return R.layout.activity_game_info_detail;
	}

	/**
	 * 获取游戏详情实体类数据
	 */
	public void getGameInfoDetailBack(CommunityGameDetailBean gameDetail) {

		// A null detail is ignored, so the last shown detail stays.
		if (gameDetail != null) {
			this.gameDetail = gameDetail;
			String iconUrl = gameDetail.getIcon_url();
			ImageLoader.loadWithType(iconImage, iconUrl, 2);

			ScreenShotBean screenshot = gameDetail.getScreenshot();
			if (screenshot != null) {
				// When a screenshot exists the top image uses it. Otherwise iconUrl still holds
				// the icon URL, so both images show the icon.
				iconUrl = screenshot.getPic_url();
			}
			ImageLoader.loadWithType(topImage, iconUrl, 2);
			nameText.setText(gameDetail.getName());
			// The label shows getDown_num.
			personNumText.setText("关注人数: " + gameDetail.getDown_num());
			// Only the value 1 changes the button. Other values leave it as laid out or as set by
			// an earlier follow.
			if (gameDetail.getIs_favorite() == 1) {
				attentionButton.setText("已关注");
				attentionButton.setTextColor(getResources().getColor(R.color.color_989898));
				attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attentioned));
				attentionButton.setEnabled(false);
			}
		}
	}

	/**
	 * 获取评论列表数据
	 */
	public void getGameInfoCommentListBack(List<CommunityCommentItemBean> comments) {
        // Cleared first, so a null result empties the list and shows the no-comment view.
        commentList.clear();
		if (comments != null) {
            commentList.addAll(comments);
		}
        mPresenter.renderComments(commentListLayout, commentList);

		// When there are no comments the text is set and the view is shown.
		if (commentList.size() > 0) {
			noCommentView.setVisibility(View.GONE);
		} else {
			noDataText.setText(R.string.no_comment_tips);
			noCommentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 添加关注或取消关注操作成功
	 */
	public void addAttentionOrPraiseSuccess(int meathodType, String id) {
		// Code 0 toggles is_praised on comments whose id equals `id`. Code 1 toggles is_favorite
		// on comments whose resource id equals `id`. Code 2 marks the follow button. Any other
		// code only redraws.
		switch (meathodType) {
			case 0:
				int size = commentList.size();
				for (int i = 0; i < size; i++) {
					CommunityCommentItemBean item = commentList.get(i);
					String comment_id = item.getId();
					// No break: every matching comment is toggled, 1 to 0 and anything else to 1.
					// Each comment id must be non-null.
					if (comment_id.equals(id)) {
						if (1 == item.getIs_praised()) {
							item.setIs_praised(0);
						} else {
							item.setIs_praised(1);
						}
					}
				}
				break;
			case 1:
				int count = commentList.size();
				for (int i = 0; i < count; i++) {
					CommunityCommentItemBean item = commentList.get(i);
					String gameId = item.getResource_id();
					// All comments of the same game are toggled together, so they keep one
					// favorite state.
					if (gameId.equals(id)) {
						if (1 == item.getIs_favorite()) {
							item.setIs_favorite(0);
						} else {
							item.setIs_favorite(1);
						}
					}
				}
				break;
			case 2:
				attentionButton.setText("已关注");
				attentionButton.setTextColor(getResources().getColor(R.color.color_989898));
				attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attentioned));
				// Disabled, so no further follow request can be sent from this button.
				attentionButton.setEnabled(false);
				break;
			default:
				break;
		}
        // Runs for every code, including 2 and unknown codes, which left the comments unchanged.
        mPresenter.renderComments(commentListLayout, commentList);
	}

	@Override
	public void loginSuccess(UserInfo userInfo) {

	}
}
