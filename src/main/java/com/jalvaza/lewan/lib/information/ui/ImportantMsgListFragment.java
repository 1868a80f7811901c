package com.jalvaza.lewan.lib.information.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.account.ui.RegistAgreementActivity;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.request.GetUserNewsTask;
import com.jalvaza.lewan.lib.common.http.request.AccountRequest;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.response.UserNewsResponse;
import com.jalvaza.lewan.lib.entity.NewsStatusEntity;
import com.jalvaza.lewan.lib.gift.ui.GiftDetailActivity;
import com.jalvaza.lewan.lib.information.MineMsgRecyclerAdapter;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import com.jalvaza.lewan.lib.news.NewsStatusManager;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;

import java.util.ArrayList;

/**
 * 显示用户的消息列表界面
 */
public class ImportantMsgListFragment extends BaseFragment implements LoadCallback {

    private Activity hostActivity;
    private RecyclerView messageList;
    private MineMsgRecyclerAdapter adapter;
    private View emptyView;
    private TextView emptyText;
    private GetUserNewsTask newsRequest;
    private ArrayList<CommonNews> news;

    @Override
    public int getLayoutId() {
        return R.layout.layout_frag_mine_message_list;
    }

    public static ImportantMsgListFragment newInstance() {
        return new ImportantMsgListFragment();
    }

