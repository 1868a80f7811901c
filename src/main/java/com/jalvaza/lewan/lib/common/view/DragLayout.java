/*
 * A two-child FrameLayout whose second child, the main view, slides right by range (80% of the
 * width) to uncover the first child, the menu. ViewDragHelper drives both finger drags and
 * animated open/close, with computeScroll advancing each frame. The opened flag is set as soon as
 * a settle starts and is used to hold the offset through relayouts and to turn a tap on the open
 * main view into close.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单布局：第一个子视图为左侧菜单，第二个为主界面。open 把主界面滑到右边露出菜单，
 * close 滑回；也可以用手指拖动主界面，松手后按位置打开或关上。菜单打开时点主界面即关上。
 */
public class DragLayout extends FrameLayout {

    private static final float OPEN_RATIO = 0.8f;

    private final ViewDragHelper dragHelper;
    private View mainView;
    /**
     * The horizontal distance the main view travels when open, in px. It is set from the width in
     * onSizeChanged, with settle falling back to it if still 0.
     */
    private int range;
    private boolean opened;
    /**
     * Where the current gesture went down, used to tell a tap from a drag.
     */
    private float downX;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the main view can be dragged. The menu stays where it is.
                return child == mainView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Dragging is limited to 0 (closed) through range (fully open), so the main view
                // can never move left of its home position.
                return Math.max(0, Math.min(left, range));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range tells the helper that the view can move horizontally, which it
                // needs before it will take over a sideways drag.
                return range;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any rightward fling opens and any leftward fling closes. Without velocity, the
                // halfway point decides: for a width of 1000 (range 800), release at left 450
                // opens and at 350 closes.
                boolean open = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > range / 2);
                settle(open);
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            // The main view is picked only at inflation. Children added from code afterwards do
            // not set it, and until it is set every drag and settle is ignored.
            mainView = getChildAt(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu is as wide as the part that the open main view leaves in sight.
        if (getChildCount() >= 2) {
            // The menu is re-measured at exactly range wide and full height, so it matches the
            // strip that the open main view leaves in sight.
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * OPEN_RATIO), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        range = (int) (w * OPEN_RATIO);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mainView != null && opened) {
            // FrameLayout layout puts the main view back at 0. When open, it is shifted back to
            // range so a relayout does not snap the menu closed.
            mainView.offsetLeftAndRight(range - mainView.getLeft());
        }
    }

    public void open() {
        settle(true);
    }

    public void close() {
        settle(false);
    }

    public boolean isOpened() {
        return opened;
    }

    private void settle(boolean open) {
        // opened is updated before any motion starts, even when there is no main view to move, so
        // isOpened reports the target state.
        opened = open;
        if (mainView == null) {
            return;
        }
        // Covers a settle requested after layout but before onSizeChanged has set range.
        if (range == 0 && getWidth() > 0) {
            range = (int) (getWidth() * OPEN_RATIO);
        }
        // smoothSlideViewTo returns true when motion is needed, and computeScroll then drives the
        // frames. Otherwise the view is snapped straight to the target left.
        if (dragHelper.smoothSlideViewTo(mainView, open ? range : 0, mainView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            mainView.offsetLeftAndRight((open ? range : 0) - mainView.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle until the helper reports it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While open, a touch-down on the visible part of the main view is always intercepted. The
        // tap can then reach onTouchEvent and close the menu instead of going to the main view's
        // children.
        if (opened && mainView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() >= mainView.getLeft()) {
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The x position is saved on every down, so the later up can be measured against the touch
        // slop.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // A tap (no move past the touch slop) on the main view closes the open menu; the helper has captured
        // the main view on the tap's down, so its state is not idle here.
        if (opened && mainView != null && event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < dragHelper.getTouchSlop()
                && event.getX() >= mainView.getLeft()) {
            close();
            return true;
        }
        // Every other event goes to the helper for dragging. Returning true keeps the rest of the
        // gesture coming to this layout.
        dragHelper.processTouchEvent(event);
        return true;
    }
}
