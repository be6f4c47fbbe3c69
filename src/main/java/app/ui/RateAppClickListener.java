package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Opens the app's store page from the settings.
 */
public class RateAppClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RateAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Unlike RateClickListener, this never marks a rating pending, so no part gets unlocked.
        ActionHelper.rateApp(activity);
    }
}
