/*
 * Hosts a single full-screen fragment chosen by an integer intent extra: type 1 adds the
 * followed-posts list and type 2 adds the game-section grid. Each is created with show type 1, so
 * its back button finishes this activity.
 */
package com.jalvaza.lewan.view.activitys.standfrag;

import android.support.v4.app.FragmentTransaction;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.view.fragments.AttentionFragmentNew;
import com.jalvaza.lewan.view.fragments.BlockFragment;
import com.meldario.libcommunity.R;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.mvp.BasePresenter2;

/**
 * 存放我的关注和游戏版块的容器
 */

public class StandBlockMyAttenActivity extends BaseActivity {

    /**
     * Intent extra key read in initData. Callers pass 1 or 2, and any other value, including the
     * default 0 when the extra is absent, leaves the container empty.
     */
    public static final String CLICK_FRAG_TYPE = "click_frag_type";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_stand_block_my_atten;
    }

    @Override
    public BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        //设置该容器存放的Fragment
        if (getSupportFragmentManager().findFragmentById(R.id.standBlockAttenRoot) != null) {
            return;
        }
        int type = getIntent().getIntExtra(CLICK_FRAG_TYPE, 0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case 1://我的关注
                AttentionFragmentNew attentionFragment = AttentionFragmentNew.newInstance(1);
                transaction.add(R.id.standBlockAttenRoot, attentionFragment);
                break;
            case 2://游戏版块
                BlockFragment blockFragment = BlockFragment.newInstance(1);
                transaction.add(R.id.standBlockAttenRoot, blockFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {

    }
}
