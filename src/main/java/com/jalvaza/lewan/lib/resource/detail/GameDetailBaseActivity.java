/*
 * Drives a detail screen where a sliding layout, holding the app tag view and tabs, moves
 * vertically over a header image pager and settles at one of three positions: top, anchor just
 * under the image, or collapsed near the screen bottom. Touches pass through scrollListener, which
 * decides whether a vertical drag moves the layout or goes to the current tab's scrollable. Drag
 * moves are clamped, and on release settleSliding picks a state that changeSlidingState animates
 * to. Every change to the layout's translation goes through moveLayoutTo, which also resizes the
 * layout, fades the title bar, places the bottom button and may rotate the images. After layout
 * the layout is placed at the anchor, and the first pre-draw with real heights sets the top bound
 * and applies any restored state; in title mode none of this is wired and the title bar is simply
 * shown opaque with the title.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.ByteUtils;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.view.GameDetailAppTagView;
import com.jalvaza.lewan.lib.common.view.GameDetailRotateView;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * S is the type of the current tab's scrollable; its scroll position decides whether a downward
 * drag moves the layout or scrolls the list.
 */
public abstract class GameDetailBaseActivity<S extends Scrollable> extends GameDetailBaseActionBarActivity implements ObservableScrollViewCallbacks {


    /** 图片最初的显示高度 */
    private float flexibleSpaceImageHeight = 0.0f;
    /** 标题栏背景 */
    View titleBarBackground;
    /** 标题栏高度 */
    private int titleBarHeight;
    /** 控制区域整体高度 */
    private int appTagHeight;
    /** 控制区域整体最小滑动的高度 */
    int minTranslationY = 0;
    /** Y轴方向达到多少之后放手会自动改变状态 */
    private int slidingSlop;
    /** X轴最大允许移动的距离 */
    private int diffXThreshold;
    /** Y轴最大允许移动的距离 */
    private int diffYThreshold;
    /** 是否是标题模式 */
    boolean titleMode = false;
    /** 是否允许旋转 */
    boolean rotateEnabled = false;
    /** 旋转最大的滑动距离 和 滑动冲突 */
    int imageRotateSlop = 0;
    /** 标识图片横竖屏 */
    boolean imagesVertical = false;
    /**
     * Pager of header images; its page positions index imageContainers, which rotateImagesTo and
     * getRotateView rely on.
     */
    ViewPager imagePager;
    /** 图片所在的容器 */
    List<FrameLayout> imageContainers = new ArrayList<FrameLayout>();
    /** action_button */
    Button actionButton;
    /** 控制区域 */
    GameDetailAppTagView appTagView;
    /**
     * Button that moveLayoutTo keeps either at the content bottom or just under the app tag view;
     * its first position is set in the pre-draw listener once it has a height.
     */
    public RelativeLayout bottomBtn;
    /** tab的容器 */
    SlidingTabLayout tabLayout;


    /**
     * May return null, in which case the current scroll Y counts as 0.
     */
    protected abstract S getScrollable();

    protected abstract int getContentLayoutId2();



    /**
     * Bundle key under which slidingState survives recreation.
     */
    private static final String slidingStateKey = "slidingState";
    /**
     * States handled by changeSlidingState: top maps to minTranslationY, anchor to the image
     * height, collapsed to getCollapsedY.
     */
    private static final int stateTop = 0;
    private static final int stateAnchor = 1;
    private static final int stateCollapsed = 2;
    /**
     * Anchor on a fresh start, restored from the bundle otherwise, and applied in the first
     * pre-draw when it differs from anchor.
     */
    private int slidingState;
    /**
     * Set once a move event arrives in the current gesture; on release it separates a tap from a
     * drag.
     */
    private boolean isDragging;
    /**
     * Layout translation at press time, the baseline for dragDelta.
     */
    private float dragStartY;
    /**
     * Positive when the gesture moved the layout down, negative when up; settleSliding reads it on
     * release.
     */
    private float dragDelta;
    /**
     * Sliding layout holding the app tag view; its translationY is the position the three states
     * refer to.
     */
    public TouchInterceptionFrameLayout mInterceptionLayout;
    View headerView;
    /**
     * 头部滚动拦截监听，子页面在自己处理触摸时暂时移除、结束后再装回
     */
    public TouchInterceptionFrameLayout.TouchInterceptionListener getScrollInterceptionListener() {
        return scrollListener;
    }

