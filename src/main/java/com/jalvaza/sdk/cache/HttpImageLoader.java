/*
 * Sets up the Universal Image Loader singleton and loads remote images into ImageViews with shared
 * display options. init must run first: it configures the loader and builds the static defaults
 * that the placeholder-id overload of load clones. Other overloads take options from the caller or
 * from ImageOptionFactory by type. Every load returns quietly for an empty URL or a null view.
 */
package com.jalvaza.sdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.jalvaza.sdk.utils.ResourceUtil;

public class HttpImageLoader {

    /**
     * Stays null until init runs, and load(ImageView, int, String) clones it, so that overload
     * depends on init having been called.
     */
    private static DisplayImageOptions options;

    public static void init(Context context){
        initImageLoader(context);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(ResourceUtil.getDrawableId(context, "lewan_sdk_app_icon"))
                .build();
    }


    public static void initImageLoader(Context context) {
        // The disk cache is capped at 20 * 1024 * 1024 = 20,971,520 bytes, with MD5-named files.
        // LIFO order starts the most recently requested images first, and only one size of each
        // image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(20 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .imageDownloader(new AuthImageDownloader(context))
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void load(ImageView imageview, int defaultId, String url) {
        if (TextUtils.isEmpty(url)) return;
        if (imageview == null) return;
        // Copies the shared defaults and swaps in the caller's placeholder, leaving the static
        // options unchanged.
        DisplayImageOptions opt = new DisplayImageOptions.Builder()
                .cloneFrom(options)
                .showImageOnLoading(defaultId)
                .build();
        ImageLoader.getInstance().displayImage(url, imageview, opt);
    }

    public static void load(ImageView imageview, DisplayImageOptions options, String url) {
        if (TextUtils.isEmpty(url)) return;
        if (imageview == null) return;
        ImageLoader.getInstance().displayImage(url, imageview, options);
    }

    public static void load(Context context, ImageView imageview, String url, int type) {
        if (TextUtils.isEmpty(url)) return;
        if (imageview == null) return;
        // Passes a border radius of 0, so TYPE_CIRCLE_BG and TYPE_RAIDERS_BG get square corners,
        // while unknown types still get ImageOptionFactory's 10 dp corners.
        DisplayImageOptions opt = ImageOptionFactory.createImageOption(context, type, 0);
        ImageLoader.getInstance().displayImage(url, imageview, opt);
    }

    public static void loadCircle(Context context, ImageView imageview, String url, int type, int borderRadius) {
        if (TextUtils.isEmpty(url)) return;
        if (imageview == null) return;
        DisplayImageOptions opt = ImageOptionFactory.createImageOption(context, type, borderRadius);
        ImageLoader.getInstance().displayImage(url, imageview, opt);
    }

    public static void load(ImageView imageview, int defaultId, String url, Object data) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageview == null) {
            return;
        }
        load(imageview, defaultId, url);
    }

    /**
     * 是否有缓存
     */
    public static boolean hasImageCache(String key) {
        // Checks only the in-memory cache, by exact key, so an image that is only on disk returns
        // false.
        return ImageLoader.getInstance().getMemoryCache().keys().contains(key);
    }

    /**
     * 获取内存缓存
     */
    public static com.nostra13.universalimageloader.cache.memory.MemoryCache getMemoryCache() {
        return ImageLoader.getInstance().getMemoryCache();
    }


    /**
     * 列表滚动加载禁止监听器
     */
    public static PauseOnScrollListener getImageLoaderPauseScrollListener() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The two true flags pause loading both while the list scrolls and while it flings.
        return new PauseOnScrollListener(imageLoader, true, true);
    }
}
