package com.mellero.apps.japnesecuisine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The hosts' part, for the start and the tests: Android launching the app from its manifest's
 * launcher intent, and the AIR runtime creating an extension's context and calling its functions.
 */
public final class AirHost {
    /**
     * Weak keys let entries go with their contexts, and each context's functions are read once, at
     * creation.
     */
    private static final Map<FREContext, Map<String, FREFunction>> functions = new WeakHashMap<>();

    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Starts whatever activity the manifest names as launcher, so tests name no activity
        // class.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    public static FREContext context(FREExtension extension) {
        extension.initialize();
        // The type is empty; the extensions shown ignore it.
        FREContext context = extension.createContext("");
        functions.put(context, context.getFunctions());
        return context;
    }

    /** Calls the function by name, then lets the main looper run what it posted. */
    public static FREObject call(FREContext context, String name, FREObject... args) {
        FREObject result = functions.get(context).get(name).call(context, args);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}
