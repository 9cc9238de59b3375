/*
 * Stand-in for Google Mobile Ads' listener, which no registry here serves: since the stand-in
 * never shows an ad, onAdClosed is never called by it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
