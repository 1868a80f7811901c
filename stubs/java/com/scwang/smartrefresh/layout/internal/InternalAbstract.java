// Stand-in for com.scwang.smartrefresh.layout.internal.InternalAbstract (SmartRefreshLayout 1.x, not served by any
// registry): base view for custom headers.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class InternalAbstract extends RelativeLayout {

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
