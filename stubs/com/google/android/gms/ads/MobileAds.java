package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): initialization completes at
 * once, and no ad ever fills.
 */
public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs on the next main-looper turn with an empty status; the real SDK starts
        // its adapters first.
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Reports a failed load to a callback on the main thread, as every load here fails. */
    public static void noFill(Runnable callback) {
        // Not part of the real MobileAds class.
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