    private TouchInterceptionFrameLayout.TouchInterceptionListener scrollListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {
        // Returns true to take the gesture for moving the layout and false to leave it to the
        // child views. Example: with scroll Y 10 and a downward diffY of 30 past the threshold, 10
        // - 30 < 0 means the list is at its top, so the layout takes the drag; with scroll Y 100
        // the list scrolls instead.
        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent motionEvent, boolean moving, float diffX, float diffY) {
            // 下载按钮和动画按钮,tabLayout控制他们的事件
            if (isTouchInside(appTagView.btnDownload,motionEvent,moving,diffX,diffY)) {
                return false;
            }
            if (isTouchInside(tabLayout,motionEvent,moving,diffX,diffY)) {
                return false;
            }

            // 向上滑动，且滑动在diffYThreshold以上的时候才拦截事件
            if (diffY < 0 && (Math.abs(diffY) > diffYThreshold)) {
                // An upward swipe is taken unless the layout already sits at its top bound.
                return minTranslationY != (int) ViewHelper.getY(mInterceptionLayout);
                // 向下滑动，且滑动在diffYThreshold以上的时候才拦截事件，列表到顶部才拦截事件
            } else if (diffY > 0 && (Math.abs(diffY) > diffYThreshold)) {
                return getCurrentScrollY() - diffY < 0;
            }
            // 在headerview位置，也就是image控件的拖动
            if (isTouchInside(currentItemContainer, motionEvent, moving, diffX, diffY) && (int)ViewHelper.getY(mInterceptionLayout) == getAnchorYImage()) {
                if (Math.abs(diffX) > diffXThreshold) return false; // x滑动超过diffXThreshold允许viewpager滑动
                if (Math.abs(diffY) > diffYThreshold) return true; // y滑动在diffYThreshold以上的时候拦截事件
            }
            // 滑动到顶部，向下滑动的时候，列表头部显示的时候还是需要拦截事件
            if (minTranslationY == (int) ViewHelper.getY(mInterceptionLayout) && moving && (getCurrentScrollY() - diffY) < 0) {
                return true;
                // 在控制区域，拦截事件
            } else if (isTouchInside(appTagView, motionEvent, moving, diffX, diffY)) {
                return true;
            } else {
                // No rule matched: keep what was decided for the current drag, so a gesture
                // already moving the layout stays captured.
                return interceptingTouch;
            }
        }

