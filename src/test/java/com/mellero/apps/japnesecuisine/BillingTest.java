/*
 * Robolectric tests for the billing extension against a BillingClient whose static catalogue,
 * purchase list and paying flag the tests set directly. Setup resets them, stocks two products,
 * launches the app and starts the billing service. Each test calls extension functions through
 * AirHost and checks the AS status events, the recorded purchases or the log.
 */
package com.mellero.apps.japnesecuisine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.android.billingclient.api.BillingClient;
import com.mellero.android.billing.BillingExtension;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private ActivityController<? extends Activity> app;
    private FREContext context;

    @Before
    public void startBillingService() throws Exception {
        BillingClient.CATALOGUE.clear();
        BillingClient.PURCHASES.clear();
        // With paying false a purchase attempt goes unpaid until a test turns it on.
        BillingClient.paying = false;
        BillingClient.CATALOGUE.put("gems", "$0.99");
        BillingClient.CATALOGUE.put("coins", "$1.99");
        app = AirHost.launch();
        context = AirHost.context(new BillingExtension());
        AirHost.call(context, "startBillingService");
    }

    private void load(String... skus) {
        FREObject[] items = Arrays.stream(skus).map(FREObject::newObject).toArray(FREObject[]::new);
        // Passes all skus as one FREArray argument.
        AirHost.call(context, "loadPlayerInventory", FREArray.newArray(items));
    }

    private void buyGems() {
        load("gems");
        BillingClient.paying = true;
        AirHost.call(context, "purchaseItem", FREObject.newObject("gems"));
        // Clears the events so tests see only what follows the purchase.
        context.statusEvents.clear();
    }

    @Test
    public void startBillingServiceSendsReady() {
        assertEquals(Collections.singletonList("AS Ready"), context.statusEvents);
    }

    @Test
    public void loadPlayerInventoryListsTheCatalogueItemsAndWhatIsOwned() {
        buyGems();

        // gold is not in the catalogue and is left out of the list. Owned items come as a Purchase
        // event before the List event.
        load("gems", "coins", "gold");

        assertEquals(Arrays.asList("AS Purchase|[\"gems\"]",
                "AS List|[{\"itemId\":\"gems\",\"price\":\"$0.99\"},{\"itemId\":\"coins\",\"price\":\"$1.99\"}]"),
                context.statusEvents);
    }

    @Test
    public void paidPurchaseIsReportedAndAcknowledged() {
        load("gems");
        BillingClient.paying = true;
        context.statusEvents.clear();

        AirHost.call(context, "purchaseItem", FREObject.newObject("gems"));

        assertEquals(Collections.singletonList("AS Purchase|[\"gems\"]"), context.statusEvents);
        // The paid purchase is recorded and acknowledged.
        assertTrue(BillingClient.PURCHASES.get(0).isAcknowledged());
    }

    @Test
    public void unpaidOrUnlistedPurchaseBuysNothingAndSendsNoEvent() {
        load("gems");
        context.statusEvents.clear();

        // With paying false nothing is bought. With paying true, coins, which was never loaded, is
        // rejected as well, and the log holds "the product is wrong".
        AirHost.call(context, "purchaseItem", FREObject.newObject("gems"));
        BillingClient.paying = true;
        AirHost.call(context, "purchaseItem", FREObject.newObject("coins"));

        assertEquals(Collections.emptyList(), context.statusEvents);
        assertEquals(Collections.emptyList(), BillingClient.PURCHASES);
        assertTrue(ShadowLog.getLogsForTag("BillingImpl").stream().anyMatch(log -> log.msg.equals("the product is wrong")));
    }

    @Test
    public void consumedPurchaseIsNoLongerOwned() {
        buyGems();

        // Consuming removes the purchase, so the next inventory load lists gems without a Purchase
        // event.
        AirHost.call(context, "consume", FREObject.newObject("gems"));
        load("gems");

        assertEquals(Collections.emptyList(), BillingClient.PURCHASES);
        assertEquals(Collections.singletonList("AS List|[{\"itemId\":\"gems\",\"price\":\"$0.99\"}]"), context.statusEvents);
    }

    @Test
    public void resumingChecksTheInventoryAgain() {
        buyGems();

        // Pausing and resuming the activity checks the inventory again and reports the owned gems.
        app.pause().resume();

        assertEquals(Collections.singletonList("AS Purchase|[\"gems\"]"), context.statusEvents);
    }

    @Test
    public void callsBeforeTheClientIsReadyDoNothing() throws Exception {
        FREContext early = AirHost.context(new BillingExtension());
        // Called directly, so the looper does not run before loadPlayerInventory. The only event
        // expected afterwards is Ready, so the early inventory request sends nothing.
        early.getFunctions().get("startBillingService").call(early, new FREObject[0]);

        AirHost.call(early, "loadPlayerInventory", FREArray.newArray(FREObject.newObject("gems")));

        assertEquals(Collections.singletonList("AS Ready"), early.statusEvents);
    }

    @Test
    public void logWritesUnderTheBillingTag() {
        AirHost.call(context, "log", FREObject.newObject("hello"));

        // Log lines go under tag BillingImpl, prefixed with "log".
        assertTrue(ShadowLog.getLogsForTag("BillingImpl").stream().anyMatch(log -> log.msg.equals("log hello")));
    }
}
