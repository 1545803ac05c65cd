/*
 * Starts Unity Ads at construction, and when initialization completes it loads the configured
 * interstitial and rewarded placements. Loaded placement ids are kept in a set. Show removes the
 * id before showing, so each load is shown once, and every completed show loads that placement
 * again. Events go to the extension's shared context as delegate, with the placement id as markId.
 */
package com.mellero.apps.airadmob.ads;

import android.app.Activity;

import com.mellero.apps.airadmob.AirAdmobExtension;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads the interstitial and the rewarded placement once Unity Ads is initialized, and each again
 * after it is shown; only the rewarded one rewards. The placement id is the events' markId.
 */
public class UnityAdsManager implements IUnityAdsInitializationListener, IUnityAdsLoadListener, IUnityAdsShowListener {

    private final String AD_TYPE = "Unity";
    private Activity activity;
    private IAdDelegate delegate;
    private String interstitialPlacementId;
    private String rewardedPlacementId;
    private Set<String> readyPlacements = new HashSet<>();

    public UnityAdsManager(Activity activity, String gameId, String interstitialPlacementId, String rewardedPlacementId) {
        this.activity = activity;
        // Read once here, so the extension's context must exist before this object is built.
        this.delegate = AirAdmobExtension.context;
        this.interstitialPlacementId = interstitialPlacementId;
        this.rewardedPlacementId = rewardedPlacementId;
        // The false argument is the test mode flag.
        UnityAds.initialize(activity, gameId, false, this);
    }

    public boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public void show(String placementId) {
        // remove returns false for a placement that is not loaded, so nothing is shown.
        if (readyPlacements.remove(placementId)) {
            UnityAds.show(activity, placementId, this);
        }
    }

    @Override
    public void onInitializationComplete() {
        UnityAds.load(interstitialPlacementId, this);
        UnityAds.load(rewardedPlacementId, this);
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        readyPlacements.add(placementId);
        delegate.onAdLoaded(AD_TYPE, placementId);
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        // A failed placement is not loaded again here; only a completed show starts a new load.
        delegate.onAdFailed(AD_TYPE, placementId, "error " + message);
    }

    @Override
    public void onUnityAdsShowStart(String placementId) {
        delegate.onAdShowed(AD_TYPE, placementId);
    }

    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        // Only a fully watched rewarded placement rewards. A skipped show, or the interstitial
        // placement, only reports dismissal.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED && placementId.equals(rewardedPlacementId)) {
            delegate.onAdRewarded(AD_TYPE, placementId);
        }
        delegate.onAdDismissed(AD_TYPE, placementId);
        // Loads the shown placement again whatever the completion state, so it can become ready
        // again.
        UnityAds.load(placementId, this);
    }
}