        // Hit test in raw screen coordinates against the view's on-screen bounds, edges included;
        // any exception, such as from a null view, counts as outside.
        private boolean isTouchInside(View view,MotionEvent motionEvent, boolean moving, float diffX, float diffY) {
            try {
                float touchX = motionEvent.getRawX();
                float touchY = motionEvent.getRawY();

                int[] location = new int[2];

                view.getLocationOnScreen(location);

                float displayX = location[0];
                float displayY = location[1];

                if (touchX >= displayX && displayX + view.getWidth() >= touchX
                        && touchY >= displayY && displayY + view.getHeight() >= touchY) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onDownMotionEvent(MotionEvent motionEvent) {
            // Baseline taken before any move so dragDelta covers the whole gesture.
            dragStartY = ViewHelper.getTranslationY(mInterceptionLayout);
        }

        @Override
        public void onMoveMotionEvent(MotionEvent motionEvent, float diffX, float diffY) {
            // Marks the gesture as a drag so later intercept calls fall back to true and release
            // settles the layout.
            interceptingTouch = true;
            isDragging = true;

            float y = ViewHelper.getTranslationY(mInterceptionLayout);

            y += diffY;

            // Clamp between the top bound and the collapsed position. Example: with
            // minTranslationY -452, a sum of -460 stops at -452.
            if (y < minTranslationY) { // 最顶部
                y = minTranslationY;
            } else if (getCollapsedY() < y){
                y = getCollapsedY();
            }

            moveLayoutTo(y, false);

            // Read back after moveLayoutTo so the clamped value counts, not the raw sum.
            dragDelta = ViewHelper.getTranslationY(mInterceptionLayout) - dragStartY;
        }

        @Override
        public void onUpOrCancelMotionEvent(MotionEvent motionEvent) {
            // Without a move this was a tap, so the layout is left where it is.
            if (!isDragging) { // normal click event
                Rect hitRect = new Rect();

                appTagView.getHitRect(hitRect);

                hitRect.contains((int) motionEvent.getX(), (int) motionEvent.getY());

            } else {

                settleSliding();

            }

            // Reset both flags so the next gesture starts uncaptured.
            isDragging = false;
            interceptingTouch = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pixel sizes from dimension resources, used as slops and thresholds by the touch handling
        // and image rotation.
        imageRotateSlop = this.getResources().getDimensionPixelSize(R.dimen.image_rotate_slop);
        slidingSlop = getResources().getDimensionPixelSize(R.dimen.sliding_slop);
        diffXThreshold = getResources().getDimensionPixelSize(R.dimen.diff_x_threshold);
        diffYThreshold = getResources().getDimensionPixelSize(R.dimen.diff_y_threshold);
        bottomBtn = (RelativeLayout) findViewById(R.id.today_button);

        titleBarBackground = findViewById(R.id.titie_bar_bg);
        // The title bar background starts fully transparent; moveLayoutTo fades it in as the
        // layout nears the top.
        ViewHelper.setAlpha(titleBarBackground, 0);
        titleBarHeight = (int)getResources().getDimension(R.dimen.title_bar_height);
        flexibleSpaceImageHeight = getResources().getDimension(R.dimen.flexible_space_image_height);

        mInterceptionLayout = (TouchInterceptionFrameLayout)findViewById(R.id.scroll_wrapper);
        // titleMode is read only here, so it must be set before this method runs.
        if (!titleMode) {
            mInterceptionLayout.setScrollInterceptionListener(scrollListener);

            // On recreation slidingState comes from onRestoreInstanceState, which runs after
            // onCreate and before the first draw.
            if (savedInstanceState == null) {
                slidingState = stateAnchor;
            }

            // 布局完成之后，将控制区域移动到图片下方
            final View containerParent = findViewById(R.id.container_parent);
            // Once the container is laid out, place the layout at the anchor under the image; the
            // listener removes itself so this happens once.
            containerParent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            float y = getAnchorYImage();
                            moveLayoutTo(y, false);
                            containerParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
            );

            // Runs before each draw until both the app tag view and the bottom button have a
            // height, so appTagView must already be assigned here. It sets the top bound so a
            // title-bar-high strip of the app tag view stays visible, e.g. a 500 px view and a 48
            // px title bar give -452, pins the button to the content bottom and jumps to a
            // restored non-anchor state.
            appTagView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            //获取appTagView的高度
                            appTagHeight = appTagView.getMeasuredHeight();
                            //根据appTagHeight计算出可滑动的最小距离(与titleBarHeight一样)
                            minTranslationY = -(appTagHeight - titleBarHeight);
                            //第一次获取appTagHeight后设置bottomBtn的Y坐标，（根据当前Activity显示的内容减去button的高度）
                            if (appTagHeight != 0 && bottomBtn.getHeight() != 0) {
                                ViewHelper.setTranslationY(bottomBtn, getContentHeight() - bottomBtn.getHeight());
                                if (slidingState != stateAnchor) {
                                    changeSlidingState(slidingState, false);
                                }
                                appTagView.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            return true;
                        }
                    }
            );
        } else {
            // In title mode the bar is opaque and shows the title at once.
            ViewHelper.setAlpha(titleBarBackground, 1);
            TextView tvTitle = (TextView) findViewById(R.id.tv_title1);
            tvTitle.setText(getTitleText());
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only stores the value; the pre-draw listener applies it.
        slidingState = savedInstanceState.getInt(slidingStateKey);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(slidingStateKey, slidingState);
        super.onSaveInstanceState(outState);
    }

