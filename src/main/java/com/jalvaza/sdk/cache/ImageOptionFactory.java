/*
 * Builds Universal Image Loader display options for each image type, all of which cache in memory
 * and on disk and decode as RGB_565. createImageOption returns a new options object on each call
 * and chooses the placeholder drawable and the rounding from the type constant. initOption
 * separately fills a static default with the same base settings.
 */
package com.jalvaza.sdk.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalvaza.sdk.utils.DensityUtil;
import com.jalvaza.sdk.utils.ResourceUtil;

public class ImageOptionFactory {


    private static DisplayImageOptions options;

    /**
     * Type codes start at 2, so any other value, including 0 and 1, takes the default branch.
     */
    public static final int TYPE_GRAY_BG = 2;
    public static final int TYPE_CIRCLE_BG = 3;
    public static final int TYPE_RAIDERS_BG = 4;

    public static void initOption(Context context){
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory
        // but drops the alpha channel.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(ResourceUtil.getDrawableId(context,"lewan_sdk_app_icon"))
                .build();
    }

    /**
     * Builds the display options for an image type; borderRadius is used by the rounded types.
     */
    public static DisplayImageOptions createImageOption(Context context,int type,int borderRadius){
        switch (type){
            // Plain options with the app icon placeholder and no custom displayer, so the image is
            // shown unrounded and borderRadius has no effect.
            case TYPE_GRAY_BG:
                return new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(ResourceUtil.getDrawableId(context,"lewan_sdk_app_icon"))
                        .build();
            // Rounds corners by borderRadius pixels as passed. A radius of 0, which
            // HttpImageLoader.load supplies, leaves the corners square.
            case TYPE_CIRCLE_BG:
                return  new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new RoundedBitmapDisplayer(borderRadius))
                        .showImageOnLoading(ResourceUtil.getDrawableId(context, "lewan_sdk_app_icon"))
                        .build();
            // Same rounding as TYPE_CIRCLE_BG, but with its own placeholder drawable.
            case TYPE_RAIDERS_BG:
                return  new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new RoundedBitmapDisplayer(borderRadius))
                        .showImageOnLoading(ResourceUtil.getDrawableId(context, "lewan_sdk_app_icon_raiders"))
                        .build();
            default:
                // borderRadius is ignored here. RoundedBitmapDisplayer always receives 10 dp converted by
                // DensityUtil.dip2px, so a caller passing 0 still gets that value.
                return new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(ResourceUtil.getDrawableId(context, "lewan_sdk_app_icon"))
                        .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 10.0F)))
                        .build();
        }
    }
}
