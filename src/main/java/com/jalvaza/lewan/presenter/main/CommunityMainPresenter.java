/*
 * Builds the community main screen's bottom bar and swaps its pages in one container,
 * R.id.game_replace_root. setupTabs first calls initDefaultFragment, which removes pages restored
 * into that container and adds a fresh community page. It then wires the tab listener, adds five
 * items and selects tab 1. On each selection the listener hides every page created so far, then
 * shows the page for that position or creates it on first use, all in one transaction. loadHotKeys
 * fetches search hot keys and stores them in the local database on a pool thread.
 */
package com.jalvaza.lewan.presenter.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB;
import com.jalvaza.lewan.lib.search.GameHotKeyResponse;
import com.jalvaza.lewan.view.activitys.main.CommunityMainActivity;
import com.jalvaza.lewan.view.fragments.AttentionFragmentNew;
import com.jalvaza.lewan.view.fragments.BlockFragment;
import com.jalvaza.lewan.view.fragments.CommunityFragmentNew;
import com.jalvaza.lewan.view.fragments.MineFragment;
import com.meldario.libcommunity.R;
import com.lib.base.mvp.BasePresenter2;

/**
 * 主界面的presenter
 */

public class CommunityMainPresenter extends BasePresenter2<CommunityMainActivity> {
    private CommunityMainActivity activity;

    public CommunityMainPresenter(CommunityMainActivity activity) {
        super(activity, activity);
        this.activity = activity;
    }

    /**
     * Set by initDefaultFragment before any tab is picked; the other three page fields stay null
     * until their tab is first opened.
     */
    public CommunityFragmentNew communityFragment;

    public BlockFragment blockFragment;

    public AttentionFragmentNew attentionFragment;

    public MineFragment mineFragment;

    /**
     * Assigned only in initDefaultFragment, which setupTabs calls before registering the listener
     * that uses it.
     */
    private FragmentManager fragmentManager;

    /**
     * Reused for each change, and each change is begun and committed within the same call.
     */
    private FragmentTransaction transaction;

    public void setupTabs(BottomNavigationBar navigationBar) {
        initDefaultFragment();

        navigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        navigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        navigationBar.setBarBackgroundColor(R.color.white);
        navigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {

                // currentTab is only read by setFirstSelectedPosition while the bar is built.
                currentTab = position;
                transaction = fragmentManager.beginTransaction();
                // Hiding every existing page first leaves only the chosen page visible after the
                // commit.
                hideFragments(transaction);
                switch (position) {
                    case 0:
                        if (blockFragment == null) {
                            blockFragment = BlockFragment.newInstance(0);
                            transaction.add(R.id.game_replace_root, blockFragment);
                        } else {
                            transaction.show(blockFragment);
                        }
                        break;
                    case 1: {
                        if (communityFragment == null) {
                            communityFragment = CommunityFragmentNew.newInstance(1);
                            transaction.add(R.id.game_replace_root, communityFragment);
                        } else {
                            transaction.show(communityFragment);
                        }
                        break;
                    }
                    // Position 2 is the search item with an empty title; it has no case, so
                    // selecting it commits a transaction that only hides pages.
                    case 3: {
                        if (attentionFragment == null) {
                            attentionFragment = AttentionFragmentNew.newInstance(0);
                            transaction.add(R.id.game_replace_root, attentionFragment);
                        } else {
                            transaction.show(attentionFragment);
                        }
                        break;
                    }


                    case 4: {
                        if (mineFragment == null) {
                            mineFragment = MineFragment.newInstance();
                            transaction.add(R.id.game_replace_root, mineFragment);
                        } else {
                            transaction.show(mineFragment);
                        }
                        break;
                    }
                }
                // commit schedules the change on the main thread rather than applying it at once.
                transaction.commit();
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
        // The order of addItem fixes the positions used in the switch: 0 block, 1 community, 2
        // search (icon only), 3 attention, 4 mine.
        navigationBar
                .addItem(new BottomNavigationItem(R.drawable.btn_lw_sq_bankuai_pressed, activity.getString(R.string.community_tab_block))
                        .setActiveColorResource(R.color.game_tab_index_select)
                        .setInactiveIconResource(R.drawable.btn_lw_sq_bankuai_normal).setInActiveColorResource(R.color.game_tab_index_normal))
                .addItem(new BottomNavigationItem(R.drawable.main_ic_game_focus, activity.getString(R.string.community_tab_community))
                        .setActiveColorResource(R.color.game_tab_index_select)
                        .setInactiveIconResource(R.drawable.main_ic_game_normal).setInActiveColorResource(R.color.game_tab_index_normal))
                .addItem(new BottomNavigationItem(R.drawable.search_bg, ""))
                .addItem(new BottomNavigationItem(R.drawable.btn_lw_sq_gz_pressed, activity.getString(R.string.community_tab_attention))
                        .setActiveColorResource(R.color.game_tab_index_select)
                        .setInactiveIconResource(R.drawable.btn_lw_sq_gz_normal).setInActiveColorResource(R.color.game_tab_index_normal))
                .addItem(new BottomNavigationItem(R.drawable.main_ic_user_focus, activity.getString(R.string.community_tab_mine))
                        .setActiveColorResource(R.color.game_tab_index_select)
                        .setInactiveIconResource(R.drawable.main_ic_user_normal).setInActiveColorResource(R.color.game_tab_index_normal))
                .setFirstSelectedPosition(currentTab)
        ;

        // initialise builds the bar from the items and settings above, so it must come after them.
        navigationBar.initialise();
        // When this selection reaches the listener, case 1 finds communityFragment already set and
        // only shows it, instead of adding a second copy.
        navigationBar.selectTab(1);

    }


    /**
     * The null checks skip pages whose tab has never been opened.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (blockFragment != null) {
            transaction.hide(blockFragment);
        }
        if (communityFragment != null) {
            transaction.hide(communityFragment);
        }
        if (attentionFragment != null) {
            transaction.hide(attentionFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    private void initDefaultFragment() {
        // A new community page is created on every call, while the other page fields are left as
        // they are.
        communityFragment = CommunityFragmentNew.newInstance(1);

        fragmentManager = activity.getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Pages restored with a re-created screen give way to the fields' pages, as on the store's
        // main screen.
        for (Fragment restored : fragmentManager.getFragments()) {
            // Without these removals, a re-created activity would hold both the restored pages and
            // the new one in the same container, while the fields point only at the new one.
            if (restored != null && restored.getId() == R.id.game_replace_root) {
                transaction.remove(restored);
            }
        }
        // The removals and this add are in one transaction, so after the commit the container
        // holds only this page.
        transaction.add(R.id.game_replace_root, communityFragment);
        transaction.commit();
    }

    /**
     * 当前显示的tab下标
     */
    private int currentTab;

    /**
     * Failures are ignored and nothing is written, so the stored hot keys stay as they were.
     */
    public void loadHotKeys() {
        ApiEndpoints.GameApi.getHotKeys(new ResponseCallback<GameHotKeyResponse>() {

            @Override
            public void onSuccess(final GameHotKeyResponse response) {
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null response writes nothing; otherwise its data replaces the stored
                        // hot keys through SearchHotKeyBeanDB.
                        if (response != null) {
                            SearchHotKeyBeanDB.getInstance().setSearchHotKeyBeanInfo(response.data);
                        }
                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    public void onQueryChanged(String string) {

    }
}