    /**
     * These scroll callbacks do nothing; sliding is driven by scrollListener and
     * changeSlidingState.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean b, boolean b2) {

    }


    protected int getContentHeight() {
        // Height of the activity content view, 0 before the first layout.
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * Returns current tab's scroll Y.
     *
     * @return Current tab's scroll Y, or 0 if there is no scrollable
     */
    private int getCurrentScrollY() {
        if (getScrollable() == null) {
            return 0;
        }

        return getScrollable().getCurrentScrollY();
    }

    /**
     * Records the state and moves the layout to its position, animated or not; a value other than
     * the three states leaves the target at 0.
     */
    public void changeSlidingState(int state, boolean animated) {
        slidingState = state;
        float targetTranslationY = 0;

        switch (state) {
            case stateTop:
                targetTranslationY = minTranslationY;
                break;
            case stateAnchor:
                targetTranslationY = getAnchorYImage();
                break;
            case stateCollapsed:
                targetTranslationY = getCollapsedY();
                break;
            default:
                break;
        }

        if (animated) {
            animateTo(targetTranslationY);
        } else {
            moveLayoutTo(targetTranslationY, false);
        }
    }

    /**
     * When dragDelta is exactly 0 no state is chosen and the layout stays where released. Example:
     * slidingSlop 50, dragDelta 80 and a translation of 600 below an anchor of 400 settle to
     * collapsed; the same drag ending at 300 settles to anchor.
     */
    private void settleSliding() {
        /*
         * 1. dragDelta > 0 :
         * 1-1. >slidingSlop : below anchor -> collapsed, else anchor
         * 1-2. <=slidingSlop : below anchor -> anchor, else top
         *
         * 2. dragDelta < 0 :
         * 2-1. <-slidingSlop : below anchor -> anchor, else top
         * 2-2. otherwise : below anchor -> collapsed, else anchor
         */


        if (0 < dragDelta) {
            if (slidingSlop < dragDelta) {
                if (getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(stateCollapsed, true);
                } else {
                    changeSlidingState(stateAnchor, true);
                }
            } else {
                if (getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(stateAnchor, true);
                } else {
                    changeSlidingState(stateTop, true);
                }
            }
        } else if (dragDelta < 0) {
            if (dragDelta < -slidingSlop) {
                if (getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(stateAnchor, true);
                } else {
                    changeSlidingState(stateTop, true);
                }
            } else {
                if (getAnchorYImage() < ViewHelper.getTranslationY(mInterceptionLayout)) {
                    changeSlidingState(stateCollapsed, true);
                } else {
                    changeSlidingState(stateAnchor, true);
                }
            }
        }
    }
    /** 移动控制区域 */
    private void moveLayoutTo(float y, boolean animated) {
        // Applies a translation and updates everything tied to it; drags, animation frames and
        // state changes all move the layout through here.
        ViewHelper.setTranslationY(mInterceptionLayout, y);

        // When translationY is minus, scrollScreen scrolls. In this case, to fill underscroll area,
        // scrollScreen is resized (viewHeight + minus translationY).
        if (y <= 0) {
            ((FrameLayout.LayoutParams) mInterceptionLayout.getLayoutParams()).height = (int) -y + getContentHeight();
            // Example: y -300 and an 1800 px content view give a 2100 px height; requestLayout
            // makes the new height take effect.
            mInterceptionLayout.requestLayout();
        }

        //获取控制区域当前的位置
        float layoutY = ViewHelper.getY(mInterceptionLayout);
        //设置头部标题栏随着appTagView滑动而越显示
        if (layoutY <= getAnchorYImage()) {
            // The ratio is 0 at the anchor and 1 at the top. Example: min -452, anchor 400 and layoutY
            // -26 give 1 - 426/852 = 0.5.
            float ratio = 1 - (layoutY - minTranslationY) / (getAnchorYImage() - minTranslationY);
            ViewHelper.setAlpha(titleBarBackground, ratio);
        }

        // 设置标题栏控件的显示状态
        TextView tvTitle = (TextView) findViewById(R.id.tv_title1);
        // The title text shows only when the layout sits exactly at the top bound and is hidden at
        // any other position.
        if (layoutY == minTranslationY) {
            tvTitle.setText(getTitleText());
            tvTitle.setVisibility(View.VISIBLE);
        } else if (tvTitle.getVisibility() == View.VISIBLE) {
            tvTitle.setVisibility(View.GONE);
        }

        // 固定底部按钮
        if ((appTagView.getHeight()+layoutY+bottomBtn.getHeight() >= this.getContentHeight())) {
            // Once the app tag view's bottom plus the button height reaches the content bottom,
            // the button rides just under the app tag view, otherwise it stays pinned to the
            // content bottom. Example: height 500, layoutY 1200, button 120 and content 1800 sum
            // to 1820, so the button goes to 1700.
            ViewHelper.setTranslationY(bottomBtn,appTagView.getHeight() + layoutY);
        } else {
            ViewHelper.setTranslationY(bottomBtn,this.getContentHeight() - bottomBtn.getHeight());
        }


        // Switches the app tag view's state by whether the layout has reached the collapsed
        // position.
        if (layoutY >= getCollapsedY()) {
            appTagView.changeState(2);
        } else {
            appTagView.changeState(1);
        }


        // Because rotateImagesTo sets imagesVertical to the opposite of its argument, each branch
        // fires once and re-arms the other: dragging below the anchor rotates one way, and
        // returning to imageRotateSlop or above rotates back.
        if (rotateEnabled) {
            // 图片时横屏，用户又向下滑动到分页指示上面了
            if (imagesVertical && y > getAnchorYImage()) {
                LogUtil.e("vivi","图片水平，用户向下滑动");
                rotateImagesTo(true);
            }
            // 图片是竖屏，用户向上滑动了
            if (!imagesVertical && y <= imageRotateSlop) {
                LogUtil.e("vivi","图片垂直，用户向上滑动");
                rotateImagesTo(false);
            }
        }
    }

