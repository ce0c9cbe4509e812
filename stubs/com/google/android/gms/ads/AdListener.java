/*
 * Stand-in for the Google Mobile Ads SDK's ad events; the app overrides the ones it needs.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
