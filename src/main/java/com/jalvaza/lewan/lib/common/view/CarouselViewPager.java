/*
 * Turns pages automatically with one self-rescheduling Runnable on the main-thread handler. The
 * running and paused flags gate it: start sets running, pause and stop pull the pending turn, and
 * resume, a finger lift or reattaching to a window post it again. Every repost first removes any
 * pending turn, so only one chain of turns is ever queued.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：start 后每隔 time 毫秒翻到下一页，到最后一页回到第一页；
 * 手指按住时暂停，松开后继续。pause/resume 供页面不可见/可见时调用，stop 停止轮播。
 */
public class CarouselViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Default interval of 5 seconds. A new value takes effect from the next scheduled turn.
     */
    private long time = 5000;
    private boolean running;
    private boolean paused;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // A turn that was already queued when stop or pause ran ends here without
            // rescheduling.
            if (!running || paused) {
                return;
            }
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                // Past the last page it jumps back to page 0 without animation, and it animates
                // otherwise. For example, with 3 pages and page 2 showing, next is 3, so page 0 is
                // set with smoothScroll false.
                setCurrentItem(next >= count ? 0 : next, next < count);
            }
            // It reschedules even with zero or one page, so a carousel whose adapter gains pages
            // later starts turning by itself.
            handler.postDelayed(this, time);
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 翻页间隔（毫秒）
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void start() {
        running = true;
        paused = false;
        // Removing first keeps a repeated start from queuing a second chain of turns.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, time);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(turn);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(turn);
    }

    public void resume() {
        // Does nothing unless start was called and the carousel is paused, so it cannot restart a
        // stopped carousel.
        if (running && paused) {
            paused = false;
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, time);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Touch-down only pulls the pending turn and leaves paused alone. The lift or cancel below
        // then restarts the full interval, unless pause was called in between.
        if (action == MotionEvent.ACTION_DOWN) {
            if (running) {
                handler.removeCallbacks(turn);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (running && !paused) {
                handler.removeCallbacks(turn);
                handler.postDelayed(turn, time);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending turn is removed so the handler does not keep running it for a view that is
        // off screen.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching restarts turning only when the carousel was started and not paused.
        if (running && !paused) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, time);
        }
    }
}
