/*
 * Callbacks one ad object of type T uses to report loading, failure, showing, closing and reward.
 */
package com.mellero.apps.airadmob.ads;

public interface AirAdListener<T> {
    void onAdFailed(T ad, String reason);

    void onAdLoaded(T ad);

    void onAdClose(T ad);

    void onAdShow(T ad);

    void doReward(T ad);
}
