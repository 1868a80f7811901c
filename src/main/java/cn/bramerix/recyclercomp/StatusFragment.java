package cn.bramerix.recyclercomp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 带状态页的Fragment基类。
 * 内容视图由 createDataContentView 创建；内容为空时可切换到空数据、加载中、出错、断网几种状态页，
 * 状态页由子类在 initEmptyViews 中通过 setEmptyXxx 设置。
 */
public abstract class StatusFragment extends Fragment {

    private FrameLayout statusContainer;
    private View contentView;
    private View emptyView;
    private View emptyRefreshingView;
    private View emptyErrorView;
    private View emptyInvalidNetView;
    private CompStatus status = CompStatus.CONTENT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusContainer = (FrameLayout) inflater.inflate(R.layout.comp_status_fragment, container, false);
        contentView = createDataContentView(inflater, statusContainer, savedInstanceState);
        if (contentView != null) {
            statusContainer.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView = null;
        emptyRefreshingView = null;
        emptyErrorView = null;
        emptyInvalidNetView = null;
        initEmptyViews();
        applyStatus();
        return statusContainer;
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
     * 重新加载数据（出错、断网页面的重试）
     */
    public void reloadData() {
        loadNextPage();
    }

    /**
     * 加载下一页数据，由列表基类实现
     */
    protected void loadNextPage() {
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
