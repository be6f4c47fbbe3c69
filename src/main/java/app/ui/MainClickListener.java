/*
 * Tapping resets the activity to its default parts, then redraws the image from them.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

public class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.loadDefaultParts();
        this.activity.refreshImage();
    }
}
