// Stand-in for the Adobe AIR runtime's extension initializer interface (the AIR runtime is not served anywhere).
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String type);

    void dispose();
}
