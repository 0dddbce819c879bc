package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for an interstitial ad (see MobileAds): a load always reports no fill.
 */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        MobileAds.noFill(() -> callback.onAdFailedToLoad(new LoadAdError("No fill: " + adUnitId)));
    }

    public abstract void show(Activity activity);
}
