/*
 * Robolectric tests that drive the ad extension the way the AIR runtime does. Each test launches
 * the app's activity, creates a context from AirAdmobExtension and calls its functions by name. It
 * then checks the status events sent, the views added, or the SDK state. Arguments are converted
 * from plain Java values to FREObjects, and every helper call clears the recorded events first, so
 * each assertion sees only the latest call's events.
 */
package com.mellero.apps.japnesecuisine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Point;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.mellero.apps.airadmob.AirAdmobExtension;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;
    private FREContext context;

    @Before
    public void init() throws Exception {
        // Keeps the launched activity so banner views can be looked up in its content frame.
        activity = AirHost.launch().get();
        context = AirHost.context(new AirAdmobExtension());
        // Every test starts after init with the child-directed flag false.
        call("init", false);
    }

    private FREObject call(String name, Object... args) {
        context.statusEvents.clear();
        return AirHost.call(context, name, values(args));
    }

    private static FREObject[] values(Object[] args) {
        // Nested Object[] become FREArrays recursively, and any value that is not an Integer,
        // Double or Boolean is cast to String, so another type throws ClassCastException.
        return Arrays.stream(args).map(value -> value instanceof Object[] ? FREArray.newArray(values((Object[]) value))
                : value instanceof Integer ? FREObject.newObject((Integer) value)
                : value instanceof Double ? FREObject.newObject((Double) value)
                : value instanceof Boolean ? FREObject.newObject((Boolean) value)
                : FREObject.newObject((String) value)).toArray(FREObject[]::new);
    }

    private void assertEvents(String... levels) {
        // Each expected event is the code LOGGING followed by the level, and order and count must
        // match exactly.
        assertEquals(Arrays.stream(levels).map(level -> "LOGGING " + level).toList(), context.statusEvents);
    }

    private View banner(int index) {
        // Counts children of the content frame, where addContentView places the banners.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
    }

    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void initSendsSdkReadyAndSetsTheChildDirectedTag() {
        call("init", true);

        assertEvents("SDK Ready");
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    }

    @Test
    public void addTestDevicePutsTheIdsInTheConfiguration() {
        // Cast to Object so the array goes in as one FREArray argument and is not spread as
        // varargs.
        call("addTestDevice", (Object) new Object[] {"device-a", "device-b"});

        assertEquals(Arrays.asList("device-a", "device-b"), MobileAds.getRequestConfiguration().getTestDeviceIds());
    }

    @Test
    public void getScreenSizeAnswersTheDisplaySize() {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        FREObject result = call("getScreenSize");

        assertEquals(size.x, result.getProperty("x").getAsInt());
        assertEquals(size.y, result.getProperty("y").getAsInt());
    }

    @Test
    public void interstitialCachesPerMarkIdAndShowsOnce() {
        call("cacheInterstitial", "unit", "m1", "{\"npa\":\"1\"}");
        assertEvents("AD|Loaded|Interstitial|m1");
        // Extras that are not JSON still let the interstitial load and become ready.
        call("cacheInterstitial", "unit", "m2", "not json");
        assertTrue(call("isInterstitialReady", "m2").getAsBool());
        assertFalse(call("isInterstitialReady", "m3").getAsBool());

        call("showInterstitial", "m1");
        // One show reports showed and then dismissed, and the ad is used up afterwards.
        assertEvents("AD|Showed|Interstitial|m1", "AD|Dismissed|Interstitial|m1");
        assertFalse(call("isInterstitialReady", "m1").getAsBool());
    }

    @Test
    public void interstitialWithoutMarkIdOrAdUnitId() {
        // An empty ad unit id fails with the SDK's message, still tagged with the markId.
        call("cacheInterstitial", "", "m1", "");
        assertEvents("AD|Failed|Interstitial|error Invalid ad unit ID|m1");
        call("cacheInterstitial", "unit", "", "");
        // With an ad cached under an empty markId, the test expects true both with no markId and
        // with two markIds.
        assertTrue(call("isInterstitialReady").getAsBool());
        assertTrue(call("isInterstitialReady", "m8", "m9").getAsBool());
    }

    @Test
    public void bannersShowMoveHideAndRemoveByMarkId() {
        call("showBanner", "unit", "b1", 0, 0);
        // Position 0 with size 0 is a top-left standard banner, reported as 320 by 50 pixels.
        assertEvents("AD|Loaded|Banner|b1", "AD|BannerSize|320|50");
        // Position 8 is row 2, column 2 (bottom right), and size 1 is the large banner, 100 pixels
        // high here.
        call("showBanner", "unit", "b2", 8, 1);
        View b1 = banner(0);
        View b2 = banner(1);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, gravity(b2));
        assertEquals(100, b2.getHeight());

        // Position 4 moves only b2, to the center. An empty markId then moves both banners to 7,
        // bottom center.
        call("setBannerPosition", 4, "b2");
        assertEquals(Gravity.TOP | Gravity.LEFT, gravity(b1));
        assertEquals(Gravity.CENTER, gravity(b2));
        call("setBannerPosition", 7, "");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(b1));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(b2));

        // A markId hides only that banner; with no markId, the unhide call reaches b2 as well.
        call("hideBanner", true, "b2");
        assertEquals(View.VISIBLE, b1.getVisibility());
        assertEquals(View.GONE, b2.getVisibility());
        call("hideBanner", false);
        assertEquals(View.VISIBLE, b2.getVisibility());

        // Removing b1 shifts b2 to index 0, and removing with no markId takes the rest.
        call("removeBanner", "b1");
        assertEquals(b2, banner(0));
        call("removeBanner");
        assertEquals(null, banner(0));
    }

    @Test
    public void adaptiveBannerIsAtTheCallersPositionAcrossTheScreen() {
        // Position 6 is bottom left, and the adaptive banner spans the full screen width.
        call("showAdaptiveBanner", "unit", "a1", 6);

        View banner = banner(0);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, gravity(banner));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, banner.getWidth());
    }

    @Test
    public void rewardedVideoShowsRewardsAndLoadsAgain() {
        call("cacheVideo2", "unit", "v1");
        assertTrue(call("isVideo2Ready", "v1").getAsBool());

        call("showVideo2", "v1");
        // One show yields showed, rewarded, dismissed and then loaded again, as the video reloads
        // itself after closing.
        assertEvents("AD|Showed|Video2|v1", "AD|Rewarded|v1", "AD|Dismissed|Video2|v1", "AD|Loaded|Video2|v1");

        FREObject[] v1 = {FREObject.newObject("v1")};
        // Calling the functions directly skips the looper idle that AirHost.call does, and the
        // test expects v1 not ready right after this show.
        context.getFunctions().get("showVideo2").call(context, v1);
        assertFalse(context.getFunctions().get("isVideo2Ready").call(context, v1).getAsBool());
    }

    @Test
    public void rewardedInterstitialShowsAndRewardsOnce() {
        call("cacheRewardedInterstitial", "unit", "r1");
        assertTrue(call("isRewardedInterstitialReady").getAsBool());

        call("showRewardedInterstitial");
        // Rewarded exactly once, then no longer ready.
        assertEvents("AD|Showed|RewardedInterstitial|r1", "AD|Rewarded|r1", "AD|Dismissed|RewardedInterstitial|r1");
        assertFalse(call("isRewardedInterstitialReady").getAsBool());
    }

    @Test
    public void openAdLoadsAndShows() {
        call("cacheOpenAd", "unit");
        assertTrue(call("isOpenAdReady").getAsBool());

        call("showOpenAd");
        // Open ad events carry an empty markId.
        assertEvents("AD|Showed|OpenAd|", "AD|Dismissed|OpenAd|");
    }

    @Test
    public void splashShowsWhenLoadedInTimeOnly() {
        call("initSplash", "unit");
        // initSplash's looper run has already loaded the ad, so showSplash shows it at once within
        // the 2 ms.
        call("showSplash", 2);
        assertEvents("AD|Showed|Splash|", "AD|Dismissed|Splash|");

        context.statusEvents.clear();
        // Without an idle between the calls, the ad is not loaded when showSplash(0) sets the
        // deadline to now. When the load arrives on idle the deadline has passed, so only Loaded
        // is sent.
        context.getFunctions().get("initSplash").call(context, values(new Object[] {"unit"}));
        context.getFunctions().get("showSplash").call(context, values(new Object[] {0}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEvents("AD|Loaded|Splash|");
    }

    @Test
    public void unityAdsLoadsPlacementsAndRewardsTheRewardedOne() {
        call("initUnity", "game", "video", "rewarded");
        // Initialization loads both placements, the interstitial first.
        assertEvents("AD|Loaded|Unity|video", "AD|Loaded|Unity|rewarded");
        assertTrue(call("isUnityAdsReady", "rewarded").getAsBool());

        call("showUnityAds", "rewarded");
        // The rewarded placement rewards on completion, is dismissed and loads again, while the
        // interstitial placement gets no reward event.
        assertEvents("AD|Showed|Unity|rewarded", "AD|Rewarded|rewarded", "AD|Dismissed|Unity|rewarded", "AD|Loaded|Unity|rewarded");
        call("showUnityAds", "video");
        assertEvents("AD|Showed|Unity|video", "AD|Dismissed|Unity|video", "AD|Loaded|Unity|video");
    }

    @Test
    public void logEventReachesFirebaseWithItsTypedParameters() {
        call("logEvent", "start");
        // Names, type codes and values pair up by index. Here name, score and time reach the
        // logged bundle, and other with code 3 does not.
        call("logEvent", "level", new Object[] {"name", "score", "time", "other"}, new Object[] {0, 1, 2, 3},
                new Object[] {"one", 7, 1.5, "skipped"});
        // Fewer type codes than names drops the whole event, so no log line appears for dropped.
        call("logEvent", "dropped", new Object[] {"name", "score"}, new Object[] {0}, new Object[] {"one", 7});

        assertEquals(Arrays.asList("Logging event: name=start, params=null",
                "Logging event: name=level, params=Bundle[{name=one, time=1.5, score=7}]"),
                ShadowLog.getLogsForTag("FA").stream().map(log -> log.msg).toList());
    }

    @Test
    public void isInBackgroundReadsTheProcessList() {
        // The default process list counts the app as foreground, and an empty list makes it
        // background.
        assertFalse(call("isInBackground").getAsBool());

        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        assertTrue(call("isInBackground").getAsBool());
    }

    @Test
    public void logWritesToTheLog() {
        call("log", "hello");

        // Log lines are tagged AirAdmob and prefixed with [Logging].
        assertTrue(ShadowLog.getLogsForTag("AirAdmob").stream().anyMatch(log -> log.msg.equals("[Logging] hello")));
    }
}
