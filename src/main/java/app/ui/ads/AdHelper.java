package app.ui.ads;

import android.app.Activity;

import albetra.core.ads.AdmobAds;

import app.ui.AppPrefs;

/**
 * Shows the loaded interstitial.
 */
public class AdHelper {
    // Shows the loaded interstitial; false when none is ready or ads are removed, so the caller
    // goes on at once.
    public static boolean showAd(Activity activity) {
        // Checked first, so no ads instance is even fetched once ads are removed.
        if (AppPrefs.instance.prefs.getBoolean("PREF_AD_REMOVED", false)) return false;
        AdmobAds ads = AdmobAds.getInstance(activity.getApplicationContext());
        if (ads.interstitialAd == null) return false;
        // True as soon as show is asked; whatever was pending continues from the ad's close
        // handling.
        ads.interstitialAd.show(activity);
        return true;
    }
}
