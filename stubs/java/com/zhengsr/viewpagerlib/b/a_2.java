// Stand-in for zhengsr's viewpagerlib PageHelperListener (not served by any registry) under the shortened name
// com.zhengsr.viewpagerlib.b.a_2: fills one banner page's view from its item.
package com.zhengsr.viewpagerlib.b;

import android.view.View;

public interface a_2<T> {
    /** getItemView */
    void a(View view, T data);
}
