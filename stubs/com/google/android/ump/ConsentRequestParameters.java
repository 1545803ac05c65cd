// Stand-in for Google's User Messaging Platform, a consent service not served here: the parameters
// of a consent request.
package com.google.android.ump;

/**
 * This builder has no setters, unlike the UMP one.
 */
public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
