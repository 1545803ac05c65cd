// Stand-in for Google Mobile Ads (see README).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
