/*
 * Loads one app open ad at a time through the AirAdmobContext. That context also supplies the
 * activity and the request, and it receives all events. The loaded ad sits in a single field until
 * shown. Events use an empty markId and the adType given at construction, so subclasses can report
 * under their own type, and onLoaded is a hook that lets a subclass react once an ad arrives.
 */
package com.mellero.apps.airadmob.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.mellero.apps.airadmob.AirAdmobContext;

/**
 * Keeps the last loaded app open ad; showing it uses it up. Its events carry an empty markId.
 */
public class AirOpenAds {

    private final String adType;
    private AirAdmobContext context;
    /**
     * Non-null only between a successful load and the next show; a newer load overwrites it.
     */
    private AppOpenAd ad;

    public AirOpenAds(AirAdmobContext context) {
        this(context, "OpenAd");
    }

    protected AirOpenAds(AirAdmobContext context, String adType) {
        this.context = context;
        this.adType = adType;
    }

    public void cache(String id) {
        AppOpenAd.load(context.getActivity(), id, context.getRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                context.onAdFailed(adType, "", "error " + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                ad = appOpenAd;
                context.onAdLoaded(adType, "");
                // Runs after the ad is stored, so a subclass can show it from here.
                onLoaded();
            }
        });
    }

    protected void onLoaded() {
    }

    public boolean isReady() {
        return ad != null;
    }

    public void show() {
        if (isReady()) {
            ad.setFullScreenContentCallback(AirInterstitials.events(context, adType, ""));
            ad.show(context.getActivity());
            // Cleared after show, so the same ad is never shown twice.
            ad = null;
        }
    }
}
