/*
 * Shows one post by the id passed in the intent: the post's body and image, its author and game,
 * its praise and follow state, and its replies, with a box for sending a new reply. initViews
 * binds all views and listeners, reads the id and asks the presenter for the post.
 * getPostDetailReplyBack stores the loaded PostDetailBean in postDetail and calls initData, which
 * renders it. Praise and follow results arrive through addPraiseSuccess and
 * addAttentionOrPraiseSuccess, which toggle the local bean and views instead of reloading and
 * publish the new state on RxBus. The author and game rows open UserDetailActivity and the game
 * detail screen.
 */
package com.jalvaza.lewan.view.activitys.post;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.adapters.PostDetailReplyAdapter;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.bean.PostDetailBean;
import com.jalvaza.lewan.custom.xlist.XListView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.presenter.community.PostDetailPresenter;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.mine.UserDetailActivity;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.meldario.libcommunity.R;
import com.lib.base.manager.ActivityStack;
import com.lib.base.activitys.BaseActivity;
import com.alretec.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情activity
 */
public class PostDetail extends BaseActivity<PostDetailPresenter> {

    /**
     * Intent key for the post id; initViews reads it into commentId, which every later request for
     * this post uses.
     */
    public static final String COMMENT_COMMENT_ID_EXTRA = "comment_comment_id_extra";
    //帖子内容大图
    private ImageView contentImage;
    //发帖人头像
    private CircleImageView userAvatar;
    //发帖人昵称
    private TextView userNameView;
    //发帖时间
    private TextView replyTimeView;
    //发帖内容
    private TextView contentView;
    //发帖机型
    private TextView phoneModeView;
    //点赞按钮
    private ImageView praiseButton;
    //点赞数量
    private TextView praiseNumView;
    //关注按钮
    private TextView attentionButton;
    //游戏图标
    private ImageView gameImage;
    //游戏名字
    private TextView gameNameView;
    //回复列表
    private XListView replyList;
    //回复列表适配器
    private PostDetailReplyAdapter replyAdapter;
    //无回复提示
    private View noReplyView;
    //当前帖子id
    private String commentId;
    //下拉刷新布局
    public SmartRefreshLayout mSmartRefreshLayout;
    //帖子详情bean
    private PostDetailBean postDetail;
    //当前选中的回复bean
    private CommunityCommentItemBean selectedReply;
    //回复编辑
    public EditText mEdtContent;
    //评论集合
    private List<CommunityCommentItemBean> replies = new ArrayList<>();
    
    
    @Override
    public void initViews() {

        View titleBarRoot = findViewById(R.id.post_detail_titleBarRoot);
        mImmersionBar.titleBar(titleBarRoot).init();

        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.post_detail_titleBar);
        titleBar.setIsHaveLine(false);
        titleBar.setLeftImage(R.drawable.ic_back_white);
        titleBar.setTitleLayoutBackground(getResources().getColor(R.color.color_249dec));
        titleBar.setTitleStyle(getString(R.string.community_comment_detail), 18, getResources().getColor(R.color.white));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(PostDetail.this);
            }
        });

        contentImage = (ImageView) findViewById(R.id.communityPostContentImg);

        userAvatar = (CircleImageView) findViewById(R.id.communityPostUserImg);
        userNameView = (TextView) findViewById(R.id.communityPostUserName);
        replyTimeView = (TextView) findViewById(R.id.communityPostUserTime);
        contentView = (TextView) findViewById(R.id.communityPostContent);
        phoneModeView = (TextView) findViewById(R.id.communityPostPhoneMode);
        praiseButton = (ImageView) findViewById(R.id.communityPostBtnPraise);
        praiseNumView = (TextView) findViewById(R.id.communityPostBtnPraiseNum);
        attentionButton = (TextView) findViewById(R.id.communityPostBtnAttention);

        gameImage = (ImageView) findViewById(R.id.post_detail_gameImg);
        gameNameView = (TextView) findViewById(R.id.post_detail_gameName);

        noReplyView = findViewById(R.id.post_detail_noReply);


        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.post_detail_smartRefreshLayout);
        // Only pull-down refresh is on. It reloads the same post, and only after a first load has
        // filled postDetail.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (postDetail != null){
                    mPresenter.loadPostDetail(commentId);
                }
            }
        });

        replyList = (XListView) findViewById(R.id.post_detail_replyList);
        replyList.setUseInScrollView(true);
        replyAdapter = new PostDetailReplyAdapter(this,replies);
        replyList.setAdapter(replyAdapter);
        replyAdapter.setOnClickPraiseBtn(new PostDetailReplyAdapter.PraiseClickListener() {
            @Override
            public void onPraiseClick(CommunityCommentItemBean replyBean) {
                // Recorded so that addPraiseSuccess knows which reply to update; the second
                // argument 1 matches the reply case there.
                selectedReply = replyBean;
                mPresenter.addPraise(replyBean.getId(),1);
            }
        });


        mEdtContent = (EditText) findViewById(R.id.post_detail_reply_content);

        //发送按钮
        final TextView sendButton = (TextView) findViewById(R.id.post_detail_reply_send);
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text greys out the send button and makes it unclickable; any character,
                // even a space, enables it.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setTextColor(getResources().getColor(com.jalvaza.lewan.lib.R.color.color_f3f3f3));
                    sendButton.setClickable(false);
                } else {
                    sendButton.setTextColor(getResources().getColor(com.jalvaza.lewan.lib.R.color.color_249dec));
                    sendButton.setClickable(true);
                }
            }
        });


        //提交编辑
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login and nothing is posted; the typed
                // text stays in the box.
                if (!AccountManager.getInstance().isLogin()){
                    AccountManager.getInstance().userLogin(PostDetail.this);
                    return;
                }
                String content = mEdtContent.getText().toString().trim();
                // The text is trimmed before this check, so input of only spaces passes the
                // watcher above but is rejected here with a toast.
                if (TextUtils.isEmpty(content)){
                    ToastUtil2.show(PostDetail.this, "评论内容不能为空...");
                } else {
                    // Posts the reply under commentId, the id of this post.
                    mPresenter.postComment(content,commentId);
                }
            }
        });

        findViewById(R.id.communityPostGameRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both row taps do nothing until the post has loaded, because they read from
                // postDetail.
                if (postDetail != null){
                    Intent toGameIntent = new Intent(PostDetail.this, GameInfoDetailActivityNew.class);
                    toGameIntent.putExtra("gameinfo_detail_resource_id_extra",
                            postDetail.getResource_id());
                    startActivity(toGameIntent);
                }
            }
        });
        findViewById(R.id.communityPostUserRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postDetail != null){
                    // Builds a bean that holds only uid, nickname and avatar, which are the fields
                    // UserDetailActivity reads back from its parcelable extra.
                    CommunityCommentItemBean user = new CommunityCommentItemBean();
                    user.setUid(postDetail.getUid());
                    user.setNickname(postDetail.getUsername());
                    user.setAvatar_url(postDetail.getAvatar_url());
                    Intent toUserIntent = new Intent(PostDetail.this, UserDetailActivity.class);
                    toUserIntent.putExtra(UserDetailActivity.USER_DETAIL_BEAN_EXTRA, user);
                    startActivity(toUserIntent);
                }
            }
        });

        // The id is read after all views exist, and the first load starts here rather than in
        // initData, which only renders a post that is already loaded.
        commentId = getIntent().getStringExtra(COMMENT_COMMENT_ID_EXTRA);
        mPresenter.loadPostDetail(commentId);

    }

    @Override
    public void initData() {
        // Does nothing while postDetail is null; each reload calls this again and redraws every
        // field.
        if (postDetail != null){
            ImageLoader.load2(contentImage, postDetail.getComment_pic());

            ImageLoader.loadWithType(userAvatar, postDetail.getAvatar_url(), 2);
            userNameView.setText(postDetail.getUsername());//用户昵称
            replyTimeView.setText(postDetail.getReply_time());//评论时间
            contentView.setText(postDetail.getContent());//评论内容
            gameNameView.setText(postDetail.getResource_name());//游戏名字
            phoneModeView.setText(postDetail.getPhone_model());//机型
            praiseNumView.setText(String.valueOf(postDetail.getPraise_num()));//点赞数

            // Only the value 1 shows the pressed icon; any other value shows the normal one.
            if (1 == postDetail.getIs_praised()){
                praiseButton.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);//点赞图片
            } else {
                praiseButton.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);//点赞图片
            }
            // Listeners are set again on every render, replacing the earlier ones; they read the
            // postDetail field at click time, not the bean from this render.
            praiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a praise only while the post is not yet praised, so this button cannot
                    // unpraise it; 0 here matches the post case in addPraiseSuccess.
                    if (postDetail.getIs_praised() == 0){
                        mPresenter.addPraise(commentId,0);
                    }
                }
            });
            // A followed game disables the button, so it can only be used to follow.
            if (1 == postDetail.getIs_favorite()){
                attentionButton.setText("已关注");//关注状态
                attentionButton.setTextColor(getResources().getColor(R.color.color_989898));
                attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attentioned));
                attentionButton.setEnabled(false);
            } else {
                attentionButton.setText("+关注");//关注状态
                attentionButton.setTextColor(getResources().getColor(R.color.color_249dec));
                attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attention));
                attentionButton.setEnabled(true);
            }
            attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked before the follow flag, so a tap without a login always
                    // leads to the login screen.
                    if (!AccountManager.getInstance().isLogin()){
                        AccountManager.getInstance().userLogin(PostDetail.this);
                        return;
                    }
                    if (1 != postDetail.getIs_favorite()){
                        mPresenter.addAttention(postDetail.getResource_id());
                    }
                }
            });
            ImageLoader.loadWithType(gameImage, postDetail.getIcon_url(), 7);

            // Replies are replaced only when the list is non-null; a null list keeps the replies
            // shown before.
            List<CommunityCommentItemBean> datas = postDetail.getReply().getList();
            if (datas != null){
                showReplies(datas);
            }


        }
    }

    /**
     * 关注成功  更新数据
     */
    public void addAttentionOrPraiseSuccess(){
        // Flips the follow flag rather than setting it, and expects postDetail to be loaded.
        // Example: is_favorite 0 becomes 1 and the button reads 已关注; unlike initData, this leaves
        // the button's enabled state as it was.
        if (postDetail.getIs_favorite() == 1){//关注状态
            postDetail.setIs_favorite(0);
            attentionButton.setText("+关注");//关注状态
            attentionButton.setTextColor(getResources().getColor(R.color.color_249dec));
            attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attention));
        } else {
            postDetail.setIs_favorite(1);
            attentionButton.setText("已关注");//关注状态
            attentionButton.setTextColor(getResources().getColor(R.color.color_989898));
            attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_bnt_attentioned));
        }

        // Publishes the game id and the new follow flag on RxBus, so subscribers can update the
        // same game without reloading.
        CommunityGameItemBean communityGameItemBean = new CommunityGameItemBean();
        communityGameItemBean.setId(postDetail.getResource_id());
        communityGameItemBean.setIs_favorite(postDetail.getIs_favorite());
        RxBus.getInstance().post(communityGameItemBean);
    }

    /**
     * 获取帖子详情回复 响应
     */
    public void getPostDetailReplyBack(PostDetailBean postDetailBean){
        // Called with each loaded post; replacing postDetail before initData makes the new bean
        // the one that all listeners read.
        this.postDetail = postDetailBean;
        initData();
    }

    /**
     * 点赞成功 响应
     * @param addType 0 帖子点赞, 1 回复点赞
     */
    public void addPraiseSuccess(int addType){
        switch (addType){
            //帖子点赞操作
            case 0:
                // Example: is_praised 0 with praise_num 5 becomes 1 and 6 with the pressed icon;
                // the reverse path lowers the count but never below 0.
                if (postDetail.getIs_praised() == 0){
                    postDetail.setIs_praised(1);
                    praiseButton.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
                    int praiseNumer = postDetail.getPraise_num() + 1;
                    postDetail.setPraise_num(praiseNumer);
                    praiseNumView.setText(String.valueOf(praiseNumer));
                } else {
                    postDetail.setIs_praised(0);
                    int praiseNumer = postDetail.getPraise_num() - 1;
                    if (praiseNumer < 0){
                        praiseNumer = 0;
                    }
                    postDetail.setPraise_num(praiseNumer);
                    praiseNumView.setText(String.valueOf(praiseNumer));
                    praiseButton.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);
                }
                // After either path, the whole updated post bean is published on RxBus.
                RxBus.getInstance().post(postDetail);
                break;
            //帖子评论点赞操作
            case 1:
                if (replyAdapter != null && selectedReply != null){
                    // Example: a praised reply with praise_num 3 becomes unpraised with 2; with
                    // praise_num 0 the count is left as it is and only the flag changes.
                    int praiseNumber = selectedReply.getPraise_num();
                    if (1 == selectedReply.getIs_praised()){
                        selectedReply.setIs_praised(0);
                        if (praiseNumber > 0){
                            praiseNumber -= 1;
                            selectedReply.setPraise_num(praiseNumber);
                        }
                    } else {
                        selectedReply.setIs_praised(1);
                        praiseNumber += 1;
                        selectedReply.setPraise_num(praiseNumber);
                    }
                    // Redraws the whole list, because the reply's position is not known here;
                    // nothing happens unless a reply was tapped first.
                    replyAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 显示评论列表数据
     */
    private void showReplies(List<CommunityCommentItemBean> datas){
        // Replies are copied into the list shared with the adapter only when the adapter exists.
        // The no-reply hint is hidden once any reply is present and is not shown again here.
        if (replyAdapter != null){
            replies.clear();
            replies.addAll(datas);
            replyAdapter.notifyDataSetChanged();
        }
        if (replies.size() > 0){
            noReplyView.setVisibility(View.GONE);
        }
    }

    @Override
    public PostDetailPresenter createPresenter() {
        return new PostDetailPresenter(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_post_detail;
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {

    }
}
