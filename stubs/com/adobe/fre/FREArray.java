// Stand-in for the Adobe AIR runtime's ActionScript Array; newArray is how the host makes one.
package com.adobe.fre;

import java.util.Arrays;
import java.util.List;

public class FREArray extends FREObject {
    private final List<FREObject> elements;

    private FREArray(FREObject[] elements) {
        super(null);
        this.elements = Arrays.asList(elements);
    }

    public static FREArray newArray(FREObject... elements) {
        return new FREArray(elements);
    }

    public long getLength() {
        return elements.size();
    }

    public FREObject getObjectAt(long index) {
        return elements.get((int) index);
    }

    @Override
    public String toString() {
        return elements.toString();
    }
}
