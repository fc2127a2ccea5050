// Stand-in for Google Mobile Ads (not served here): an interstitial that never fills.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getAdListener() {
        return listener;
    }

    public void loadAd(AdRequest request) {
        Ads.failLater(this);
    }

    public boolean isLoaded() {
        // Always false, whereas the real ad gives true after a successful load.
        return false;
    }

    public void show() {
    }
}
