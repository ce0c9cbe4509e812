/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain ad request. No ad
 * is fetched, so its network extras go nowhere.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
