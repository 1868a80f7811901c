/*
 * Builds a horizontal row of an icon, a text label and a trailing arrow image, and fills them from
 * XML attributes when they are given. setupViews adds all three children with defaults first and
 * then overrides them from the ArrowButton styleable. Only after that does it size the icon from
 * the label's final text size, so a text size set in XML also sets the icon size. A BadgeView is
 * created last and pointed at the label, and both setTextBadge overloads reuse it.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.ByteUtils;

/**
 * item: icon + text + arrow
 */

public class IconTextArrowButton extends LinearLayout {
    private TextView mTvText = null;
    private ImageView mIvIcon = null;
    private ImageView mIvArrow = null;
    private BadgeView mBadgeView = null;

    public IconTextArrowButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setupViews(attrs);
    }

    public IconTextArrowButton(Context context) {
        this(context, null);
    }

    private void setupViews(AttributeSet attrs) {
        mIvIcon = new ImageView(getContext());
        mIvIcon.setImageResource(R.drawable.app_icon);
        mIvIcon.setScaleType(ScaleType.CENTER_INSIDE);
        addView(mIvIcon);

        mTvText = new TextView(getContext());
        mTvText.setText("empty");
        mTvText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives the label all the space the two images leave, which keeps
        // the arrow at the right edge.
        LayoutParams mTvTextlp = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1);
        int padding = ByteUtils.dpToPx(getContext(), 15);
        mTvTextlp.setMargins(padding, 0, padding, 0);
        mTvTextlp.gravity = Gravity.CENTER_VERTICAL;
        addView(mTvText, mTvTextlp);

        mIvArrow = new ImageView(getContext());
        mIvArrow.setImageResource(R.drawable.btn_lw_me_qianwang_normal);
        addView(mIvArrow);

        // With a null AttributeSet, as from the one-argument constructor, the defaults set above
        // stay in place.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ArrowButton);
            int iconRes = ta.getResourceId(R.styleable.ArrowButton_android_icon,
                    -1);
            if (iconRes != -1) {
                mIvIcon.setImageResource(iconRes);
            }

            String text = ta
                    .getString(R.styleable.ArrowButton_android_text);
            if (!TextUtils.isEmpty(text)) {
                mTvText.setText(text);
            }


            ta.getResourceId(R.styleable.ArrowButton_android_textSize,
                    -1);
            // -1 marks an absent size; a value that is found is already in pixels, so it is
            // applied with COMPLEX_UNIT_PX to avoid scaling it again.
            float floatTextSize = ta.getDimension(R.styleable.ArrowButton_android_textSize, -1);
            if (floatTextSize != -1) {
                mTvText.setTextSize(TypedValue.COMPLEX_UNIT_PX,floatTextSize);
            }

            // -1 is also a real colour (opaque white, 0xFFFFFFFF), so the code checks hasValue
            // instead of comparing against the default.
            int textColor = ta.getColor(R.styleable.ArrowButton_android_textColor, -1);
            if (ta.hasValue(R.styleable.ArrowButton_android_textColor)){
                mTvText.setTextColor(textColor);
            }
            ta.recycle();
        }
        // The icon side is twice the label's pixel text size, so 42px text gives an 84x84 icon;
        // this runs after the attribute block so that a custom textSize is reflected.
        int iconWidth = (int)(mTvText.getTextSize() * 2.0F);
        int iconHeight = iconWidth;
        LayoutParams icLp = new LayoutParams(iconWidth, iconHeight);
        updateViewLayout(mIvIcon, icLp);

        mBadgeView = new BadgeView(getContext());
        mBadgeView.setTargetView(mTvText);
    }

    public void setText(String string) {
        mTvText.setText(string);

    }

    public void setText(int resId) {
        mTvText.setText(resId);

    }

    public String getText() {
        return mTvText.getText().toString();
    }

    public void setIcon(int res){
        mIvIcon.setImageResource(res);
        invalidate();
    }

    /**
     * Each call sets the gravity to right and vertically centred and the text size to 14dip again
     * along with the new text; the count overload below does the same with a number.
     */
    public void setTextBadge(CharSequence text){
        mBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mBadgeView.setText(text);
        mBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mBadgeView.setBackground(0, 0);
    }
    public void setTextBadge(int count){
        mBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mBadgeView.setBadgeCount(count);
        mBadgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mBadgeView.setBackground(0, 0);
    }

}
