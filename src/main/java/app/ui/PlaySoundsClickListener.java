package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Turns the sounds on or off, from the settings row and from its checkbox.
 */
public class PlaySoundsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PlaySoundsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The clicked view is ignored, so the row and its checkbox toggle the same way.
     */
    @Override
    public void onClick(View v) {
        // The stored value is flipped and the checkbox set from it, so a checkbox tap ends the same.
        MainActivity.toggleSounds(activity);
    }
}
