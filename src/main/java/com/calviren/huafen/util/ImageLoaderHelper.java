/*
 * Wraps the Universal Image Loader singleton. init configures the library with its default
 * settings and builds one shared set of display options: default_image shows while loading, for an
 * empty URI and on failure, and images are cached in memory and on disk. Display and load calls go
 * straight to the library, so init must run before them. getDefaultOptions returns null until init
 * has run.
 */
package com.calviren.huafen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calviren.huafen.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows pictures from URLs and files through Universal Image Loader.
 */
public class ImageLoaderHelper {
    private static final ImageLoaderHelper instance = new ImageLoaderHelper();
    private static DisplayImageOptions defaultOptions;

    public static void init(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    public static DisplayImageOptions getDefaultOptions() {
        return defaultOptions;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /**
     * Blocks until the bitmap is loaded and decoded, so call it off the main thread.
     */
    public Bitmap loadImageSync(String uri) {
        return ImageLoader.getInstance().loadImageSync(uri);
    }
}
