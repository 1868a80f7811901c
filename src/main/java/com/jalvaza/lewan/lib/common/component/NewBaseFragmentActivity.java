/*
 * Base activity that wraps each subclass layout in a shared shell holding a title bar, a loading
 * overlay and a no-network view. onCreate builds the shell, finds its widgets, inflates the layout
 * from getLayoutId below the title bar, then calls initView and initData in that order, so both
 * hooks can already use the title, right-view and loading helpers. It also sets an active-user
 * flag in shared preferences, passes every handler message to refreshUI, and reports resume and
 * pause to the analytics agent. The back icon finishes the activity, and the right image or text
 * forwards to a registered listener.
 */
package com.jalvaza.lewan.lib.common.component;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.DateUtils2;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.http.oldhttp.ICondition;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

public abstract class NewBaseFragmentActivity extends FragmentActivity implements View.OnClickListener, ICondition {
    protected ImageView backButton;
    private FrameLayout contentView;
    protected TextView titleView;
    private TextView centerTitleView;
    protected ImageView rightImageView;
    protected TextView rightTextView;
    protected GameNoNetworkShow noNetworkView;
    private OnRightViewClickListener rightViewClickListener;
    private LinearLayout loadingLayout;
    private ImageView progressImage;
    private AnimationDrawable progressAnimation;
    private FrameLayout titleBar;
    private RelativeLayout rootLayout;
    private View layoutView;

    protected boolean enabled = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayoutId();

    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread that constructs the activity, which is the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshUI(msg);
        }
    }; // 刷新页面的handler

    @Override
    public Handler getMyHandler() {
        // ICondition 通过该handler回到主线程刷新页面
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.main_theme_color).init();
        // -1L is the default returned when nothing is stored, and the cast to Long expects the
        // stored value to have been written as a long.
        long updateActiveTime = (Long) SharedPrefsUtil.getValue(this, "send_record", "send_active_user_time", -1l);
        // Marks the user active when no send time is stored, or when the stored time is before
        // today.
        if (updateActiveTime == -1 || !DateUtils2.isTodayOrLater(updateActiveTime)) {
            SharedPrefsUtil.putValue(this, "send_record", "isActiveUser", true);
        }
        rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.base_activity_main_layout, null);
        // setContentView(View) gives the shell match-parent size in both directions, because it
        // was inflated without a parent and its XML layout params are dropped.
        setContentView(rootLayout);
        backButton = (ImageView) findViewById(R.id.iv_back);
        contentView = (FrameLayout) findViewById(R.id.fl_content_view);
        noNetworkView = (GameNoNetworkShow) findViewById(R.id.nonetwork_view);
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        int titleBarId = titleBar.getId();
        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        progressImage = (ImageView) findViewById(R.id.img_sina_progress);
        // The cast expects the progress image in the shell layout to carry an AnimationDrawable,
        // which showLoading and dismissLoading start and stop.
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();
        centerTitleView = (TextView) findViewById(R.id.tv_center_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightImageView = (ImageView) findViewById(R.id.iv_right);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightTextView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        layoutView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The BELOW rule uses the title bar's id, so the subclass content starts under the title
        // bar inside the RelativeLayout shell.
        params.addRule(RelativeLayout.BELOW, titleBarId);
        rootLayout.addView(layoutView, params);
        // Both hooks run only after the subclass layout has been attached, so findViewById already
        // finds its views.
        initView();
        initData();
    }

    /**
     * 设置标题栏是否可见
     *
     * @param isVisible
     */
    public void setTitleVisible(boolean isVisible) {
        if (isVisible) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so the hidden title bar takes no space.
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCenterTitle(int textId) {
        // The center title stays hidden until one of these setters runs, and it is separate from
        // the left-hand titleView.
        centerTitleView.setVisibility(View.VISIBLE);
        centerTitleView.setText(textId);
    }

    public void setCenterTitleSize(int size) {
        // The size is read as dip, so 18 means 18dp on every screen density.
        centerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setCenterTitle(String text) {
        centerTitleView.setVisibility(View.VISIBLE);
        centerTitleView.setText(text);
    }

    public void setRightView(int imageResId) {
        rightImageView.setVisibility(View.VISIBLE);
        // The right image and the right text are mutually exclusive: showing one always hides the
        // other.
        rightTextView.setVisibility(View.GONE);
        rightImageView.setImageResource(imageResId);
    }

    public void setRightText(int textId) {
        rightImageView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(textId);
    }

    public void setRightText(String text) {
        rightImageView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(text);
    }

    protected void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    public void setOnRightViewClick(OnRightViewClickListener onRightViewClickListener) {
        this.rightViewClickListener = onRightViewClickListener;
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The whole subclass layout is hidden while loading, and dismissLoading shows it again and
        // stops the animation.
        layoutView.setVisibility(View.GONE);
        progressAnimation.start();
    }

    /**
     * 取消loading
     */
    public void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
        layoutView.setVisibility(View.VISIBLE);
        progressAnimation.stop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if ((id == R.id.iv_right || id == R.id.tv_right) && rightViewClickListener != null) {
            rightViewClickListener.onRightViewClick();
        }
    }

    @Override
    public void doAfterOKNetWork() {

    }

    @Override
    public void doAfterNoNetWork() {

    }

    /**
     * Subclasses must implement this, while the two callbacks above default to doing nothing.
     */
    protected abstract void doAfterReConnectNetWork();

    @Override
    protected void onResume() {
        super.onResume();
        // The agent's onResume and onPause are called in pairs so that each visible period of the
        // page is counted.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * No-op by default, for subclasses to override.
     */
    public void changeDots(int position) {

    }

    public void changeDots0(int position) {

    }

    public interface OnRightViewClickListener {
        void onRightViewClick();
    }
}
