package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ads' initialization callback (see MobileAds).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
