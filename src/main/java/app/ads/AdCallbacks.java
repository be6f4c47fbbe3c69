package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import albetra.core.ads.AdmobAds;

/**
 * Ad side of an ad-removal purchase.
 */
public class AdCallbacks {
    // Destroys the ads and drops the loads waiting for init, so nothing loads after removal.
    public static void onAdsRemoved(Context context) {
        AdmobAds ads = AdmobAds.getInstance(context);
        // These are cleared first so an init that finishes later starts no load.
        ads.bannerWaitingForInit = false;
        ads.interstitialWaitingForInit = false;
        ads.rewardedWaitingForInit = false;
        // the banner leaves its container before it is destroyed
        if (ads.adView != null && ads.adView.getParent() instanceof ViewGroup)
            ((ViewGroup) ads.adView.getParent()).removeView(ads.adView);
        ads.destroyAds();
    }
}
