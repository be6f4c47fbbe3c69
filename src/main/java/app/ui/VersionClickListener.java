package app.ui;

import android.view.View;

import albetra.core.MainActivity;

/**
 * Shows the hidden debug mode row of the settings.
 */
public class VersionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public VersionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only shows the row; debug mode itself is left unchanged, and nothing here hides the row
        // again.
        activity.debugModeButton.setVisibility(View.VISIBLE);
    }
}