    @Override
    protected void initView2() {
        emptyView = rootView.findViewById(R.id.mine_messageNoComment);
        emptyText = (TextView) rootView.findViewById(R.id.mine_messageNoDataText);
        messageList = (RecyclerView) rootView.findViewById(R.id.mine_messageRecyclerList);
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData2() {
        hostActivity = getActivity();
        news = new ArrayList<>();

        adapter = new MineMsgRecyclerAdapter(R.layout.item_mine_message_recycler_list,news,1);
        adapter.setActionListener(new MineMsgRecyclerAdapter.OnMessageActionListener() {
            @Override
            public void onRead(CommonNews commonNews, int position) {
                // Action codes sent with updateNews are "1" to mark read and "2" to delete. The
                // response callback checks the same codes.
                updateNews(commonNews,"1",position);
            }

            @Override
            public void onDelete(CommonNews commonNews, int position) {
                updateNews(commonNews,"2",position);
            }

            @Override
            public void onItemClick(CommonNews commonNews, int position) {
                // The item opens right away, without waiting for the read request to finish.
                updateNews(commonNews,"1",position);
                openNews(commonNews);
            }
        });

        messageList.setAdapter(adapter);
        newsRequest = new GetUserNewsTask();
        newsRequest.setListener(this);
        loadNews();
    }

    /**
     * position is captured when the action happens. When the response arrives, the callback
     * removes or refreshes whatever entry sits at that index at that moment.
     */
    private void updateNews(final CommonNews news, final String type, final int position){
        AccountRequest request = new AccountRequest();
        request.execute(news.getMessage_id(),type);
        request.setListener(new LoadCallback() {
            @Override
            public void onPreLoad(int taskId) {

            }

            @Override
            public void onSuccessLoad(int taskId, Object data) {
                if ("2".equals(type)){
                    // Deleting an unread message still lowers the unread counters before the entry
                    // is removed.
                    if (news.getIs_read() == 0) {
                        markRead(news);
                    }
                    //删除消息
                    ImportantMsgListFragment.this.news.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinds the items after the removed one so they pick up their shifted
                    // positions. For example, removing index 2 of 5 leaves 4 items, so 2 items are
                    // refreshed: index 2 and index 3.
                    adapter.notifyItemRangeChanged(position,ImportantMsgListFragment.this.news.size()-position);
                    refreshEmptyState();
                }
                if ("1".equals(type)){
                    //标记消息已读
                    markRead(news);
                    adapter.notifyItemChanged(position);
                    // Rebinds from this position to the end so the item views hold current
                    // positions.
                    adapter.notifyItemRangeChanged(position,ImportantMsgListFragment.this.news.size()-position);
                }
            }

            @Override
            public void onExceptionLoad(int taskId, Exception e) {

            }

            @Override
            public void onFailLoad(int taskId, int errorCode, String failInfo) {
                // Only the failure message is shown, and the list stays as it is.
                ToastUtil2.showMessage(hostActivity,failInfo);
            }

            @Override
            public Handler getHandler() {
                return null;
            }
        });
    }

    private void loadNews() {
        // When offline, the empty view appears only if nothing was loaded before, so items already
        // shown stay visible.
        if (AppUrlConfig.networkType == -1 || newsRequest == null) {
            if (news.isEmpty()) {
                messageList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            ToastUtil2.showLong(hostActivity, R.string.str_game_cant_connect);
        } else {
            emptyView.setVisibility(View.GONE);
            newsRequest.execute(3, "1");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccessLoad(int taskId, Object data) {
        if (data != null) {
            if (taskId == newsRequest.getTaskId()) {
                ArrayList<CommonNews> userNews = ((UserNewsResponse) data).getData();
                // Results are appended to the list, not replacing it.
                news.addAll(userNews);
                messageList.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil2.showShort(hostActivity, R.string.str_game_detail_load_error);
        }
        // This runs even when data is null, so the empty view always reflects the current list.
        refreshEmptyState();
    }

    @Override
    public void onFailLoad(int taskId, int errorCode, String failInfo) {
        refreshEmptyState();
    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        refreshEmptyState();
    }

    @Override
    public void doAfterReConnectNewWork() {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onPreLoad(int taskId) {

    }

    /**
     * 刷新显示空的状态
     */
    private void refreshEmptyState() {
        emptyText.setText("暂时没有重要消息");
        if (news != null && !news.isEmpty()) {
            messageList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            messageList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void markRead(CommonNews news) {
        UserInfo user = AccountManager.getInstance().getUserInfo();
        // This runs only for a logged-in user and an unread message. is_read is set to 1 below, so
        // a second call for the same message does nothing.
        if (user != null && news.getIs_read() == 0) {
            //已读，需要立即修改状态，并更新数量
            NewsStatusEntity status = NewsStatusManager.getInstance().getStatus();
            // Each message type lowers only its own counter and never below zero. Any other type
            // changes only the total count.
            switch (news.getType()) {
                case 1:
                    int noticeCount = status.getSystem_unread_num();
                    if (noticeCount > 0) {
                        status.setSystem_unread_num(noticeCount - 1);
                    }
                    break;
                case 2:
                    int cardCount = status.getCard_unread_num();
                    if (cardCount > 0) {
                        status.setCard_unread_num(cardCount - 1);
                    }
                    break;
                case 3:
                    int actionCount = status.getActivity_unread_num();
                    if (actionCount > 0) {
                        status.setActivity_unread_num(actionCount - 1);
                    }
                    break;
                default:
                    break;
            }

            news.setIs_read(1);

            // The total unread count lives in shared preferences under the user's short uid and
            // drops by one for each message marked read.
            int totalUnreadNum = (Integer) SharedPrefsUtil.getValue(getActivity(), user.getShort_uid(), user.getShort_uid(), 0);
            SharedPrefsUtil.putValue(getActivity(),
                    user.getShort_uid(),
                    user.getShort_uid(),
                    --totalUnreadNum);
            // The broadcast announces the changed counts to any registered receiver.
            getActivity().sendBroadcast(new Intent("com.jalvaza.lewan.msg.update_success"));
        }
    }

    @Override
    protected void onViewClick(View v, int viewId) {
    }

    //打开相应的消息对应的界面
    private void openNews(CommonNews news) {
        // classId picks the kind of target. For class 1, type chooses game detail, gift detail or
        // web article, and the item id is sent as a string.
        switch(news.getClassId()) {
            case 1:
                if (1 == news.getType()) { // 游戏详情
                    Intent intent = new Intent(hostActivity, GameDetailActivity.class);
                    intent.putExtra("id", "" + news.getItem_id());
                    startActivity(intent);
                }
                if (2 == news.getType()) { // 礼包详情
                    Intent intent = new Intent(hostActivity, GiftDetailActivity.class);
                    intent.putExtra("resource_id", "" + news.getItem_id());
                    startActivity(intent);
                }
                if (3 == news.getType()) { // 网页
                    Intent intent = new Intent(hostActivity, ArticleWebViewActivity.class);
                    intent.putExtra("resource_id", "" + news.getItem_id());
                    startActivity(intent);
                }
                break;
            case 2:
                //通过反射加载消息详情界面
                try {
                    // The class is loaded by name, so this library needs no compile-time reference
                    // to it. If it is absent, the exception is logged and nothing opens.
                    Class<?> msgDetailClass = Class.forName("com.jalvaza.lewan.msg.MsgDeatilActivity");
                    Intent intent = new Intent(getActivity(), msgDetailClass);
                    // Passing news as an extra requires CommonNews to be Serializable or
                    // Parcelable.
                    intent.putExtra("msg_detail_extra", news);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // 跳转APP内部的WEB页面
                Intent intent = new Intent(hostActivity, RegistAgreementActivity.class);
                intent.putExtra("bannre_type_show_link", news.getLink());
                intent.putExtra("bannre_type_show_title", news.getTitle());
                intent.putExtra("RegistAgreementActivityTitle", RegistAgreementActivity.BANNRE_TYPE_SHOW_TYPE_NUMBER);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
