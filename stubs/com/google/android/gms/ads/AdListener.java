// Stand-in for the Google Mobile Ads SDK, which is not served here: an ad service is not rebuilt.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a shown ad is closed; the app overrides it. */
    public void onAdClosed() {
    }
}
