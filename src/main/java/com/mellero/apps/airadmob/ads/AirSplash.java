package com.mellero.apps.airadmob.ads;

import android.os.SystemClock;

import com.mellero.apps.airadmob.AirAdmobExtension;

/**
 * An app open ad shown as a splash: it loads at construction, and show(milliseconds) shows it as
 * soon as it is loaded, if that is within the given time.
 */
public class AirSplash extends AirOpenAds {

    /**
     * Starts at 0, so an ad loaded before the first show(int) is kept, not shown.
     */
    private long deadline;

    public AirSplash(String id) {
        super(AirAdmobExtension.context, "Splash");
        cache(id);
    }

    public void show(int milliseconds) {
        // For example, show(3000) at uptime 10000 shows an ad that loads before 13000.
        deadline = SystemClock.uptimeMillis() + milliseconds;
        show();
    }

    @Override
    protected void onLoaded() {
        if (SystemClock.uptimeMillis() < deadline) {
            show();
        }
    }
}
