/*
 * Shows the recently played cloud game list under a title bar whose back button finishes the
 * screen. It gives BaseActivity the layout, a bare BasePresenter2 and the view setup. initData and
 * loginSuccess are left empty, so the activity loads nothing itself and leaves all list content to
 * the fragment it adds.
 */
package com.meldario.cloud.activitys;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.meldario.cloud.R;
import com.meldario.cloud.fragment.CloudGameListFragment;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.mvp.BasePresenter2;

/**
 * Screen that hosts a CloudGameListFragment, built with newInstance(TYPE_RECENT), inside
 * userNearest_playList.
 */
public class UserNearestPlayActivity extends BaseActivity {


    @Override
    public void initViews() {
        View titleBarRoot = findViewById(R.id.nearest_play_titleBarRoot);
        // The title bar root is registered with mImmersionBar before init() is called on it.
        mImmersionBar.titleBar(titleBarRoot).init();

        findViewById(R.id.topLeftBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // When the activity is recreated, for example on rotation, the FragmentManager restores
        // the earlier fragment into this container. Adding unconditionally would then stack a
        // second list over it.
        if (supportFragmentManager.findFragmentById(R.id.userNearest_playList) == null) {
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.userNearest_playList, CloudGameListFragment.newInstance(CloudGameListFragment.TYPE_RECENT));
            // commit() is asynchronous, so the fragment is attached on a later main-thread pass,
            // not before initViews returns.
            fragmentTransaction.commit();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter2 createPresenter() {
        return new BasePresenter2(this);
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_user_nearest_play;
    }
}
