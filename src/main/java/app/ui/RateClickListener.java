package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Opens the store page and marks the rating pending, so onResume unlocks a pending locked part.
 */
public class RateClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActionHelper.rateApp(activity);
        activity.isRatingPending = true;
    }
}
