/*
 * Forwards each AIR function call to AirAdmobContext.doCommand under the stored name, passing the
 * context itself and the arguments.
 */
package com.mellero.apps.airadmob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class AirAdmobFunc implements FREFunction {
    private final String name;

    public AirAdmobFunc(String name) {
        this.name = name;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        return ((AirAdmobContext) context).doCommand(name, context, args);
    }
}
