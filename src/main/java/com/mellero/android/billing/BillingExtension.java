/*
 * AIR native extension entry point for billing: each createContext call, whatever its type,
 * returns a new BillingContext, and initialize and dispose do nothing.
 */
package com.mellero.android.billing;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class BillingExtension implements FREExtension {

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String type) {
        return new BillingContext();
    }

    @Override
    public void dispose() {
    }
}
