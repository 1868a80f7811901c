/*
 * An empty-state panel inflated from a layout resource. One click listener serves both the retry
 * button and the whole panel and forwards each click to the registered ReTryListener.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvaza.lewan.lib.R;

/**
 * 无网络/加载失败时的占位：提示图、提示文字（id game_hall_noDataText）和“重新加载”按钮，
 * 点按钮或整个区域回调 ReTryListener.reTry。
 */
public class GameNoNetworkShow extends LinearLayout {

    public interface ReTryListener {
        void reTry();
    }

    private ReTryListener retryListener;

    public GameNoNetworkShow(Context context) {
        this(context, null);
    }

    public GameNoNetworkShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Attaching to this view puts the layout's children straight inside this vertical,
        // centered LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.common_no_network_show, this, true);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setRetryListener is called, or after it is set to null, do
                // nothing.
                if (retryListener != null) {
                    retryListener.reTry();
                }
            }
        };
        // The inflated layout must contain btn_no_network_retry, or this line throws during
        // construction.
        findViewById(R.id.btn_no_network_retry).setOnClickListener(click);
        setOnClickListener(click);
    }

    public void setRetryListener(ReTryListener listener) {
        this.retryListener = listener;
    }
}
