/*
 * Wraps one rewarded ad for a single ad unit and reports its lifecycle to an AirAdListener. The
 * constructor starts a load at once, and the load callback stores the ad and attaches the
 * full-screen callback before calling onAdLoaded. show() consumes the stored ad, so isReady()
 * stays false until the next load succeeds. Dismissal or a show failure requests a new ad
 * automatically, but a failed load is retried only when the caller invokes retry().
 */
package com.mellero.apps.airadmob.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.mellero.apps.airadmob.AirAdmobExtension;

public class AirRewardedVideo2 {

    private final String AD_TYPE = "Video2";
    private Activity activity;
    private RewardedAd rewardedAd;
    private RewardedAdLoadCallback loadCallback;
    private FullScreenContentCallback rewardedAdCallback;
    private AirAdListener<AirRewardedVideo2> listener;
    public String markId;
    private String adUnitID;

    public AirRewardedVideo2(Context context, String _adUnitID, final String _markId, final AirAdListener<AirRewardedVideo2> listener) {
        this.listener = listener;
        this.markId = _markId;
        // The context must be an Activity; any other Context throws ClassCastException here.
        activity = (Activity) context;
        adUnitID = _adUnitID;
        // The anonymous callbacks below use this reference because inside them "this" is the
        // callback object.
        final AirRewardedVideo2 instance = this;

        loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                listener.onAdFailed(instance, "error " + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                instance.rewardedAd = rewardedAd;
                // Attach the full-screen callback so close/show events reach the listener
                rewardedAd.setFullScreenContentCallback(rewardedAdCallback);
                listener.onAdLoaded(instance);
            }
        };
        // Assigned before the load at the end of the constructor starts, so onAdLoaded never
        // attaches a null callback.
        rewardedAdCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                listener.onAdClose(instance);
                // Reloading here keeps one ad queued.
                createAndLoad();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A show failure is reported as a close, so callers handle both outcomes the same
                // way, and a fresh ad is requested.
                listener.onAdClose(instance);
                createAndLoad();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                listener.onAdShow(instance);
            }
        };

        createAndLoad();
    }

    private void createAndLoad() {
        // Uses the shared request from AirAdmobExtension.context; the result or error arrives in
        // loadCallback.
        RewardedAd.load(activity, adUnitID, AirAdmobExtension.context.getRequest(), this.loadCallback);
    }

    /**
     * True while a loaded ad has not been shown.
     */
    public boolean isReady() {
        return rewardedAd != null;
    }

    /**
     * Starts another load, for example after onAdFailed; if an ad is already stored, the newly
     * loaded one replaces it.
     */
    public void retry() {
        this.createAndLoad();
    }


    public void show() {
        if (isReady()) {
            final AirRewardedVideo2 instance = this;
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    listener.doReward(instance);
                }
            });
            // Cleared right after show so a second show() call does nothing until onAdLoaded
            // stores a new ad.
            rewardedAd = null;
        }
    }


}
