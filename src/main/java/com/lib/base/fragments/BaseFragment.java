/*
 * Base for fragments that inflate the layout named by getLayoutId, prepare it with initView then
 * initData, and run lazyLoad once per created view when that view is visible to the user.
 * Top-level fragments also register a receiver with the host activity for login and logout
 * actions, from onCreate until onDestroy. A shared loading dialog is offered as well.
 */
package com.lib.base.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.lib.base.LoginView;
import com.lib.base.dialog.BaseLoadingDialog;
import com.lib.base.mvp.BasePresenter2;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 描述： BaseFragment:Fragment的基类
 * 顺序：onAttach 时创建 presenter；onViewCreated 时依次 initView、initData，
 * 然后在页面对用户可见时调用一次 lazyLoad（ViewPager 中切换到该页时）。
 * 与 BaseActivity 一样监听登录/注销广播，通过 loginSuccess 通知页面（注销时传 null）；
 * 嵌在父页面中的子页面不监听，由父页面的 loginSuccess 转告（如 CloudGameMainFragment 只转告收藏页）。
 */
public abstract class BaseFragment extends RxFragment implements LoginView {

    public FragmentActivity activity;
    public View rootView;
    public BasePresenter2 presenter;
    public BaseLoadingDialog loadingDialog;

    private boolean viewCreated;
    private boolean lazyLoaded;
    private LoginBroadcastReceiver loginReceiver;

    public abstract BasePresenter2 createPresenter();//创建Presenter

    public abstract int getLayoutId();//获得布局文件

    public abstract void initView();//加载View的显示

    /**
     * 请求数据，initView 之后调用
     */
    public void initData() {
    }

    /**
     * 页面第一次对用户可见时调用（视图已创建）
     */
    public void lazyLoad() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // onAttach runs before onCreate, so activity and presenter are set before
        // registerLoginReceiver reads activity.
        presenter = createPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLoginReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        // Set only after initView and initData, so lazyLoad never runs on an unprepared view.
        // setUserVisibleHint may arrive before the view exists, which is why both paths call
        // tryLazyLoad.
        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // Runs at most once until onDestroyView clears the flags. Outside a pager the visible hint
        // is true by default, so lazyLoad follows initData directly; in a pager a hidden page
        // waits for setUserVisibleHint(true).
        if (viewCreated && !lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图重建后重新走一次 lazyLoad
        viewCreated = false;
        lazyLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
    }

    //注册登录广播
    private void registerLoginReceiver() {
        // A null activity also skips registration, leaving loginReceiver null so
        // unregisterLoginReceiver does nothing.
        if (activity == null || getParentFragment() != null) {
            return;
        }
        loginReceiver = new LoginBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
        filter.addAction("com.jalvaza.lewan.account.logout");
        activity.registerReceiver(loginReceiver, filter);
    }

    //取销登录广播
    private void unregisterLoginReceiver() {
        if (loginReceiver != null && activity != null) {
            activity.unregisterReceiver(loginReceiver);
            // Cleared so a second call cannot unregister the same receiver twice.
            loginReceiver = null;
        }
    }

    @Override
    public void simpleMethod(int code, Object data) {

    }

    @Override
    public void showLoading(int what) {
        if (activity == null) {
            return;
        }
        // Built once with the first what value; later calls reuse it, so a different what changes
        // nothing, and isAdded stops a second show of the same dialog.
        if (loadingDialog == null) {
            loadingDialog = BaseLoadingDialog.newInstance(what);
        }
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(activity.getSupportFragmentManager(), "BaseLoadingDialog");
        }
    }

    @Override
    public void hideLoading() {
        // The fragment manager is non-null only while the dialog is attached;
        // dismissAllowingStateLoss still works after the activity has saved its state.
        if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 登录成功时传当前用户，注销时传 null
     */
    private class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.jalvaza.lewan.account.loginsuccess".equals(action)) {
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                // A login broadcast without a stored user notifies nothing; a logout always calls
                // loginSuccess with null.
                if (userInfo != null) {
                    loginSuccess(userInfo);
                }
            } else if ("com.jalvaza.lewan.account.logout".equals(action)) {
                loginSuccess(null);
            }
        }
    }
}
