/*
 * Shows text in a vertical LinearLayout with a toggle below it. The collapsed flag sets the line
 * limit and the toggle label, and after layout the toggle is shown only when the text runs past
 * the collapsed limit. Clicking flips the flag, reapplies it and reports the new state, so a list
 * can store it and give it back through setText(text, collapsed).
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;

/**
 * 可展开的长文字：收起时最多显示 MAX_COLLAPSED_LINES 行，超出时下方显示“展开/收起”，点击切换。
 * 切换后把新的收起状态（true 为收起）和本视图交给 OnExpandStateChangeListener，列表据此记住每条的状态。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 4;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean isCollapsed, View view);
    }

    private final TextView contentView;
    private final TextView toggleView;
    /**
     * Starts collapsed. setText(CharSequence) keeps whatever state is current.
     */
    private boolean collapsed = true;
    private OnExpandStateChangeListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(0xFF2E2E2E);
        contentView.setLineSpacing(0, 1.2f);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        toggleView.setTextColor(0xFF249DEC);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        contentView.setText(text);
        applyState();
    }

    /**
     * 设置文字和收起状态（列表复用时恢复每条的状态）。
     */
    public void setText(String text, boolean collapsed) {
        // The state must be set before the text, because applyState reads it to pick the line
        // limit and the label.
        this.collapsed = collapsed;
        setText(text);
    }

    public CharSequence getText() {
        return contentView.getText();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    private void applyState() {
        // Integer.MAX_VALUE removes the line limit while expanded.
        contentView.setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        toggleView.setText(collapsed ? R.string.common_expand : R.string.common_collapse);
        // The line count is only known after the new text has been laid out, so the toggle's
        // visibility is decided in a post to the content view rather than right away.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // 行数不超过收起行数时不需要“展开/收起”
                toggleView.setVisibility(contentView.getLineCount() > MAX_COLLAPSED_LINES ? VISIBLE : GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The listener gets the state after the flip, so true means the text has just been
        // collapsed.
        collapsed = !collapsed;
        applyState();
        if (listener != null) {
            listener.onExpandStateChanged(collapsed, this);
        }
    }
}
