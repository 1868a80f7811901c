/*
 * Shows at most one of five caller-supplied views in a centred, full-width, wrap-height row,
 * chosen by a LoadingState. setState maps the state to its view through viewFor and swaps the
 * single child only when the state changes; the view-taking constructor starts in IDLE.
 */
package cn.bramerix.recyclercomp.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class LoadingLayout extends LinearLayout {
    private View idleView;
    private View loadingView;
    private View errorView;
    private View finishView;
    private View invalidNetworkView;
    private LoadingState state;

    public LoadingLayout(Context context, View idleView, View loadingView, View errorView, View finishView, View invalidNetworkView) {
        super(context);
        setGravity(Gravity.CENTER);
        // RecyclerView.LayoutParams let the layout be handed directly to a RecyclerView as an item
        // view.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.idleView = idleView;
        this.loadingView = loadingView;
        this.errorView = errorView;
        this.finishView = finishView;
        this.invalidNetworkView = invalidNetworkView;
        setState(LoadingState.IDLE);
    }

    /**
     * When inflated this way, all five views and the state stay null, so a later setState adds no
     * child.
     */
    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(LoadingState state) {
        // Repeating the current state keeps the existing child. The constructor's first call
        // always passes because the state starts null.
        if (state != this.state) {
            this.state = state;
            final View view = viewFor(this.state);
            removeAllViews();
            // A null view for the state leaves the row empty.
            if (view != null) {
                addView(view);
            }
        }
    }


    public LoadingState getState() {
        return state;
    }

    private View viewFor(LoadingState state) {
        switch (state) {
            case IDLE:
                return idleView;
            case LOADING:
                return loadingView;
            case ERROR:
                return errorView;
            case FINISH:
                return finishView;
            case INVALID_NETWORK:
                return invalidNetworkView;
        }
        return idleView;
    }


    public enum LoadingState {
        IDLE,
        LOADING,
        ERROR,
        FINISH,
        INVALID_NETWORK
    }

}
