package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for a banner size (see MobileAds): the width asked for, with a fixed banner height.
 */
public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is always 50 here; the real adaptive size derives it from width and screen.
        return new AdSize(width, 50);
    }
}
