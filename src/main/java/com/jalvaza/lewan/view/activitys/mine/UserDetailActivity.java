/*
 * Shows one user's avatar, nickname and comment list, taking the user from a
 * CommunityCommentItemBean passed in the launching intent. initViews binds the views and the list
 * adapter. initData reads the bean, fills the header and asks the presenter for that user's
 * comments by uid. getUserCommentListBack puts the loaded comments into the shared comments list
 * that the adapter shows. Pulling up to load more repeats the same request for the stored user.
 */
package com.jalvaza.lewan.view.activitys.mine;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.adapters.PostDetailReplyAdapter;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.custom.xlist.XListView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.presenter.user.UserDetailPresenter;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.meldario.libcommunity.R;
import com.lib.base.manager.ActivityStack;
import com.lib.base.activitys.BaseActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息详情界面
 */
public class UserDetailActivity extends BaseActivity<UserDetailPresenter> {

    /**
     * Intent key for the parcelable CommunityCommentItemBean that supplies uid, nickname and
     * avatar; PostDetail fills only those three fields before starting this screen.
     */
    public static final String USER_DETAIL_BEAN_EXTRA = "user_detail_bean_extra";

    /**
     * Set only by initData once a bean has arrived; while it is null, the load-more listener does
     * nothing.
     */
    private CommunityCommentItemBean userBean;

    private View noCommentView;
    //用户头像
    private CircleImageView avatarView;
    //用户昵称
    private TextView nameView;
    //下拉刷新布局
    public SmartRefreshLayout mSmartRefreshLayout;
    //用户评论列表
    private List<CommunityCommentItemBean> comments = new ArrayList<>();
    /**
     * Backed by the comments list itself, so the screen is updated by changing that list and then
     * calling notifyDataSetChanged.
     */
    private PostDetailReplyAdapter commentAdapter;

    @Override
    public void initViews() {

        View titleBarRoot = findViewById(R.id.userDetail_titleBarRoot);
        mImmersionBar.titleBar(titleBarRoot).init();

        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.userDetail_titleBar);
        titleBar.setIsHaveLine(false);
        titleBar.setLeftImage(R.drawable.ic_back_white);
        titleBar.setTitleLayoutBackground(getResources().getColor(R.color.color_249dec));
        titleBar.setTitleStyle(getString(R.string.community_game_comment_edit), 18,
                getResources().getColor(R.color.white));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(UserDetailActivity.this);
            }
        });

        noCommentView = findViewById(R.id.community_game_detailNoComment);

        avatarView = (CircleImageView) findViewById(R.id.user_detailIcon);
        nameView = (TextView) findViewById(R.id.user_detailName);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.user_detailSmartRefreshLayout);
        // Pull-down refresh is off; only pulling up at the end of the list triggers a reload.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (userBean != null){
                    // Requests the same uid as the first load; the reply goes through
                    // getUserCommentListBack, which replaces the list rather than appending to it.
                    mPresenter.loadUserComments(userBean.getUid());
                }
            }
        });


        XListView xListView = (XListView) findViewById(R.id.user_detailXListView);
        xListView.setUseInScrollView(true);
        commentAdapter = new PostDetailReplyAdapter(this, comments);
        xListView.setAdapter(commentAdapter);


    }

    /**
     * 获取用户评论列表数据 响应
     */
    public void getUserCommentListBack(List<CommunityCommentItemBean> datas){
        // Replaces the whole list by clearing it first and then copying in the new items, so a
        // null reply leaves it empty.
        comments.clear();
        if (datas != null){
            comments.addAll(datas);
        }
        commentAdapter.notifyDataSetChanged();
        // The empty hint is only hidden here; an empty result leaves its visibility as it was.
        if (comments.size() > 0){
            noCommentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Without the bean the method returns before storing userBean, so the header stays blank,
        // no comments are requested and load-more does nothing.
        CommunityCommentItemBean userDetailBean =
                getIntent().getParcelableExtra(USER_DETAIL_BEAN_EXTRA);
        if (userDetailBean == null){
            return;
        }
        userBean = userDetailBean;
        // Depends on initViews having already bound avatarView and nameView.
        ImageLoader.loadWithType(avatarView,userDetailBean.getAvatar_url(), 2);
        nameView.setText(userDetailBean.getNickname());

        mPresenter.loadUserComments(userDetailBean.getUid());

    }

    @Override
    public UserDetailPresenter createPresenter() {
        return new UserDetailPresenter(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_user_detail;
    }

    public void addAttentionOrPraiseSuccess(int addType) {

    }

    @Override
    public void loginSuccess(UserInfo userInfo) {

    }
}
