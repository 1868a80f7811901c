// Stand-in for zhengsr's viewpagerlib PageBean (not served by any registry): the banner's data list and optional
// indicator, built with its Builder.
package com.zhengsr.viewpagerlib.bean;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PageBean {

    public final List<?> datas;
    public final View indicator;

    PageBean(List<?> datas, View indicator) {
        this.datas = datas == null ? new ArrayList<>() : datas;
        this.indicator = indicator;
    }

    public static class Builder<T> {
        private List<T> datas;
        private View indicator;

        public Builder<T> setDataObjects(List<T> datas) {
            this.datas = datas;
            return this;
        }

        public Builder<T> setIndicator(View indicator) {
            this.indicator = indicator;
            return this;
        }

        public PageBean builder() {
            return new PageBean(datas, indicator);
        }
    }
}
