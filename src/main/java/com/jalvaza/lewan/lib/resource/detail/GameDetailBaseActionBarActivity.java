/*
 * Base activity for game detail screens. onCreate inflates a shared root layout that has a title
 * bar and a loading overlay, places the subclass's content layout below the title bar, hides the
 * title, and then calls initViews and initData in that order. Messages posted to handler are
 * passed to refreshUI. showLoading and dismissLoading swap the overlay and the content view while
 * starting or stopping the frame animation. The back button finishes the activity, right-side
 * views call rightClickListener when one is set, and the analytics session follows onResume and
 * onPause.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.oldhttp.ICondition;
import com.jalvaza.lewan.lib.common.util.DateUtils2;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 游戏详情基类，标题与内容分开，内容添加到根布局中
 *
 */
public abstract class GameDetailBaseActionBarActivity extends FragmentActivity implements View.OnClickListener, ICondition {


    private AnimationDrawable progressAnimation; // 加载动画
    private ImageView progressImage; // 加载动画
    private FrameLayout titleBar; // 标题栏
    private LinearLayout loadingLayout; // 加载布局
    protected boolean needsInit = true;
    private FrameLayout contentFrame; // 内容部分框架
    private RelativeLayout rootLayout; // 根布局
    private View contentView; // 内容视图
    private OnRightClickListener rightClickListener;

    /**
     * Created in a field initializer with no looper argument, so it is bound to the looper of the
     * thread that constructs the activity, and refreshUI runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshUI(msg);
        }
    };

    @Override
    public Handler getMyHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no send time is stored (the default is -1) or DateUtils2.isTodayOrLater rejects the
        // stored one, the isActiveUser flag is set to true; the stored value must be a long for
        // the cast to work.
        long time = (Long) SharedPrefsUtil.getValue(this,"send_record","send_active_user_time",(long)-1);
        if(time==-1 || !DateUtils2.isTodayOrLater(time)){
            SharedPrefsUtil.putValue(this, "send_record", "isActiveUser", true);
        }
        rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.base_activity_main_layout, null);
        setContentView(rootLayout);
        contentFrame = (FrameLayout) findViewById(R.id.fl_content_view);
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        int titleBarId = titleBar.getId();

        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        progressImage = (ImageView) findViewById(R.id.img_sina_progress);
        // The cast requires the layout's progress image to carry an AnimationDrawable.
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();

        // Inflated without a parent; its size and its position below the title bar are given
        // through the params added next.
        contentView = LayoutInflater.from(getApplicationContext()).inflate(getContentLayoutId(), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, titleBarId);
        rootLayout.addView(contentView, params);
        // The title starts hidden, so subclasses call setTitleVisible(true) to show it.
        setTitleVisible(false);
        // initViews runs first, so initData can use the views it finds.
        initViews();
        initData();
    }


    public void setTitleVisible(boolean visible) {
        if (visible)
            titleBar.setVisibility(View.VISIBLE);
        else
            titleBar.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        progressAnimation.start();
    }

    public void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        progressAnimation.stop();
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void refreshData();

    protected abstract int getContentLayoutId();

    /**
     * 右侧按钮点击事件接口
     */
    public interface OnRightClickListener {
        public void onRightClick();
    }

    @Override
    public void onClick(View v) {
        // Only the back and right-side ids are handled; clicks on any other view registered with
        // this listener do nothing.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_right || id == R.id.tv_right) {
            if (rightClickListener != null) {
                rightClickListener.onRightClick();
            }
        }
    }

    @Override
    public void doAfterNoNetWork() {

    }

    @Override
    public void doAfterOKNetWork() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
