/*
 * Shows a game's rating summary, made of an average plus per-star bars and counts, and a short
 * preview of hot and newest comments, with links to the full comment screens. initView2 binds
 * views and reads the game id argument; initData2 builds one adapter per list and sends the first
 * comment request. onSuccessLoad tells its two requests apart by task id. Reply updates arrive
 * through handleReplyResult, called directly or through a local broadcast received between
 * onResume and onStop. It stores a comment index and an adapter identity hash, which the reply
 * request's completion later reads to find the comment to extend.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GetTaskStateTask;
import com.jalvaza.lewan.lib.common.http.request.ThreeArgRequest;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.resource.dao.StarLevel;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

public class GameSummaryCommenFragment extends BaseFragment implements LoadCallback {

    /**
     * Argument key for the game id, written by newInstance and read in initView2.
     */
    static final String EXTRA_ID = "extra_id";
    private RecyclerView newCommentList;// 最新评论的列表
    private RecyclerView hotCommentList;// 热门评论的列表

    private LinearLayout checkMoreLayout; // 查看更多评论按钮
    private LinearLayout commentListLayout; // 有评论的时候显示出来
    private RatingBar avgRatingBar; // 评论的总评分
    private TextView avgScoreText; // 评论的总评分
    private TextView userTotalText; // 人数总计
    private TextView star1Text; // 1星评论的人数
    private TextView star2Text; // 2星评论的人数
    private TextView star3Text; // 3星评论的人数
    private TextView star4Text; // 4星评论的人数
    private TextView star5Text; // 5星评论的人数
    private ProgressBar star1Bar; // 1星评论的百分比
    private ProgressBar star2Bar; // 2星评论的百分比
    private ProgressBar star3Bar; // 3星评论的百分比
    private ProgressBar star4Bar; // 4星评论的百分比
    private ProgressBar star5Bar; // 5星评论的百分比
    private TextView newLabel;
    private TextView noCommentTip; // 如果没有任何评论的时候要显示出来

    private ObservableScrollView scrollView;

    private ThreeArgRequest commentRequest;
    private GetTaskStateTask hotReplyRequest;// 查看更多回复
    /**
     * onSuccessLoad fills the summary and lists only when this is 1, and each full load sets it to
     * 1.
     */
    private int page;

    /**
     * Total number of comments previewed across the hot and newest lists together.
     */
    private int pageSize = 3; // 每页的评论的数目

    private List<GameCommentListInfo> newComments;
    private List<GameCommentListInfo> hotComments;

    private CommentRecyclerListAdapter newCommentAdapter;
    private CommentRecyclerListAdapter hotCommentAdapter;
    private String gameId; // 游戏ID
    /**
     * Sent as the third argument of every comment request.
     */
    private String lastCommentId = ""; // 重新加载的时候设置为0

    /** 标志当前是刚刚进入游戏详情的状态 */
    private boolean refreshing;

    /**
     * Non-null only while registered, which keeps registering and unregistering from happening
     * twice.
     */
    private ReplyRefreshReceiver replyReceiver;

    /**
     * Puts the game id into the arguments, where initView2 expects it.
     */
    public static GameSummaryCommenFragment newInstance(String gameId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ID, gameId);

        GameSummaryCommenFragment commenFragment = new GameSummaryCommenFragment();
        commenFragment.setArguments(bundle);

        return commenFragment;
    }

    private Context context; // UI 上下文

    private String logTag = GameSummaryCommenFragment.class.getSimpleName();
    private LayoutInflater inflater;

    @Override
    protected void initView2() {
        // context and inflater are set here, and the receiver methods later use this context.
        context = getActivity();
        inflater = LayoutInflater.from(context);
        gameId = getArguments().getString(EXTRA_ID);
        avgScoreText = (TextView) findView(R.id.txt_comment_score_avg);
        avgRatingBar = (RatingBar) findView(R.id.rb_avg_score);
        userTotalText = (TextView) findView(R.id.txt_user_total);
        star1Text = (TextView) findView(R.id.txt_star_1);
        star2Text = (TextView) findView(R.id.txt_star_2);
        star3Text = (TextView) findView(R.id.txt_star_3);
        star4Text = (TextView) findView(R.id.txt_star_4);
        star5Text = (TextView) findView(R.id.txt_star_5);
        newLabel = (TextView) findView(R.id.tv_lbl_new);
        star1Bar = (ProgressBar) findView(R.id.pb_star_1);
        star2Bar = (ProgressBar) findView(R.id.pb_star_2);
        star3Bar = (ProgressBar) findView(R.id.pb_star_3);
        star4Bar = (ProgressBar) findView(R.id.pb_star_4);
        star5Bar = (ProgressBar) findView(R.id.pb_star_5);
        noCommentTip = (TextView) findView(R.id.txt_no_comment_data_tip);

        commentListLayout = (LinearLayout) findView(R.id.ll_comment_list);

        // 初始化评论列表
        newCommentList = (RecyclerView) rootView.findViewById(R.id.llyt_comments);
        newCommentList.setLayoutManager(new LinearLayoutManager(getActivity()));

        hotCommentList = (RecyclerView) rootView.findViewById(R.id.lst_hot_comments);
        hotCommentList.setLayoutManager(new LinearLayoutManager(getActivity()));

        ((LinearLayout) findView(R.id.ll_comment_activity_comments))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts GameCommentActivity for a result with request code 0, passing the
                        // id as "game_id".
                        startActivityForResult(
                                new Intent(getActivity(), GameCommentActivity.class).putExtra(
                                        "game_id", gameId), 0);
                    }
                });
        // "查看更多评论" 的点击事件
        checkMoreLayout = (LinearLayout) findView(R.id.ll_check_more);
        checkMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full comment list receives the game id under "id" rather than "game_id".
                Intent intent = new Intent(getActivity(), CommentsActivity.class);
                intent.putExtra("id", gameId);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void initData2() {
        // Marks a fresh load: refreshing lets onSuccessLoad rebuild the lists, and page 1 lets it
        // fill the summary.
        refreshing = true;
        page = 1;
        newComments = new ArrayList<GameCommentListInfo>();
        hotComments = new ArrayList<GameCommentListInfo>();

        // Each adapter wraps its own list, so clearing or filling newComments or hotComments
        // changes what it shows after a notify.
        newCommentAdapter = new CommentRecyclerListAdapter(R.layout.comment_list_item_layout,
                newComments,
                1, gameId);
        newCommentList.setAdapter(newCommentAdapter);
        newCommentAdapter.bindToRecyclerView(newCommentList);

        // 列表位置变化时让外层滚动视图跟着滚动，并额外下移20%
        newCommentAdapter.setPositionListener(new CommentRecyclerListAdapter.OnPositionChangeListener() {
            @Override
            public void onPositionChange(int position, int top) {
                // Does nothing until setScrollView supplies the outer view. The list's screen
                // position drives the scroll: with the list at x 0 and y 400, the call is
                // scrollBy(0, 480).
                if (scrollView != null) {
                    int[] location = new int[2];
                    newCommentList.getLocationOnScreen(location);
                    scrollView.scrollBy(location[0], (int) (location[1] + location[1] * 0.2));
                }
            }
        });
        hotCommentAdapter = new CommentRecyclerListAdapter(R.layout.comment_list_item_layout,
                hotComments,
                1, gameId);
        hotCommentList.setAdapter(hotCommentAdapter);
        hotCommentAdapter.bindToRecyclerView(hotCommentList);

        // The comment request fires now with an empty lastCommentId. The reply request is only
        // prepared here and runs later from handleReplyResult.
        commentRequest = new ThreeArgRequest();
        commentRequest.setListener(this);
        commentRequest.execute(gameId, page, this.lastCommentId);

        hotReplyRequest = new GetTaskStateTask();
        hotReplyRequest.setListener(this);

    }

    /** 展现评论的总体信息 */
    private void showStarLevels(List<StarLevel> list) {
        // Each StarLevel picks its bar and count text by level, and the bar's progress takes the
        // percentage truncated to int, so 37.8 becomes 37.
        ProgressBar starBar = null;
        TextView starText = null;
        for (StarLevel level : list) {
            switch (level.getLevel()) {
                case 1:
                    starBar = star1Bar;
                    starText = star1Text;
                    break;
                case 2:
                    starBar = star2Bar;
                    starText = star2Text;
                    break;
                case 3:
                    starBar = star3Bar;
                    starText = star3Text;

                    break;
                case 4:
                    starBar = star4Bar;
                    starText = star4Text;
                    break;
                case 5:
                    starBar = star5Bar;
                    starText = star5Text;
                    break;
            }
            starBar.setProgress((int) level.getPercentage());
            starText.setText(level.getUser_count());
        }
    }

    /** 显示平均分 */
    private void showAvgScore(String average) {
        // The average string is scaled by ten, so "4.5" sets progress 45; a non-numeric string
        // makes parseFloat throw NumberFormatException.
        int avg = (int) (Float.parseFloat(average) * 10);
        avgRatingBar.setProgress(avg);
    }

    /**
     * 更新列表和总评分信息是否显示
     */
    private void updateListVisibility() {
        // The no-comment tip shows only when both lists are empty. Each section's label and
        // divider then follow its own list, and an adapter is notified only when its list has
        // rows.
        if (newComments.isEmpty() && hotComments.isEmpty()) {
            noCommentTip.setVisibility(View.VISIBLE);
            commentListLayout.setVisibility(View.GONE);
        } else {
            noCommentTip.setVisibility(View.GONE);
            commentListLayout.setVisibility(View.VISIBLE);
        }

        if (hotComments != null && hotComments.size() > 0) {
            hotCommentAdapter.notifyDataSetChanged();
            findView(R.id.tv_lbl_hot).setVisibility(View.VISIBLE);
            findView(R.id.divider_hot).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.tv_lbl_hot).setVisibility(View.GONE);
            findView(R.id.divider_hot).setVisibility(View.GONE);
        }

        if (newComments != null && newComments.size() > 0) {
            newCommentAdapter.notifyDataSetChanged();
            newLabel.setVisibility(View.VISIBLE);
            findView(R.id.divider_new).setVisibility(View.VISIBLE);
        } else {
            newLabel.setVisibility(View.GONE);
            findView(R.id.divider_new).setVisibility(View.GONE);
        }
    }

    /**
     * 刷新评论列表
     */
    public void reloadComments() {
        // Only newComments is cleared here; the hot list is replaced in onSuccessLoad because
        // refreshing is set.
        this.refreshing = true;
        newComments.clear();
        page = 1;
        this.lastCommentId = "0";
        commentRequest.execute(gameId, page, this.lastCommentId);
    }

    /**
     * 处理评论回复
     */
    private int commentIndex;
    private int replyHashCode;

    public void handleReplyResult(Intent data) {
        // The extras identify the target comment: its index, its parent id, the last reply id
        // shown and the identity hash of the adapter it came from. Missing int extras default to
        // -1.
        this.commentIndex = data.getIntExtra("extra_comment_index", -1);

        String parentId = data.getStringExtra("extra_parent_id");

        String lastId = data.getStringExtra("extra_last_id");
        replyHashCode = data.getIntExtra("extra_hashcode", -1);

        // A missing hash means no particular list is targeted, so the whole preview reloads just
        // as reloadComments does.
        if (this.replyHashCode == -1) {
            this.refreshing = true;
            newComments.clear();
            page = 1;
            this.lastCommentId = "0";
            commentRequest.execute(this.gameId, this.page, this.lastCommentId);
        } else {
            // A reply object in the intent is appended at once to the matching comment's reply
            // list, with the hash choosing hot or new and an out-of-range index ignored. Without
            // one, hotReplyRequest fetches the replies after lastId, and onSuccessLoad appends
            // them using the commentIndex and replyHashCode saved here.
            Object replyExtra = data.getSerializableExtra("extra_reply");
            GameCommentListInfo reply = replyExtra instanceof GameCommentListInfo
                    ? (GameCommentListInfo) replyExtra : null;
            // 如果有回复列表的信息就直接加入
            if (reply != null) {
                if (replyHashCode == hotCommentAdapter.getIdentityHash()
                        && isValidIndex(hotComments, commentIndex)) {
                    hotComments.get(commentIndex).getReply().getList().add(reply);
                    hotCommentAdapter.notifyDataSetChanged();
                } else if (replyHashCode == newCommentAdapter.getIdentityHash()
                        && isValidIndex(newComments, commentIndex)) {
                    newComments.get(commentIndex).getReply().getList().add(reply);
                    newCommentAdapter.notifyDataSetChanged();
                }

            } else {
                // 如果没有回复信息就重新加载
                hotReplyRequest.execute(parentId, "", lastId);

            }
        }
    }

    /**
     * Checks list indices taken from intents: for a list of 3, indices 0 to 2 pass, while -1 and 3
     * fail, as does a null list.
     */
    private static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_summary_comment_fragment1;
    }

    @Override
    public void onPreLoad(int taskId) {
        // Before a request, the no-comment tip shows if nothing has been loaded yet.
        if (newComments.size() == 0 && hotComments.size() == 0) {
            this.noCommentTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessLoad(int taskId, Object result) {

        // The summary and lists update only for page 1 of the comment request.
        if (result != null && taskId == commentRequest.getTaskId()) {
            GameCommentResponse response = (GameCommentResponse) result;

            if (this.page == 1) {
                // 展现平均分
                avgScoreText.setText(response.getStar_stat().getAverage());
                userTotalText.setText(response.getStar_stat().getUser_total() + "人评分");
                showAvgScore(response.getStar_stat().getAverage());
                showStarLevels(response.getStar_stat().getStar_level());

                if (refreshing) {

                    // Newest comments fill whatever pageSize leaves after the hot comments. With
                    // pageSize 3 and 1 hot comment, startIndex is 2, and if data has only 1 item
                    // it clamps to 1. With 3 or more hot comments, startIndex is 0 and no newest
                    // comments are added.
                    int startIndex = Math.max(0, pageSize - response.getHot_list().size());

                    newComments.clear(); // 清空最新评论的列表

                    // 最新评论的条数根据热门评论的数量计算
                    if (startIndex != 0) {
                        int size = response.getData().size();
                        startIndex = size < startIndex ? size : startIndex;
                        newComments.addAll(response.getData().subList(0, startIndex));
                    }

                    hotComments.clear();
                    hotComments.addAll(response.getHot_list());
                    updateListVisibility();
                }
            }
        }

        // A separate check, not an else-if; the task ids keep the two branches apart. The reply
        // batch is appended to the comment chosen by the index and hash saved in
        // handleReplyResult, and more_count is replaced by the response's value.
        if (result != null && taskId == hotReplyRequest.getTaskId()) { // 查看更多回复
            GameCommentResponse response = (GameCommentResponse) result;
            LogUtil.debug(logTag, "mNewAdapterTag:" + newCommentAdapter.getIdentityHash());
            LogUtil.debug(logTag, "mHotAdapterTag:" + hotCommentAdapter.getIdentityHash());

            if (this.replyHashCode == hotCommentAdapter.getIdentityHash()
                    && isValidIndex(hotComments, commentIndex)) {
                hotComments.get(commentIndex).getReply().getList().addAll(response.getData());
                hotComments.get(commentIndex).getReply().setMore_count(response.getMore_count());
                hotCommentAdapter.notifyDataSetChanged();
            } else if (replyHashCode == newCommentAdapter.getIdentityHash()
                    && isValidIndex(newComments, commentIndex)) {
                newComments.get(commentIndex).getReply().getList().addAll(response.getData());
                newComments.get(commentIndex).getReply().setMore_count(response.getMore_count());
                newCommentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailLoad(int taskId, int errorCode, String error) {

    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {

    }

    @Override
    public void onViewClick(View v, int viewId) {}

    /**
     * Until this is called, changes in list position scroll nothing.
     */
    public void setScrollView(ObservableScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void doAfterReConnectNewWork() {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    class ReplyRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent carries the same extras that handleReplyResult reads.
            if (TextUtils.equals(intent.getAction(), "action_refresh_reply_list")) {
                handleReplyResult(intent);
            }
        }
    }

    private void registerReplyReceiver() {
        // Runs on every resume, and the null check keeps a single registration.
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        if (replyReceiver == null) {
            replyReceiver = new ReplyRefreshReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(replyReceiver,
                    new IntentFilter("action_refresh_reply_list"));
        }
    }

    private void unregisterReplyReceiver() {
        if (replyReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(replyReceiver);
            replyReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onStop, so reply broadcasts are handled only while the fragment is between
        // resume and stop.
        registerReplyReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReplyReceiver();
    }
}
