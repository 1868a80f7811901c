package com.jalvaza.lewan.msg;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.entity.NewsStatusEntity;
import com.jalvaza.lewan.lib.news.NewsStatusManager;
import com.jalvaza.lewan.msg.custom.CoverTabIndicator;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.adapter.BaseMultipleFragmentAdapter;
import com.lib.base.utils.ScreenUtils;
import com.lib.base.mvp.BasePresenter2;
import com.zhengsr.viewpagerlib.indicator.TabIndicator;

import java.util.ArrayList;
import java.util.List;

public class MesageMainActivity extends BaseActivity {

    private CoverTabIndicator tabIndicator;
    private View titleRightButton;
    private MessageListFragment systemFragment;
    private boolean isCommunity;

    @Override
    public BasePresenter2 createPresenter() {
        return new BasePresenter2<>(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_mesage_main;
    }

    @Override
    public void initViews() {
        setupTitleBar();
        setupTabs();
    }

    @Override
    public void initData() {

    }

    private void setupTabs() {
        isCommunity = getIntent().getBooleanExtra("isCommunity", false);
        tabIndicator = (CoverTabIndicator) findViewById(R.id.mainMessageTopTab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.mainMessageViewPager);
        List<String> titleList = new ArrayList<String>();
        titleList.add(getString(R.string.news_system));
        titleList.add(getString(R.string.msg_center_reply));
        titleList.add(getString(R.string.msg_center_praise));
        tabIndicator.setmCount(titleList.size());
        int tabWidth = ScreenUtils.getScreenWidth(this) / 4;
        switch (titleList.size()) {
            case 3:
                tabWidth = 180;
                break;
            case 4:
                tabWidth = 150;
                break;
        }
        tabIndicator.setmTabWidth(tabWidth);

        // message types: 1 system, 4 comment, 5 praise
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        systemFragment = MessageListFragment.newInstance(1);
        fragmentList.add(systemFragment);
        fragmentList.add(MessageListFragment.newInstance(4));
        fragmentList.add(MessageListFragment.newInstance(5));

        BaseMultipleFragmentAdapter fragmentAdapter = new BaseMultipleFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(fragmentAdapter);

        tabIndicator.setTabData(viewPager, titleList, new TabIndicator.TabClickListener() {
            @Override
            public void onClick(int position) {
                viewPager.setCurrentItem(position);
                NewsStatusEntity status = NewsStatusManager.getInstance().getStatus();
                switch (position) {
                    case 0:
                        titleRightButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        titleRightButton.setVisibility(View.INVISIBLE);
                        status.setComment_unread_num(0);
                        break;
                    case 2:
                        titleRightButton.setVisibility(View.INVISIBLE);
                        status.setPraise_unread_num(0);
                        break;
                }
                refreshRedPoint(status);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                NewsStatusEntity status = NewsStatusManager.getInstance().getStatus();
                switch (position) {
                    case 0:
                        titleRightButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        titleRightButton.setVisibility(View.INVISIBLE);
                        status.setComment_unread_num(0);
                        break;
                    case 2:
                        titleRightButton.setVisibility(View.INVISIBLE);
                        status.setPraise_unread_num(0);
                        break;
                }
                refreshRedPoint(status);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        refreshRedPoint(NewsStatusManager.getInstance().getStatus());
    }

    public void refreshRedPoint(NewsStatusEntity status) {
        if (status == null) {
            return;
        }
        int systemMsgNum = status.getSystem_unread_num();
        int activityMsgNum = status.getActivity_unread_num();
        int cardMsgNum = status.getCard_unread_num();
        int replyMsgNum = status.getComment_unread_num();
        int praiseMsgNum = status.getPraise_unread_num();
        tabIndicator.showHideRedPoint(0, (systemMsgNum + activityMsgNum + cardMsgNum) > 0);
        tabIndicator.showHideRedPoint(1, (replyMsgNum) > 0);
        tabIndicator.showHideRedPoint(2, (praiseMsgNum) > 0);

        int totalNum = (systemMsgNum + activityMsgNum + cardMsgNum) + (replyMsgNum) + (praiseMsgNum);
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            SharedPrefsUtil.putValue(this, userInfo.getShort_uid(), userInfo.getShort_uid(), totalNum);
            sendBroadcast(new Intent("com.jalvaza.lewan.msg.update_success"));
        }
    }


    private void setupTitleBar() {

        View msgListTitle = findViewById(R.id.mainMessageTitleRoot);
        mImmersionBar.titleBar(msgListTitle).init();

        titleRightButton = findViewById(R.id.mainMessageTitleRightBnt);
        findViewById(R.id.mainMessageTitleLeftBnt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final View moreDialogRoot = findViewById(R.id.msgMoreDialogRoot);
        findViewById(R.id.dialogMsgMoreSetAllRead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (systemFragment != null) {
                    systemFragment.markListRead();
                    moreDialogRoot.setVisibility(View.GONE);
                }
            }
        });

        moreDialogRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialogRoot.setVisibility(View.GONE);
            }
        });
        titleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialogRoot.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loginSuccess(UserInfo user) {

    }

}
