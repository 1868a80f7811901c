/*
 * Fragment counterpart of StatusActivity. onCreateView inflates a FrameLayout container, lets
 * StatusViews add the subclass's content view, installs the status pages through initEmptyViews,
 * and applies the current status before returning the container. reloadData delegates to
 * loadNextPage, which is empty here.
 */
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

    /**
     * This is created with the fragment, not with its view. When onCreateView runs again, the
     * current status is kept while attach discards the old status views.
     */
    private final StatusViews statusViews = new StatusViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        FrameLayout statusContainer = (FrameLayout) inflater.inflate(R.layout.comp_status_fragment, container, false);
        statusViews.attach(statusContainer, createDataContentView(inflater, statusContainer, savedInstanceState));
        initEmptyViews();
        statusViews.applyStatus();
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
        return statusViews.getStatus();
    }

    public void setStatus(CompStatus status) {
        statusViews.setStatus(status);
    }

    public void setEmptyView(View view) {
        statusViews.setEmptyView(view);
    }

    public void setEmptyRefreshing(View view) {
        statusViews.setEmptyRefreshing(view);
    }

    public void setEmptyErrorView(View view) {
        statusViews.setEmptyErrorView(view);
    }

    public void setEmptyInvalidNetView(View view) {
        statusViews.setEmptyInvalidNetView(view);
    }
}
