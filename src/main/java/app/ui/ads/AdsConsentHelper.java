package app.ui.ads;

import android.app.Activity;

import albetra.core.ads.AdmobAds;

import app.ads.callbacks.RewardEarnedListener;
import app.ui.AppPrefs;

/**
 * Asks for the ads that are not loaded yet and shows the rewarded ad.
 */
public class AdsConsentHelper {
    // Nothing is loaded once ads are removed; loadInterstitial and loadRewarded skip a ready ad
    // themselves.
    public static void loadMissingAds(Activity activity) {
        if (AppPrefs.instance.prefs.getBoolean("PREF_AD_REMOVED", false)) return;
        AdmobAds ads = AdmobAds.getInstance(activity.getApplicationContext());
        // The banner is loaded only while no ad view exists, so repeated calls do not load it
        // again.
        if (ads.adView == null) ads.loadBanner(activity);
        ads.loadInterstitial(activity);
        ads.loadRewarded(activity);
    }

    // Shows the loaded rewarded ad, none once ads are removed; the reward reaches the activity
    // through RewardEarnedListener.
    public static boolean showRewardedAd(Activity activity) {
        if (AppPrefs.instance.prefs.getBoolean("PREF_AD_REMOVED", false)) return false;
        AdmobAds ads = AdmobAds.getInstance(activity.getApplicationContext());
        if (ads.rewardedAd == null) return false;
        // True once show is asked; the reward comes later, only if the user earns it.
        ads.rewardedAd.show(activity, new RewardEarnedListener(ads));
        return true;
    }
}
