/*
 * Builds the footer row in code: a centered line with a small spinner and a hint text inside an
 * inner contentView. setState picks the text and spinner visibility for one of four states and
 * records it for getState. hide and show collapse or restore only the inner row, so the footer can
 * stay added to a list while taking no height.
 */
package com.jalvaza.sdk.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 底部的“加载更多”栏：普通、松开加载、加载中、没有更多数据四种状态
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;

    private LinearLayout contentView;
    private ProgressBar progressBar;
    private TextView hintView;
    /**
     * Holds whatever value setState received; a value outside 0–3 is stored as is but shown like
     * the normal state.
     */
    private int state = STATE_NORMAL;

    public XListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // 12 dp vertical padding for the row, and half of it left of the hint to separate it from
        // the spinner; at density 3 that is 36 px and 18 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        contentView = new LinearLayout(context);
        contentView.setOrientation(HORIZONTAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        contentView.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setTextColor(0xff989898);
        hintView.setPadding(padding / 2, 0, 0, 0);
        contentView.addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Sets the initial hint text; without it the row would show no text.
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_READY:
                progressBar.setVisibility(View.GONE);
                hintView.setText("松开载入更多");
                break;
            case STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                hintView.setText("正在加载...");
                break;
            case STATE_NO_MORE:
                progressBar.setVisibility(View.GONE);
                hintView.setText("没有更多数据了");
                break;
            default:
                progressBar.setVisibility(View.GONE);
                hintView.setText("查看更多");
                break;
        }
    }

    public int getState() {
        return state;
    }

    /** 隐藏底栏（高度为 0） */
    public void hide() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // Zero height plus GONE removes the row's space; show restores wrap-content height so
        // padding and text size decide it again.
        lp.height = 0;
        contentView.setLayoutParams(lp);
        contentView.setVisibility(View.GONE);
    }

    /** 显示底栏 */
    public void show() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
        contentView.setVisibility(View.VISIBLE);
    }
}
