/*
 * Connects an ActionScript native extension to the Google Mobile Ads SDK and to optional Firebase
 * Analytics. getFunctions registers one AirAdmobFunc per command name, and doCommand dispatches
 * each name with its FREObject arguments to a private handler. The handler converts the arguments
 * and forwards them to a per-format ad manager. The init command must run first, because it
 * creates those managers and the banner list that the later commands use. The managers report back
 * through the IAdDelegate callbacks, which build pipe-separated strings and pass them to
 * logEvent(String), which sends them to ActionScript as LOGGING status events.
 */
package com.mellero.apps.airadmob;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentRequestParameters;
import com.mellero.apps.airadmob.ads.AirBanner;
import com.mellero.apps.airadmob.ads.AirInterstitials;
import com.mellero.apps.airadmob.ads.AirOpenAds;
import com.mellero.apps.airadmob.ads.AirRewardedInterstitials;
import com.mellero.apps.airadmob.ads.AirRewardedVideos;
import com.mellero.apps.airadmob.ads.AirSplash;
import com.mellero.apps.airadmob.ads.IAdDelegate;
import com.mellero.apps.airadmob.ads.UnityAdsManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each ad manager receives this instance as its delegate, so load, show, reward and failure events
 * all come back into the callbacks at the end of the class.
 */
public class AirAdmobContext extends FREContext implements IAdDelegate {
    /**
     * Set only by the initUnity command and replaced on each call; it stays null until then, and
     * showUnityAds and isUnityAdsReady check for that.
     */
    private UnityAdsManager unityAdsManager;
    private String TAG = "AirAdmob";
    /**
     * Grows across addTestDevice calls, and each call installs the whole accumulated list, so IDs
     * added earlier stay registered.
     */
    public List<String> testDevices = new ArrayList<>();
    private AirOpenAds openAds;
    private AirInterstitials interstitials;
    /**
     * Holds every banner that showBanner and showAdaptiveBanner create, in creation order;
     * removeBanner, hideBanner and setBannerPosition find banners here by markId. It is null until
     * init runs.
     */
    private ArrayList<AirBanner> banners;
    private AirRewardedVideos videos;
    private AirRewardedInterstitials rewardedInterstitials;

    private AirSplash splashAd;
    /**
     * Cleared at the start of initAdmob and set in the SDK's completion listener.
     */
    private boolean inited;
    private String npa;
    /**
     * These two fields are filled by reflection in init and stay null when the analytics class
     * cannot be loaded; logEvent(FREObject[]) then fails inside its try block and logs nothing.
     */
    private Object mFirebaseAnalytics;
    private Method logEventMethod;


