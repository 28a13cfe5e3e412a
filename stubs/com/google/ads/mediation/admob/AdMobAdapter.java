// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the adapter class that
// keys AdMob's own network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
