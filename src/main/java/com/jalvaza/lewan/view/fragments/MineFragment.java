package com.jalvaza.lewan.view.fragments;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.lib.entity.NewsStatusEntity;
import com.jalvaza.lewan.lib.information.MineMsgRecyclerAdapter;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import com.jalvaza.lewan.lib.mine.ui.PersonalSettingActivity;
import com.jalvaza.lewan.lib.news.NewsStatusManager;
import com.jalvaza.lewan.presenter.user.MineFragmentPresenter;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.jalvaza.lewan.view.activitys.post.NewestPost;
import com.meldario.libcommunity.R;
import com.lib.base.fragments.BaseFragment;
import com.lib.base.mvp.BasePresenter2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment {

    private ImageView noDataImage;
    private TextView noDataText;

    private CircleImageView userAvatar;
    private TextView userNameText;
    private int messageType = 1;
    private View emptyView;
    private RecyclerView messageList;
    private MineMsgRecyclerAdapter adapter;
    private List<CommonNews> newsList = new ArrayList<>();


    @Override
    public BasePresenter2 createPresenter() {
        return newPresenter();
    }

    public static MineFragment newInstance() {

        return new MineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_layout;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickedId = v.getId();
            boolean isLogin = AccountManager.getInstance().isLogin();
            if (clickedId == R.id.community_mine_accountLoad) {
                if (!isLogin) {
                    AccountManager.getInstance().userLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), PersonalSettingActivity.class);
                    startActivity(intent);
                }
            } else if (clickedId == R.id.community_mine_bntAttention) {
//                我的收藏
                if (!isLogin) {
                    AccountManager.getInstance().userLogin(getActivity());
                } else {
                    Intent intentAttention = new Intent(getActivity(), AttentionGameActivity.class);
                    intentAttention.putExtra("gameattentionextra", R.id.community_blockAttentionMoreList);
                    startActivity(intentAttention);
                }
            } else if (clickedId == R.id.community_mine_bntMsg) {
//                我的消息
                if (!isLogin) {
                    AccountManager.getInstance().userLogin(getActivity());
                } else {
                    // Looked up by name since the message module is not a compile-time dependency
                    try {
                        Class<?> cls = Class.forName("com.jalvaza.lewan.msg.MesageMainActivity");
                        Intent intent = new Intent(getActivity(), cls);
                        intent.putExtra("isCommunity", Integer.valueOf(DeviceInfo.appType) == 1);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else if (clickedId == R.id.community_mine_bntComment) {
//                我的评论
                if (!isLogin) {
                    AccountManager.getInstance().userLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), NewestPost.class);
                    intent.putExtra("NewestPostExtra", R.id.community_mine_bntComment);
                    startActivity(intent);
                }
            }
        }
    };
    private int clickedId;

    @Override
    public void initView() {
        emptyView = rootView.findViewById(R.id.mineFragMessageNoComment);
        noDataImage = (ImageView) rootView.findViewById(R.id.mineFragMessageNoDataImg);
        noDataText = (TextView) rootView.findViewById(R.id.mineFragMessageNoDataText);
        userNameText = (TextView) rootView.findViewById(R.id.community_mine_userName);
        userAvatar = (CircleImageView) rootView.findViewById(R.id.community_mine_userImg);


        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.mineFragMessageSmartRfl);
        messageList = rootView.findViewById(R.id.mineFragMessageList);
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });

        rootView.findViewById(R.id.community_mine_accountLoad).setOnClickListener(clickListener);
        rootView.findViewById(R.id.community_mine_bntAttention).setOnClickListener(clickListener);
        rootView.findViewById(R.id.community_mine_bntMsg).setOnClickListener(clickListener);
        rootView.findViewById(R.id.community_mine_bntComment).setOnClickListener(clickListener);

        if (AccountManager.getInstance().isLogin()) {
            loginSuccess(AccountManager.getInstance().getUserInfo());
        } else {
            loginSuccess(null);
        }
    }

    @Override
    public void loginSuccess(UserInfo info) {
        if (info != null) {
            userNameText.setText(info.getUsername());
            ImageLoader.loadWithType(userAvatar, info.getAvatar_url(), 2);
            noDataImage.setImageResource(R.drawable.ic_game_hall_no_data);
            noDataText.setText("暂时还没有消息");
            ((MineFragmentPresenter) presenter).loadNews("0", 1, 3);
        } else {
            noDataImage.setImageResource(R.drawable.ic_game_hall_no_login);
            noDataText.setText(R.string.game_hall_no_login_text2);
            emptyView.setVisibility(View.VISIBLE);
            userNameText.setText(com.jalvaza.lewan.lib.R.string.login_my_account);
            userAvatar.setImageResource(com.jalvaza.lewan.lib.R.drawable.game_ic_user_alpha);
        }
    }

    public void showNews(List<CommonNews> list) {
        newsList.clear();
        if (list != null && list.size() > 0) {
            newsList.addAll(list);
            emptyView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new MineMsgRecyclerAdapter(R.layout.item_mine_message_recycler_list, newsList, 1);
                adapter.setActionListener(new MineMsgRecyclerAdapter.OnMessageActionListener() {
                    @Override
                    public void onRead(CommonNews news, int position) {
                        ToastUtil2.showToast(getActivity(), "请注意,这里的删除或者标记已读都要有参数配置");
                        ((MineFragmentPresenter) presenter).markMessageRead(news.getMessage_id(), "1", position);
                    }

                    @Override
                    public void onDelete(CommonNews news, int position) {
                        markNewsRead(news);
                        newsList.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, newsList.size() - position);
                        if (newsList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onItemClick(CommonNews news, int position) {
                        ((MineFragmentPresenter) presenter).markMessageRead(news.getMessage_id(), "1", position);

                        try {
                            Class<?> cls = Class.forName("com.jalvaza.lewan.msg.MsgDeatilActivity");
                            Intent intent = new Intent(getActivity(), cls);
                            intent.putExtra("msg_detail_extra", news);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                messageList.setAdapter(adapter);
            }
        }


        if (newsList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public MineFragmentPresenter newPresenter() {

        return new MineFragmentPresenter(this);
    }


    @Override
    public void initData() {

    }

    public void refreshItem(int position) {
        markNewsRead(newsList.get(position));

        adapter.notifyItemChanged(position);
        adapter.notifyItemRangeChanged(position, newsList.size() - position);
    }

    private void markNewsRead(CommonNews news) {
        if (news.getIs_read() == 0) {
            NewsStatusEntity status = NewsStatusManager.getInstance().getStatus();
            switch (news.getType()) {
                case 1:
                    int systemUnread = status.getSystem_unread_num();
                    if (systemUnread > 0)
                        status.setSystem_unread_num(systemUnread - 1);
                    break;
                case 2:
                    int cardUnread = status.getCard_unread_num();
                    if (cardUnread > 0)
                        status.setCard_unread_num(cardUnread - 1);
                    break;
                case 3:
                    int activityUnread = status.getActivity_unread_num();
                    if (activityUnread > 0)
                        status.setActivity_unread_num(activityUnread - 1);
                    break;

            }
            news.setIs_read(1);
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo != null) {
                int value = (int) SharedPrefsUtil.getValue(getActivity(), userInfo.getShort_uid(), userInfo.getShort_uid(), 0);
                SharedPrefsUtil.putValue(getActivity(), userInfo.getShort_uid(), userInfo.getShort_uid(), value - 1);
                getActivity().sendBroadcast(new Intent("com.jalvaza.lewan.msg.update_success"));
            }

        }
    }
}
