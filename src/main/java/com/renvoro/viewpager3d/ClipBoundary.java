package com.renvoro.viewpager3d;

import android.graphics.Rect;

/**
 * 可以按给定区域裁剪绘制的页面视图（FlowTransformer 在开启裁剪时设置）。
 */
public interface ClipBoundary {

    /**
     * @param rect 页面自身坐标内的可见区域，null 表示不裁剪
     */
    void setClipBound(Rect rect);
}
