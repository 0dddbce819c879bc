package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for a banner view (see MobileAds): a plain empty view that never fills.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Does nothing, unlike the real view, so no ad listener ever hears of a load.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
