/*
 * Shows the logged-in account's name, coin amount and avatar, or a login prompt when nobody is
 * logged in. refreshAccountInfo chooses between the two and, when logged in, creates the request
 * and sends the stored username and password. The answer arrives in onSuccessLoad, which fills the
 * header. The refresh row resends the request with a rotating icon, and a login-success broadcast
 * reruns refreshAccountInfo. Analytics page tracking runs from onResume to onPause.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterTwoArgRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的乐币
 */
public class MyLeCoinActivity extends NewBaseFragmentActivity implements LoadCallback {

    private static final String PAGE_NAME = "MyLeCoinActivity";
    private LinearLayout coinRefreshLayout;//乐币刷新
    private LinearLayout refreshRecordLayout;//刷新记录
    /**
     * Created only by refreshAccountInfo while logged in; while it is null, loadAccountInfo shows
     * the no-network view instead of sending.
     */
    private RegisterTwoArgRequest userInfoRequest;//用户信息请求
    private TextView coinNumberText;//乐币数量
    private ImageView refreshIcon;//刷新图标
    private TextView rechargeText;//充值按钮
    private TextView userNameText;//用户名
    private Animation refreshAnimation;

    private CircleImageView avatarView;

    private LoginBroadcastReceiver loginReceiver;//广播接收者

    private RelativeLayout noLoginTipsLayout;//提示没有登陆的布局

    private RelativeLayout userInfoLayout;

    private Button loginButton;//登陆按钮

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_lecoin;
    }

    @Override
    protected void initView() {
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        coinNumberText = (TextView) findViewById(R.id.tv_coin_number);
        avatarView = (CircleImageView) findViewById(R.id.iv_player_icon);
        coinRefreshLayout = (LinearLayout) findViewById(R.id.ll_coin_refresh);
        refreshRecordLayout = (LinearLayout) findViewById(R.id.ll_refresh_record);
        userInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info);
        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        noLoginTipsLayout = (RelativeLayout) findViewById(R.id.rl_no_login_tips);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        // The tip_quick animation is given a LinearInterpolator so it runs at constant speed on
        // the refresh icon.
        refreshAnimation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.tip_quick);
        LinearInterpolator lin = new LinearInterpolator();
        // Retry shows the loading view and resends the account request.
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                showLoading();
                loadAccountInfo();
            }
        });
        refreshAnimation.setInterpolator(lin);
    }

    @Override
    protected void initData() {
        setCenterTitle("乐币账号");
        registerLoginReceiver();
        refreshAccountInfo();

    }


    /**
     * 刷新个人信息
     */
    public void refreshAccountInfo() {
        if (AccountManager.getInstance().isLogin()) {
            userInfoRequest = new RegisterTwoArgRequest();
            userInfoRequest.setListener(this);
            showLoading();
            loadAccountInfo();
            coinRefreshLayout.setOnClickListener(this);
            refreshRecordLayout.setOnClickListener(this);
            userInfoLayout.setVisibility(View.VISIBLE);
            noLoginTipsLayout.setVisibility(View.GONE);
        } else {
            userInfoLayout.setVisibility(View.GONE);
            noLoginTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载用户信息
     */
    private void loadAccountInfo() {

        // A networkType of -1 or a missing request ends the loading view and icon animation and
        // shows the no-network view; otherwise the current user's name and password are sent.
        if (AppUrlConfig.networkType != -1 && userInfoRequest != null) {
            noLoginTipsLayout.setVisibility(View.GONE);
            UserInfo user = AccountManager.getInstance().getUserInfo();
            userInfoRequest.execute(user.getUsername(), user.getPassword());
        } else {
            dismissLoading();
            stopRefreshAnimation();
            noNetworkView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onSuccessLoad(int requestId, Object data) {
        dismissLoading();
        // The loading view is always dismissed, but the header is filled only when the task id
        // matches the current request.
        if (data != null && requestId == userInfoRequest.getTaskId()) {
            UserInfo info = ((RegisterResponse) data).getData();
            userNameText.setText("账户名：" + info.getUsername());
            coinNumberText.setText("乐币：" + info.getAmount());
            ImageLoader.loadWithType(avatarView, info.getAvatar_url(), 2);
            info.getAmount();
            stopRefreshAnimation();
        }
    }

    @Override
    public void refreshUI(Message msg) {


    }

    /**
     * Ends the loading view and the icon animation, then toasts the server's message;
     * onExceptionLoad does the same with a fixed retry text.
     */
    @Override
    public void onFailLoad(int requestId, int errorcode, String msg) {
        dismissLoading();
        stopRefreshAnimation();
        ToastUtil2.showMessageToast(this, msg);
    }

    @Override
    public void onExceptionLoad(int requestId, Exception e) {
        dismissLoading();
        stopRefreshAnimation();
        ToastUtil2.showMessageToast(this, "加载失败，请稍后重试");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_coin_refresh) {
            startRefreshAnimation();
            loadAccountInfo();
        } else if (id == R.id.ll_refresh_record) {
            openRechargeRecord();
        } else if (id == R.id.btn_login) {
            AccountManager.getInstance().userLogin(this);
        }
    }


    /**
     * 打开充值记录
     */
    private void openRechargeRecord() {
        Intent intent = new Intent(this, RechargeRecordActivity.class);
        startActivity(intent);
    }

    /**
     * 开始刷新动画
     */
    private void startRefreshAnimation() {
        if (refreshAnimation != null) {
            refreshIcon.startAnimation(refreshAnimation);
        }
    }

    /**
     * 停止刷新动画
     */
    private void stopRefreshAnimation() {

        refreshIcon.clearAnimation();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // If the refresh animation has started, it is cleared and restarted on the icon after the
        // configuration change.
        if (refreshAnimation != null && refreshIcon != null) {
            if (refreshAnimation.hasStarted()) {
                refreshIcon.clearAnimation();
                refreshIcon.startAnimation(refreshAnimation);

            }
        }
    }

    /**
     * 注册登陆成功后刷新账户信息的广播
     */
    private void registerLoginReceiver() {
        // Called from both initData and onResume; the null check keeps one registration until
        // onDestroy.
        if (loginReceiver == null) {
            loginReceiver = new LoginBroadcastReceiver();
            IntentFilter filter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
            registerReceiver(loginReceiver, filter);
        }
    }

    /**
     * 注销广播， 当Activity执行onDestroy时被调用，成对出现
     */
    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        /**注册广播**/
        registerLoginReceiver();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(PAGE_NAME);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        /**注销广播**/
        unregisterLoginReceiver();
        super.onDestroy();
    }

    /**
     * 广播接收者，当登陆成功后通知页面刷新用户信息
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any login success reruns refreshAccountInfo, which swaps the login prompt for the
            // account view and loads its data.
            if (action.equals("com.jalvaza.lewan.account.loginsuccess")) {
                refreshAccountInfo();
            }
        }
    }

    @Override
    protected void doAfterReConnectNetWork() {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onPreLoad(int requestId) {

    }

}
