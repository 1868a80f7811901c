/*
 * Keeps a content view and up to four status views stacked in one FrameLayout, showing the status
 * view for the current status and hiding the rest. Each setter swaps its view inside the container
 * and then reapplies visibility, so the setters and setStatus can be called in any order after
 * attach. A status with no view set falls back to showing the content.
 */
package cn.bramerix.recyclercomp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态页切换（StatusActivity 与 StatusFragment 共用）：内容视图和空数据、加载中、出错、断网几种状态页同在一个容器里，
 * 只显示当前状态对应的视图；该状态没有设置视图时显示内容。
 */
class StatusViews {

    private FrameLayout statusContainer;
    private View contentView;
    private View emptyView;
    private View emptyRefreshingView;
    private View emptyErrorView;
    private View emptyInvalidNetView;
    /**
     * This starts as CONTENT, and attach leaves it untouched, so the status survives
     * re-attachment.
     */
    private CompStatus status = CompStatus.CONTENT;

    /**
     * 放入新的容器和内容视图，此前的状态页作废，当前状态保留
     */
    void attach(FrameLayout container, View content) {
        // attach doesn't remove earlier status views from their old container; it only forgets
        // them by clearing the fields below.
        statusContainer = container;
        contentView = content;
        if (contentView != null) {
            // A null content view is allowed; setVisible skips it later.
            statusContainer.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView = null;
        emptyRefreshingView = null;
        emptyErrorView = null;
        emptyInvalidNetView = null;
    }

    CompStatus getStatus() {
        return status;
    }

    void setStatus(CompStatus status) {
        this.status = status;
        applyStatus();
    }

    void setEmptyView(View view) {
        emptyView = replaceStatusView(emptyView, view);
        applyStatus();
    }

    void setEmptyRefreshing(View view) {
        emptyRefreshingView = replaceStatusView(emptyRefreshingView, view);
        applyStatus();
    }

    void setEmptyErrorView(View view) {
        emptyErrorView = replaceStatusView(emptyErrorView, view);
        applyStatus();
    }

    void setEmptyInvalidNetView(View view) {
        emptyInvalidNetView = replaceStatusView(emptyInvalidNetView, view);
        applyStatus();
    }

    private View replaceStatusView(View oldView, View newView) {
        // Passing the view that is already set does nothing here, although the caller still runs
        // applyStatus.
        if (oldView == newView) {
            return newView;
        }
        // If no container has been attached yet, the new view is only stored, and it will never be
        // added until it is set again after attach.
        if (oldView != null && statusContainer != null) {
            statusContainer.removeView(oldView);
        }
        if (newView != null && statusContainer != null) {
            // Detaching from the previous parent first avoids the exception addView throws for a
            // view that already has a parent.
            if (newView.getParent() instanceof ViewGroup) {
                ((ViewGroup) newView.getParent()).removeView(newView);
            }
            // The view is added hidden, and the caller's following applyStatus decides whether it
            // shows.
            newView.setVisibility(View.GONE);
            statusContainer.addView(newView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return newView;
    }

    /**
     * 只显示当前状态对应的视图；该状态没有设置视图时显示内容
     */
    void applyStatus() {
        // Example: with status EMPTY_ERROR and an error view set, only that view shows. With no
        // error view set, viewFor returns null, so the content shows and every non-null status
        // view is hidden.
        View statusView = viewFor(status);
        setVisible(emptyView, statusView == emptyView);
        setVisible(emptyRefreshingView, statusView == emptyRefreshingView);
        setVisible(emptyErrorView, statusView == emptyErrorView);
        setVisible(emptyInvalidNetView, statusView == emptyInvalidNetView);
        setVisible(contentView, statusView == null);
    }

    /**
     * CONTENT falls to the default branch and yields null, which applyStatus reads as "show the
     * content".
     */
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
