/*
 * An ImageView that, once it has a drawable, takes the full width its parent offers and sets its
 * height from the drawable's aspect ratio.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 根据图片调整自己尺寸的Imageview
 *
 */
public class ResizeImageView extends ImageView {

    public ResizeImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeImageView(Context context) {
        super(context);
    }

    /**
     * 根据Drawable的尺寸调整自己大小的关键方法
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            // 获取当前控件的宽度
            final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            MeasureSpec.getSize(heightMeasureSpec);
            final int srcWidth = getDrawable().getIntrinsicWidth();
            // 按图片宽高比计算高度
            setMeasuredDimension(parentWidth, (int) (getDrawable().getIntrinsicHeight() * 1.0F / srcWidth * parentWidth));
        } else {
            // With no drawable, normal ImageView measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
