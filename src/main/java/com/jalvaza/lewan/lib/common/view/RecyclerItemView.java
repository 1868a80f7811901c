/*
 * Makes a list row that slides left to reveal menu buttons after its content. The menu width is
 * derived from the layout on each release. Lifting or cancelling the touch snaps the row open or
 * shut, and the listener hears about every down and move and about each opening.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 可左滑的列表条目：唯一的子视图是一行横排，前面是条目内容（宽度为整行），后面是菜单按钮。
 * 手指左滑超过菜单宽度一半松开即展开菜单，否则收回；closeMenu 收回。
 */
public class RecyclerItemView extends HorizontalScrollView {

    public interface onSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(RecyclerItemView slidingButtonView);
    }

    private onSlidingButtonListener listener;
    /**
     * Set only by changeScrollX and closeMenu; it records the last snap target, not the live
     * scroll position.
     */
    private boolean open;

    public RecyclerItemView(Context context) {
        this(context, null);
    }

    public RecyclerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(onSlidingButtonListener listener) {
        this.listener = listener;
    }

    /** 菜单按钮的总宽度：横排总宽减去第一个子视图（内容）的宽度 */
    private int menuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        View row = getChildAt(0);
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() == 0) {
            return 0;
        }
        // For example, a row 500 px wide whose content child is 360 px gives a menu width of 140
        // px.
        return Math.max(0, row.getWidth() - ((ViewGroup) row).getChildAt(0).getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    // Reported before the scroll view handles the event, on every down and every
                    // move.
                    listener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning without calling super keeps the scroll view from starting its own
                // fling on release, so the final position comes only from changeScrollX.
                changeScrollX();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void changeScrollX() {
        int menu = menuWidth();
        // With a 140 px menu the threshold is 70: scrollX 80 opens the menu, 60 closes it. A zero
        // menu width always closes.
        if (menu > 0 && getScrollX() >= menu / 2) {
            smoothScrollTo(menu, 0);
            open = true;
            if (listener != null) {
                listener.onMenuIsOpen(this);
            }
        } else {
            smoothScrollTo(0, 0);
            open = false;
        }
    }

    public boolean isMenuOpen() {
        return open;
    }

    public void closeMenu() {
        // Skips the animation when the row is already closed and at rest.
        if (!open && getScrollX() == 0) {
            return;
        }
        smoothScrollTo(0, 0);
        open = false;
    }
}
