// Stand-in for com.scwang.smartrefresh.layout.api.RefreshHeader (SmartRefreshLayout 1.x, not served by any registry);
// the same type as its shortened name a.g.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.a.g;

public interface RefreshHeader extends g {
}
