/*
 * Static entry points for loading pictures into ImageViews with Glide. Each public method only
 * picks an ImageOptions, either by type number or as passed in, and then calls display. display
 * skips missing views and destroyed activities, rewrites the address through ServerUrl.rewrite and
 * starts the Glide request. The static block runs once, when the class is first used, and Glide
 * needs the tag id set before any view target is created.
 */
package com.jalvaza.lewan.lib.common.image;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.http.ServerUrl;

/**
 * 应用内图片加载（Glide）。所有加载都经过 display，图片地址在那里经 ServerUrl.rewrite 改写。
 */
public final class ImageLoader {

    private static Context appContext;

    static {
        // The app keeps its own values in image views' tags (a loaded URL, a row's item), so Glide keeps its
        // request under an id of its own instead of the plain tag.
        ViewTarget.setTagId(R.id.image_loader_request);
    }

    private ImageLoader() {
    }

    public static void init(Context context) {
        // Keeps the application context when there is one, so no activity is held past its life.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void load(ImageView view, String url) {
        // Type 7 gives the game icon options.
        display(view, ImageOptions.forType(7), url);
    }

    /** 头像 */
    public static void load2(ImageView view, String url) {
        // Type 2 uses the user picture as placeholder and error image and crops to fill.
        display(view, ImageOptions.forType(2), url);
    }

    public static void loadWithOptions(ImageView view, ImageOptions options, String url) {
        display(view, options, url);
    }

    public static void loadWithType(ImageView view, String url, int type) {
        display(view, ImageOptions.forType(type), url);
    }

    public static void displayImage(ImageView view, ImageOptions options, String url) {
        display(view, options, url);
    }

    /**
     * 消息图标；flags 为调用方的缓存标记，Glide 默认即同时用内存和磁盘缓存。
     */
    public static void loadImage(ImageView view, String url, int flags) {
        // Type 11 uses the message icon as placeholder and error image.
        display(view, ImageOptions.forType(11), url);
    }

    private static void display(ImageView view, ImageOptions options, String url) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // Glide.with on a destroyed activity throws, so the load is dropped instead.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (options == null) {
            // A null options object falls back to the game icon options, type 7.
            options = ImageOptions.forType(7);
        }
        // An empty or null address loads a null model, and Glide then shows the options' fallback
        // image instead of fetching anything.
        Object model = TextUtils.isEmpty(url) ? null : ServerUrl.rewrite(url);
        // Glide.with(view) ties the request to the lifecycle of the view's fragment or activity,
        // and into cancels any earlier request on the same view.
        Glide.with(view).load(model).apply(options.toRequestOptions()).into(view);
    }
}
