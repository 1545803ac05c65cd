// Stand-in for Unity Ads (see README).
package com.unity3d.ads;

/**
 * Lacks onInitializationFailed, which the Unity SDK's listener has.
 */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();
}