    /**
     * Adds no extras to the request; test device IDs and child-directed tagging reach the SDK
     * through the global RequestConfiguration that init and addTestDevice set.
     */
    public AdRequest getRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Reports background unless this package's process appears with IMPORTANCE_FOREGROUND. A null
     * process list also counts as background, and so does a matching process with any other
     * importance, such as IMPORTANCE_VISIBLE.
     */
    private boolean isAppBackground() {
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(getActivity().getPackageName()))  {
                if (processInfo.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void dispose() {

    }

    /**
     * Arguments are read by position, and each handler expects the layout its ActionScript caller
     * sends. Only the readiness queries, isInBackground, showInAppReview and getScreenSize return
     * a value; every other command, and any name without a case, returns null.
     */
    public FREObject doCommand(String command, FREContext context, FREObject[] args) {
        Log.d(TAG, "doCommand " + command);
        switch (command) {

            case "init":
                init(args);
                break;
            case "initVungle":
                initVungle(args);
                break;
            case "initUnity":
                // Passes the activity from the AIR wrapper and three string arguments; a second
                // initUnity call replaces the earlier manager.
                unityAdsManager = new UnityAdsManager(
                        AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity(),
                        FREConversionMethods.toString(args[0]),
                        FREConversionMethods.toString(args[1]),
                        FREConversionMethods.toString(args[2])
                );
                break;
            case "getScreenSize":
                return getScreenSize();
            case "logEvent":
                logEvent(args);
                break;
            case "cacheInterstitial":
                cacheInterstitial(args);
                break;
            case "isInterstitialReady":
                return isInterstitialReady(args);
            case "showInterstitial":
                showInterstitial(args);
                break;
            case "showBanner":
                showBanner(args);
                break;
            case "showAdaptiveBanner":
                showAdaptiveBanner(args);
                break;
            case "hideBanner":
                hideBanner(args);
                break;
            case "setBannerPosition":
                setBannerPosition(args);
                break;
            case "removeBanner":
                removeBanner(args);
                break;
            case "cacheVideo2":
                cacheVideo2(args);
                break;
            case "isVideo2Ready":
                return isVideo2Ready(args);
            case "showVideo2":
                showVideo2(args);
                break;
            case "addTestDevice":
                addTestDevice(args);
                break;
            case "initSplash":
                initSplash(args);
                break;
            case "showSplash":
                showSplash(args);
                break;
            case "cacheOpenAd":
                cacheOpenAd(args);
                break;
            case "isOpenAdReady":
                // Depends on init having created openAds, as does showOpenAd below.
                return FREConversionMethods.fromBoolean(openAds.isReady());
            case "showOpenAd":
                openAds.show();
                break;
            case "isInBackground":
                return FREConversionMethods.fromBoolean(isAppBackground());
            case "cacheRewardedInterstitial":
                cacheRewardedInterstitial(args);
                break;
            case "isRewardedInterstitialReady":
                return isRewardedInterstitialReady(args);
            case "showRewardedInterstitial":
                showRewardedInterstitial(args);
                break;
            case "showInAppReview":
                // Always answers false.
                return FREConversionMethods.fromBoolean(false);
            case "log":
                Log.d(TAG, "[Logging] " + FREConversionMethods.toString(args[0]));
                break;

            case "showUnityAds":
                if(unityAdsManager != null){
                    unityAdsManager.show(FREConversionMethods.toString(args[0]));
                }
                break;
            case "isUnityAdsReady":
                return FREConversionMethods.fromBoolean(unityAdsManager !=null && unityAdsManager.isReady(FREConversionMethods.toString(args[0])));
        }
        return null;
    }


    /**
     * A single argument logs the event name with no parameters. Otherwise args[1] holds parameter
     * keys, args[2] holds type codes (0 string, 1 int, 2 float) and args[3] holds the values, all
     * aligned by index. For example, keys ["level","score"], codes [1,2] and values [3,1.5] give a
     * bundle with level=3 and score=1.5f.
     */
    private void logEvent(FREObject[] args) {
        String name = FREConversionMethods.toString(args[0]);
        if (args.length == 1) {
            try {
                logEventMethod.invoke(mFirebaseAnalytics ,name, null);
            } catch (Exception e) {

            }
        } else {
            // The loop runs over keys.size(), so type or value arrays shorter than the keys throw.
            // The catch then drops the whole event, not just the bad entry.
            List<String> keys = FREConversionMethods.toStringArray((FREArray) args[1]);
            List<Integer> values = FREConversionMethods.toIntArray((FREArray) args[2]);
            Bundle bundle = new Bundle();
            FREArray vals = (FREArray) args[3];
            try {
                for (int index = 0; index < keys.size(); index++) {
                    String key = keys.get(index);
                    int valueType = values.get(index);
                    // A code outside 0 to 2 skips that key silently, and the remaining keys are
                    // still added.
                    switch (valueType) {
                        case 0:
                            bundle.putString(key, FREConversionMethods.toString(vals.getObjectAt(index)));
                            break;
                        case 1:
                            bundle.putInt(key,FREConversionMethods.toInt(vals.getObjectAt(index)));
                            break;
                        case 2:
                            bundle.putFloat(key, FREConversionMethods.toNumber(vals.getObjectAt(index)).floatValue());
                            break;
                    }
                }
                logEventMethod.invoke(mFirebaseAnalytics, name, bundle);
            } catch (Exception e) {

            }
        }
    }

    private void cacheOpenAd(FREObject[] args) {
        String id = FREConversionMethods.toString(args[0]);
        // The ad unit ID comes from args[0]; openAds exists only after init.
        openAds.cache(id);
    }

    private void initSplash(FREObject[] args) {
        String id = FREConversionMethods.toString(args[0]);
        // Each call replaces the splash object; showSplash needs this to have run first.
        splashAd = new AirSplash(id);
    }

    private void showSplash(FREObject[] args) {
        // Converts the duration from seconds to whole milliseconds by truncation, so 2.5 becomes
        // 2500 and 0.0015 becomes 1.
        float duration = FREConversionMethods.toNumber(args[0]).floatValue();
        splashAd.show((int) (duration * 1000));
    }

    private void addTestDevice(FREObject[] args) {
        List<String> ids = FREConversionMethods.toStringArray((FREArray) args[0]);
        // Duplicate IDs are kept in the list because addAll does not filter them.
        testDevices.addAll(ids);
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(testDevices).build());
        Log.d(TAG, "addtoTestDevice " + testDevices);
    }

    private void showVideo2(FREObject[] args) {
        String markId = FREConversionMethods.toString(args[0]);
        // markId must match one passed to cacheVideo2 earlier, because the video manager keys its
        // ads by markId.
        videos.show(markId);
    }


    private FREObject isVideo2Ready(FREObject[] args) {
        String markId = FREConversionMethods.toString(args[0]);
        return FREConversionMethods.fromBoolean(videos.isReady(markId));
    }

    private void cacheVideo2(FREObject[] args) {
        String id = FREConversionMethods.toString(args[0]);
        String markId = FREConversionMethods.toString(args[1]);
        // args[0] is the ad unit ID and args[1] is the caller's markId key, which isVideo2Ready
        // and showVideo2 use later.
        videos.cacheAd(id, markId);
    }

    private void initCRP() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();
    }

