// Stand-in for the Audience Network ad service (not served here): a full-screen ad that loads at
// once and, once shown, is closed on the main looper as a person would close it later.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;
    private boolean adLoaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        adLoaded = true;
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void show() {
        if (!adLoaded) {
            return;
        }
        adLoaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onInterstitialDismissed(this);
            }
        });
    }

    public void destroy() {
        adLoaded = false;
        adListener = null;
    }
}
