/*
 * Loads AdMob interstitials asynchronously and keeps each loaded one in a map keyed by markId.
 * Several ads can wait at once, and a newer load for the same markId replaces the older one.
 * Showing removes the ad from the map before displaying it and routes its full-screen events to
 * the delegate. The static request and events helpers are reused by the other full-screen ad
 * classes.
 */
package com.mellero.apps.airadmob.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps one loaded interstitial per markId; showing one uses it up.
 */
public class AirInterstitials {

    private final String AD_TYPE = "Interstitial";
    private Activity activity;
    private IAdDelegate delegate;
    /**
     * Filled only by successful load callbacks and emptied only by show; isReady reads it.
     */
    private Map<String, InterstitialAd> ads = new HashMap<>();

    public AirInterstitials(Activity activity, IAdDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    /**
     * The ad is stored only if the load succeeds. A failure reports to the delegate and leaves any
     * ad already cached under markId in place.
     */
    public void cacheAd(String id, final String markId, JSONObject extras) {
        InterstitialAd.load(activity, id, request(extras), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                delegate.onAdFailed(AD_TYPE, markId, "error " + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                ads.put(markId, interstitialAd);
                delegate.onAdLoaded(AD_TYPE, markId);
            }
        });
    }

    public boolean isReady(String markId) {
        return ads.containsKey(markId);
    }

    public void show(String markId) {
        // Removing first means a second show for the same markId does nothing until a new load
        // completes. An unknown markId is ignored without an event.
        InterstitialAd interstitialAd = ads.remove(markId);
        if (interstitialAd != null) {
            // Set before show so the show's events reach the delegate.
            interstitialAd.setFullScreenContentCallback(events(delegate, AD_TYPE, markId));
            interstitialAd.show(activity);
        }
    }

    /**
     * Each extras key becomes a string entry in the AdMob network extras bundle, so {"npa":"1"}
     * adds npa=1. With null extras the request has no extras bundle.
     */
    static AdRequest request(JSONObject extras) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (extras != null) {
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns non-string JSON values into their string form.
                bundle.putString(key, extras.optString(key));
            }
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        return builder.build();
    }

    /**
     * Error messages get the same "error " prefix as load failures.
     */
    static FullScreenContentCallback events(final IAdDelegate delegate, final String adType, final String markId) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                delegate.onAdDismissed(adType, markId);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                delegate.onAdFailed(adType, markId, "error " + adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                delegate.onAdShowed(adType, markId);
            }
        };
    }
}
