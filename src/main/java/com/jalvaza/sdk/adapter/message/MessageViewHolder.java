/*
 * Each holder builds its view tree once, in its constructor, through createRootView, and stores
 * itself as the root view's tag so an adapter can recover it from a recycled row. bind stores the
 * item and calls updateViews to redraw.
 */
package com.jalvaza.sdk.adapter.message;

import android.content.Context;
import android.view.View;

/**
 * Description ： Adapter为ListView服务，视图逻辑分到每个ViewHolder中
 */

public abstract class MessageViewHolder<T> {
    public Context context;

    private T data;

    private View rootView;

    public MessageViewHolder() {
        this.rootView = createRootView();
        rootView.setTag(this);
    }

    public MessageViewHolder(Context context) {
        this.context = context;

        // createRootView runs inside this constructor, before subclass field initializers, so
        // context is assigned first for subclasses that inflate with it.
        this.rootView = createRootView();

        rootView.setTag(this);
    }

    public void bind(T data) {
        this.data = data;
        updateViews();
    }

    abstract public View createRootView();

    abstract public void updateViews();

    public T getData() {
        return data;
    }

    public View getRootView() {
        return rootView;
    }
}
