package app.ui.ads;

import android.app.Activity;

import albetra.core.ads.AdmobAds;

/**
 * Shows the loaded interstitial.
 */
public class AdHelper {
    // Shows the loaded interstitial; false when none is ready, so the caller goes on at once.
    public static boolean showAd(Activity activity) {
        AdmobAds ads = AdmobAds.getInstance(activity.getApplicationContext());
        if (ads.interstitialAd == null) return false;
        ads.interstitialAd.show(activity);
        return true;
    }
}
