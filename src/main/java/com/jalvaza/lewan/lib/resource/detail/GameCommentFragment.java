/*
 * Shows a game's comment list beneath a header of rating statistics, loading comment pages through
 * one request object and extra replies through another, with both reporting back to this
 * fragment's LoadCallback methods. initView2 inflates the header and finds its views; initData2
 * then builds the adapter, attaches the header and load-more listener and sends the first page
 * request. Because initData2 creates the request objects, load-more and reloadComments only work
 * after it has run. onSuccessLoad tells the two results apart by task id: it fills the header only
 * for page 1 and appends rows to the shared comments list that the adapter draws. While the
 * fragment is resumed, a local broadcast receiver forwards reply-refresh intents to
 * handleRefreshReply, which either appends a supplied reply or requests more replies for the
 * comment at replyIndex.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GetTaskStateTask;
import com.jalvaza.lewan.lib.common.http.request.ThreeArgRequest;
import com.jalvaza.lewan.lib.resource.dao.StarLevel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏评论界面
 */
public class GameCommentFragment extends BaseFragment implements LoadCallback {

    private ThreeArgRequest commentRequest;//评论请求
    private GetTaskStateTask replyRequest;//请求拆分的回复
    private String gameId;//游戏id
    private Context context;

    private View loadingView;//正在加载中
    private RecyclerView recyclerView;//评论列表
    private TextView noCommentTip;//没有评论时提示
    private CommentRecyclerListAdapter commentAdapter;//评论列表的适配器
    private List<GameCommentListInfo> comments;//存放用户的评论信息
    private LayoutInflater inflater;

    //----评论列表的头部----
    //评论列表头部的布局
    private View headerView;
    //综合评分
    private TextView scoreAvgText;
    //综合评分的评论数
    private TextView commentNumText;
    //用户评分总人数
    private TextView userTotalText;
    //条形图部分-评分人数
    private TextView star5Text, star4Text, star3Text, star2Text, star1Text;
    //条形图中的颜色bar
    private ProgressBar star5Bar, star4Bar, star3Bar, star2Bar, star1Bar;
    /**
     * Ordered so that index level - 1 holds the text for that star level, e.g. level 1 is index 0
     * and level 5 is index 4.
     */
    private TextView[] starTexts;
    private RatingBar avgRatingBar;

