// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener, under the shortened name com.scwang.smartrefresh.layout.b.b
// (method a = onLoadMore). Not served by any registry.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

public interface b {
    void a(j refreshLayout);
}
