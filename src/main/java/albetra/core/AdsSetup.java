package albetra.core;

import androidx.lifecycle.ProcessLifecycleOwner;

import albetra.core.ads.AdmobAds;

/**
 * Joins AdmobAds to the process lifecycle (pause, resume and destroy of the banner).
 */
public class AdsSetup {
    // Adding the same observer again is ignored by the lifecycle.
    public static void register(AdmobAds ads) {
        // The process lifecycle pauses only after the app's last activity stops.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ads);
    }
}
