/*
 * Manages rewarded videos keyed by markId, each an AirRewardedVideo2 that reports back through
 * this class as its AirAdListener. Every event is forwarded to the delegate under type Video2 with
 * the video's own markId.
 */
package com.mellero.apps.airadmob.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AirRewardedVideos implements AirAdListener<AirRewardedVideo2> {

    private final String AD_TYPE = "Video2";
    private Activity activity;
    private IAdDelegate delegate;
    private Map<String, AirRewardedVideo2> videos = new HashMap<>();

    public AirRewardedVideos(Activity activity, IAdDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    /**
     * The first call for a markId creates the video with this id. Later calls only retry the
     * existing video and ignore the id passed.
     */
    public void cacheAd(String id, String markId) {
        AirRewardedVideo2 video = videos.get(markId);
        if (video == null) {
            videos.put(markId, new AirRewardedVideo2(activity, id, markId, this));
        } else {
            video.retry();
        }
    }

    public boolean isReady(String markId) {
        AirRewardedVideo2 video = videos.get(markId);
        return video != null && video.isReady();
    }

    public void show(String markId) {
        AirRewardedVideo2 video = videos.get(markId);
        // An unknown markId is ignored.
        if (video != null) {
            video.show();
        }
    }

    @Override
    public void onAdFailed(AirRewardedVideo2 video, String reason) {
        delegate.onAdFailed(AD_TYPE, video.markId, reason);
    }

    @Override
    public void onAdLoaded(AirRewardedVideo2 video) {
        delegate.onAdLoaded(AD_TYPE, video.markId);
    }

    @Override
    public void onAdClose(AirRewardedVideo2 video) {
        delegate.onAdDismissed(AD_TYPE, video.markId);
    }

    @Override
    public void onAdShow(AirRewardedVideo2 video) {
        delegate.onAdShowed(AD_TYPE, video.markId);
    }

    @Override
    public void doReward(AirRewardedVideo2 video) {
        delegate.onAdRewarded(AD_TYPE, video.markId);
    }
}
