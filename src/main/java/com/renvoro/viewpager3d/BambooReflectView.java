/*
 * A vertical LinearLayout that shows a content view, a fixed-height spacer, and an ImageView whose
 * background is a reflection bitmap of the content made by ReflectUtils. Heights are shared by
 * weight: the content gets 10 and the reflection gets reflectRatio*10, out of a weightSum of
 * 10+reflectRatio*10. The content comes either from the first XML child in onFinishInflate or from
 * setContentView. Both paths add a layout-change listener on the content that calls updateReflect,
 * so the reflection is redrawn each time the content is laid out.
 */
package com.renvoro.viewpager3d;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bamboo.viewpager3d.R;

public class BambooReflectView extends LinearLayout {


    private View contentView;
    private ImageView reflectView;
    /**
     * The XML constructor clamps this to 0..1; the code-only constructor leaves it at 0, giving
     * the reflection no weight until setContentView sets a ratio.
     */
    private float reflectRatio;
    private int reflectSpace;

    public BambooReflectView(Context context) {
        super(context);
        reflectSpace = dpToPx(2);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BambooReflectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.BambooReflectView);
        reflectRatio = a.getFloat(R.styleable.BambooReflectView_reflect, 0.5F);
        reflectSpace = a.getDimensionPixelSize(R.styleable.BambooReflectView_reflectSpace, dpToPx(2));
        a.recycle();
        // For example, an attribute value of 1.5 becomes 1 and -0.2 becomes 0.
        reflectRatio = reflectRatio > 1 ? 1 : reflectRatio;
        reflectRatio = reflectRatio < 0 ? 0 : reflectRatio;
    }

    @Override
    public void setOrientation(int orientation) {
        // The argument is ignored, so the stack of content, spacer and reflection always stays
        // vertical.
        super.setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is kept; removeAllViews drops any other inflated children.
        if (getChildCount() > 0) {
            // With reflectRatio 0.5, weightSum is 15, so the content takes about 10/15 and the
            // reflection about 5/15 of the space the spacer leaves.
            setWeightSum(10 + reflectRatio * 10);
            contentView = getChildAt(0);
            LayoutParams params = (LayoutParams) contentView.getLayoutParams();
            // Content narrower than the full width is put into a full-width wrapper that centres
            // it at the bottom, and the wrapper becomes contentView, so the snapshot covers the
            // full width above the reflection.
            if (params.width != LayoutParams.MATCH_PARENT) {
                removeAllViews();
                LinearLayout lastContentViewWrapper = new LinearLayout(getContext());
                LayoutParams wrapperParams = new LayoutParams(LayoutParams.MATCH_PARENT, 10);
                wrapperParams.weight = 10;
                contentView.setId(contentView.getId());
                lastContentViewWrapper.addView(contentView);
                lastContentViewWrapper.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                contentView = lastContentViewWrapper;
                addView(contentView, wrapperParams);
            } else {
                removeAllViews();
                params.weight = 10;
                // The 10-pixel height is only a base; the weight supplies the rest of the height.
                params.height = 10;
                params.gravity = Gravity.CENTER_HORIZONTAL;
                addView(contentView, params);
            }

            addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, reflectSpace));
            reflectView = new ImageView(getContext());
            LayoutParams reflectParams = new LayoutParams(LayoutParams.MATCH_PARENT, 10);
            reflectParams.gravity = Gravity.CENTER_HORIZONTAL;
            reflectParams.weight = reflectRatio * 10;
            reflectView.setLayoutParams(reflectParams);
            reflectView.setId(android.R.id.copy);
            addView(reflectView);
            contentView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener is detached while the bitmap is rebuilt and reattached
                    // afterwards, so it is not entered again during the update.
                    contentView.removeOnLayoutChangeListener(this);
                    updateReflect();
                    contentView.addOnLayoutChangeListener(this);
                }
            });

        }
    }



    /**
     * Unlike the XML attribute, ratio is not clamped here, and narrow content is not wrapped.
     */
    public void setContentView(View view,float ratio){
        removeAllViews();
        contentView =view;
        this.reflectRatio = ratio;
        setOrientation(VERTICAL);
        LayoutParams contentParams  = new LayoutParams(LayoutParams.MATCH_PARENT, 10);
        contentParams.weight =10;
        addView(contentView,contentParams);
        float weight =  ratio*10;
        setWeightSum(10 + weight);
        addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, reflectSpace));
        reflectView = new ImageView(getContext());
        LayoutParams reflectParams = new LayoutParams(LayoutParams.MATCH_PARENT, 10);
        reflectParams.weight = weight;
        reflectView.setLayoutParams(reflectParams);
        reflectView.setId(android.R.id.copy);
        addView(reflectView);
        contentView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                contentView.removeOnLayoutChangeListener(this);
                updateReflect();
                contentView.addOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Sets a top margin on the reflection in addition to the spacer's fixed height, so the two add
     * up. reflectView must already exist, either from an inflated child or from setContentView.
     */
    public void setSpace(int space) {
        reflectSpace = space;
        LayoutParams lp = (LayoutParams) reflectView.getLayoutParams();
        lp.topMargin = space;
        reflectView.setLayoutParams(lp);
    }

    public void updateReflect() {
        // Snapshots the content at its current laid-out size and mirrors reflectRatio of it into
        // the reflection's background.
        Bitmap bitmap = ReflectUtils.getViewBitmap(contentView, contentView.getWidth(), contentView.getHeight());
        Bitmap loadReflect = ReflectUtils.createReflectBitmap(bitmap, reflectRatio);
        reflectView.setBackgroundDrawable(new BitmapDrawable(loadReflect));
    }

    int dpToPx(float dp) {
        // The cast truncates: 2 dp at density 2.625 gives 5.25, which becomes 5 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
