/*
 * Grants the ad-free state while the host activity is still alive. It tells AdCallbacks that ads
 * were removed, sets both the ad-removed and unlocked-packs preference flags to true, then redraws
 * the parts list.
 */
package app.ui;

import android.content.SharedPreferences;

import albetra.core.MainActivity;
import app.ads.AdCallbacks;

public class AdRemovedUnlockTask implements Runnable {
    public final MainActivity.AbstractActivityHost host;

    public AdRemovedUnlockTask(final MainActivity.AbstractActivityHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        // A finishing activity gets no callback, no preference change and no redraw.
        if (this.host.activity.isFinishing()) {
            return;
        }

        AdCallbacks.onAdsRemoved(this.host.activity.getApplicationContext());

        final SharedPreferences.Editor editor = AppPrefs.instance.prefs.edit();
        editor.putBoolean("PREF_AD_REMOVED", true);
        editor.apply();

        final SharedPreferences.Editor editor2 = AppPrefs.instance.prefs.edit();
        editor2.putBoolean("PREF_UNLOCKED_PACKS", true);
        editor2.apply();
        this.host.activity.showPartsList();
    }
}
