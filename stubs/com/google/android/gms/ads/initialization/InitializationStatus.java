// Stand-in for Google Mobile Ads (see README).
package com.google.android.gms.ads.initialization;

/**
 * Has no getAdapterStatusMap, unlike the SDK's InitializationStatus.
 */
public interface InitializationStatus {
}
