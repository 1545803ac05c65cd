// Stand-in for the Adobe AIR runtime's extension context. Status events that the real runtime hands
// to ActionScript are kept in statusEvents, as "code level", and logged under the tag "AIR".
package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
    public final List<String> statusEvents = new ArrayList<>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level) {
        statusEvents.add(code + " " + level);
        Log.i("AIR", "status event " + code + " " + level);
    }
}
