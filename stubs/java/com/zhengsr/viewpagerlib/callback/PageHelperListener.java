// Stand-in for zhengsr's viewpagerlib PageHelperListener (not served by any registry): fills one banner page's view
// from its item.
package com.zhengsr.viewpagerlib.callback;

import android.view.View;

public interface PageHelperListener<T> {
    void getItemView(View view, T data);
}
