// Stand-in for the interstitial ad: nothing ever loads, so it is never shown.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

public class PublisherInterstitialAd {
    public PublisherInterstitialAd(Context c) { }
    public void setAdUnitId(String id) { }
    public void loadAd(PublisherAdRequest r) { }
    public boolean isLoaded() { return false; }
    public void show() { }
}
