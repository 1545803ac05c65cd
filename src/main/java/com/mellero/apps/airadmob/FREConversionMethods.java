/*
 * Converts between AIR FREObject values and Java values, catching every exception so callers get a
 * fallback value instead of a throw. The array helpers read elements in index order and convert
 * each one with the matching scalar helper. An unreadable element therefore becomes null or 0 in
 * its place and is not dropped.
 */
package com.mellero.apps.airadmob;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that can't be read gives null, 0 or false.
 */
public class FREConversionMethods {

    public static String toString(FREObject object) {
        try {
            return object.getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    public static int toInt(FREObject object) {
        try {
            return object.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns a boxed Double, and an unreadable value gives 0.0.
     */
    public static Double toNumber(FREObject object) {
        try {
            return object.getAsDouble();
        } catch (Exception e) {
            return 0d;
        }
    }

    public static boolean toBoolean(FREObject object) {
        try {
            return object.getAsBool();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gives null if the runtime cannot create the value.
     */
    public static FREObject fromBoolean(boolean value) {
        try {
            return FREObject.newObject(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static List<String> toStringArray(FREArray array) {
        List<String> list = new ArrayList<>();
        for (FREObject object : elements(array)) {
            list.add(toString(object));
        }
        return list;
    }

    public static List<Integer> toIntArray(FREArray array) {
        List<Integer> list = new ArrayList<>();
        for (FREObject object : elements(array)) {
            list.add(toInt(object));
        }
        return list;
    }

    /**
     * Returns the elements read before the first failure. If getLength or getObjectAt throws
     * partway, the earlier elements are kept. A null array gives an empty list, because the call
     * that throws is inside the try.
     */
    private static List<FREObject> elements(FREArray array) {
        List<FREObject> list = new ArrayList<>();
        try {
            for (long i = 0; i < array.getLength(); i++) {
                list.add(array.getObjectAt(i));
            }
        } catch (Exception e) {
        }
        return list;
    }
}
