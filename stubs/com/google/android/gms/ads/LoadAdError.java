package com.google.android.gms.ads;

/**
 * Stand-in for a failed ad load (see MobileAds).
 */
public class LoadAdError {

    private final String message;

    /**
     * The real class also carries an error code and domain.
     */
    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
