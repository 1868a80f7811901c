/*
 * A white-on-red pill TextView that hides itself whenever its text is empty, which is how a count
 * of zero or less hides it. setTargetView places it over another view: it is added directly to a
 * FrameLayout parent, or else the target is swapped for a new FrameLayout that holds the target
 * and the badge. Its own top-right FrameLayout gravity decides where it sits over the target.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标视图上的小文字（数字或文字）。setTargetView 把目标放进一个 FrameLayout，角标叠在其上；
 * 数字小于等于 0 或文字为空时隐藏。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default layout params put the badge at the top-right corner once it is inside a
        // FrameLayout. setBadgeGravity can change this later.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        setLayoutParams(lp);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // 5dp of horizontal padding and none vertically. The height therefore comes from the 11sp
        // text alone.
        int padding = dip2Px(5);
        setPadding(padding, 0, padding, 0);
        // Sets the default red pill with a 9dp corner radius.
        setBackground(9, Color.parseColor("#d3321b"));
        setGravity(Gravity.CENTER);
        // Starts hidden until non-empty text arrives through setText.
        setVisibility(View.GONE);
    }

    /**
     * 背景：radius（dp）圆角、color 颜色；color 为 0 时透明。
     */
    public void setBackground(int dipRadius, int badgeColor) {
        GradientDrawable bg = new GradientDrawable();
        // The radius is in dp and is converted here, so the same value gives the same look on
        // every screen density.
        bg.setCornerRadius(dip2Px(dipRadius));
        bg.setColor(badgeColor);
        setBackgroundDrawable(bg);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Every setText path lands here, including setBadgeCount, so visibility always follows the
        // text: null or empty hides the badge and anything else shows it.
        setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示数字；小于等于 0 时隐藏。
     */
    public void setBadgeCount(int count) {
        // Zero and negative counts both clear the text, which hides the badge.
        if (count <= 0) {
            setText("");
        } else {
            setText(String.valueOf(count));
        }
    }

    public void setBadgeGravity(int gravity) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only FrameLayout params carry gravity, so the call does nothing while the badge sits in
        // any other kind of parent.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            setLayoutParams(params);
        }
    }

    /**
     * 把角标贴到 target 上：target 原位置换成一个 FrameLayout，里面放 target 和角标。
     */
    public void setTargetView(View target) {
        // Detaching first lets the same badge be moved to a new target, because a view can have
        // only one parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target or one without a ViewGroup parent leaves the badge detached, and so not
        // shown anywhere.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A FrameLayout parent can already stack views, so the badge is added on top and placed
        // there by its own gravity.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // The index and the layout params must be read before the target is removed. Both are
        // handed to the container so it takes the target's exact slot and size.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.setLayoutParams(targetParams);
        // The target fills the container, so the container takes the target's old place and the
        // badge is laid over it.
        target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(target);
        container.addView(this);
        parent.addView(container, index);
    }

    private int dip2Px(float dip) {
        // Adding 0.5 rounds to the nearest pixel. For example, 5dp at density 2.75 is 13.75, plus
        // 0.5 gives 14.25, which truncates to 14px.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
