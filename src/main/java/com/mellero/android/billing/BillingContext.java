/*
 * Bridges an AIR native extension to the billing implementation. Calls from ActionScript come in
 * by name through execute. Billing callbacks go back as asynchronous status events, each a
 * "Kind|payload" string. "startBillingService" has to run before the other billing commands,
 * because it creates the BillingImpl they use. The context also listens to activity state, so a
 * resumed app can re-check purchases.
 */
package com.mellero.android.billing;

import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingContext extends FREContext implements BillingListener, StateChangeCallback {

    private BillingImpl billing;

    public BillingContext(){
        // Registering here means state changes can arrive before any billing instance exists,
        // which is why onActivityStateChanged checks for null.
        AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityStateChangeListner(this);
    }

    @Override
    public void dispose() {

    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        for(String name : new String[]{
                "startBillingService",
                "loadPlayerInventory",
                "purchaseItem",
                "consume",
                "log"
        }){
            // Each command name is registered with a BillingFunc built from that same name.
            functionMap.put(name, new BillingFunc(name));
        }
        return functionMap;
    }

    /**
     * Every command returns null, because results come back later as status events through the
     * BillingListener callbacks.
     */
    public FREObject execute(String name, FREObject[] args){
        switch(name){
            case "startBillingService":
                // A repeated start replaces the previous instance, and the new one opens its own
                // connection.
                billing = new BillingImpl();
                billing.init(getActivity(), this);
                break;
            case "loadPlayerInventory":
                // Reports owned purchases before asking for product details, so inventory can
                // arrive before the product list.
                billing.check();
                billing.query(objects2List(args));
                break;
            case "purchaseItem":
                billing.purchase(object2String(args[0]));
                break;
            case "consume":
                billing.consume(object2String(args[0]));
                break;
            case "log":
                nativeLog(args);
                break;
        }
        return null;
    }

    private String object2String(FREObject obj){
        try{
            return obj.getAsString();
        }catch (Exception e){
          // Unreadable arguments become an empty string instead of an exception.
          return "";
        }
    }

    private List<String> objects2List(FREObject[] objects){
        List<String> products = new ArrayList<>();
        // Expects the first argument to be an array of product ids.
        final FREArray ac = (FREArray) objects[0];
        int length = 0;

        try {
            length = (int) ac.getLength();
        } catch (Exception e) {
            return products;
        }

        for (int i = 0; i < length; i++) {
            final long ti = i;
            try {
                // Elements that fail to read are skipped, so the list can be shorter than the
                // array.
                products.add(ac.getObjectAt(ti).getAsString());
            } catch (Exception e) {
            }
        }

        return products;
    }

    @Override
    public void onReady() {
        callAs("Ready");
    }

    @Override
    public void onProductsListed(String products) {
        callAs("List|"+products);
    }

    @Override
    public void onPurchased(String itemId) {
        callAs("PurchaseItem|"+itemId);
    }

    @Override
    public void onInventoryLoaded(String items) {
        // For example, an owned item "coins" arrives as Purchase|["coins"].
        callAs("Purchase|"+items);
    }

    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState activityState) {
        switch (activityState) {
            case STARTED:
            case RESUMED:
                if(billing != null) {
                    billing.check();
                }
                break;
        }
    }

    private void nativeLog(FREObject[] args){
        Log.d("BillingImpl", "log "+ object2String(args[0]));
    }

    private void callAs(String event){
        Log.d("BillingImpl", "call Ads "+event);
        // The event string travels as the level, with "AS" as the code.
        dispatchStatusEventAsync("AS", event);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }
}
