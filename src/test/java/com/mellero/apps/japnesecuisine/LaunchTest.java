/*
 * Launches the app through AirHost and checks that the activity it starts is an AIRAppEntry and is
 * the very instance that getActivity returns on a context AirHost makes for a new
 * BillingExtension.
 */
package com.mellero.apps.japnesecuisine;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellero.android.billing.BillingExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentStartsAirAppEntryWhichTheAirHostHandsToContexts() throws Exception {
        Activity activity = AirHost.launch().get();

        assertTrue(activity instanceof AIRAppEntry);
        assertSame(activity, AirHost.context(new BillingExtension()).getActivity());
    }
}
