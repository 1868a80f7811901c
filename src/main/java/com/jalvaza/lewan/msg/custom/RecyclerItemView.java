/*
 * Adapter over the common sliding row: setSlidingButtonListener wraps the module's
 * SlidingButtonListener in the base onSlidingButtonListener.
 */
package com.jalvaza.lewan.msg.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 消息列表的侧滑条目(左滑露出"已读"、"删除")。侧滑本身就是
 * com.jalvaza.lewan.lib.common.view.RecyclerItemView,这里只给消息模块换上它自己的监听接口。
 */
public class RecyclerItemView extends com.jalvaza.lewan.lib.common.view.RecyclerItemView {

    public RecyclerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidingButtonListener(final SlidingButtonListener listener) {
        // onMenuIsOpen maps to onMenuOpened with the same view, and onDownOrMove maps to onSlide
        // with this instance instead of the base-typed argument; listener is used without a null
        // check.
        setSlidingButtonListener(new onSlidingButtonListener() {
            @Override
            public void onMenuIsOpen(View view) {
                listener.onMenuOpened(view);
            }

            @Override
            public void onDownOrMove(com.jalvaza.lewan.lib.common.view.RecyclerItemView slidingButtonView) {
                listener.onSlide(RecyclerItemView.this);
            }
        });
    }

    public interface SlidingButtonListener {
        void onSlide(RecyclerItemView view);

        void onMenuOpened(View view);
    }
}
