/*
 * Builds the five tab pages once and keeps them in fragments, so a recreated view reuses the same
 * pages and tab. Tab clicks and onViewCreated both go through setCurrentTab, which colors the tabs
 * and calls showTab. showTab swaps the visible child fragment within one transaction. The account
 * tab's red point comes from a message count cached per user.
 */
package com.jalvaza.sdk.mvp.view.activity.mainactivity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.gift.GiftDialog;
import com.jalvaza.sdk.mvp.view.home.HomeDialog;
import com.jalvaza.sdk.mvp.view.service.ServiceDialog;
import com.jalvaza.sdk.mvp.view.strategy.ActionDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserCenterDialog;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球菜单打开的SDK主界面：底部五个页签（账号、主页、礼包、活动、客服），上方容器显示当前页。
 * 页面里用 clickOpen 打开的详情页也加进 fragments 并显示在同一个容器里；
 * currentTab 只记录底部页签的位置，clickBack 据此回到打开详情页之前的页签。
 */
public class MainActivity extends BaseDialogNewView<BasePresenter> {

    /**
     * Tab positions double as indexes into TAB_IDS and fragments, so their order must match the
     * add order in createView.
     */
    public static final int TAB_USER_CENTER = 0;
    public static final int TAB_HOME = 1;
    public static final int TAB_GIFT = 2;
    public static final int TAB_ACTION = 3;
    public static final int TAB_SERVICE = 4;

    private static final String[] TAB_IDS = {"sdk_main_tab_user", "sdk_main_tab_home", "sdk_main_tab_gift",
            "sdk_main_tab_action", "sdk_main_tab_service"};

    /** 当前选中的底部页签 */
    public int currentTab;
    /**
     * Holds the five tab pages at indexes 0 to 4; detail pages opened later are appended after
     * them.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Filled in createView; the entries stay null before that, which setCurrentTab checks.
     */
    private final TextView[] tabViews = new TextView[TAB_IDS.length];
    private View redPoint;

    /**
     * The tab goes into the arguments under main_tab, which createView reads when it first fills
     * the page list.
     */
    public static MainActivity newInstance(int tab) {
        MainActivity mainActivity = new MainActivity();
        Bundle args = new Bundle();
        args.putInt("main_tab", tab);
        mainActivity.setArguments(args);
        return mainActivity;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "lewan_sdk_activity_main"), null);
        // Runs only on the first view creation. Later calls keep the existing pages and currentTab
        // instead of resetting them to the argument.
        if (fragments.isEmpty()) {
            fragments.add(UserCenterDialog.newInstance());
            fragments.add(HomeDialog.newInstance());
            fragments.add(GiftDialog.newInstance());
            fragments.add(ActionDialog.newInstance());
            fragments.add(ServiceDialog.newInstance());
            Bundle args = getArguments();
            currentTab = args == null ? TAB_USER_CENTER : args.getInt("main_tab", TAB_USER_CENTER);
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabViews[i] = (TextView) findView(root, TAB_IDS[i]);
            // Copied to a final local so that each listener selects its own tab.
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
        }
        redPoint = findView(root, "sdk_main_tab_user_point");
        // The count is cached per user: uid 42 reads key_cache_lewan_size_mesage=42, and any value
        // above 0 shows the point.
        String uid = SpUtil.getString(mActivity, "key_user_uid");
        setRedPointVisible(SpUtil.getInt(mActivity, "key_cache_lewan_size_mesage=" + uid, 0) > 0);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Deferred until the view exists, because showTab adds pages into the sdk_main_container
        // view inside it.
        setCurrentTab(currentTab);
    }

    /**
     * 选中底部页签并显示它的页面（clickBack 由此回到页签页）。index 不是底部页签（例如打开的详情页）时，什么都不变。
     */
    public void setCurrentTab(int index) {
        // Bounded by the five tab ids, not by fragments.size(): index 5, the first appended detail
        // page, returns here.
        if (index < 0 || index >= TAB_IDS.length) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] != null) {
                tabViews[i].setSelected(i == index);
                tabViews[i].setTextColor(getColorResWithId(i == index ? "lewan_color_249dec" : "lewan_color_858585"));
            }
        }
        showTab(index);
    }

    /**
     * 在容器中显示 fragments 里的第 index 个页面，隐藏其他已加入的页面；第一次显示时加入容器。
     */
    public void showTab(int index) {
        // Bounded by fragments.size(), so appended detail pages can be shown here directly.
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        Fragment target = fragments.get(index);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            // Only added pages can be hidden; pages never shown are skipped rather than added in a
            // hidden state.
            if (fragment != target && fragment.isAdded()) {
                transaction.hide(fragment);
                // Hidden pages get the hint false, and the target gets true after the transaction
                // runs, so each page can tell whether it is the one on screen.
                fragment.setUserVisibleHint(false);
            }
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            // The first display adds the page into the container, which also makes it visible.
            transaction.add(ResourceUtil.getIdentifier(mActivity, "id", "sdk_main_container"), target);
        }
        // Allows the commit even after the state is saved, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
        // Runs at once, so that a second call for the same page (setCurrentTab, then showTab) finds it added.
        getChildFragmentManager().executePendingTransactions();
        target.setUserVisibleHint(true);
    }

    /** 账号页签上的未读消息红点 */
    public void setRedPointVisible(boolean visible) {
        if (redPoint != null) {
            redPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void fetchData() {
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Full screen, so no size is set; the window background uses a color resource.
        return new BaseDialogParams(mActivity).setFullScreen(true)
                .setDialogWindowBgResId(ResourceUtil.getColorId(mActivity, "lewan_color_f5f5f5"));
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        // 每个页面有自己的标题栏
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>(mActivity, this);
    }
}
