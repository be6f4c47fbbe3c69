// Stand-in for the Google Mobile Ads SDK (not served here): AdSize, a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Full width; the height is a share of the width, 50 to 90 dp (lower in landscape).
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int height = landscape ? width / 16 : width / 8;
        return new AdSize(width, Math.max(50, Math.min(90, height)));
    }
}
