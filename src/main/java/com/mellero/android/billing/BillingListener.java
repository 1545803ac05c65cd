/*
 * Callbacks for billing results, where products, purchases and inventory arrive as strings.
 */
package com.mellero.android.billing;

public interface BillingListener {
    void onReady();

    void onProductsListed(String products);

    void onPurchased(String itemId);

    void onInventoryLoaded(String items);
}
