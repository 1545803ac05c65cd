/*
 * Forwards each AIR function call to the BillingContext under the name this function was built
 * with, passing the call's arguments and returning that context's result.
 */
package com.mellero.android.billing;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class BillingFunc implements FREFunction {

    private final String name;

    public BillingFunc(String name) {
        this.name = name;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        return ((BillingContext) context).execute(name, args);
    }
}
