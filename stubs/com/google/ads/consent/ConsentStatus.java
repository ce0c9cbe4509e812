/*
 * Stand-in for the ads consent SDK: the consent status it reports.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN
}
