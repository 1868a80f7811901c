/*
 * Shows a titled screen that hosts a SearchListResultListFrag for picking a game. The int extra
 * "choose_post_extra" picks the mode, and the activity passes it unchanged to the fragment
 * together with FROM_LOCAL_DB. All searching and item handling happen in the fragment. The
 * activity only sets up the title bar, the back button and the title text.
 */
package com.jalvaza.lewan.view.activitys.search;

import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.view.fragments.search.SearchListResultListFrag;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.mvp.BasePresenter2;
import com.meldario.libcommunity.R;

/**
 * 社区的游戏搜索页:按关键字搜游戏,点一项。choose_post_extra 决定点了以后做什么:
 * CHOOSE_TO_OPEN(1)打开该游戏的版块,CHOOSE_FOR_POST(2)把游戏交回发帖页(经 RxBus)后关闭。
 * 列表和搜索都在 SearchListResultListFrag 里。
 */
public class ChoosePostGameActivity extends BaseActivity<BasePresenter2> {

    /**
     * These alias the fragment's own type constants, so the intent extra can go straight into
     * newInstance without any mapping.
     */
    public static final int CHOOSE_TO_OPEN = SearchListResultListFrag.TYPE_SELECT_ACTIVITY;
    public static final int CHOOSE_FOR_POST = SearchListResultListFrag.TYPE_PICK_GAME;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_choose_post_game;
    }

    @Override
    public BasePresenter2 createPresenter() {
        return new BasePresenter2<>(this);
    }

    @Override
    public void initViews() {
        mImmersionBar.titleBar(findViewById(R.id.choose_post_game_titleRoot)).init();
        findViewById(R.id.choose_post_game_bntBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra falls back to CHOOSE_TO_OPEN. Any value other than CHOOSE_FOR_POST gets
        // the search title, but the fragment still receives the raw value.
        int type = getIntent().getIntExtra("choose_post_extra", CHOOSE_TO_OPEN);
        TextView title = (TextView) findViewById(R.id.choose_post_game_title);
        title.setText(type == CHOOSE_FOR_POST ? R.string.community_choose_post_game : R.string.community_search_game);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.choose_post_game_container,
                        SearchListResultListFrag.newInstance(type, SearchListResultListFrag.FROM_LOCAL_DB))
                .commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void loginSuccess(UserInfo user_info) {

    }
}
