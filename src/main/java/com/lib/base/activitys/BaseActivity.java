/*
 * Base screen that, on creation, sets the window to pan when the soft keyboard opens and inflates
 * the subclass layout. It then registers a broadcast receiver for account actions, pushes itself
 * onto the shared ActivityStack, sets up status-bar options, and creates the presenter before
 * calling initViews and then initData. On destroy it undoes this: it releases the status-bar
 * helper, unregisters the receiver and removes itself from the stack. Login and logout broadcasts
 * reach the subclass through loginSuccess, with the current user or null. It also offers a
 * reusable loading dialog and a Handler that holds its callback weakly.
 */
package com.lib.base.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.gyf.barlibrary.ImmersionBar;
import com.lib.base.LoginView;
import com.lib.base.dialog.BaseLoadingDialog;
import com.lib.base.manager.ActivityStack;
import com.lib.base.mvp.BasePresenter2;
import com.test.lewan.libbase2project.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * 描述： BaseActivity:Activity的基类
 */

public abstract class BaseActivity<P extends BasePresenter2>  extends RxAppCompatActivity implements LoginView{

    /**
     * Created in onCreate and destroyed in onDestroy, so it is non-null only between those two
     * calls.
     */
    public ImmersionBar mImmersionBar;
    public BaseLoadingDialog loadingDialog;

    /**
     * Built by createPresenter after setContentView and before initViews and initData, so both of
     * those can use it.
     */
    public P mPresenter;

    public abstract int getLayoutRes();//获得布局文件

    public abstract void initViews();//加载View的显示

    public abstract void initData();//请求数据

    public abstract P createPresenter();//创建Presenter

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onCreate(savedInstanceState);
        // The layout is inflated before initViews runs, so subclasses can look up their views
        // there.
        setContentView(getLayoutRes());
        //注册登录广播
        registerLoginReceiver();

        //添加到栈中
        ActivityStack.getInstance().push(this);

        // 修改状态栏颜色
        mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.transparent);

        //初始化P层
        mPresenter = createPresenter();

        //初始化控件
        initViews();

        //获取数据
        initData();
    }

    //注册登录广播
    private LoginBroadcastReceiver loginReceiver;
    private void registerLoginReceiver(){
        loginReceiver = new LoginBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");

        //添加动作
        filter.addAction("com.jalvaza.lewan.account.logout");
        //消息动作
        filter.addAction("com.jalvaza.lewan.msg.update_success");
        // Each registration must be matched by unregisterLoginReceiver in onDestroy, or the
        // receiver stays registered on a destroyed activity.
        BaseActivity.this.registerReceiver(loginReceiver,filter);
    }

    //取销登录广播
    private void unregisterLoginReceiver(){
        // The field is cleared after unregistering, so a second call does nothing instead of
        // unregistering the same receiver twice.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImmersionBar.destroy();
        //取销登录广播
        unregisterLoginReceiver();
        //从栈中移除
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void simpleMethod(int code, Object o) {

    }
    /**
     * The dialog is built only once, from the first call's what; later calls reuse that instance
     * and their what is not applied.
     */
    @Override
    public void showLoading(int what) {
        if (loadingDialog==null) {
            loadingDialog = BaseLoadingDialog.newInstance(what);
        }
        // Skipping an already added dialog avoids adding the same fragment to the FragmentManager
        // twice.
        if (loadingDialog.isAdded()) {
            return;
        }
        loadingDialog.show(getSupportFragmentManager(), "BaseLoadingDialog");
    }
    @Override
    public void hideLoading() {
        if (loadingDialog!=null) {
            // dismissAllowingStateLoss also works after the activity has saved its state, where a
            // plain dismiss would throw.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Inner class, so it can call the enclosing activity's loginSuccess; it is created and
     * registered only by registerLoginReceiver.
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.jalvaza.lewan.account.loginsuccess")){ //登录成功
                // On login it fetches the current user from AccountManager and notifies the page
                // only when a user is present; logout always notifies with null.
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                if(userInfo != null){
                    //调每个页面判断登录的接口
                    loginSuccess(userInfo);
                }
            }else if(action.equals("com.jalvaza.lewan.account.logout")){ //注销成功
                //调每个页面判断登录的接口
                loginSuccess(null);
            }
        }
    }

    /**
     * 弱引用handler
     */
    public static class WeakCallbackHandler extends Handler {
        /**
         * A weak reference, so messages still queued on this handler do not keep the callback or
         * its owner alive.
         */
        private WeakReference<Handler.Callback> callbackRef;

        /**
         * Without a Looper argument the handler binds to the looper of the thread that constructs
         * it.
         */
        public WeakCallbackHandler(Handler.Callback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        public WeakCallbackHandler(Handler.Callback callback, Looper looper) {
            super(looper);
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message message) {
            // Once the callback has been garbage-collected, incoming messages are dropped
            // silently.
            if (this.callbackRef != null && this.callbackRef.get() != null) {
                this.callbackRef.get().handleMessage(message);
            }
        }
    }
}
