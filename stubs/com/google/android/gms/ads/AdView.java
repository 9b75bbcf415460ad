// Stand-in for the mobile ads service's banner: the ads library is not served here, and an ad
// service is not rebuilt. A plain View that the layout inflates; loadAd shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
