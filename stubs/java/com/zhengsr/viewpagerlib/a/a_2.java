// Stand-in for zhengsr's viewpagerlib PageBean (not served by any registry) under the shortened name
// com.zhengsr.viewpagerlib.a.a_2 that the code uses: the banner's data list and optional indicator, built with a_3.
package com.zhengsr.viewpagerlib.a;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public final List<?> datas;
    public final View indicator;

    a_2(List<?> datas, View indicator) {
        this.datas = datas == null ? new ArrayList<>() : datas;
        this.indicator = indicator;
    }

    /** PageBean.Builder */
    public static class a_3<T> {
        private List<T> datas;
        private View indicator;

        /** setDataObjects */
        public a_3<T> a(List<T> datas) {
            this.datas = datas;
            return this;
        }

        /** setIndicator */
        public a_3<T> a(View indicator) {
            this.indicator = indicator;
            return this;
        }

        /** builder */
        public a_2 a() {
            return new a_2(datas, indicator);
        }
    }
}