    //评论列表的分类上拉加载 的page
    private int page;
    //评论列表标识
    private String lastCommentId = "";
    //刷新状态
    private boolean needReload;
    //拆分的回复对应评论的索引
    private int replyIndex;
    /**
     * Non-null exactly while registered, so the register and unregister methods can use it as
     * their guard.
     */
    private ReplyRefreshReceiver refreshReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.game_comment_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Comes from the host activity's intent extra "id" and is null if that extra is absent; it
        // is passed on to every comment request and to the adapter.
        gameId = activity.getIntent().getStringExtra("id");
    }

    @Override
    protected void initView2() {
        context = getActivity();
        inflater = LayoutInflater.from(context);
        // Inflated without a parent because it is attached to the list later, through
        // addHeaderView in initData2.
        headerView = inflater.inflate(R.layout.comment_list_header, null);

        scoreAvgText = (TextView) headerView.findViewById(R.id.txt_comment_score_avg);
        avgRatingBar = (RatingBar) headerView.findViewById(R.id.rb_avg_score);
        commentNumText = (TextView) headerView.findViewById(R.id.txt_comment_data_num);
        userTotalText = (TextView) headerView.findViewById(R.id.txt_user_total);
        star1Text = (TextView) headerView.findViewById(R.id.txt_star_1);
        star2Text = (TextView) headerView.findViewById(R.id.txt_star_2);
        star3Text = (TextView) headerView.findViewById(R.id.txt_star_3);
        star4Text = (TextView) headerView.findViewById(R.id.txt_star_4);
        star5Text = (TextView) headerView.findViewById(R.id.txt_star_5);
        star1Bar = (ProgressBar) headerView.findViewById(R.id.pb_star_1);
        star2Bar = (ProgressBar) headerView.findViewById(R.id.pb_star_2);
        star3Bar = (ProgressBar) headerView.findViewById(R.id.pb_star_3);
        star4Bar = (ProgressBar) headerView.findViewById(R.id.pb_star_4);
        star5Bar = (ProgressBar) headerView.findViewById(R.id.pb_star_5);
        noCommentTip = (TextView) headerView.findViewById(R.id.txt_no_comment_data_tip);

        loadingView = headerView.findViewById(R.id.ll_comment_list_loading);
        // The loading row sits inside the header and stays visible until the first success or
        // exception callback hides it.
        loadingView.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.scroll);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData2() {
        needReload = true;
        page = 1;
        // Built here rather than in initView2, so it depends on initView2 having already found the
        // star texts.
        starTexts = new TextView[]{star1Text, star2Text, star3Text, star4Text, star5Text};
        comments = new ArrayList<>();

        // The fragment never hands new data to the adapter; it changes comments in place and calls
        // notifyDataSetChanged, so this shared list is what the rows show.
        commentAdapter = new CommentRecyclerListAdapter(R.layout.comment_list_item_layout, comments, 0, gameId);

        recyclerView.setAdapter(commentAdapter);
        commentAdapter.bindToRecyclerView(recyclerView);
        commentAdapter.addHeaderView(headerView);
        commentAdapter.setEnableLoadMore(true);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is incremented before the request, so the first scroll to the end asks for
                // page 2, with lastCommentId taken from the last row loaded so far.
                page++;
                commentRequest.execute(gameId, page, lastCommentId);
            }
        }, recyclerView);

        commentRequest = new ThreeArgRequest();
        commentRequest.setListener(this);
        // The first request goes out as page 1 with lastCommentId still "".
        commentRequest.execute(gameId, page, lastCommentId);

        replyRequest = new GetTaskStateTask();
        replyRequest.setListener(this);

    }

    private void increaseStarCount(int level) {
        // Reads the count currently shown for that level and writes it back one higher, e.g. "7"
        // at level 3 becomes "8"; level must be 1 to 5 to fit the starTexts index.
        int num = Integer.parseInt((String) starTexts[level - 1].getText()) + 1;
        starTexts[level - 1].setText(num + "");
    }

    //更新评论统计的数据
    private void updateStarLevels(List<StarLevel> starLevels) {
        ProgressBar pb = null;
        TextView tv = null;
        // Each entry updates the bar and count for its own level; levels missing from the list
        // keep whatever they showed before.
        for (StarLevel starLevel : starLevels) {
            switch (starLevel.getLevel()) {
                case 1:
                    pb = star1Bar;
                    tv = star1Text;
                    break;
                case 2:
                    pb = star2Bar;
                    tv = star2Text;
                    break;
                case 3:
                    pb = star3Bar;
                    tv = star3Text;
                    break;
                case 4:
                    pb = star4Bar;
                    tv = star4Text;
                    break;
                case 5:
                    pb = star5Bar;
                    tv = star5Text;
                    break;
                default:
                    break;
            }
            // The percentage is truncated to an int, so 42.7 becomes 42.
            pb.setProgress((int) starLevel.getPercentage());
            tv.setText(starLevel.getUser_count());
        }
    }

    //更新综合分数
    private void updateAverageScore(String scoreAvg) {
        // Scales the score by ten and truncates it, so "4.37" becomes 43.7 and then 43; a
        // non-numeric string throws NumberFormatException.
        int percent = ((int) (Float.parseFloat(scoreAvg) * 10));
        avgRatingBar.setProgress(percent);
    }

    //显示评论信息
    private void updateCommentList(List<GameCommentListInfo> commentListInfos) {
        if (commentListInfos.isEmpty()) {//评论列表数据为空，则显示“没有评论” ，否则隐藏“没有评论”提示，并更新评论列表
            noCommentTip.setVisibility(View.VISIBLE);
        } else {
            // The id of the last row becomes the cursor sent with the next page request.
            lastCommentId = commentListInfos.get(commentListInfos.size() - 1).getId();
            noCommentTip.setVisibility(View.GONE);
        }
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    //刷新评论列表
    public void reloadComments() {
        // Clears rows straight away and restarts at page 1 with cursor "0"; the header is then
        // refilled by the page-1 branch of onSuccessLoad.
        needReload = true;
        comments.clear();
        lastCommentId = "0";
        page = 1;
        commentRequest.execute(gameId, page, lastCommentId);
    }

    //处理刷新的回复
    public void handleRefreshReply(Intent intent) {
        // Kept in a field so that a later reply result in onSuccessLoad knows which comment to
        // update; the value is -1 when the extra is missing.
        replyIndex = intent.getIntExtra("extra_comment_index", -1);
        String parentId = intent.getStringExtra("extra_parent_id");
        String lastId = intent.getStringExtra("extra_last_id");
        GameCommentListInfo replyRefresh = (GameCommentListInfo) intent.getSerializableExtra("extra_reply");
        // A reply carried in the intent is appended locally with no request; otherwise replies
        // after lastId are fetched for parentId, and their result arrives in onSuccessLoad.
        if (replyRefresh != null) {
            comments.get(replyIndex).getReply().getList().add(replyRefresh);
            commentAdapter.notifyDataSetChanged();
        } else {
            replyRequest.execute(parentId, "", lastId);
        }
    }

    /**
     * 请求回调
     */
    @Override
    public void onPreLoad(int taskId) {

    }

    @Override
    public void onSuccessLoad(int taskId, Object result) {
        // Hidden before the null check, so even an empty result clears the loading row.
        loadingView.setVisibility(View.GONE);

        if (result == null) {
            return;
        }
        if (commentAdapter != null) {
            // Runs for both request types, resetting the load-more footer before the result is
            // handled.
            commentAdapter.loadMoreComplete();
        }

        // Task ids separate page results from reply results, since both requests report to this
        // same callback.
        if (taskId == commentRequest.getTaskId()) {
            GameCommentResponse gameCommentResponse = (GameCommentResponse) result;
            // A page-1 result replaces the list and refreshes the header; later pages only append
            // rows.
            if (page == 1) {
                comments.clear();
                scoreAvgText.setText(gameCommentResponse.getStar_stat().getAverage());
                commentNumText.setText(getString(R.string.comments_num, gameCommentResponse.getTotal()));
                userTotalText.setText(gameCommentResponse.getStar_stat().getUser_total() + "人评分");
                updateAverageScore(gameCommentResponse.getStar_stat().getAverage());
                updateStarLevels(gameCommentResponse.getStar_stat().getStar_level());
            }

            // needReload is only ever set to true in this code, so every page result reaches this
            // block.
            if (needReload) {
                List<GameCommentListInfo> data = gameCommentResponse.getData();
                // An empty page ends load-more, so no further page is requested.
                if (data.size() == 0 && commentAdapter != null) {
                    commentAdapter.loadMoreEnd();
                }
                comments.addAll(data);
                // A short first page also ends load-more, e.g. 12 comments on page 1 means no
                // request for page 2.
                if (page == 1 && comments.size() < 20 && commentAdapter != null) {
                    commentAdapter.loadMoreEnd();
                }
                updateCommentList(comments);
            }
        }
        if (taskId == replyRequest.getTaskId()) {
            GameCommentResponse replyResponse = (GameCommentResponse) result;
            // Appends the fetched replies under the comment chosen in handleRefreshReply and
            // stores the new more_count on it.
            comments.get(replyIndex).getReply().getList().addAll(replyResponse.getData());
            comments.get(replyIndex).getReply().setMore_count(replyResponse.getMore_count());
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailLoad(int taskId, int status, String msg) {
        // Shows the no-comment tip only when nothing has been loaded, so rows already on screen
        // are left as they are.
        if (comments.size() == 0) {
            noCommentTip.setVisibility(View.VISIBLE);
        }
        if (commentAdapter != null) {
            commentAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        // An exception hides the loading row and resets the footer, but leaves the tip and rows
        // unchanged.
        loadingView.setVisibility(View.GONE);
        if (commentAdapter != null) {
            commentAdapter.loadMoreComplete();
        }
    }

    @Override
    public void doAfterReConnectNewWork() {

    }

    @Override
    public Handler getHandler() {
        return null;
    }


    private void registerRefreshReceiver() {
        // The guard stops onResume from registering a second receiver when the fragment resumes
        // again.
        if (refreshReceiver == null) {
            refreshReceiver = new ReplyRefreshReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver,
                    new IntentFilter("action_refresh_reply_list"));
        }
    }

    private void unregisterRefreshReceiver() {
        if (null != refreshReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    class ReplyRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, although the receiver's filter already limits it to this
            // one action.
            if (TextUtils.equals(intent.getAction(), "action_refresh_reply_list")) {
                handleRefreshReply(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onStop, so broadcasts that arrive between onPause
        // and onStop are still handled.
        registerRefreshReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterRefreshReceiver();
    }

    @Override
    public void onViewClick(View view, int position) {

    }
}
