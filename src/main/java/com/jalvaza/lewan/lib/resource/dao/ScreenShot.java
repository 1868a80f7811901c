/*
 * Serializable screenshot entry made of an image URL and its width and height in ints. Both
 * dimensions are 0 when the source never set them.
 */
package com.jalvaza.lewan.lib.resource.dao;

import java.io.Serializable;
/**
 * 游戏截图：图片地址与宽高。
 */
public class ScreenShot implements Serializable {
    private static final long serialVersionUID = 1L;
    private String pic_url;
    private int width;
    private int height;

    public String getPic_url() {
        return pic_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
