/*
 * Declares the app's entry class, inheriting all behaviour from AIR's AppEntry unchanged.
 */
package com.mellero.apps.japnesecuisine;

import air.com.adobe.appentry.AppEntry;

public class AIRAppEntry extends AppEntry {
}