    /**
     * args[0] is the child-directed-treatment flag. The tag is applied before initAdmob calls
     * MobileAds.initialize, so it is already in the global configuration when the SDK starts.
     * Every manager and the banner list are created fresh on each call.
     */
    private void init(FREObject[] args) {
        npa =  "";
        openAds = new AirOpenAds(this);
        interstitials = new AirInterstitials(getActivity(), this);
        videos = new AirRewardedVideos(getActivity(), this);
        rewardedInterstitials = new AirRewardedInterstitials(getActivity(), this);
        banners = new ArrayList<>();
        boolean tfcd = FREConversionMethods.toBoolean(args[0]);
        // Only a true flag changes the configuration; false leaves the current configuration as it
        // is rather than writing a false tag.
        if (tfcd) {
            RequestConfiguration requestConfiguration
                    = MobileAds.getRequestConfiguration()
                    .toBuilder()
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        }
        initAdmob();
        // Firebase Analytics is optional, so it is looked up reflectively
        try {
            // Any failure in this block, such as a missing class or method, leaves both analytics
            // fields null with no message.
            Class clazzAnalytics = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Method mGetInstance = clazzAnalytics.getMethod("getInstance", Context.class);
            mFirebaseAnalytics = mGetInstance.invoke(null, getActivity());
            logEventMethod = clazzAnalytics.getMethod("logEvent", String.class, Bundle.class);
        } catch (Exception e) {

        }
    }

    private void initVungle(FREObject[] args) {
    }

