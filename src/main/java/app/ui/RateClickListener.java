package app.ui;

import android.view.View;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;

/**
 * Opens the store page. From the unlock dialog's rate button it also marks the rating pending,
 * so onResume unlocks the pending locked part; the menu's rate icon unlocks nothing.
 */
public class RateClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActionHelper.rateApp(activity);
        // Checked by id because the menu's rate icon shares this listener; only the dialog button
        // sets the flag, after the store opens.
        if (v.getId() == R.id.btn_dialog_rate) activity.isRatingPending = true;
    }
}
