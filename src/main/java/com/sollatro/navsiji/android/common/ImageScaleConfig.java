package com.sollatro.navsiji.android.common;

import android.widget.ImageView;

/**
 * Two image scale types; both are CENTER_CROP, so the fallback changes nothing.
 */
public class ImageScaleConfig {
    public final static ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public final static ImageView.ScaleType fallbackScaleType = ImageView.ScaleType.CENTER_CROP;
}
