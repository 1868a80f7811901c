/*
 * A ViewPager that lays pages out as a 3D cover flow. XML attributes, falling back to the field
 * defaults, tune one FlowTransformer built from alpha, translation, rotation and scale
 * transformers, which is installed with hardware page layers. Child and padding clipping are
 * forced off so neighbouring pages stay visible beside the current one. getChildDrawingOrder reads
 * ViewPager's private drawing fields by reflection and reorders drawing so the current page is
 * drawn last, on top of its neighbours.
 */
package com.renvoro.viewpager3d;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.bamboo.viewpager3d.R;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import java.lang.reflect.Field;

public class BambooFlowViewPager extends BannerViewPager {

    private PageTransformer pageTransformer;
    /**
     * Passed to TranslationTransformer.
     */
    private float translationFactor = 0.4f;
    /**
     * 放大倍数
     */
    private float scaleFactor = 0.15f;
    /**
     * 角度
     */
    private float rotationYFactor = 10;
    /**
     * 透明度
     */
    private float reflectAlphaFactor = 0.9f;
    /**
     * 翻转角度
     */
    private float maxRotationY = 30;
    /**
     * 是否剪裁
     */
    private boolean clipAble = true;
//    是否支持翻转
    private boolean rotationYAble = true;
    /**
     * 圆角
     */
    private float pageRound = 0.5F;

    /**
     * 页面间距
     */
    private int pageSpace;

    public BambooFlowViewPager(Context context) {
        super(context);
        initTransformers();
    }

    public BambooFlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each attribute falls back to the field's current value. All of them must be read before
        // initTransformers, because the transformer receives copies of these primitives and later
        // field changes would not reach it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BambooFlowViewPager);
        translationFactor = a.getFloat(R.styleable.BambooFlowViewPager_translationFactor, translationFactor);
        scaleFactor = a.getFloat(R.styleable.BambooFlowViewPager_scaleFactor, scaleFactor);
        rotationYFactor = a.getFloat(R.styleable.BambooFlowViewPager_rotationYFactor, rotationYFactor);
        reflectAlphaFactor = a.getFloat(R.styleable.BambooFlowViewPager_reflectAlphaFactor, reflectAlphaFactor);
        pageSpace = a.getDimensionPixelSize(R.styleable.BambooFlowViewPager_pageSpace, pageSpace);
        pageRound = a.getFloat(R.styleable.BambooFlowViewPager_pageRound, pageRound);
        clipAble = a.getBoolean(R.styleable.BambooFlowViewPager_clipAble, clipAble);
        rotationYAble = a.getBoolean(R.styleable.BambooFlowViewPager_rotaionYAble, rotationYAble);
        maxRotationY = a.getFloat(R.styleable.BambooFlowViewPager_maxRotationY, maxRotationY);
        a.recycle();
        initTransformers();
    }

    /**
     * The same ScaleTransformer instance is both wrapped by the TranslationTransformer and added
     * to the flow transformer on its own.
     */
    protected void initTransformers() {
        FlowTransformer transformer = new FlowTransformer(this);
        transformer.setClipAble(clipAble);
        transformer.setRotationYAble(rotationYAble);
        transformer.setPageSpace(pageSpace);//页面间距
        transformer.setPageRound(pageRound);//圆角
        ScaleTransformer scaleTransformer = new ScaleTransformer(scaleFactor);
        TranslationTransformer translationTransformer = new TranslationTransformer(scaleTransformer, translationFactor);
        RotationTransformer rotationTransformer = new RotationTransformer(rotationYFactor, maxRotationY);
        AlphaTransformer alphaTransformer = new AlphaTransformer(reflectAlphaFactor);
        transformer.addTransformer(alphaTransformer);
        transformer.addTransformer(translationTransformer);
        transformer.addTransformer(rotationTransformer);
        transformer.addTransformer(scaleTransformer);

        // The true passed here is replaced with false by the override below.
        setPageTransformer(true, transformer, View.LAYER_TYPE_HARDWARE);
    }
    /**
     * Do not allow developer change this property manually
     */
    @Override
    public final void setClipChildren(boolean clipChildren) {
        // The argument is ignored and clipping is always off, so pages drawn outside their bounds
        // by the transformers still appear; final keeps subclasses from changing this.
        super.setClipChildren(false);
    }

    /**
     * Do not allow developer change this property manually
     */
    @Override
    public final void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(false);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer, int pageLayerType) {
        // Passing false keeps ViewPager out of its reverse order, so the reflected mDrawingOrder
        // is not 2 and the custom order in getChildDrawingOrder applies.
        super.setPageTransformer(false, transformer, pageLayerType); //we handle the drawing order
        pageTransformer = transformer;
    }

    public PageTransformer getTransformer() {
        return pageTransformer;
    }


    /**
     * Maps a drawing slot to a child by building a table of page ranks: for 4 attached children
     * with the current page at rank 1, the table is [0,3,2,1]. Pages before the current one keep
     * their order, pages after it are drawn farthest first, and the current page takes the last
     * slot, so it is drawn on top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        try {
            final Field field = ViewPager.class.getDeclaredField("mDrawingOrder");
            field.setAccessible(true);
            // 2 is ViewPager's reverse drawing order
            if((int)field.get(this) != 2){
                // The current page's rank among the attached pages, which ViewPager's own order sorts by page number
                Field positionField = ViewPager.LayoutParams.class.getDeclaredField("position");
                positionField.setAccessible(true);
                int mCurrentItem = 0;
                for (int c = 0; c < childCount; c++) {
                    if ((int) positionField.get(getChildAt(c).getLayoutParams()) < getCurrentItem()) mCurrentItem++;
                }
                int[] mDrawOrder = new int[childCount];//然后重新调整其中的顺序
                int i;
                for (i = 0; i <= mCurrentItem; i++) {
                    mDrawOrder[i] = i;
                }
                mDrawOrder[mCurrentItem] = 6;
                // For slot childCount-1-i the rank is mCurrentItem+i. With 4 children and rank 1
                // this writes slot 3=1, slot 2=2, slot 1=3.
                for (i = 0; i < childCount - mCurrentItem; i++) {
                    mDrawOrder[childCount - 1 - i] = i + mCurrentItem;
                }
                return super.getChildDrawingOrder(childCount, mDrawOrder[index]); // a rank in that order to a child index
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return super.getChildDrawingOrder(childCount, index);

    }
}
