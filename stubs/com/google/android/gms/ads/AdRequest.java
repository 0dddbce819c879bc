package com.google.android.gms.ads;

/**
 * Stand-in for an ad request (see MobileAds): it carries nothing.
 */
public class AdRequest {

    public static class Builder {
        /**
         * Unlike the real builder, this takes no keywords or other settings.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
