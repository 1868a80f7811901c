/*
 * Shows a list of community games in one of three modes. The mode is picked by an int extra that
 * holds a view id from the launching screen. The modes are attention games (loadMyAttentionGames,
 * paged by user), tag games (loadTagGames, no page), and browse games (loadHotGames, paged).
 * initViews reads the mode, sets the title and which pull gestures are enabled, and registers the
 * listeners. initData then issues the first request using the same mode checks. Results come back
 * through the two list callbacks, which share the `page` field with the refresh and load-more
 * listeners: page 1 replaces the list and any other page appends. Follow taps go to the presenter.
 * On success the tapped bean's favorite flag is flipped and posted on RxBus, and this screen's
 * RxBus subscriber copies that flag onto every list item with the same id.
 */
package com.jalvaza.lewan.view.activitys.block;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvaza.lewan.adapters.AttentionGameAdapter;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.community.presenter.AttentionGamePresenter;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.meldario.libcommunity.R;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.manager.ActivityStack;
import com.alretec.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AttentionGameActivity extends BaseActivity<AttentionGamePresenter> {

	/**
	 * The value is a view id, not a key or index. A missing extra gives 0, which matches none of
	 * the ids compared below, so no title override and no request happen.
	 */
	public static final String GAME_ATTENTION_EXTRA = "gameattentionextra";
	private AttentionGameAdapter adapter;

    public SmartRefreshLayout mSmartRefreshLayout;

	/**
	 * The adapter is built on this list. Every change made to it in this class is followed by
	 * notifyDataSetChanged.
	 */
	private List<CommunityGameItemBean> gameList = new ArrayList<>();
	/**
	 * Holds only the most recently tapped item. addAttentionOrPraiseSuccess flips this one bean
	 * whichever request finished.
	 */
	private CommunityGameItemBean clickedBean;
	private ListView listView;
	private View emptyView;

    private int gameType;
	/**
	 * Starts at 1. Refresh resets it to 1 and load-more increments it before sending. The
	 * callbacks compare it with 1: on refresh page is 1, so results replace the list; after one
	 * load-more page is 2, so results are appended.
	 */
	private int page = 1;

    @Override
    public void initViews() {

        //解析上一个界面传过来的数据
        gameType = getIntent().getIntExtra(GAME_ATTENTION_EXTRA, 0);

        View statusBarRoot = findViewById(R.id.statusBarRoot);
        //状态栏占位控件
        mImmersionBar.titleBar(statusBarRoot).init();

        emptyView = findViewById(R.id.community_attention_gameEmpty);
        listView = (ListView) findViewById(R.id.game_attention_postList);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.game_attention_refreshLayout);

        //设置是否启用上拉加载功能
        if (gameType == R.id.community_browseMoreList) {
            // Only the browse mode gets both gestures here. The attention mode has load-more
            // turned back on in initData, and the tag mode keeps both off.
            mSmartRefreshLayout.setEnableRefresh(true);
            mSmartRefreshLayout.setEnableLoadMore(true);
        } else {
            mSmartRefreshLayout.setEnableLoadMore(false);
            mSmartRefreshLayout.setEnableRefresh(false);
        }

        //是否启用越界回弹
        mSmartRefreshLayout.setEnableOverScrollBounce(true);

        //标题设置
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.game_attention_titleRoot);
        titleBar.setIsHaveLine(false);
        titleBar.setLeftImage(R.drawable.ic_back_white);
        titleBar.setTitleLayoutBackground(getResources().getColor(R.color.color_249dec));
        titleBar.setTitleStyle(getString(R.string.community_attention_game),18,getResources().getColor(R.color.white));

        //根据界面传递的值设置对应的标题
        if (gameType == R.id.include_post_recycler_bntHotGameList ||gameType == R.id.community_blockHotMoreList) {
            // Each id group below matches one of the three groups used by the loaders. Ids outside
            // all groups keep the title set by setTitleStyle.
            titleBar.setTitle(getString(R.string.community_attention_game));
        }

        if (gameType == R.id.include_post_recycler_bntMyAttention
                ||gameType == R.id.community_blockAttentionMoreList || gameType == R.id.include_post_recycler_MoreList) {
            titleBar.setTitle(getString(R.string.community_bnt1));
        }

        if (gameType == R.id.community_browseMoreList) {
            titleBar.setTitle(getString(R.string.community_block_browse));
        }

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(AttentionGameActivity.this);
            }
        });

        // The follow callback only records the item and sends the request. The flag itself changes
        // only in addAttentionOrPraiseSuccess after the presenter reports success.
        adapter = new AttentionGameAdapter(AttentionGameActivity.this, gameList);
        adapter.setOnClickFavoriteBtn(new AttentionGameAdapter.FavoriteClickListener() {
            @Override
            public void onFavoriteClick(CommunityGameItemBean gameItem) {
                clickedBean = gameItem;
                // 添加关注和取消关注
                mPresenter.addAttention(gameItem.getId());
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside gameList, for example one from a stale click, starts nothing.
                if (gameList != null && position >= 0 && position < gameList.size()) {
                    // 进入到具体的游戏详情界面
                    CommunityGameItemBean gameInfo = gameList.get(position);
                    Intent intent = new Intent(AttentionGameActivity.this, GameInfoDetailActivityNew.class);
                    // The bean is passed under the key constant of GameInfoDetailActivity although
                    // GameInfoDetailActivityNew is started.
                    intent.putExtra(GameInfoDetailActivity.GAMEINFO_DETAIL_GAME_BEAN_EXTRA, gameInfo);
                    startActivity(intent);
                }
            }
        });

        // 添加下拉加载
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before dispatching, so the page-1 check in the callbacks clears the old
                // list instead of appending to it.
                page = 1;
                if (gameType == R.id.include_post_recycler_bntMyAttention
                        ||gameType == R.id.community_blockAttentionMoreList || gameType == R.id.include_post_recycler_MoreList) {
                    // With no logged-in user no request is sent for the attention mode.
                    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                    if (userInfo!=null){
                        mPresenter.loadMyAttentionGames(userInfo, page);
                    }

                }
                if (gameType == R.id.include_post_recycler_bntHotGameList ||gameType == R.id.community_blockHotMoreList) {
                    // loadTagGames takes no page argument, so refresh and load-more send the same
                    // request in this mode.
                    mPresenter.loadTagGames();
                }

                if (gameType == R.id.community_browseMoreList) {
                    mPresenter.loadHotGames(page);
                }
            }

        });
        // 添加上拉加载
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, so a callback for this load sees a page above 1
                // and appends.
                page++;
                if (gameType == R.id.include_post_recycler_bntMyAttention
                        ||gameType == R.id.community_blockAttentionMoreList || gameType == R.id.include_post_recycler_MoreList) {
                    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                    if (userInfo!=null){
                        mPresenter.loadMyAttentionGames(userInfo, page);
                    }
                }
                if (gameType == R.id.include_post_recycler_bntHotGameList ||gameType == R.id.community_blockHotMoreList) {
                    mPresenter.loadTagGames();
                }

                if (gameType == R.id.community_browseMoreList) {
                    mPresenter.loadHotGames(page);
                }
            }
        });

        // 收藏关注或者取消关注
        RxBus.getInstance().subscribeWithLifecycle(bindToLifecycle(), CommunityGameItemBean.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                updateFavorite((CommunityGameItemBean) o);
            }

            public void updateFavorite(CommunityGameItemBean gameItem) throws Exception {
                if (gameItem == null) {
                    return;
                }
                int size = gameList.size();
                // There is no break, so every entry with a matching id is updated. Each item's id
                // must be non-null for the equals call.
                for (int i = 0; i < size; i++) {
                    CommunityGameItemBean item = gameList.get(i);
                    String id = item.getId();
                    if (id.equals(gameItem.getId())) {
                        item.setIs_favorite(gameItem.getIs_favorite());
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void initData() {
        if (gameType == R.id.include_post_recycler_bntMyAttention
                ||gameType == R.id.community_blockAttentionMoreList || gameType == R.id.include_post_recycler_MoreList) {
            // Load-more is enabled only for the attention mode. Refresh stays off as set in
            // initViews.
            mSmartRefreshLayout.setEnableLoadMore(true);
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo!=null){
                // page is still 1 here, so the first result replaces the list.
                mPresenter.loadMyAttentionGames(userInfo, page);
            }

        }
        if (gameType == R.id.include_post_recycler_bntHotGameList ||gameType == R.id.community_blockHotMoreList) {
            mPresenter.loadTagGames();
        }

        if (gameType == R.id.community_browseMoreList) {
            mPresenter.loadHotGames(page);
        }
    }

    @Override
    public AttentionGamePresenter createPresenter() {
        return new AttentionGamePresenter(this);
    }

    @Override
	public int getLayoutRes() {
		return R.layout.activity_attention_game;
	}

	/**
	 * 最热游戏加载更多
	 */
	public void getHotMoreGameInfoBack(List<CommunityGameItemBean> games) {
		// A null result leaves the list and page as they are. With page 1 the list is cleared
		// before adding, so a refresh never duplicates entries.
		if (games != null) {
			if (page == 1) {
				gameList.clear();
			}
			gameList.addAll(games);
			adapter.notifyDataSetChanged();
		}

		// Only hides the empty view. Nothing in this class makes it visible again.
		if (gameList.size() > 0) {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 我的关注游戏加载更多
	 */
	public void getMyAttentionMoreGameInfoBack(List<CommunityGameItemBean> games) {

		// Same replace-or-append rule as getHotMoreGameInfoBack: page 1 clears, and later pages
		// append.
		if (games != null) {
			if (page == 1) {
				gameList.clear();
			}
			gameList.addAll(games);

			adapter.notifyDataSetChanged();
		}

		if (gameList.size() > 0) {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加关注或取消关注操作成功
	 */
	public void addAttentionOrPraiseSuccess() {
		// The flag toggles 1 to 0, and 0 or any other value becomes 1. Nothing happens if no
		// follow button was tapped yet.
		if (adapter != null && clickedBean != null) {
			if (1 == clickedBean.getIs_favorite()) {
				clickedBean.setIs_favorite(0);
			} else {
				clickedBean.setIs_favorite(1);
			}
			// 发送游戏实体类
			RxBus.getInstance().post(clickedBean);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loginSuccess(UserInfo userInfo) {

	}
}
