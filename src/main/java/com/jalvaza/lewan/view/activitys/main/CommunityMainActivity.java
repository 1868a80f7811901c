/*
 * Thin view layer over CommunityMainPresenter. initViews hands the bottom bar to the presenter and
 * wires the search button, and initData asks the presenter to load hot keys.
 */
package com.jalvaza.lewan.view.activitys.main;

import android.content.Intent;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.presenter.main.CommunityMainPresenter;
import com.jalvaza.lewan.view.activitys.search.ChoosePostGameActivity;
import com.lib.base.activitys.BaseActivity;
import com.meldario.libcommunity.R;

/**
 * 社区版主界面(MAIN_ACTIVITY1):上面是 game_replace_root 容器,下面是 CommunityMainPresenter
 * 布置的底部栏(版块、社区、搜索、关注、我的)。中间的搜索项盖着一个按钮,点它打开社区搜索。
 */
public class CommunityMainActivity extends BaseActivity<CommunityMainPresenter> {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_community_main;
    }

    @Override
    public CommunityMainPresenter createPresenter() {
        return new CommunityMainPresenter(this);
    }

    @Override
    public void initViews() {
        BottomNavigationBar navigationBar = (BottomNavigationBar) findViewById(R.id.community_main_bottomBar);
        // The presenter handles the tab items and tab switching; this class only supplies the
        // view.
        mPresenter.setupTabs(navigationBar);

        findViewById(R.id.community_main_bntSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunityMainActivity.this, ChoosePostGameActivity.class);
                // This screen sends CHOOSE_TO_OPEN, while PostEditActivity sends CHOOSE_FOR_POST
                // under the same key.
                intent.putExtra("choose_post_extra", ChoosePostGameActivity.CHOOSE_TO_OPEN);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        mPresenter.loadHotKeys();
    }

    @Override
    public void loginSuccess(UserInfo user_info) {

    }
}
