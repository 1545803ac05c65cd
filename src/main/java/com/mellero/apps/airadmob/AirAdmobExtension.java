/*
 * Entry point for the ad extension: it keeps the last created context in a static field that
 * banners, splash ads and Unity Ads read, and dispose clears it.
 */
package com.mellero.apps.airadmob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AirAdmobExtension implements FREExtension {
    public static AirAdmobContext context;

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String type) {
        context = new AirAdmobContext();
        return context;
    }

    @Override
    public void dispose() {
        context = null;
    }
}
