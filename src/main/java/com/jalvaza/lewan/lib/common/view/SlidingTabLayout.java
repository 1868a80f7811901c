/*
 * Builds a tab bar for a ViewPager from one horizontally scrolling strip of tab views.
 * setViewPager rebuilds the tabs from the pager's adapter and registers an internal listener. That
 * listener moves the indicator during drags, keeps the current tab centered and recolors titles
 * when a page is selected. It then forwards each event to the optional external listener. Styling
 * setters should be called before setViewPager, since the tabs are built only there.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（文字取 adapter 的 getPageTitle），当前页的标签文字和下方指示条用选中色。
 * 点击标签切换到该页；翻页时指示条随之移动，标签栏滚动使当前标签可见。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Title color for every tab except the selected one.
     */
    private static final int UNSELECTED_TEXT_COLOR = 0xFF666666;

    private final TabStrip tabStrip;
    /**
     * Zero means no custom layout, so a default TextView is built for each tab.
     */
    private int tabViewLayoutId;
    /**
     * Zero means the tab view itself is used as the title when it is a TextView.
     */
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    /**
     * One instance for this view's lifetime, so it can be removed from the old pager by identity.
     */
    private final InternalViewPagerListener internalListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        // The strip is the scroll view's only child, and all tabs live inside it.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 标签的布局及其中显示标题的 TextView 的 id。
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * 为 true 时各标签平分宽度。
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * 选中标签的文字和指示条颜色。
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Only the first color is used; a null or empty argument keeps the current color.
        tabStrip.selectedColor = colors != null && colors.length > 0 ? colors[0] : tabStrip.selectedColor;
        updateTabColors();
        tabStrip.invalidate();
    }

    /**
     * 指示条的圆角半径（px）。
     */
    public void setCustomIndicatorCorner(int corner) {
        tabStrip.corner = corner;
        tabStrip.invalidate();
    }

    /**
     * 使用者的翻页监听；标签栏自己的监听之后调用。
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Clearing first keeps repeated calls from stacking duplicate tabs.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(internalListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(internalListener);
            // Tabs are built only when a pager is set; passing null leaves the bar empty and
            // unsubscribed.
            populateTabStrip();
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 12 dp of padding on every side; at density 2 that is 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setSingleLine(true);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter leaves the strip empty.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            // A custom layout is inflated with the strip as parent but not attached, so its layout
            // params are LinearLayout ones.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                View title = tabView.findViewById(tabViewTextViewId);
                if (title instanceof TextView) {
                    tabTitleView = (TextView) title;
                }
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // Falls back to the tab view itself as the title when the custom id is missing or the
            // default view is used.
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            if (distributeEvenly) {
                // Zero width plus weight 1 splits the strip's width equally among the tabs.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                tabView.setLayoutParams(lp);
            }
            if (tabTitleView != null) {
                CharSequence title = adapter.getPageTitle(i);
                tabTitleView.setText(title == null ? "" : title);
            }
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // Starts the indicator under the pager's current page with no partial offset.
        tabStrip.selectedPosition = viewPager.getCurrentItem();
        tabStrip.selectionOffset = 0;
        updateTabColors();
    }

    private void updateTabColors() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            TextView title = null;
            // Finds each tab's title the same way populateTabStrip did, so custom and default tabs
            // are both recolored.
            if (tabViewTextViewId != 0) {
                View v = child.findViewById(tabViewTextViewId);
                if (v instanceof TextView) {
                    title = (TextView) v;
                }
            }
            if (title == null && child instanceof TextView) {
                title = (TextView) child;
            }
            boolean selected = i == tabStrip.selectedPosition;
            // Marks the view itself selected too, so selector drawables in a custom tab layout can
            // react.
            child.setSelected(selected);
            if (title != null) {
                title.setTextColor(selected ? tabStrip.selectedColor : UNSELECTED_TEXT_COLOR);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Brings the current tab into view once the bar is attached.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int count = tabStrip.getChildCount();
        if (count == 0 || tabIndex < 0 || tabIndex >= count) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Centers the tab in the bar: a tab at left 300 and 100 wide in a 360 px bar gives 300
            // − (360 − 100)/2 = 170. Negative targets are clamped to 0.
            int targetScrollX = selectedChild.getLeft() + positionOffset - (getWidth() - selectedChild.getWidth()) / 2;
            scrollTo(Math.max(0, targetScrollX), 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state from the pager, read by onPageSelected.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int count = tabStrip.getChildCount();
            // Ignores positions with no tab, such as when the adapter holds more pages than were
            // built.
            if (count == 0 || position < 0 || position >= count) {
                return;
            }
            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();
            View selectedTitle = tabStrip.getChildAt(position);
            // Scrolls in step with the drag: halfway (0.5) across a 100 px tab adds 50 px.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // When no drag or settle is running, the indicator and scroll jump straight to the
            // page, because there will be no scroll frames to animate them.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.selectedPosition = position;
                tabStrip.selectionOffset = 0f;
                tabStrip.invalidate();
                scrollToTab(position, 0);
            }
            // Set in every state so the title colors follow the newly selected page even
            // mid-scroll.
            tabStrip.selectedPosition = position;
            updateTabColors();
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * 放标签的横条，画当前标签下方的指示条。
     */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final int indicatorThickness;
        /**
         * Default selected color, used until setSelectedIndicatorColors replaces it.
         */
        int selectedColor = Color.parseColor("#249DEC");
        int corner;
        int selectedPosition;
        float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this flag is needed for the indicator to be
            // painted.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            // Indicator height of 2 dp, converted to pixels once.
            indicatorThickness = (int) (2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int childCount = getChildCount();
            // Guards against a stale position after tabs are removed.
            if (childCount == 0 || selectedPosition >= childCount) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            // Blends toward the next tab by the drag fraction. With tab spans 0–100 and 100–220 at
            // offset 0.25, the indicator spans 25–130.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                View next = getChildAt(selectedPosition + 1);
                left = selectionOffset * next.getLeft() + (1.0f - selectionOffset) * left;
                right = selectionOffset * next.getRight() + (1.0f - selectionOffset) * right;
            }
            paint.setColor(selectedColor);
            // The indicator sits along the strip's bottom edge.
            rect.set(left, getHeight() - indicatorThickness, right, getHeight());
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
    }
}
