/*
 * Loads rewarded interstitials but keeps only the most recent one, together with the markId of the
 * load that produced it. Showing reads that markId and attaches the shared full-screen events from
 * AirInterstitials. It reports a reward when the user earns one, then drops the ad so it is shown
 * only once.
 */
package com.mellero.apps.airadmob.ads;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import org.json.JSONObject;

/**
 * Keeps the last loaded rewarded interstitial; showing it uses it up.
 */
public class AirRewardedInterstitials {

    private final String AD_TYPE = "RewardedInterstitial";
    private Activity activity;
    private IAdDelegate delegate;
    private RewardedInterstitialAd ad;
    /**
     * The markId of the stored ad, set in the same callback as the ad; it is left in place after
     * show.
     */
    private String markId;

    public AirRewardedInterstitials(Activity activity, IAdDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public void cacheAd(String id, final String markId, JSONObject extras) {
        RewardedInterstitialAd.load(activity, id, AirInterstitials.request(extras), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                delegate.onAdFailed(AD_TYPE, markId, "error " + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                ad = rewardedInterstitialAd;
                // Qualified with the class name because the parameter markId shadows the field.
                AirRewardedInterstitials.this.markId = markId;
                delegate.onAdLoaded(AD_TYPE, markId);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void show() {
        if (isReady()) {
            // Copied to a local so this show's callbacks keep its markId even if a later load
            // replaces the field before they fire.
            final String shownMarkId = markId;
            ad.setFullScreenContentCallback(AirInterstitials.events(delegate, AD_TYPE, shownMarkId));
            ad.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    delegate.onAdRewarded(AD_TYPE, shownMarkId);
                }
            });
            // Cleared right after show is requested, so isReady turns false at once and a second
            // show does nothing.
            ad = null;
        }
    }
}
