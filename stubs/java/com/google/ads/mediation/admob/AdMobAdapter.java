/* Stand-in for Google Mobile Ads (not the real SDK): used only as a Class literal for network extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
