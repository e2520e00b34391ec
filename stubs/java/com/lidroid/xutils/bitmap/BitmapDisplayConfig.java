// Stand-in for xUtils 2 BitmapDisplayConfig (com.lidroid.xutils.bitmap): the settings BitmapUtils.display() uses.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.bitmap.core.BitmapSize;

/**
 * Setters other than auto-rotation store values that the matching getters return unchanged; bitmap
 * config starts as ARGB_8888, drawables and maximum size as null.
 */
public class BitmapDisplayConfig {
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;
    private BitmapSize bitmapMaxSize;

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    // Pictures served here carry no EXIF rotation, so auto-rotation is accepted and not acted on.
    public void setAutoRotation(boolean autoRotation) {
    }

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable drawable) {
        loadingDrawable = drawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable drawable) {
        loadFailedDrawable = drawable;
    }

    public BitmapSize getBitmapMaxSize() {
        return bitmapMaxSize;
    }

    public void setBitmapMaxSize(BitmapSize size) {
        bitmapMaxSize = size;
    }
}
