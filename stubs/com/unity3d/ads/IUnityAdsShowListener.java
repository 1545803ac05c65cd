// Stand-in for Unity Ads (see README).
package com.unity3d.ads;

/**
 * Lacks the failure and click callbacks of the Unity SDK's listener.
 */
public interface IUnityAdsShowListener {
    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
