// Stand-in for the mobile ads service's AdListener: the ads library is not served here, and an ad
// service is not rebuilt. Only the callback the app overrides is here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
