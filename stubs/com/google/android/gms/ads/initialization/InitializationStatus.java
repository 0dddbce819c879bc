package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ads' initialization status (see MobileAds): it holds nothing.
 */
public class InitializationStatus {
}
