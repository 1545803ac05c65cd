// Stand-in for the Adobe AIR runtime's ActionScript value: a number, boolean, String, or an Object
// with properties. A getter of the wrong type throws, as the runtime's type mismatch does.
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

public class FREObject {
    private final Object value;
    private final Map<String, FREObject> properties = new LinkedHashMap<>();

    FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    /**
     * The class name and arguments are ignored here, unlike AIR, which constructs that
     * ActionScript class.
     */
    public static FREObject newObject(String className, FREObject[] constructorArgs) {
        return new FREObject(null);
    }

    public int getAsInt() {
        return ((Number) value).intValue();
    }

    public double getAsDouble() {
        return ((Number) value).doubleValue();
    }

    public boolean getAsBool() {
        return (Boolean) value;
    }

    public String getAsString() {
        return (String) value;
    }

    public void setProperty(String name, FREObject propertyValue) {
        properties.put(name, propertyValue);
    }

    public FREObject getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public String toString() {
        return value != null ? String.valueOf(value) : properties.toString();
    }
}
