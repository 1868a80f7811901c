package cn.bramerix.recyclercomp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 带标题栏和状态页的Activity基类。
 * 内容视图由 createDataContentView 创建；内容为空时可切换到空数据、加载中、出错、断网几种状态页，
 * 状态页由子类在 initEmptyViews 中通过 setEmptyXxx 设置。
 */
public abstract class StatusActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private FrameLayout statusContainer;
    private View contentView;
    private View emptyView;
    private View emptyRefreshingView;
    private View emptyErrorView;
    private View emptyInvalidNetView;
    private CompStatus status = CompStatus.CONTENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comp_status_activity);

        toolbar = (Toolbar) findViewById(R.id.comp_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        statusContainer = (FrameLayout) findViewById(R.id.comp_status_container);
        contentView = createDataContentView(getLayoutInflater(), statusContainer, savedInstanceState);
        if (contentView != null) {
            statusContainer.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        initEmptyViews();
        applyStatus();
    }

    /**
     * 创建显示数据的内容视图
     */
    public abstract View createDataContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 设置各状态页，内容视图创建之后调用
     */
    protected void initEmptyViews() {
    }

    /**
     * 重新加载数据（出错、断网页面的重试，登录后的刷新）
     */
    public void reloadData() {
        startLoading();
    }

    /**
     * 开始加载数据，由列表基类实现
     */
    protected void startLoading() {
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public CompStatus getStatus() {
        return status;
    }

    public void setStatus(CompStatus status) {
        this.status = status;
        applyStatus();
    }

    public void setEmptyView(View view) {
        emptyView = replaceStatusView(emptyView, view);
        applyStatus();
    }

    public void setEmptyRefreshing(View view) {
        emptyRefreshingView = replaceStatusView(emptyRefreshingView, view);
        applyStatus();
    }

    public void setEmptyErrorView(View view) {
        emptyErrorView = replaceStatusView(emptyErrorView, view);
        applyStatus();
    }

    public void setEmptyInvalidNetView(View view) {
        emptyInvalidNetView = replaceStatusView(emptyInvalidNetView, view);
        applyStatus();
    }

    private View replaceStatusView(View oldView, View newView) {
        if (oldView == newView) {
            return newView;
        }
        if (oldView != null && statusContainer != null) {
            statusContainer.removeView(oldView);
        }
        if (newView != null && statusContainer != null) {
            if (newView.getParent() instanceof ViewGroup) {
                ((ViewGroup) newView.getParent()).removeView(newView);
            }
            newView.setVisibility(View.GONE);
            statusContainer.addView(newView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return newView;
    }

    /**
     * 只显示当前状态对应的视图；该状态没有设置视图时显示内容
     */
    private void applyStatus() {
        View statusView = viewFor(status);
        setVisible(emptyView, statusView == emptyView);
        setVisible(emptyRefreshingView, statusView == emptyRefreshingView);
        setVisible(emptyErrorView, statusView == emptyErrorView);
        setVisible(emptyInvalidNetView, statusView == emptyInvalidNetView);
        setVisible(contentView, statusView == null);
    }

    private View viewFor(CompStatus status) {
        switch (status) {
            case EMPTY:
                return emptyView;
            case EMPTY_REFRESHING:
                return emptyRefreshingView;
            case EMPTY_ERROR:
                return emptyErrorView;
            case EMPTY_INVALID_NEWWORK:
                return emptyInvalidNetView;
            default:
                return null;
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
