/*
 * Wraps the Play Billing client for one activity. init builds the client with this object as
 * purchase listener and starts the connection, and onReady fires only on a successful setup. Each
 * public operation first passes isReady, which reconnects only after a disconnect has been seen.
 * query caches the SkuDetails that purchase needs. check and onPurchasesUpdated both feed
 * handlePurchase, which stores tokens, acknowledges purchases and reports owned item ids. consume
 * then depends on those stored tokens.
 */
package com.mellero.android.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingImpl implements PurchasesUpdatedListener {
    private BillingClient billingClient;
    private Activity activity;
    private BillingListener listener;
    /**
     * Rebuilt by each non-null query response, and purchase only accepts ids found here.
     */
    private Map<String, SkuDetails> products;
    /**
     * Set by the disconnect callback and cleared when connect starts, so isReady knows whether a
     * reconnect is needed.
     */
    private boolean disconnected;
    private boolean isFirst = true;
    /**
     * Maps each item id to the token of the first PURCHASED record seen for it.
     */
    private Map<String, String> purchaseTokens;

    private static final String TAG ="BillingImpl";

    public BillingImpl(){
    }

    public void init(Activity activity, BillingListener listener){
        this.listener = listener;
        purchaseTokens = new HashMap<>();
        this.activity = activity;
        this.billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        this.isFirst = true;
        this.connect();
    }

    private void connect(){
        disconnected = false;
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Connected");
                // Any code other than OK is only logged, with no retry and no onReady.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    listener.onReady();
                }else{
                    Log.d(TAG, "setup response code:"+ billingResult.getResponseCode()+", msg ="+ billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Disconnected!");
                // Only records the loss; reconnecting waits for the next isReady call.
                disconnected = true;
            }
        });
    }

    /**
     * Returns false whenever the client is not ready, even while it starts a reconnect. The
     * caller's operation is therefore dropped and has to be issued again later.
     */
    private boolean isReady(){
        if(!this.billingClient.isReady()){
            Log.d(TAG, "billing not ready !!!");
            if(disconnected){
                this.connect();
            }
            return false;
        }
        return true;
    }

    public void query(List<String> productList){
        if(!isReady()){
            return;
        }
        Log.d(TAG, "query list "+ TextUtils.join(",", productList));
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Asks only for one-time in-app products.
        params.setSkusList(productList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                Log.d(TAG, "query detail result "+ billingResult.getResponseCode());
                // The response code is only logged; a null list keeps the old cache, while any
                // non-null list replaces it, even an empty one.
                if(list != null){
                    products = new HashMap<>();
                    JSONArray array = new JSONArray();
                    for(SkuDetails product : list){
                        products.put(product.getSku(), product);
                        try {
                            JSONObject data = new JSONObject();
                            data.put("itemId", product.getSku());
                            // Each entry looks like {"itemId":"coins","price":"$0.99"}, with the
                            // price as the store's formatted string.
                            data.put("price", product.getPrice());
                            array.put(data);
                        }catch(Exception e){

                        }
                    }
                    listener.onProductsListed(array.toString());
                }
            }
        });
    }

    public void purchase(String productId){
        if(!isReady()){
            return;
        }
        // The id must have come back from the latest query; otherwise nothing is launched.
        if(products == null || !products.containsKey(productId)){
            Log.d(TAG, "the product is wrong");
            return;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(products.get(productId))
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        // OK only means the flow started; the purchase outcome arrives later in
        // onPurchasesUpdated.
        if(responseCode != BillingClient.BillingResponseCode.OK){
            Log.d(TAG, "start purchase flow failed!");
        }
    }

    public void check(){
        if(!isReady()){
            return;
        }
        Log.d(TAG, "check");
        // Reads the client's known purchases right away and passes them through the same handler
        // as live updates.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        handlePurchase(result.getPurchasesList());
    }

    private void handlePurchase(List<Purchase> purchases) {
        Log.d(TAG, "handle purchase "+purchases);
        if(purchases == null){
            return;
        }
        JSONArray array = new JSONArray();
        for (Purchase purchase : purchases) {
            // Pending and other states are skipped, so they are neither acknowledged nor reported.
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String itemId = purchase.getSku();
                Log.d(TAG, "found purchase "+itemId);
                // An existing entry is never overwritten: with tokens t1 then t2 for "coins", t1
                // stays stored.
                if(!purchaseTokens.containsKey(itemId)){
                    purchaseTokens.put(itemId, purchase.getPurchaseToken());
                }
                if (!purchase.isAcknowledged()) {
                    // The acknowledgement result is ignored, so a failure goes unreported and the
                    // next check tries again.
                    acknowledgePurchase(purchase.getPurchaseToken());
                }
                try{
                    array.put(itemId);
                }catch(Exception e){

                }
            }
        }
        // When nothing is owned, no inventory event is sent.
        if(array.length() > 0) {
            listener.onInventoryLoaded(array.toString());
        }
    }

    private void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams,  new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            }
        });
    }

    // Purchase verification stub; not called.
    private boolean verify(){
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d(TAG,"purchase update");
        int responseCode = billingResult.getResponseCode();

        // Only OK results are processed; a cancel or error is logged and nothing is reported to
        // the listener.
        if(responseCode == BillingClient.BillingResponseCode.OK){
            handlePurchase(purchases);
        }else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
            Log.d(TAG,"use canceled");
        }else{
            Log.d(TAG, "result : "+billingResult.getDebugMessage());
        }
    }

    public void consume(String productId){
        if(!isReady()){
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseTokens.get(productId))
                        .build();
        // The consume result is ignored, so the caller gets no success or failure event.
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
            }
        });
    }
}
