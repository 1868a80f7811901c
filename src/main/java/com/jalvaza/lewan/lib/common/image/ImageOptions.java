/*
 * Builds one Glide RequestOptions for each image type and wraps it with the type number. forType
 * picks the crop mode and placeholder per type, and every type uses automatic disk caching.
 * ImageLoader reads the result through the package-private toRequestOptions.
 */
package com.jalvaza.lewan.lib.common.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvaza.lewan.lib.R;

/**
 * 各类图片的加载选项（占位图、出错图、缩放），按类型取：
 * 1 横幅/大图，2 头像，3 截图大图，4 评论头像，5 攻略配图，7 游戏图标，11 消息图标，12 小图标，其他按游戏图标。
 */
public final class ImageOptions {

    private final int type;
    private final RequestOptions requestOptions;

    private ImageOptions(int type, RequestOptions requestOptions) {
        this.type = type;
        this.requestOptions = requestOptions;
    }

    public static ImageOptions forType(int type) {
        // AUTOMATIC lets Glide decide what to keep on disk based on where the image comes from.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        switch (type) {
            case 1:
            case 5:
                // Banners and guide images crop to fill the view and have no placeholder or error
                // image.
                options = options.centerCrop();
                break;
            case 2:
            case 4:
                // Avatars show the same picture while loading and on failure.
                options = options.placeholder(R.drawable.game_ic_user_alpha).error(R.drawable.game_ic_user_alpha)
                        .centerCrop();
                break;
            case 3:
                // Screenshots scale to fit whole inside the view without cropping.
                options = options.fitCenter();
                break;
            case 11:
                options = options.placeholder(R.drawable.lewan_sdk_message_item_icon)
                        .error(R.drawable.lewan_sdk_message_item_icon);
                break;
            // Game icons (7), small icons (12) and any unknown number end up here. For example,
            // forType(99) gets the app icon as placeholder.
            default:
                options = options.placeholder(R.drawable.app_icon).error(R.drawable.app_icon);
                break;
        }
        return new ImageOptions(type, options);
    }

    public static ImageOptions getOptions(int type) {
        // Same as forType, so each call returns a new options object.
        return forType(type);
    }

    public int getType() {
        return type;
    }

    RequestOptions toRequestOptions() {
        return requestOptions;
    }
}
