// Stand-in for the mobile ads service's AdRequest: the ads library is not served here, and an ad
// service is not rebuilt. It carries nothing; only the members the app calls are here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
