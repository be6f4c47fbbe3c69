package app.ui;

import android.view.View;

import albetra.core.MainActivity;

import app.ui.ads.AdHelper;

/**
 * Builds a random avatar, after an interstitial the first time.
 */
public class RandomClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RandomClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Once randomDone is set, randomizing no longer tries an interstitial.
        if (activity.randomDone) {
            MainActivity.randomizeParts(activity);
        } else {
            // Pending action 5 lets the ad's close handling finish the randomizing.
            activity.pendingAction = 5;
            boolean shown = AdHelper.showAd(activity);
            if (!shown) {
                // With no ad shown no close event will come, so the pending action is cleared and
                // the randomizing is done here.
                activity.pendingAction = -1;
                MainActivity.randomizeParts(activity);
            }
        }
    }
}
