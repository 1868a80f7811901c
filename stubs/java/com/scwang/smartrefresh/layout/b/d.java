// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener, under the shortened name com.scwang.smartrefresh.layout.b.d
// (method a_ = onRefresh). Not served by any registry.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

public interface d {
    void a_(j refreshLayout);
}
