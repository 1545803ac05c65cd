// Stand-in for the Adobe AIR runtime's holder of the app's activity; AppEntry hands itself to it
// and tells the registered listeners of its state changes.
package com.adobe.air;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {
    public enum ActivityState { STARTED, RESUMED }

    private static AndroidActivityWrapper wrapper;
    private final Activity activity;
    private final List<StateChangeCallback> listeners = new ArrayList<>();

    private AndroidActivityWrapper(Activity activity) {
        this.activity = activity;
    }

    public static void CreateAndroidActivityWrapper(Activity activity) {
        wrapper = new AndroidActivityWrapper(activity);
    }

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return wrapper;
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return activity.getApplication();
    }

    public void addActivityStateChangeListner(StateChangeCallback listener) {
        listeners.add(listener);
    }

    public void onStateChanged(ActivityState state) {
        for (StateChangeCallback listener : new ArrayList<>(listeners)) {
            listener.onActivityStateChanged(state);
        }
    }
}
