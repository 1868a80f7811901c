// Stand-in for com.zhengsr.viewpagerlib.view.BannerViewPager (not served by any registry): a ViewPager that shows one
// page per item (inflated from the given layout and filled by the listener), moves its indicator, and turns pages
// by itself every few seconds between startAnim() and stopAnim().
package com.zhengsr.viewpagerlib.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhengsr.viewpagerlib.bean.PageBean;
import com.zhengsr.viewpagerlib.callback.PageHelperListener;
import com.zhengsr.viewpagerlib.indicator.TransIndicator;

import java.util.List;

public class BannerViewPager extends ViewPager {

    private static final long LOOP_MS = 3000;

    private boolean mLooping;
    private final Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (mLooping && adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
                postDelayed(this, LOOP_MS);
            }
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the items of bean, each page inflated from layoutId and filled by listener. */
    public <T> void setPageListener(PageBean bean, final int layoutId, final PageHelperListener<T> listener) {
        @SuppressWarnings("unchecked")
        final List<T> datas = (List<T>) bean.datas;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
                listener.getItemView(view, datas.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (bean.indicator instanceof TransIndicator) {
            ((TransIndicator) bean.indicator).addPagerData(this, datas.size());
        }
        startAnim();
    }

    public void stopAnim() {
        mLooping = false;
        removeCallbacks(mLoopTask);
    }

    public void startAnim() {
        removeCallbacks(mLoopTask);
        mLooping = true;
        postDelayed(mLoopTask, LOOP_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }
}
