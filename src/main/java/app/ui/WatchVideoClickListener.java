package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Locked item dialog: closes it and asks to unlock the item by watching a video.
 */
public class WatchVideoClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public WatchVideoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, so the unlock flow does not start under it.
        activity.dialog.dismiss();
        MainActivity.handleUnlockRequest(activity);
    }
}
