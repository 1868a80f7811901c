package com.jalvaza.lewan.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.entity.NewsStatusEntity;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import com.jalvaza.lewan.lib.mine.dao.UserNews;
import com.jalvaza.lewan.lib.mine.dao.UserPraiseNews;
import com.jalvaza.lewan.lib.news.NewsStatusManager;
import com.jalvaza.lewan.msg.adapter.MessageRecyclerAdapter;
import com.jalvaza.lewan.msg.presenter.MessageListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lib.base.fragments.BaseFragment;
import com.lib.base.mvp.BasePresenter2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class MessageListFragment extends BaseFragment {


    private MessageRecyclerAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private List<Object> systemList;
    private List<Object> commentList;
    private List<Object> praiseList;

    private int page = 1;
    private int msgType;
    private TextView totalText;

    private RelativeLayout emptyLayout;
    private TextView emptyText;

    @Override
    public BasePresenter2 createPresenter() {
        return createMessagePresenter();
    }

    public static MessageListFragment newInstance(int msgType) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt("requestMsgType", msgType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    public void initView() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            msgType = bundle.getInt("requestMsgType");
        }

        totalText = (TextView) rootView.findViewById(R.id.fragMessageTotal);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.SmartRfl);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                ++page;
                // message types: 1 system, 4 comment, 5 praise
                switch (msgType) {
                    case 1:
                        ((MessageListPresenter) presenter).loadCommonNews("0", page);
                        break;
                    case 4:
                        ((MessageListPresenter) presenter).loadReplyNews(page);
                        break;
                    case 5:
                        ((MessageListPresenter) presenter).loadPraiseNews(page);
                        break;
                }
            }
        });
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.fragmentMessageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        switch (msgType) {
            case 1:
                initSystemList();
                break;
            case 4:
                totalText.setVisibility(View.GONE);
                initCommentList();
                break;
            case 5:
                totalText.setVisibility(View.GONE);
                initPraiseList();
                break;
        }

        recyclerView.setAdapter(adapter);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.detailNoComment);
        emptyText = (TextView) rootView.findViewById(R.id.noDataText);
    }

    private void initPraiseList() {
        praiseList = new ArrayList<Object>();
        adapter = new MessageRecyclerAdapter(R.layout.listitem_news_praise, commentList, msgType);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserPraiseNews userPraiseNews = (UserPraiseNews) praiseList.get(position);
                try {
                    Class<?> cls = Class.forName("com.jalvaza.lewan.view.activitys.post.PostDetail");
                    Intent intent = new Intent(getActivity(), cls);
                    intent.putExtra("comment_comment_id_extra", userPraiseNews.getComment_id());
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initCommentList() {
        commentList = new ArrayList<Object>();
        adapter = new MessageRecyclerAdapter(R.layout.listitem_news_comment, commentList, msgType);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserNews userNews = (UserNews) commentList.get(position);
                try {
                    Class<?> cls = Class.forName("com.jalvaza.lewan.view.activitys.post.PostDetail");
                    Intent intent = new Intent(getActivity(), cls);
                    intent.putExtra("comment_comment_id_extra", userNews.getComment_id());
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initSystemList() {
        systemList = new ArrayList<Object>();
        adapter = new MessageRecyclerAdapter(R.layout.item_message_custom_recycler_list, systemList, msgType);
        // status actions: 1 read, 2 delete, 3 open
        adapter.setListener(new MessageRecyclerAdapter.OnMessageActionListener() {
            @Override
            public void onMarkRead(String id, int position) {
                ((MessageListPresenter) presenter).updateMessageStatus(id, 1, position);
            }


            @Override
            public void onDelete(String id, int position) {
                ((MessageListPresenter) presenter).updateMessageStatus(id, 2, position);
            }

            @Override
            public void onOpenItem(String id, String url, int position) {
                ((MessageListPresenter) presenter).updateMessageStatus(id, 3, position);
            }
        });

    }

    public MessageListPresenter createMessagePresenter() {
        return new MessageListPresenter(this);
    }

    @Override
    public void lazyLoad() {
        emptyText.setText("玩命加载中....");
        switch (msgType) {
            case 1:
                ((MessageListPresenter) presenter).loadCommonNews("0", page);
                break;
            case 4:
                ((MessageListPresenter) presenter).loadReplyNews(page);
                break;
            case 5:
                ((MessageListPresenter) presenter).loadPraiseNews(page);
                break;
        }
    }

    @Override
    public void loginSuccess(UserInfo user) {

    }

    public void showSystemMessages(int total, List<CommonNews> result) {
        emptyText.setText("你没有系统消息哦");
        if (1 == page) {
            systemList.clear();
        }
        if (null != result) {
            systemList.addAll(result);
        }
        adapter.setNewData(systemList);
        if (systemList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (0 == total) {
            refreshLayout.setNoMoreData(true);
        }
    }

    public void updateItemStatus(int position, int statusType) {

        CommonNews commonNews = (CommonNews) systemList.get(position);
        commonNews.setIs_read(1);

        // status actions: 1 read, 2 delete, 3 open
        if (3 == statusType) {
            ((MessageListPresenter) presenter).openNews(commonNews);
        }

        if (1 == statusType) {
            adapter.notifyItemChanged(position);
            adapter.notifyItemRangeChanged(position, systemList.size() - position);
        } else if (3 == statusType) {
            adapter.notifyItemChanged(position);
            adapter.notifyItemRangeChanged(position, systemList.size() - position);
        }

        if (2 == statusType) {
            systemList.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, systemList.size() - position);
            if (systemList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        NewsStatusEntity status = NewsStatusManager.getInstance().getStatus();
        if (status == null) {
            return;
        }
        int messageType = commonNews.getType();
        switch (messageType) {
            case 1:
                int systemUnread = status.getSystem_unread_num();
                if (systemUnread > 0) {
                    status.setSystem_unread_num(systemUnread - 1);
                }
                break;
            case 2:
                int cardUnread = status.getCard_unread_num();
                if (cardUnread > 0) {
                    status.setCard_unread_num(cardUnread - 1);
                }
                break;
            case 3:
                int activityUnread = status.getActivity_unread_num();
                if (activityUnread > 0) {
                    status.setActivity_unread_num(activityUnread - 1);
                }
                break;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MesageMainActivity) {
            ((MesageMainActivity) activity).refreshRedPoint(status);
        }
    }

    public void showCommentMessages(int total, List<UserNews> result) {
        emptyText.setText("你没有评论消息哦");
        if (1 == page) {
            commentList.clear();
        }
        if (null != result) {
            commentList.addAll(result);
        }
        adapter.setNewData(commentList);
        if (commentList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (0 == total) {
            refreshLayout.setNoMoreData(true);
        }
    }

    public void updateTotal(int total) {
        if (totalText != null) {
            totalText.setText("消息(" + total + ")");
        }
    }

    public void showPraiseMessages(int total, List<UserPraiseNews> result) {
        emptyText.setText("你没有点赞消息哦");
        if (1 == page) {
            praiseList.clear();
        }
        if (null != result) {
            praiseList.addAll(result);
        }
        adapter.setNewData(praiseList);
        if (praiseList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (0 == total) {
            refreshLayout.setNoMoreData(true);
        }
    }

    public void markListRead() {
        ((MessageListPresenter) presenter).markAllRead(systemList);
    }

    public void markAllRead() {
        int size = systemList.size();
        for (int i = 0; i < size; i++) {
            ((CommonNews) systemList.get(i)).setIs_read(1);
        }
        NewsStatusEntity status = NewsStatusManager.getInstance().getStatus();
        if (status != null) {
            status.setSystem_unread_num(0);
            status.setActivity_unread_num(0);
            status.setCard_unread_num(0);
            FragmentActivity activity = getActivity();
            if (activity instanceof MesageMainActivity) {
                ((MesageMainActivity) activity).refreshRedPoint(status);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
