/*
 * Receives ad events tagged with ad type and markId, plus a banner's pixel size when it loads.
 */
package com.mellero.apps.airadmob.ads;

public interface IAdDelegate {
    void onAdDismissed(String adType, String markId);

    void onAdLoaded(String adType, String markId);

    void onAdRewarded(String adType, String markId);

    void onAdShowed(String adType, String markId);

    void onAdFailed(String adType, String markId, String reason);

    void onBannerShow(int width, int height);
}