    /** 将图片旋转到指定方向 */
    public void rotateImagesTo(boolean vertical) {
        // The current page rotates with animation and the other pages switch instantly so they
        // match when paged to.
        int currentItem = imagePager.getCurrentItem();
        GameDetailRotateView rotateView = getRotateView(currentItem);
        if (rotateView != null) {
            rotateView.setVertical(vertical, true);
        }
        imagesVertical = !vertical;
        for (int i = 0; i < imageContainers.size(); i++) {
            if (i != currentItem ) {
                rotateView = getRotateView(i);
                if (rotateView != null) {
                    rotateView.setVertical(vertical, false);
                }
            }
        }
    }
    GameDetailRotateView getRotateView(int position) {
        FrameLayout frameLayout = imageContainers.get(position);
        // Expects each container's first child to be a GameDetailRotateView; any other child type
        // makes the cast throw.
        return (GameDetailRotateView)frameLayout.getChildAt(0);
    }

    private void animateTo(float y) {
        // Nothing to animate when already at the target.
        if (!(ViewHelper.getTranslationY(mInterceptionLayout) == y)) {
            // 200 ms; each frame goes through moveLayoutTo, so alpha, title, button and rotation
            // follow the animation.
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{ViewHelper.getTranslationY(mInterceptionLayout), y}).setDuration(200L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float y = (Float) animator.getAnimatedValue();
                    moveLayoutTo(y, true);
                }
            });
            animator.start();
        }
    }

    private float getCollapsedY() {
        // 30 dp converted to pixels for this screen.
        int px = ByteUtils.dpToPx(this, 30.0F);

        // The app tag view's lowest 30 dp fall below the content bottom. Example: content 1800,
        // app tag 500 and 30 dp as 90 px give 1800 - 410 = 1390; before appTagHeight is measured
        // it is 0 and the result lies 30 dp past the bottom.
        return getContentHeight() - (appTagHeight - px);
    }

    public float getAnchorYImage() {
        // The anchor equals the header image height, so at anchor the layout starts right under
        // the image.
        return flexibleSpaceImageHeight;
    }

    /**
     * Text shown in the title bar in title mode and when the layout reaches its top.
     */
    public abstract String getTitleText();

    /**
     * While null, the hit test on it fails, so the image-drag rule in shouldInterceptTouchEvent
     * never applies.
     */
    FrameLayout currentItemContainer = null;

    public int getScreenWidth() {
        // Width in pixels of the default display.
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * 是否正在拦截touch事件
     */
    boolean interceptingTouch = false;
}
