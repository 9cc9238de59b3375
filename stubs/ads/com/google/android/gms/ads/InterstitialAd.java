/*
 * Stand-in for Google Mobile Ads' interstitial, which no registry here serves: it never loads an
 * ad, so isLoaded() is always false and callers go on without one.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Skips Google Mobile Ads' check that an ad unit ID is set.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
