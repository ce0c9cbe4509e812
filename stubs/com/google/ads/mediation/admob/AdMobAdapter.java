/*
 * Stand-in for the ads SDK's AdMob adapter: only its class is named, as the key of network extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