    private void initAdmob() {
        Log.d(TAG, "init admob");
        inited = false;
        // MobileAds.initialize returns before initialization finishes; the listener runs later and
        // only logs the status and sets inited.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "status" + initializationStatus);
                if (!inited) {
                    inited = true;
                }
            }
        });
        // Sent right after the initialization request, before the completion listener runs, so it
        // marks that initialization was requested rather than finished.
        logEvent("SDK Ready");
    }

    private void showAdaptiveBanner(FREObject[] args) {
        String id = FREConversionMethods.toString(args[0]);
        String markId = FREConversionMethods.toString(args[1]);
        int position = FREConversionMethods.toInt(args[2]);
        // Uses the fixed size code 7 where showBanner takes the size from args[3], and gets the
        // activity from the AIR wrapper instead of getActivity().
        AirBanner airBanner = new AirBanner(AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity(), id, position, 7, markId, this);
        // Each call adds a new banner even if the markId is already in use, so several banners can
        // share one markId.
        banners.add(airBanner);
    }

    private void showBanner(FREObject[] args) {
        String id = FREConversionMethods.toString(args[0]);
        String markId = FREConversionMethods.toString(args[1]);
        int position = FREConversionMethods.toInt(args[2]);
        int size = FREConversionMethods.toInt(args[3]);
        AirBanner airBanner = new AirBanner(getActivity(), id, position, size, markId, this);
        banners.add(airBanner);
    }

    private void removeBanner(FREObject[] args) {
        if (args.length == 0) {
            // Goes backwards so that removing index i does not move any banner that has not been
            // visited yet.
            for (int i = banners.size() - 1; i >= 0; i--) {
                banners.get(i).remove();
                banners.remove(i);
            }
        } else {
            ArrayList<String> markIds = new ArrayList<>();
            for (int i = 0; i < args.length; i++) {
                markIds.add(FREConversionMethods.toString(args[i]));
            }
            // The forward loop steps i back after each removal so the banner that moves into slot
            // i is checked. For [A,B,C] with markIds A and B: A is removed at i=0, i goes back to
            // -1 and then 0, B is removed, and C remains.
            for (int i = 0; i < banners.size(); i++) {
                AirBanner banner = banners.get(i);
                if (markIds.contains(banner.markId)) {
                    banner.remove();
                    banners.remove(i);
                    i--;
                }
            }
        }
    }

    private void setBannerPosition(FREObject[] args) {
        int position = FREConversionMethods.toInt(args[0]);
        String markId = FREConversionMethods.toString(args[1]);
        // With a non-empty markId, only the first banner with that markId moves, because the loop
        // returns at once. An empty or null markId moves every banner.
        if (!TextUtils.isEmpty(markId)) {
            for (AirBanner banner : banners) {
                if (banner.markId.equals(markId)) {
                    banner.setPosition(position);
                    return;
                }
            }
        } else {
            for (AirBanner banner : banners) {
                banner.setPosition(position);
            }
        }
    }

    private void hideBanner(FREObject[] args) {
        // args[0] is the hidden flag in both forms. With that flag alone every banner changes;
        // otherwise args[1] onward are markIds, and every banner with a matching markId changes,
        // not just the first.
        boolean hidden = FREConversionMethods.toBoolean(args[0]);
        if (args.length == 1) {
            for (AirBanner banner : banners) {
                banner.hide(hidden);
            }
        } else {
            ArrayList<String> markIds = new ArrayList<>();
            for (int i = 1; i < args.length; i++) {
                markIds.add(FREConversionMethods.toString(args[i]));
            }
            for (AirBanner banner : banners) {
                if (markIds.contains(banner.markId)) {
                    banner.hide(hidden);
                }
            }
        }
    }

    private FREObject getScreenSize() {
        Display display = AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Display.getSize gives the size in pixels of the area available to the app, which can
        // leave out system decorations.
        display.getSize(size);

        // If building the object fails, the caller gets null or an object missing x or y,
        // depending on which step threw.
        FREObject result = null;
        try {
            result = FREObject.newObject("Object", null);

            FREObject x = FREObject.newObject(size.x);
            FREObject y = FREObject.newObject(size.y);

            result.setProperty("x", x);
            result.setProperty("y", y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void cacheInterstitial(FREObject[] args) {
        String id = FREConversionMethods.toString(args[0]);
        String markId = FREConversionMethods.toString(args[1]);
        // args[2] is an optional JSON string of extra request values. An empty string or JSON that
        // does not parse passes null, and the ad is still cached.
        String vals = FREConversionMethods.toString(args[2]);
        JSONObject jsonObject = null;
        if (vals != null && !TextUtils.isEmpty(vals)) {
            try {
                jsonObject = new JSONObject(vals);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        interstitials.cacheAd(id, markId, jsonObject);
        Log.d(TAG, "cache interstitial " + markId);
    }

    private FREObject isInterstitialReady(FREObject[] args) {
        String markId = "";
        // A markId is read only when exactly one argument is sent; with none, or with more than
        // one, the manager receives the empty string.
        if (args.length == 1) {
            markId = FREConversionMethods.toString(args[0]);
        }
        boolean ready = interstitials.isReady(markId);
        Log.d(TAG, "isInterstitialReady return " + ready);
        return FREConversionMethods.fromBoolean(ready);
    }

    private void showInterstitial(FREObject[] args) {
        String markId = "";
        if (args.length == 1) {
            markId = FREConversionMethods.toString(args[0]);
        }
        interstitials.show(markId);
    }

    private void cacheRewardedInterstitial(FREObject[] args) {
        String id = FREConversionMethods.toString(args[0]);
        String markId = FREConversionMethods.toString(args[1]);
        // The ad is cached under a markId, but isReady and show below take no markId and act on
        // the manager as a whole.
        rewardedInterstitials.cacheAd(id, markId, null);
    }

    private FREObject isRewardedInterstitialReady(FREObject[] args) {
        return FREConversionMethods.fromBoolean(rewardedInterstitials.isReady());
    }

    private void showRewardedInterstitial(FREObject[] args) {
        rewardedInterstitials.show();
    }

    /**
     * Writes each message to logcat and also sends it asynchronously to ActionScript as a status
     * event with code LOGGING; every delegate callback below goes through here.
     */
    public void logEvent(String stat) {
        Log.d(TAG, stat);
        dispatchStatusEventAsync("LOGGING", stat);
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // Several names here, such as cacheVideo, initNative and showNative, have no case in
        // doCommand, which returns null for names it does not match.
        String[] methods = {
            "init",
            "initVungle",
            "getScreenSize",
            "cacheInterstitial",
            "isInterstitialReady",
            "showInterstitial",
            "showBanner",
            "hideBanner",
            "setBannerPosition",
            "removeBanner",
            "cacheVideo",
            "isVideoReady",
            "showVideo",
            "cacheVideo2",
            "isVideo2Ready",
            "showVideo2",
            "initNative",
            "showNative",
            "removeNative",
            "isNativeReady",
            "addTestDevice",
            "showInAppReview",
            "initSplash",
            "showSplash",
            "cacheOpenAd",
            "isOpenAdReady",
            "showOpenAd",
            "showAdaptiveBanner",
            "isInBackground",
            "log",
            "initUnity",
            "isUnityAdsReady",
            "showUnityAds",
            "cacheRewardedInterstitial",
            "isRewardedInterstitialReady",
            "showRewardedInterstitial",
            "logEvent",
        };
        Map<String, FREFunction> map = new HashMap<>();
        for (String m : methods) {
            // Each function object is built with its own command name.
            map.put(m, new AirAdmobFunc(m));
        }
        Log.d(TAG, "call get functions " + map.size());
        return map;
    }

    @Override
    public void onAdDismissed(String adType, String markId) {
        // The ActionScript side gets strings such as AD|Dismissed|T|m1 for ad type T and markId
        // m1; the Loaded and Showed callbacks use the same four-field layout.
        Formatter fmt = new Formatter();
        fmt.format("AD|Dismissed|%s|%s", adType, markId);
        logEvent(fmt.toString());
    }

    @Override
    public void onAdLoaded(String adType, String markId) {
        Formatter fmt = new Formatter();
        fmt.format("AD|Loaded|%s|%s", adType, markId);
        logEvent(fmt.toString());
    }

    @Override
    public void onAdRewarded(String adType, String markId) {
        Formatter fmt = new Formatter();
        // Leaves out adType, so a reward arrives with three fields only, for example
        // AD|Rewarded|m1.
        fmt.format("AD|Rewarded|%s", markId);
        logEvent(fmt.toString());
    }

    @Override
    public void onAdShowed(String adType, String markId) {

        Formatter fmt = new Formatter();
        fmt.format("AD|Showed|%s|%s", adType, markId);
        logEvent(fmt.toString());
    }

    @Override
    public void onAdFailed(String adType, String markId, String reason) {
        Formatter fmt = new Formatter();
        // The reason comes before the markId here, for example AD|Failed|T|r|m1, so this message
        // has five fields.
        fmt.format("AD|Failed|%s|%s|%s", adType, reason, markId);
        logEvent(fmt.toString());
    }

    @Override
    public void onBannerShow(int width, int height) {
        Formatter fmt = new Formatter();
        // Sends the banner's width and height as integers, for example AD|BannerSize|320|50.
        fmt.format("AD|BannerSize|%d|%d", width, height);
        logEvent(fmt.toString());
    }

    public Application getApplication() {
        // Takes the Application from the AIR activity wrapper, not from this context's activity.
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getApplication();
    }
}
