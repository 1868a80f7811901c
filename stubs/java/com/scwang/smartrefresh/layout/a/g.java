// Stand-in for SmartRefreshLayout 1.x's refresh header interface (com.scwang.smartrefresh.layout.api.RefreshHeader),
// under the shortened name com.scwang.smartrefresh.layout.a.g that the code casts headers to. Not served by any
// registry. Every member has a default so any View can be a header.
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface g {

    default View getView() {
        return (View) this;
    }

    /** Called when a refresh ends; returns how long (ms) the header stays before it hides. */
    default int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
