/*
 * Base activity that inflates a layout holding a toolbar and a FrameLayout container, then hands
 * the container to StatusViews together with the subclass's content view. onCreate runs in a fixed
 * order: the subclass creates the content, initEmptyViews installs the status pages, and
 * applyStatus shows whichever view matches the current status. reloadData delegates to
 * startLoading, which is empty here.
 */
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
    private final StatusViews statusViews = new StatusViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the findViewById calls, because the toolbar and container ids come
        // from this layout.
        setContentView(R.layout.comp_status_activity);

        toolbar = (Toolbar) findViewById(R.id.comp_toolbar);
        setSupportActionBar(toolbar);
        // Tapping the navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FrameLayout statusContainer = (FrameLayout) findViewById(R.id.comp_status_container);
        // The container is passed as the parent only for inflation. StatusViews.attach adds the
        // returned view itself, so the subclass should return a view that has no parent yet.
        statusViews.attach(statusContainer, createDataContentView(getLayoutInflater(), statusContainer, savedInstanceState));
        // This must run after attach, because attach resets every status view to null; status
        // views set earlier would be forgotten.
        initEmptyViews();
        // This applies the status already held by statusViews, which starts as CONTENT.
        statusViews.applyStatus();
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
