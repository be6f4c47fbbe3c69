/*
 * Undoes the purchase grants. Unless the host activity is finishing, it sets both the ad-removed
 * and unlocked-packs preference flags to false and redraws the parts list.
 */
package app.ui;

import android.content.SharedPreferences;

import albetra.core.MainActivity;

public class LockAllTask implements Runnable {
    public final MainActivity.AbstractActivityHost host;

    public LockAllTask(final MainActivity.AbstractActivityHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (this.host.activity.isFinishing()) {
            return;
        }

        final SharedPreferences.Editor editor = AppPrefs.instance.prefs.edit();
        editor.putBoolean("PREF_AD_REMOVED", false);
        editor.apply();

        final SharedPreferences.Editor editor2 = AppPrefs.instance.prefs.edit();
        editor2.putBoolean("PREF_UNLOCKED_PACKS", false);
        editor2.apply();
        this.host.activity.showPartsList();
    }
}
