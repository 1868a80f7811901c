// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface under the shortened name
// com.scwang.smartrefresh.layout.a.j that the listeners receive (not served by any registry).
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.d;

public interface j {

    /** setRefreshHeader */
    j a(g header);

    /** setOnRefreshListener */
    j a(d listener);

    /** setOnLoadMoreListener */
    j a(b listener);

    /** setEnableLoadMore */
    j b(boolean enabled);

    /** setEnableRefresh */
    j c(boolean enabled);

    /** finishRefresh */
    j g();

    /** finishLoadMore */
    j h();

    /** setEnableOverScrollBounce */
    j l(boolean enabled);

    /** setNoMoreData */
    j s(boolean noMoreData);
}
