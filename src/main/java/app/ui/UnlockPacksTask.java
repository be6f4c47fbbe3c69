/*
 * Grants only the unlocked-packs purchase. Unless the host activity is finishing, it sets that
 * preference flag to true, leaves the ad-removed flag as it is and redraws the parts list.
 */
package app.ui;

import android.content.SharedPreferences;

import albetra.core.MainActivity;

public class UnlockPacksTask implements Runnable {
    public final MainActivity.AbstractActivityHost host;

    public UnlockPacksTask(final MainActivity.AbstractActivityHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (this.host.activity.isFinishing()) {
            return;
        }

        final SharedPreferences.Editor editor = AppPrefs.instance.prefs.edit();
        editor.putBoolean("PREF_UNLOCKED_PACKS", true);
        editor.apply();
        this.host.activity.showPartsList();
    }
}
