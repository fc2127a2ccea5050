// Stand-in for Google Mobile Ads (not served here): a load never fills; each load is answered
// with one onAdFailedToLoad, posted on the main looper to the ad's listener of that moment
// (none set: nothing).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class Ads {
    static void failLater(final InterstitialAd ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = ad.getAdListener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
